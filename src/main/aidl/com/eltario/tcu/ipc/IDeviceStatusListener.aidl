package com.eltario.tcu.ipc;

/**
 * Device status callbacks of the TCU protocol service.
 */
interface IDeviceStatusListener {
	void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);
	void onError(int errorCode);
	void onRegisterFail();
	void onRegisterSuccess(int developerID, String SN, String swVersion, String hwVersion);
	void onTCUdeviceReady();
	void onTCUdeviceAbnormal(String info);
}
