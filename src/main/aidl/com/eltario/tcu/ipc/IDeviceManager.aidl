package com.eltario.tcu.ipc;

import com.eltario.tcu.ipc.IDeviceStatusListener;
import com.eltario.tcu.ipc.IWlanStatusListener;
import com.eltario.tcu.ipc.I4GModuleStatusListener;
import com.eltario.tcu.ipc.CommonListener;

/**
 * The TCU protocol service's binder interface.
 */
interface IDeviceManager {
	void getDeviceInfo();
	boolean isDeviceReady();
	boolean isDeviceRegisted();
	void startRegist(int developerId, String deviceSN, String softwareVersion);
	void enableWlan();
	void disableWlan();
	boolean getWlanEnableState();
	void getApConnectInfo();
	void getCurrentWlanConfiguration();
	void configureWifiHotSpot(String ssid, String password);
	int getMobileSignalQuality();
	int getNetWorkModeQuality();
	void getNetStatusInfo();
	void enableMobileDataLink();
	void disableMobileDataLink();
	void getNetworkRegistration();
	int onCommon(int paramH, int paramL, int time);
	void reset4G();
	void unregisterListeners(int processId);
	void registerDeviceStatusListener(int processId, IDeviceStatusListener listener);
	void registerWlanStatusListener(int processId, IWlanStatusListener listener);
	void register4GModuleStatusListener(int processId, I4GModuleStatusListener listener);
	void registerCommonListener(int processId, CommonListener listener);
}
