// Stand-in for the MARSDK channel SDK (not served by any registry): records each lifecycle call it
// receives, in order, and holds the game type as a plain field.
package com.mar.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class MARSDK {

	private static final MARSDK instance = new MARSDK();

	public int gameType;
	public final List<String> calls = new ArrayList<>();

	public static MARSDK getInstance() {
		return instance;
	}

	public int getGameType() {
		return gameType;
	}

	public void onAppAttachBaseContext(Application app, Context base) { calls.add("onAppAttachBaseContext"); }
	public void onAppConfigurationChanged(Application app, Configuration config) { calls.add("onAppConfigurationChanged"); }
	public void onAppCreateAll(Application app) { calls.add("onAppCreateAll"); }
	public void onAppCreate(Application app) { calls.add("onAppCreate"); }
	public void onTerminate() { calls.add("onTerminate"); }
	public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
	public void onStart() { calls.add("onStart"); }
	public void onRestart() { calls.add("onRestart"); }
	public void onResume() { calls.add("onResume"); }
	public void onPause() { calls.add("onPause"); }
	public void onStop() { calls.add("onStop"); }
	public void onDestroy() { calls.add("onDestroy"); }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult"); }
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("onRequestPermissionResult"); }
}
