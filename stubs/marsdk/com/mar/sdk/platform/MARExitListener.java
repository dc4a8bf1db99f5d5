// Stand-in for the MARSDK channel SDK (not served by any registry): told when the game may exit.
package com.mar.sdk.platform;

public interface MARExitListener {
	void onGameExit();
}
