/*
 * Implements ITcuDeviceManager by forwarding each call to the AIDL IDeviceManager given at
 * construction. It also stores the four application listeners that the Binder callback stubs read
 * through the getters. The setters only store references and never talk to the remote side. The
 * ServiceProxy builds one instance for each service connection and clears the listeners in
 * destroy.
 */
package com.eltario.tcu.protocolservicelibrary;

import android.os.RemoteException;
import android.util.Log;

import com.eltario.tcu.ipc.IDeviceManager;

/**
 * 
 * This is the actual implemention of interface {@link ITcuDeviceManager}, whose
 * member functions mainly are implemented by rebuilt them to call the AIDL remote
 * interface methods.
 *
 */
class TcuDeviceManagerProxy implements ITcuDeviceManager {

	/**
	 * Set once in the constructor; if it is null, every forwarding method throws
	 * NullPointerException.
	 */
	private IDeviceManager remote;

	/**
	 * DeviceStatusListenerStub reads this through getDeviceStatusListener, holds device events
	 * while it is null and retries them every 500 ms; ServiceProxy.destroy sets all four listeners
	 * back to null.
	 */
	private ITcuDeviceStatusListener deviceStatusListener;
	private ITcuWlanStatusListener wlanStatusListener;
	private ITcu4GmoduleStatusListener module4GStatusListener;
	private ITcuCommonListener commonListener;

	public TcuDeviceManagerProxy(IDeviceManager remote) {
		this.remote = remote;
	}

	public ITcuDeviceStatusListener getDeviceStatusListener() {
		return deviceStatusListener;
	}

	public ITcuWlanStatusListener getWlanStatusListener() {
		return wlanStatusListener;
	}

	public ITcu4GmoduleStatusListener getModule4GStatusListener() {
		return module4GStatusListener;
	}

	public ITcuCommonListener getCommonListener() {
		return commonListener;
	}


	/**
	 * Each forwarding method passes its arguments through unchanged and lets any RemoteException
	 * from the Binder call reach the caller.
	 */
	@Override
	public void getDeviceInfo() throws RemoteException {
		remote.getDeviceInfo();
	}

	@Override
	public boolean isDeviceReady() throws RemoteException {
		return remote.isDeviceReady();
	}

	@Override
	public boolean isDeviceRegisted() throws RemoteException {
		return remote.isDeviceRegisted();
	}

	@Override
	public void startRegist(int developerId, String deviceSN,
			String softwareVersion) throws RemoteException {
		remote.startRegist(developerId, deviceSN, softwareVersion);
	}

	@Override
	public void enableWlan() throws RemoteException {
		remote.enableWlan();
	}

	@Override
	public void disableWlan() throws RemoteException {
		remote.disableWlan();
	}

	@Override
	public boolean getWlanEnableState() throws RemoteException {
		return remote.getWlanEnableState();
	}

	@Override
	public void getApConnectInfo() throws RemoteException {
		remote.getApConnectInfo();
	}

	@Override
	public void getCurrentWlanConfiguration() throws RemoteException {
		Log.d("Clinet DeviceManager", "~~~~~~~~~~~~~~~~~~~getCurrentWlanConfiguration");
		remote.getCurrentWlanConfiguration();
	}

	@Override
	public void configureWifiHotSpot(String ssid, String password) throws RemoteException {
		remote.configureWifiHotSpot(ssid, password);
	}

	/**
	 * DeviceStatusListenerStub calls this after a registration success and ignores the result; the
	 * value is the remote return, unchanged.
	 */
	@Override
	public int getMobileSignalQuality() throws RemoteException {
		Log.d("ITcuDeviceManager", "+++++++++++++++++++++++++++++++++++++++++++ return mDeviceManager.getMobileSignalQuality ");
		return remote.getMobileSignalQuality();
	}

	@Override
	public int getNetWorkModeQuality() throws RemoteException {
		Log.d("ITcuDeviceManager", "+++++++++++++++++++++++++++++++++++++++++++ return mDeviceManager.getNetWorkModeQuality ");
		return remote.getNetWorkModeQuality();
	}

	@Override
	public void getNetStatusInfo() throws RemoteException {
		remote.getNetStatusInfo();
	}

	@Override
	public void enableMobileDataLink() throws RemoteException {
		remote.enableMobileDataLink();
	}

	@Override
	public void disableMobileDataLink() throws RemoteException {
		remote.disableMobileDataLink();
	}

	@Override
	public void getNetworkRegistration() throws RemoteException {
		remote.getNetworkRegistration();
	}

	/**
	 * Only replaces the stored reference; passing null makes the device status stub hold and retry
	 * events again.
	 */
	@Override
	public void setTcuDeviceStatusListener(ITcuDeviceStatusListener listener) {
		this.deviceStatusListener = listener;
	}

	@Override
	public void setTcuWlanStatusListener(ITcuWlanStatusListener listener) {
		this.wlanStatusListener = listener;
	}

	@Override
	public void setTcu4GmoduleStatusListener(ITcu4GmoduleStatusListener listener) {
		this.module4GStatusListener = listener;
	}

	@Override
	public void setTcuCommonListener(ITcuCommonListener listener) {
		this.commonListener = listener;
	}

	/**
	 * Adds the current time in whole seconds since the epoch as a third argument; for example,
	 * 12,345,678 ms becomes 12,345.
	 */
	@Override
	public int onCommon(int paramH, int paramL) throws RemoteException {
		int time = (int)(System.currentTimeMillis() / 1000);
		return remote.onCommon(paramH, paramL, time);
	}

	@Override
	public void reset4G() throws RemoteException {
		remote.reset4G();

	}

}
