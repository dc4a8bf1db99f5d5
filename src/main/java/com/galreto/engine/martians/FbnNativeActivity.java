/*
 * Runs the native game inside a NativeActivity and connects it to the MAR SDK for login, payment,
 * gift codes, video ads and exit. onCreate stores the instance in the static mActivity and then
 * calls initSDK. initSDK registers a listener that turns SDK results into calls on the native cpp*
 * callbacks. Static entry points such as Login, pay, ShowPolicyDialog and Exit all use mActivity,
 * so they need onCreate to have run first. Start, stop, pause, resume, restart, destroy,
 * new-intent, activity-result and permission events are each passed on to the SDK.
 */
package com.galreto.engine.martians;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.galreto.engine.FbnHelper;
import com.mar.sdk.MARSDK;
import com.mar.sdk.PayParams;
import com.mar.sdk.UserExtraData;
import com.mar.sdk.gg.MARGgPlatform;
import com.mar.sdk.gg.control.MggControl;
import com.mar.sdk.platform.MARExitListener;
import com.mar.sdk.platform.MARInitListener;
import com.mar.sdk.platform.MARPlatform;
import com.mar.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

public class FbnNativeActivity extends NativeActivity {

	/**
	 * Set in onCreate and read by every static entry point; it stays null until the first
	 * onCreate, so calling Login, pay or Exit before then throws NullPointerException.
	 */
	protected static Activity mActivity;
	private static boolean logined = false;
	protected static String ProductKey;
	protected static String ProductCode;
	private static String prevOrderId;
	/**
	 * Reset to false in each onCreate and set to true only when the SDK init callback reports code
	 * 1; IsInitialized reports it.
	 */
	private static boolean _is_initalized = false;

	private static final String LOG_TAG = "mars-fbn";

	/**
	 * Init cpp callback
	 */


	public static native void cppInitializedCallback(Boolean isInitialized);
	/**
	 * Called from onPayResult with state 1 and the paid product id on success, or state 0 and the
	 * literal "empty" on any failure, including a reply that can't be parsed.
	 */
	public static native void cppPurchaseCallback(int state, String prod_id);
	/**
	 * Receives the redeemed prop count and type from onRedeemResult; a count of zero or less marks
	 * a failed redemption, and the type is "" when the reply has none.
	 */
	public static native void cppGiftResultCallback(int state, String otherProd);
	/**
	 * Fired only when the SDK's generic onResult reports code 100 with the message "1".
	 */
	public static native void cppVideoCallback();

	public static void Login()
	{
		// The login call is posted to the UI thread, so callers on other threads can use this
		// method.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MARPlatform.getInstance().login( FbnNativeActivity.mActivity);
			}
		});
	}

	public static void ShowPolicyDialog()
	{
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle("隐私政策");
				builder.setMessage("我们仅在提供游戏服务所需的范围内使用您的信息。");
				// Only dismisses the dialog.
				builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * The price is passed to the SDK unchanged. The extension is the current time in milliseconds
	 * as a string, so two payments made in the same millisecond get the same value.
	 */
	public static void pay(String productId, int count, int price, String productName){
		PayParams payParams = new PayParams();
		//buyNum为购买的数量，默认传1，单位1。
		payParams.setBuyNum(count);
		//用户账户余额
		payParams.setCoinNum(count);
		//透传参数，会在支付成功之后回传给游戏CP
		payParams.setExtension( ""+System.currentTimeMillis());

		payParams.setPrice(price);
		//此商品的渠道商品id，不允许传null
		payParams.setProductId(productId);
		//商品名称
		payParams.setProductName(productName);
		//商品描述
		payParams.setProductDesc(productName);
		//角色id：需要游戏角色id
		payParams.setRoleId("100");
		//角色等级：需要游戏传入游戏角色等级
		payParams.setRoleLevel(10);
		//角色名称，需要游戏传入游戏角色名称
		payParams.setRoleName("test_112");
		//服务器id：需要游戏传入游戏服务器id
		payParams.setServerId("10");
		//服务器名称：需要游戏传入游戏的服务器名称
		payParams.setServerName("测试");
		//VIP等级：需要游戏传入游戏角色VIP等级，如果没有，传空字符串
		payParams.setVip("1");

		MARPlatform.getInstance().pay( mActivity, payParams );
	}

	public static void queryCode(String code)
	{
		// A null or empty code returns at once without contacting the SDK, so no gift callback
		// follows.
		if ( TextUtils.isEmpty(code)) {
			return;
		}
		MARPlatform.getInstance().exchangeGift(code);
	}

	public static void showVideo()
	{
		Log.d("MARSDK", "showVideo");

		// When the video flag is false nothing is shown, and cppVideoCallback is never fired for
		// this call.
		if (MARGgPlatform.getInstance().getVideoFlag()){
			MARGgPlatform.getInstance().showVideo();
		}
	}

	public static void Exit()
	{
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// finish alone would leave the process, and with it the loaded native library,
				// running; System.exit ends the whole process.
				mActivity.finish();

				System.exit(0);

			}
		});
	}


	
