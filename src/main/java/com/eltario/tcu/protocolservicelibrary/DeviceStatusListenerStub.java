/*
 * Receives device-status callbacks from the remote service over Binder and passes them to the
 * application listener held by the TcuDeviceManagerProxy. Each incoming callback logs the event
 * and posts a message to a StatusHandler, so the listener runs on the handler's looper thread
 * instead of the Binder thread. The handler first drops queued messages of the same kind, then
 * calls the matching notify method. That method invokes the listener if one is set; otherwise it
 * re-posts the same event after 500 ms and keeps retrying until a listener appears.
 */
package com.eltario.tcu.protocolservicelibrary;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.eltario.tcu.ipc.IDeviceStatusListener;

class DeviceStatusListenerStub extends IDeviceStatusListener.Stub {
	private static final String TAG = "TCU DeviceStatusListener" + "-" + ServiceProxy.getVersionName();  
	/**
	 * Message codes shared by the public callbacks, which post them, and
	 * StatusHandler.handleMessage, which dispatches on them.
	 */
	private final int MSG_REGISTER_SUCCESS = 0;
	private final int MSG_REGISTER_FAIL = 1;
	private final int MSG_DEVICE_READY = 2;
	private final int MSG_DEVICE_ABNORMAL = 3;
	private final int MSG_ERROR = 4;
	/**
	 * Packs the four registration values into one object, because a Message carries them in its
	 * single obj slot.
	 */
	private class RegistInfo{
		public String deviceSN;
		public int developerId;
		public String softwareVersion;
		public String hardwareVersion;
		
		public RegistInfo(String deviceSN, int developerId, String softwareVersion, String hardwareVersion) {
			this.deviceSN = deviceSN;
			this.developerId = developerId;
			this.softwareVersion = softwareVersion;
			this.hardwareVersion = hardwareVersion;
		}
	}
	
	/**
	 * Runs on the looper chosen in initHandler, so every notify method and every retry it posts
	 * run on that same thread.
	 */
	private class StatusHandler extends Handler{
		
		public StatusHandler() {
			super();
		}
		
		public StatusHandler(Looper looper){
			super(looper);
		}
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REGISTER_SUCCESS:
				// Removing queued messages with the same code first means a burst of identical
				// events, including pending retries, reaches the listener once; for abnormal and
				// error events, the queued payloads are discarded and only this message's payload
				// is delivered.
				clearPendingMessages(MSG_REGISTER_SUCCESS);
				RegistInfo info = (RegistInfo) msg.obj;
				notifyRegisterSuccess(info.developerId, info.deviceSN, info.softwareVersion, info.hardwareVersion);
				break;
				
			case MSG_REGISTER_FAIL:
				clearPendingMessages(MSG_REGISTER_FAIL);
				notifyRegisterFail();
				break;
				
			case MSG_DEVICE_READY:
				clearPendingMessages(MSG_DEVICE_READY);
				notifyDeviceReady();
				break;
				
			case MSG_DEVICE_ABNORMAL:
				clearPendingMessages(MSG_DEVICE_ABNORMAL);
				String error = (String) msg.obj;
				notifyAbnormal(error);
				break;
				
			case MSG_ERROR:
				clearPendingMessages(MSG_ERROR);
				// obtainMessage autoboxed the error code into an Integer, so it is unboxed here.
				int code = (Integer) msg.obj;
				notifyError(code);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Removes every queued message with this code; the message now being handled is not affected.
	 */
	private void clearPendingMessages(int message){
		while (handler.hasMessages(message)) {
			handler.removeMessages(message);
		}
	}
	
	private void notifyRegisterFail(){
		ITcuDeviceManager.ITcuDeviceStatusListener listener = manager.getDeviceStatusListener();
		if (null != listener) {
			listener.onRegisterFail();
		}else {
			// With no listener yet, the event is retried in 500 ms; handleMessage calls back into
			// this method, so the retry repeats every 500 ms until a listener is set.
			handler.sendEmptyMessageDelayed(MSG_REGISTER_FAIL, 500);
		}
	}
	
