/*
 * Forwards the application's attach, configuration-change, create and terminate events to the SDK,
 * each right after the framework's own handling.
 */
package com.galreto.engine.martians;

import android.content.Context;
import android.content.res.Configuration;

import com.mar.sdk.MARApplication;
import com.mar.sdk.MARSDK;

public class MARSDKApplication extends MARApplication {
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MARSDK.getInstance().onAppAttachBaseContext(this, base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MARSDK.getInstance().onAppConfigurationChanged( this, newConfig );
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		MARSDK.getInstance().onAppCreateAll(this);
		// onAppCreateAll is called before onAppCreate.
		MARSDK.getInstance().onAppCreate( this );
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		MARSDK.getInstance().onTerminate();
	}
}
