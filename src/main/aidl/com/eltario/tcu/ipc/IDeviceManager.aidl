package com.eltario.tcu.ipc;

import com.eltario.tcu.ipc.IDeviceStatusListener;
import com.eltario.tcu.ipc.IWlanStatusListener;
import com.eltario.tcu.ipc.I4GModuleStatusListener;
import com.eltario.tcu.ipc.CommonListener;

/**
 * The TCU protocol service's binder interface.
 */
interface IDeviceManager {
	void start();
	boolean isReady();
	boolean isConnected();
	void sendCommand(int developerId, String deviceSN, String softwareVersion);
	void stop();
	void reset();
	boolean isBusy();
	void resume();
	void release();
	void writeProperty(String ssid, String password);
	int getStatus();
	int getMode();
	void pause();
	void clearErrors();
	void flush();
	void calibrate();
	int queryValue(int paramH, int paramL, int time);
	void synchronize();
	void selectChannel(int processId);
	void registerDataCallback(int processId, IDeviceStatusListener listener);
	void registerStatusCallback(int processId, IWlanStatusListener listener);
	void registerConfigCallback(int processId, I4GModuleStatusListener listener);
	void registerEventCallback(int processId, CommonListener listener);
}
