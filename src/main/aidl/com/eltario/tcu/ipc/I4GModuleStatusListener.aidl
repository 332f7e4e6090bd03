package com.eltario.tcu.ipc;

/**
 * 4G module callbacks of the TCU protocol service.
 */
interface I4GModuleStatusListener {
	void onStatusReport(int messageId, long timer, boolean loop, float level, double length, String dataId);
	void onModuleStateChanged(int state);
	void onModuleError(int errorCode);
	void onPowerChanged(boolean isOn);
	void onNetworkChanged(boolean reliable, boolean connected);
	void onInfoUpdated(String regStatus, String ssidString);
	void onSignalLevelChanged(int ackCode);
}
