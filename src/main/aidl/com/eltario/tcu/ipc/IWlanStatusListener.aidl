package com.eltario.tcu.ipc;

/**
 * WLAN hotspot callbacks of the TCU protocol service.
 */
interface IWlanStatusListener {
	void onWlanDetailUpdate(int reportType, long lastCallTime, boolean callTimeAvailable, float dataUsed, double dataTotalAvailable, String unit);
	void onEnableStateConfigurationResponse(boolean enableState);
	void onWlanConfigurationResponse(boolean success, int wlanId, String ssid, String password);
	void onWlanStatusUpdate(int status, int quality);
}
