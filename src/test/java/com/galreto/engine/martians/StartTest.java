/*
 * Starts the app through the launcher intent that the manifest declares, then checks what that
 * start leaves behind. It checks the application class, the order of MARSDK's application
 * callbacks and the activity registered as current. It also checks the hidden navigation bar and
 * the init outcome, which the stub sets through initCode.
 */
package com.galreto.engine.martians;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.mar.sdk.MARSDK;
import com.mar.sdk.platform.MARPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The start: the launcher intent from the manifest opens the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static FbnNativeActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails at once if the manifest's launcher entry names another activity; the same intent
		// then starts the activity, as the launcher would.
		assertEquals(FbnNativeActivity.class.getName(), intent.getComponent().getClassName());
		return (FbnNativeActivity) Robolectric.buildActivity(FbnNativeActivity.class, intent).setup().get();
	}

	@After
	public void resetInitCode() {
		// MARPlatform is a singleton, so a changed initCode would otherwise make later launches
		// fail init.
		MARPlatform.getInstance().initCode = 1;
	}

	@Test
	public void launchCreatesApplicationAndInitializesSdk() {
		FbnNativeActivity activity = launch();

		assertTrue(activity.getApplication() instanceof MARSDKApplication);
		List<String> calls = MARSDK.getInstance().calls;
		// calls is shared and only cleared by tests, so the slice starts at the last attach to
		// look at this launch alone.
		String created = calls.subList(calls.lastIndexOf("onAppAttachBaseContext"), calls.size()).toString();
		assertTrue(created, created.startsWith("[onAppAttachBaseContext, onAppCreateAll, onAppCreate, "));
		assertSame(activity, FbnNativeActivity.getActivity());
		int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
		// Only the hide-navigation bit is checked; other visibility bits may be set too.
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// The stub answers init with initCode 1 by default, which counts as success.
		assertTrue(FbnNativeActivity.IsInitialized());
	}

	@Test
	public void applicationForwardsConfigurationAndTerminate() {
		MARSDK.getInstance().calls.clear();
		RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration());
		RuntimeEnvironment.getApplication().onTerminate();
		assertEquals("[onAppConfigurationChanged, onTerminate]", MARSDK.getInstance().calls.toString());
	}

	@Test
	public void failedInitLeavesItUninitialized() {
		// Code 2 makes the stub answer "init failed".
		MARPlatform.getInstance().initCode = 2;
		launch();
		assertFalse(FbnNativeActivity.IsInitialized());
	}
}
