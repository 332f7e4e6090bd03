package com.eltario.tcu.ipc;

/**
 * 4G module callbacks of the TCU protocol service.
 */
interface I4GModuleStatusListener {
	void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);
	void onSignalLevelUpdate(int signalLevel);
	void onNetWorkModeUpdate(int mode);
	void onEnableStateChange(boolean enabled);
	void onDataLinkStateReport(boolean linkUp, boolean linkStable);
	void onNetRegistration(String registrationStatus, String networkName);
	void onAckResetCmd(int resultCode);
}
