// Stand-in for the MARSDK channel SDK's ads (not served by any registry): records each ad that
// shows or hides; the flags are plain fields. A rewarded video ends at once and answers
// onResult(100, "1") through the listener that MARPlatform.init was given.
package com.mar.sdk.gg;

import com.mar.sdk.platform.MARPlatform;

import java.util.ArrayList;
import java.util.List;

public class MARGgPlatform {

	private static final MARGgPlatform instance = new MARGgPlatform();

	public boolean videoFlag, intersFlag, nativeIntersFlag, bigNativeFlag;
	public final List<String> shown = new ArrayList<>();

	public static MARGgPlatform getInstance() {
		return instance;
	}

	public boolean getVideoFlag() { return videoFlag; }
	public boolean getIntersFlag() { return intersFlag; }
	public boolean getNativeIntersFlag() { return nativeIntersFlag; }
	public boolean getBigNativeFlag() { return bigNativeFlag; }

	public void showSplash() { shown.add("splash"); }
	public void showBanner(int pos) { shown.add("banner " + pos); }
	public void hideBanner() { shown.add("hide banner"); }
	public void showInters() { shown.add("inters"); }
	public void showNativeInters() { shown.add("native inters"); }
	public void showBigNative() { shown.add("big native"); }
	public void hideBigNative() { shown.add("hide big native"); }

	public void showVideo() {
		shown.add("video");
		MARPlatform.getInstance().listener.onResult(100, "1");
	}
}
