// Stand-in for the native game library FbnGame: records, in order, what the game receives through
// the activity's native callbacks.
package com.galreto.engine.martians;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(FbnNativeActivity.class)
public class ShadowFbnNativeActivity extends ShadowNativeActivity {

	public static final List<String> received = new ArrayList<>();

	@Implementation
	public static void cppPurchaseCallback(int state, String prod_id) {
		received.add("purchase " + state + " " + prod_id);
	}

	@Implementation
	public static void cppGiftResultCallback(int state, String otherProd) {
		received.add("gift " + state + " " + otherProd);
	}

	@Implementation
	public static void cppVideoCallback() {
		received.add("video");
	}
}
