/*
 * STAND-IN, not the real service. The TCU protocol service
 * (com.eltario.tcu.protocol.protocolservice / com.eltario.tcu.protocol.ProtocolService) runs on the
 * vehicle's TCU device, which these machines lack. This plain in-process IDeviceManager.Stub takes
 * its place in the tests and the example: it keeps a simulated device's state, answers each call from
 * that state and from what the call carried, and calls back the listeners that each process
 * registered. Like the device, it answers later, on the main looper, not inside the call.
 */
package com.eltario.tcu.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.eltario.tcu.ipc.CommonListener;
import com.eltario.tcu.ipc.I4GModuleStatusListener;
import com.eltario.tcu.ipc.IDeviceManager;
import com.eltario.tcu.ipc.IDeviceStatusListener;
import com.eltario.tcu.ipc.IWlanStatusListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProtocolService extends IDeviceManager.Stub {
	private static final String TAG = "TCU ProtocolService stand-in";
	private static final String HARDWARE_VERSION = "stand-in";
	// The stand-in has one hotspot.
	private static final int WLAN_ID = 0;
	// Acknowledges a 4G module reset.
	private static final int RESET_DONE = 0;

	private interface Callback<T> {
		void call(T listener) throws RemoteException;
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<Integer, IDeviceStatusListener> deviceListeners = new ConcurrentHashMap<>();
	private final Map<Integer, IWlanStatusListener> wlanListeners = new ConcurrentHashMap<>();
	private final Map<Integer, I4GModuleStatusListener> module4GListeners = new ConcurrentHashMap<>();
	private final Map<Integer, CommonListener> commonListeners = new ConcurrentHashMap<>();

	private final boolean ready = true;
	private boolean registered = false;
	private int developerId;
	private String deviceSN;
	private String softwareVersion;
	private boolean wlanEnabled = false;
	private String ssid = "";
	private String password = "";
	private boolean dataLinkEnabled = false;
	private final int signalLevel = 4;
	// The module is on 4G.
	private final int networkMode = 4;
	private final String networkRegistration = "registered";
	private final String networkName = "stand-in network";

	// Calls the listeners registered when the answer goes out.
	private <T> void answer(Map<Integer, T> listeners, Callback<T> callback) {
		handler.post(() -> {
			for (T listener : listeners.values()) {
				try {
					callback.call(listener);
				} catch (RemoteException e) {
					Log.e(TAG, "callback failed: " + e);
				}
			}
		});
	}

	@Override
	public synchronized void getDeviceInfo() {
		if (registered) {
			int id = developerId;
			String sn = deviceSN;
			String version = softwareVersion;
			answer(deviceListeners, l -> l.onRegisterSuccess(id, sn, version, HARDWARE_VERSION));
		} else {
			answer(deviceListeners, IDeviceStatusListener::onRegisterFail);
		}
	}

	@Override
	public boolean isDeviceReady() {
		return ready;
	}

	@Override
	public synchronized boolean isDeviceRegisted() {
		return registered;
	}

	@Override
	public synchronized void startRegist(int developerId, String deviceSN, String softwareVersion) {
		registered = deviceSN != null && !deviceSN.isEmpty();
		this.developerId = developerId;
		this.deviceSN = deviceSN;
		this.softwareVersion = softwareVersion;
		getDeviceInfo();
	}

	@Override
	public synchronized void enableWlan() {
		wlanEnabled = true;
		answer(wlanListeners, l -> l.onEnableStateConfigurationResponse(true));
	}

	@Override
	public synchronized void disableWlan() {
		wlanEnabled = false;
		answer(wlanListeners, l -> l.onEnableStateConfigurationResponse(false));
	}

	@Override
	public synchronized boolean getWlanEnableState() {
		return wlanEnabled;
	}

	@Override
	public synchronized void getApConnectInfo() {
		// No station ever joins the stand-in's hotspot, so the connect quality is 0.
		int status = wlanEnabled ? 1 : 0;
		answer(wlanListeners, l -> l.onWlanStatusUpdate(status, 0));
	}

	@Override
	public synchronized void getCurrentWlanConfiguration() {
		boolean configured = !ssid.isEmpty();
		String currentSsid = ssid;
		String currentPassword = password;
		answer(wlanListeners, l -> l.onWlanConfigurationResponse(configured, WLAN_ID, currentSsid, currentPassword));
	}

	@Override
	public synchronized void configureWifiHotSpot(String ssid, String password) {
		boolean success = ssid != null && !ssid.isEmpty();
		if (success) {
			this.ssid = ssid;
			this.password = password;
		}
		answer(wlanListeners, l -> l.onWlanConfigurationResponse(success, WLAN_ID, ssid, password));
	}

	@Override
	public int getMobileSignalQuality() {
		return signalLevel;
	}

	@Override
	public int getNetWorkModeQuality() {
		return networkMode;
	}

	@Override
	public synchronized void getNetStatusInfo() {
		boolean linkUp = dataLinkEnabled;
		answer(module4GListeners, l -> {
			l.onSignalLevelUpdate(signalLevel);
			l.onNetWorkModeUpdate(networkMode);
			l.onDataLinkStateReport(linkUp, linkUp);
		});
	}

	@Override
	public synchronized void enableMobileDataLink() {
		dataLinkEnabled = true;
		answer(module4GListeners, l -> l.onEnableStateChange(true));
	}

	@Override
	public synchronized void disableMobileDataLink() {
		dataLinkEnabled = false;
		answer(module4GListeners, l -> l.onEnableStateChange(false));
	}

	@Override
	public void getNetworkRegistration() {
		answer(module4GListeners, l -> l.onNetRegistration(networkRegistration, networkName));
	}

	/**
	 * Applies a common control: answers with the value that the control was set to, and reports
	 * the control with the values it was given.
	 */
	@Override
	public int onCommon(int paramH, int paramL, int time) {
		answer(commonListeners, l -> l.onCommonEvent(paramH, paramL, time, 0, 0));
		return paramL;
	}

	@Override
	public void reset4G() {
		answer(module4GListeners, l -> l.onAckResetCmd(RESET_DONE));
	}

	@Override
	public void unregisterListeners(int processId) {
		deviceListeners.remove(processId);
		wlanListeners.remove(processId);
		module4GListeners.remove(processId);
		commonListeners.remove(processId);
	}

	@Override
	public void registerDeviceStatusListener(int processId, IDeviceStatusListener listener) {
		deviceListeners.put(processId, listener);
	}

	@Override
	public void registerWlanStatusListener(int processId, IWlanStatusListener listener) {
		wlanListeners.put(processId, listener);
	}

	@Override
	public void register4GModuleStatusListener(int processId, I4GModuleStatusListener listener) {
		module4GListeners.put(processId, listener);
	}

	@Override
	public void registerCommonListener(int processId, CommonListener listener) {
		commonListeners.put(processId, listener);
	}
}
