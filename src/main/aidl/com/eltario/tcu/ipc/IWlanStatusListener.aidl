package com.eltario.tcu.ipc;

/**
 * WLAN hotspot callbacks of the TCU protocol service.
 */
interface IWlanStatusListener {
	void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);
	void onEnableStateConfigurationResponse(boolean enableState);
	void onWlanConfigurationResponse(boolean success, int wlanId, String ssid, String password);
	void onWlanStatusUpdate(int status, int quality);
}
