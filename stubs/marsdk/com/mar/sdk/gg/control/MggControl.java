// Stand-in for the MARSDK channel SDK's ad control (not served by any registry): counts the
// requests for ad-control info; the free flag is a plain field.
package com.mar.sdk.gg.control;

public class MggControl {

	private static final MggControl instance = new MggControl();

	public boolean freeFlag;
	public int adControlRequests;

	public static MggControl getInstance() {
		return instance;
	}

	public boolean getFreeFlag() {
		return freeFlag;
	}

	public void reqAdControlInfo() {
		adControlRequests++;
	}
}
