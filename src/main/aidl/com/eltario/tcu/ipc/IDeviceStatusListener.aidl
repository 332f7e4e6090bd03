package com.eltario.tcu.ipc;

/**
 * Device status callbacks of the TCU protocol service.
 */
interface IDeviceStatusListener {
	void onDeviceInfoUpdate(int devType, long timeStamp, boolean isReady, float imei, double msisdn, String imsi);
	void onError(int errorCode);
	void onRegisterFail();
	void onRegisterSuccess(int developerID, String SN, String swVersion, String hwVersion);
	void onTCUdeviceReady();
	void onTCUdeviceAbnormal(String info);
}