//============================== INIT/LIFE SYCLE ============================================================


	private void hideBanner(){
		MARGgPlatform.getInstance().hideBanner();
	}

	private void hideBigNative(){
		MARGgPlatform.getInstance().hideBigNative();
	}

	private void initSDK()
	{
		MARPlatform.getInstance().init( this, new MARInitListener() {
			//初始化回调
			@Override
			public void onInitResult(int code, String msg) {
				Log.d("MARSDK", "init result.code:"+code+";msg:"+msg);
				// Any other code leaves the flag false, so IsInitialized keeps reporting false.
				if (code == 1) {
					_is_initalized = true;
				}
			}

			//登陆回调
			@Override
			public void onLoginResult(int code, UToken token) {
				switch (code) {
					case 4: // login succeeded
						logined = true;
						// Ad control info is requested only for game types 1 and 3, and only while
						// the free flag is off.
						if (MARSDK.getInstance().getGameType() == 1
								|| MARSDK.getInstance().getGameType() == 3) {
							if (!MggControl.getInstance().getFreeFlag())
								MggControl.getInstance().reqAdControlInfo();
						}
						break;
					case 5: // login failed
						Log.d("MARSDK", "login failed from sdk.");
						break;
				}
				// Runs after every login result, failures included, with data type 3.
				submitExtraData(3);
			}

			//切换账号回调
			@Override
			public void onSwitchAccount(UToken token) {
				if (token != null) {
					logined = true;
				}
			}

			//支付回调
			@Override
			public void onPayResult(int code, String msg) {
				Log.d("MARSDK", "pay result result.code:" + code + ";msg:" + msg);
				try{
					JSONObject payjson = new JSONObject(msg);
					int payResult = payjson.getInt("payResult");
					// On success the native side is told before the SDK is told the prop was
					// delivered. For example, {"payResult":0,"orderId":"A1","productId":"gem"}
					// gives cppPurchaseCallback(1, "gem") and then setPropDeliveredComplete("A1").
					if(payResult==0){
						Log.d("MARSDK", "pay complete orderId:"+payjson.getString("orderId"));
						cppPurchaseCallback(1, payjson.getString("productId"));
						setPropDeliveredComplete(payjson.getString("orderId"));
					}else{
						cppPurchaseCallback(0, "empty");
					}
				}catch (Exception e) {
					cppPurchaseCallback(0, "empty");
					e.printStackTrace();
				}
			}

			//用户退出登陆
			@Override
			public void onLogout() {
				// A logout starts a new login straight away.
				login();
			}

			@Override
			public void onResult(int code, String msg) {
				Log.d("MARSDK", "onResult result.code:" + code + ";msg:" + msg);
				// Every other code is only logged.
				if (100 == code) {
					if (msg.equals("1")) {
						cppVideoCallback();
						return;
					}
				}
			}

			@Override
			public void onRedeemResult(String msg) {
				Log.d("MARSDK", "redeem result result msg:" + msg);
				try {
					JSONObject redeemJson = new JSONObject(msg);
					int propNumber = redeemJson.getInt("propNumber");
					String propType = "";
					// propType is optional, while a missing propNumber throws and skips the native
					// callback.
					if (redeemJson.has("propType"))
						propType = redeemJson.getString("propType");
					if (propNumber > 0) {
						Log.d("MARSDK", "onRedeemResult propType: "+propType+" propNum: "+propNumber);
						cppGiftResultCallback(propNumber, propType);
					}
					else {
						Log.e("MARSDK", "onRedeemResult failed:"+msg);
						cppGiftResultCallback(propNumber, propType);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	  
	private void showSplash() {
		MARGgPlatform.getInstance().showSplash();
	}

	private void showInters() {
		if (MARGgPlatform.getInstance().getIntersFlag()) {
			MARGgPlatform.getInstance().showInters();
		}
	}

	private void showMoreNative() {
		if (MARGgPlatform.getInstance().getNativeIntersFlag()) {
			MARGgPlatform.getInstance().showNativeInters();
		}

	}

	private void showBanner() {
			MARGgPlatform.getInstance().showBanner(0);
	}

	private void showBigNative() {
			if (MARGgPlatform.getInstance().getBigNativeFlag()) {
				MARGgPlatform.getInstance().showBigNative();
			}
	}

	private void login() {
		MARPlatform.getInstance().login( this );
	}


	public void setPropDeliveredComplete(String orderId){
		MARPlatform.getInstance().setPropDeliveredComplete(orderId);
	}

	private void submitExtraData(int dataType){
		UserExtraData userExtraData = new UserExtraData();
		userExtraData.setDataType(dataType);
		userExtraData.setMoneyNum(100);
		// Both timestamps are in seconds, from milliseconds divided by 1000.
		userExtraData.setRoleCreateTime(System.currentTimeMillis()/1000);
		userExtraData.setRoleID("100");
		userExtraData.setRoleName("test_112");
		userExtraData.setRoleLevel("10");
		userExtraData.setRoleLevelUpTime(System.currentTimeMillis()/1000);
		userExtraData.setServerID(10);
		userExtraData.setServerName("server_10");
		MARPlatform.getInstance().submitExtraData(userExtraData);
	}


	public static Activity getActivity()
	{
		return mActivity;
	}

	public static boolean IsInitialized(){
		return _is_initalized;
	}

	static {

		try
        {
            // Loads the native library behind the native methods. A failure is logged and not
            // rethrown, so the class still loads, but any native call then throws
            // UnsatisfiedLinkError.
            System.loadLibrary("FbnGame");
        }
        catch(UnsatisfiedLinkError e)
        {
            Log.e(LOG_TAG, "INFO: UnsatisfiedLinkError");
            e.printStackTrace();
			
            if(mActivity != null) {
                mActivity.finish();
            }
        }
		
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		_is_initalized = false;
		// mActivity is stored before initSDK, so SDK callbacks that arrive early can already use
		// it.
		mActivity = this;
		
        FbnHelper.hideVirtualButton();

        Log.v(LOG_TAG, "FbnMARSDKActivity->onCreate");
		initSDK();
	}


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent to exit(); all other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 退出操作，SDK回调onGameExit时弹出退出确认框
     */
    public void exit() {
        // The SDK decides when onGameExit fires; only then does the confirmation dialog appear.
        MARPlatform.getInstance().exitSDK (new MARExitListener() {
            @Override
            public void onGameExit() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("退出确认");
                builder.setMessage("主公，现在还早，要不要再玩一会？");
                builder.setCancelable(true);
                // The positive button only closes the dialog, and the game keeps running.
                builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The neutral button ends the game, finishing the activity and then the
                        // whole process.
                        mActivity.finish();
						System.exit(0);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * 判断渠道是否提供退出功能
     */
    public boolean isSupportExit() {
        return MARPlatform.getInstance().isSupportExit();
    }
	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("MARSDK", "onNewIntent");
		MARSDK.getInstance().onNewIntent( intent );
		super.onNewIntent(intent);
	}
	@Override
	protected void onDestroy() {
		Log.d("MARSDK", "onDestroy");
		MARSDK.getInstance().onDestroy();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		Log.d("MARSDK", "onPause");
		MARSDK.getInstance().onPause();
		super.onPause();
	}
	@Override
	protected void onStop() {
		Log.d("MARSDK", "onStop");
		MARSDK.getInstance().onStop();
		super.onStop();
	}
	@Override
	protected void onRestart() {
		Log.d("MARSDK", "onReStart");
		MARSDK.getInstance().onRestart();
		super.onRestart();
	}
	@Override
	protected void onStart() {
		Log.d("MARSDK", "onStart");
		MARSDK.getInstance().onStart();
		super.onStart();
	}
	@Override
	protected void onResume() {
		Log.d("MARSDK", "onResume");
		MARSDK.getInstance().onResume();
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MARSDK.getInstance().onActivityResult(requestCode, resultCode, data); 
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*申请权限回调*/
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		MARSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}
}
