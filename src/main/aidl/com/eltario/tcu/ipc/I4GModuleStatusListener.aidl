package com.eltario.tcu.ipc;

/**
 * 4G module callbacks of the TCU protocol service.
 */
interface I4GModuleStatusListener {
	void onStatusReport(int messageId, long timer, boolean loop, float level, double length, String dataId);
	void onSignalLevelUpdate(int signalLevel);
	void onNetWorkModeUpdate(int mode);
	void onEnableStateChange(boolean enabled);
	void onDataLinkStateReport(boolean linkUp, boolean linkStable);
	void onNetRegistration(String registrationStatus, String networkName);
	void onAckResetCmd(int resultCode);
}
