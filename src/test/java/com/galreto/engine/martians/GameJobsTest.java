/*
 * Drives FbnNativeActivity the way its callers do. Static entry points are called from a separate
 * thread, as the native game calls them. SDK outcomes arrive through sdk.listener, the listener
 * that MARPlatform.init stored. Keys and lifecycle steps come from Robolectric. The stub
 * singletons and the shadow's received list are shared state, and tests read them to see what
 * reached the SDK, the ads and the game.
 */
package com.galreto.engine.martians;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.appcompat.R;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mar.sdk.MARSDK;
import com.mar.sdk.PayParams;
import com.mar.sdk.gg.MARGgPlatform;
import com.mar.sdk.gg.control.MggControl;
import com.mar.sdk.platform.MARPlatform;
import com.mar.sdk.verify.UToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.List;

/** Each job of FbnNativeActivity, driven as the native game, MARSDK and Android drive it. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

	/**
	 * These stubs are singletons held in static fields, so a value a test sets stays for later
	 * tests unless it is put back, as reset() does for paid.
	 */
	private final MARPlatform sdk = MARPlatform.getInstance();
	private final MARGgPlatform ads = MARGgPlatform.getInstance();
	private final MggControl control = MggControl.getInstance();
	/**
	 * Filled by ShadowFbnNativeActivity, in call order, each time the activity calls one of the
	 * game's native callbacks.
	 */
	private final List<String> game = ShadowFbnNativeActivity.received;
	private ActivityController<FbnNativeActivity> controller;
	private FbnNativeActivity activity;

	@Before
	public void launch() {
		// setup() takes the activity through create, start and resume, so every test begins with a
		// running activity.
		controller = Robolectric.buildActivity(FbnNativeActivity.class).setup();
		activity = controller.get();
		// Cleared after setup so anything recorded while the activity started does not count
		// toward a test's expectations.
		game.clear();
		ads.shown.clear();
	}

	@After
	public void reset() {
		sdk.paid = false;
	}

	/** The native game calls from its own thread; the UI thread runs what it posts. */
	private static void fromGame(Runnable call) throws InterruptedException {
		// The separate thread stands in for the game thread: join waits for the entry point to
		// return, then idle runs what it posted to the main looper, so assertions see finished
		// work.
		Thread thread = new Thread(call);
		thread.start();
		thread.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Field logined() throws Exception {
		// logined is a static field, so get and set below take null as the instance.
		Field field = FbnNativeActivity.class.getDeclaredField("logined");
		field.setAccessible(true);
		return field;
	}

	/** Runs what ends the process and returns the status it ended with, or null. */
	private static Integer exitStatus(Runnable run) {
		Integer[] status = {null};
		// Allowing every permission keeps the manager from blocking the rest of the run, including
		// the setSecurityManager(null) in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				// System.exit asks checkExit first; throwing after keeping the code stops the
				// exit, so the test JVM keeps running.
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			run.run();
		} catch (SecurityException e) {
			// the process would have ended here
		} finally {
			System.setSecurityManager(null);
		}
		// null when run never called System.exit.
		return status[0];
	}

	@Test
	public void loginRequestsAdControlAndSubmitsExtraData() throws Exception {
		logined().set(null, false);
		MARSDK.getInstance().gameType = 3;
		control.freeFlag = false;
		int requests = control.adControlRequests;
		// With the clock at 12345678 ms, the expected roleCreateTime is 12345, the milliseconds
		// divided by 1000 with the remainder dropped.
		SystemClock.setCurrentTimeMillis(12345678);
		fromGame(FbnNativeActivity::Login);
		assertTrue((Boolean) logined().get(null));
		// gameType 3 with the free flag off leads to exactly one ad-control request.
		assertEquals(requests + 1, control.adControlRequests);
		assertEquals(3, sdk.lastExtraData.dataType);
		assertEquals(12345, sdk.lastExtraData.roleCreateTime);
	}

	@Test
	public void loginRules() throws Exception {
		// sdk.login answers at once with code 4 through the stored listener, running the
		// activity's login handling; neither gameType 2 nor gameType 1 with the free flag set may
		// request ad control.
		int requests = control.adControlRequests;
		MARSDK.getInstance().gameType = 2;
		sdk.login(activity);
		MARSDK.getInstance().gameType = 1;
		control.freeFlag = true;
		sdk.login(activity);
		control.freeFlag = false;
		assertEquals(requests, control.adControlRequests);

		logined().set(null, false);
		sdk.lastExtraData = null;
		// A code other than the stub's 4 leaves logined false, yet extra data of type 3 is still
		// submitted.
		sdk.listener.onLoginResult(5, null);
		assertFalse((Boolean) logined().get(null));
		assertEquals(3, sdk.lastExtraData.dataType);
		// Switching account marks the player logged in only when a token comes with it.
		sdk.listener.onSwitchAccount(null);
		assertFalse((Boolean) logined().get(null));
		sdk.listener.onSwitchAccount(new UToken());
		assertTrue((Boolean) logined().get(null));

		logined().set(null, false);
		sdk.listener.onLogout();
		assertTrue((Boolean) logined().get(null));
	}

	@Test
	public void payTellsTheGameAndMarksTheOrderDelivered() throws Exception {
		// With paid false the stub answers payResult 1. The order must carry the count in both
		// buyNum and coinNum, the price unchanged, roleId 100 and serverId 10. The game then gets
		// state 0 and the text empty.
		fromGame(() -> FbnNativeActivity.pay("gem.10", 5, 600, "Gems"));
		PayParams order = sdk.lastPay;
		assertEquals("gem.10 5 5 600 100 10", order.productId + " " + order.buyNum + " " + order.coinNum + " "
				+ order.price + " " + order.roleId + " " + order.serverId);
		assertEquals("[purchase 0 empty]", game.toString());

		// Now the stub answers payResult 0 with an orderId and the productId; the game gets state
		// 1 with that product, and one more order is marked delivered.
		sdk.paid = true;
		int delivered = sdk.delivered.size();
		fromGame(() -> FbnNativeActivity.pay("gem.10", 1, 120, "Gem"));
		assertEquals("[purchase 0 empty, purchase 1 gem.10]", game.toString());
		assertEquals(delivered + 1, sdk.delivered.size());

		game.clear();
		// Text that is not JSON, and JSON with only an orderId, both reach the game as failures
		// and mark nothing delivered, even with code 0.
		sdk.listener.onPayResult(0, "not json");
		sdk.listener.onPayResult(0, "{\"orderId\":\"x\"}");
		assertEquals("[purchase 0 empty, purchase 0 empty]", game.toString());
		assertEquals(delivered + 1, sdk.delivered.size());
	}

	@Test
	public void redeemCodePassesPropsOn() throws Exception {
		sdk.addGift("GIFT", 3, "gem");
		// With a null propType, org.json leaves the key out, so the game gets an empty type.
		sdk.addGift("PLAIN", 2, null);
		fromGame(() -> {
			FbnNativeActivity.queryCode("GIFT");
			FbnNativeActivity.queryCode("PLAIN");
			FbnNativeActivity.queryCode("WRONG");
			// The empty and null codes add no entry to the expected list.
			FbnNativeActivity.queryCode("");
			FbnNativeActivity.queryCode(null);
		});
		// A raw result with no propNumber adds no entry either; WRONG gets the stub's propNumber
		// 0.
		sdk.listener.onRedeemResult("{\"propType\":\"gem\"}");
		assertEquals("[gift 3 gem, gift 2 , gift 0 ]", game.toString());
	}

	@Test
	public void rewardedVideoShowsOnlyWithItsFlag() throws Exception {
		// The stub's showVideo records the show and at once answers onResult(100, "1"); that
		// answer is the video reward the game receives.
		ads.videoFlag = true;
		fromGame(FbnNativeActivity::showVideo);
		ads.videoFlag = false;
		fromGame(FbnNativeActivity::showVideo);
		// Code 100 with "0", and code 101 with "1", reward nothing.
		sdk.listener.onResult(100, "0");
		sdk.listener.onResult(101, "1");
		assertEquals("[video]", ads.shown.toString());
		assertEquals("[video]", game.toString());
	}

	@Test
	public void adsFollowTheirFlags() throws Exception {
		String[] calls = {"showSplash", "showBanner", "hideBanner", "showInters", "showMoreNative", "showBigNative", "hideBigNative"};
		for (boolean flags : new boolean[] {true, false}) {
			// The three flags change together, so this test does not show which flag gates which
			// ad.
			ads.intersFlag = ads.nativeIntersFlag = ads.bigNativeFlag = flags;
			for (String name : calls) {
				Method method = FbnNativeActivity.class.getDeclaredMethod(name);
				method.setAccessible(true);
				method.invoke(FbnNativeActivity.getActivity());
			}
		}
		// With the flags off, splash, banner at 0 and the two hide calls still run, while
		// interstitial, native interstitial and big native are skipped; showMoreNative shows up as
		// native inters.
		assertEquals("[splash, banner 0, hide banner, inters, native inters, big native, hide big native, "
				+ "splash, banner 0, hide banner, hide big native]", ads.shown.toString());
	}

	@Test
	public void exitEndsTheProcess() {
		assertEquals(Integer.valueOf(0), exitStatus(() -> {
			try {
				fromGame(FbnNativeActivity::Exit);
			} catch (InterruptedException e) {
				// Rethrown unchecked because a Runnable cannot throw InterruptedException.
				throw new AssertionError(e);
			}
		}));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAsksBeforeExiting() {
		assertFalse(activity.isSupportExit());
		// A key other than Back is not consumed and opens no dialog.
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals(null, ShadowDialog.getLatestDialog());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("退出确认", ((TextView) dialog.findViewById(R.id.alertTitle)).getText());
		// The positive button only closes the dialog; the activity keeps running.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(Integer.valueOf(0), exitStatus(() -> {
			// The neutral button is the one that exits, with status 0, and finishes the activity.
			again.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesMarsdk() {
		List<String> calls = MARSDK.getInstance().calls;
		// Cleared because launching already recorded calls in this shared list.
		calls.clear();
		controller.newIntent(new Intent());
		// restart() brings onRestart and then onStart before onResume, as the expected list shows.
		controller.pause().stop().restart().resume();
		shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null);
		// The activity's onRequestPermissionsResult must reach the SDK's singular-named
		// onRequestPermissionResult.
		activity.onRequestPermissionsResult(2, new String[] {"android.permission.CAMERA"}, new int[] {0});
		controller.pause().stop().destroy();
		assertEquals("[onNewIntent, onPause, onStop, onRestart, onStart, onResume, onActivityResult, "
				+ "onRequestPermissionResult, onPause, onStop, onDestroy]", calls.toString());
	}

	@Test
	public void policyDialogShowsAndDismisses() throws Exception {
		fromGame(FbnNativeActivity::ShowPolicyDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Dismissing the policy dialog with its positive button leaves the activity running.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
