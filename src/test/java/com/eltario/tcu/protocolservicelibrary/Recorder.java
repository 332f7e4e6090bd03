/*
 * Implements every app-side callback, so one object can serve as the ServiceProxy listener and as
 * all four device listeners. Each callback appends a short line to events, and the tests compare
 * that list against expected ones. onServiceConnected keeps the manager and registers this
 * recorder as its listeners again, so a rebind wires up the new manager too.
 */
package com.eltario.tcu.protocolservicelibrary;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An app's listeners for the tests: records each callback that the library delivers, one line each.
 */
class Recorder implements ServiceProxy.ServiceProxyListener, ITcuDeviceManager.ITcuDeviceStatusListener,
		ITcuDeviceManager.ITcuWlanStatusListener, ITcuDeviceManager.ITcu4GmoduleStatusListener,
		ITcuDeviceManager.ITcuCommonListener {

	/**
	 * A thread-safe list is used because, in the dedicated looper mode, callbacks add to it from
	 * the proxy thread while the test thread reads it.
	 */
	final List<String> events = new CopyOnWriteArrayList<>();
	volatile ITcuDeviceManager manager;
	/**
	 * Holds the name of the thread that ran the last callback; it is volatile for the same reason
	 * events is thread-safe.
	 */
	volatile String thread;
	volatile int commonTime;

	private void record(String event) {
		thread = Thread.currentThread().getName();
		events.add(event);
	}

	/** Sets this recorder as all four listeners of the manager. */
	void listenTo(ITcuDeviceManager deviceManager) {
		deviceManager.setTcuDeviceStatusListener(this);
		deviceManager.setTcuWlanStatusListener(this);
		deviceManager.setTcu4GmoduleStatusListener(this);
		deviceManager.setTcuCommonListener(this);
	}

	public void onServiceConnected(ITcuDeviceManager deviceManager) {
		manager = deviceManager;
		listenTo(deviceManager);
		record("connected");
	}

	public void onServiceDisconnected() { record("disconnected"); }

	public void onServiceConnectError() { record("connectError"); }

	public void onRegisterFail() { record("registerFail"); }

	public void onRegisterSuccess(int developerId, String deviceSN, String softwareVersion, String hardwareVersion) {
		record("registerSuccess " + developerId + ", " + deviceSN + ", " + softwareVersion + ", " + hardwareVersion);
	}

	public void onError(int errorCode) { record("error " + errorCode); }

	public void onTCUdeviceReady() { record("ready"); }

	public void onTCUdeviceAbnormal(String info) { record("abnormal " + info); }

	public void onEnableStateConfigurationResponse(boolean enableState) { record("wlanEnabled " + enableState); }

	public void onWlanConfigurationResponse(boolean success, int wlanId, String ssid, String password) {
		record("wlanConfig " + success + ", " + wlanId + ", " + ssid + ", " + password);
	}

	public void onWlanStatusUpdate(int status, int quality) { record("wlanStatus " + status + ", " + quality); }

	public void onSignalLevelUpdate(int signalLevel) { record("signal " + signalLevel); }

	public void onNetWorkModeUpdate(int mode) { record("mode " + mode); }

	public void onEnableStateChange(boolean enabled) { record("dataEnabled " + enabled); }

	public void onDataLinkStateReport(boolean linkUp, boolean linkStable) {
		record("dataLink " + linkUp + ", " + linkStable);
	}

	public void onNetRegistration(String registrationStatus, String networkName) {
		record("netRegistration " + registrationStatus + ", " + networkName);
	}

	public void onAckResetCmd(int resultCode) { record("ackReset " + resultCode); }

	public void onCommonCallBack(int code, int param1, int param2, int param3) {
		// param2 is kept apart and left out of the line because it is the current time in seconds,
		// which differs from run to run. The test checks it against the clock instead.
		commonTime = param2;
		record("common " + code + ", " + param1 + ", " + param3);
	}
}
