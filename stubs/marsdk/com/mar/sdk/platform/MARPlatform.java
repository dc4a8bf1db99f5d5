// Stand-in for the MARSDK channel SDK's sign-in, billing and redeem service (not served by any
// registry). It answers at once through the listener that init was given: init with initCode
// (1 by default), login with code 4 and a token. Billing answers unpaid unless a test sets paid.
// A redeem code answers the gift a test added, and propNumber 0 for any other.
package com.mar.sdk.platform;

import android.app.Activity;

import com.mar.sdk.PayParams;
import com.mar.sdk.UserExtraData;
import com.mar.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MARPlatform {

	private static final MARPlatform instance = new MARPlatform();

	public MARInitListener listener;
	public int initCode = 1;
	public boolean paid;
	public PayParams lastPay;
	public UserExtraData lastExtraData;
	public final List<String> delivered = new ArrayList<>();
	private final Map<String, JSONObject> gifts = new HashMap<>();
	private int orders;

	public static MARPlatform getInstance() {
		return instance;
	}

	public void addGift(String code, int propNumber, String propType) throws JSONException {
		gifts.put(code, new JSONObject().put("propNumber", propNumber).put("propType", propType));
	}

	public void init(Activity activity, MARInitListener listener) {
		this.listener = listener;
		listener.onInitResult(initCode, initCode == 1 ? "init success" : "init failed");
	}

	public void login(Activity activity) {
		listener.onLoginResult(4, new UToken());
	}

	public void pay(Activity activity, PayParams params) {
		lastPay = params;
		int payResult = paid ? 0 : 1;
		try {
			JSONObject result = new JSONObject().put("payResult", payResult);
			if (paid) {
				result.put("orderId", "order-" + ++orders).put("productId", params.productId);
			}
			listener.onPayResult(payResult, result.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void exchangeGift(String code) {
		JSONObject gift = gifts.get(code);
		listener.onRedeemResult(gift != null ? gift.toString() : "{\"propNumber\":0}");
	}

	public void setPropDeliveredComplete(String orderId) {
		delivered.add(orderId);
	}

	public void submitExtraData(UserExtraData data) {
		lastExtraData = data;
	}

	public void exitSDK(MARExitListener exitListener) {
		exitListener.onGameExit();
	}

	public boolean isSupportExit() {
		return false;
	}
}