	private void notifyRegisterSuccess(int developerID, String SN, String swVersion, String hwVersion){
		ITcuDeviceManager.ITcuDeviceStatusListener listener = manager.getDeviceStatusListener();
		if (null != listener) {
			listener.onRegisterSuccess(developerID, SN, swVersion, hwVersion);
			// 成功注册后，获取信号强度和网络类型
			try {
				manager.getMobileSignalQuality();
				manager.getNetworkRegistration();
			} catch (Exception e) {
				Log.e(TAG, "get device information error: " + e.toString());
			}
		}else {
			// The retry rebuilds the RegistInfo so the values are kept until a listener appears.
			Message msg = handler.obtainMessage(MSG_REGISTER_SUCCESS, new RegistInfo(SN, developerID, swVersion, hwVersion));
			handler.sendMessageDelayed(msg, 500);
		}
	}
	
	private void notifyError(int errorCode){
		ITcuDeviceManager.ITcuDeviceStatusListener listener = manager.getDeviceStatusListener();
		if (null != listener) {
			listener.onError(errorCode);
		}else {
			Message msg = handler.obtainMessage(MSG_ERROR, errorCode);
			handler.sendMessageDelayed(msg, 500);
		}
	}
	
	private void notifyDeviceReady(){
		ITcuDeviceManager.ITcuDeviceStatusListener listener = manager.getDeviceStatusListener();
		if (null != listener) {
			listener.onTCUdeviceReady();
			Log.e(TAG, "^^^ listener.onTCUdeviceReady !");
		}else {
			handler.sendEmptyMessageDelayed(MSG_DEVICE_READY, 500);
		}
	}
	
	private void notifyAbnormal(String info){
		ITcuDeviceManager.ITcuDeviceStatusListener listener = manager.getDeviceStatusListener();
		if (null != listener) {
			listener.onTCUdeviceAbnormal(info);
		}else {
			handler.sendMessageDelayed(handler.obtainMessage(MSG_DEVICE_ABNORMAL,info ), 500);
		}
	}
	
	private TcuDeviceManagerProxy manager;
	private StatusHandler handler;

	public DeviceStatusListenerStub(TcuDeviceManagerProxy manager, Looper looper) {
		this.manager = manager;
		initHandler(looper);
	}

	/**
	 * The AIDL template's sample method; calls are accepted and ignored.
	 */
	@Override
	public void basicTypes(int anInt, long aLong, boolean aBoolean,
			float aFloat, double aDouble, String aString) throws RemoteException {
	}


	/**
	 * Each Binder callback posts without delay; only the retries in the notify methods are
	 * delayed.
	 */
	@Override
	public void onError(int errorCode) throws RemoteException {
		Log.e(TAG, "on error: " + errorCode);
		Message msg = handler.obtainMessage(MSG_ERROR, errorCode);
		handler.sendMessage(msg);
	}


	@Override
	public void onRegisterFail() throws RemoteException {
		Log.e(TAG, "regist fail !");		
		handler.sendEmptyMessage(MSG_REGISTER_FAIL);
	}

	@Override
	public void onRegisterSuccess(int developerID, String SN, String swVersion,
			String hwVersion) throws RemoteException {
		Message msg = handler.obtainMessage(MSG_REGISTER_SUCCESS, new RegistInfo(SN, developerID, swVersion, hwVersion));
		StringBuilder info = new StringBuilder("regist success: ");
		info.append("developerId = ").append(developerID).append(", ");
		info.append("deviceSN = ").append(SN).append(", ");
		info.append("softwareVersion = ").append(swVersion).append(", ");
		info.append("hardwareVersion = ").append(hwVersion);
		Log.d(TAG, info.toString());
		handler.sendMessage(msg);
	}

	@Override
	public void onTCUdeviceReady() throws RemoteException {
		Log.d(TAG, "TCU device is ready_Set!");
		handler.sendEmptyMessage(MSG_DEVICE_READY);
	}

	@Override
	public void onTCUdeviceAbnormal(String info) throws RemoteException {
		Log.e(TAG, "TCU device is abnormal !_set" + info);
		Message msg = handler.obtainMessage(MSG_DEVICE_ABNORMAL,info);
		handler.sendMessage(msg);
	}
	
	/**
	 * With a null looper, the no-argument Handler constructor binds to the calling thread's Looper
	 * and throws if that thread has none; ServiceProxy always passes the looper it set in
	 * initLooper.
	 */
	private void initHandler(Looper looper){
		logThread();
		if (null == looper) {
			handler = new StatusHandler();
		}else {
			handler = new StatusHandler(looper);
		}
	}

	private void logThread() {
		Log.i(TAG, "-------thread: " + Thread.currentThread().getName());
	}
	

}
