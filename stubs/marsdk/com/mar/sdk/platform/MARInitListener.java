// Stand-in for the MARSDK channel SDK (not served by any registry): receives every SDK outcome.
package com.mar.sdk.platform;

import com.mar.sdk.verify.UToken;

public interface MARInitListener {
	void onInitResult(int code, String msg);
	void onLoginResult(int code, UToken token);
	void onSwitchAccount(UToken token);
	void onPayResult(int code, String msg);
	void onLogout();
	void onResult(int code, String msg);
	void onRedeemResult(String msg);
}
