package com.eltario.tcu.protocolservicelibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.eltario.tcu.ipc.IDeviceManager;
import com.eltario.tcu.protocolservicelibrary.exception.AlreadInitException;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Binds to the TCU protocol service and exposes it as an {@link ITcuDeviceManager}.
 */
public class ServiceProxy
{

	/**
	 * Implement this interface to handle service connected and disconnected
	 * event.
	 */
	public interface ServiceProxyListener
	{
		/**
		 * Callback to be invoked when the service has been connected.
		 * 
		 * @param deviceManager
		 *            the device manager wrapping the remote service.
		 */
		public void onServiceConnected( ITcuDeviceManager deviceManager );

		/**
		 * Callback to be invoked when the service disconnected.
		 */
		public void onServiceDisconnected();

		public void onServiceConnectError();
	}

	// Real remote service stub object
	private IDeviceManager remoteService = null;
	// the device manager proxy
	private TcuDeviceManagerProxy deviceManager = null;
	// Event listener, this object only used as a container
	private ServiceProxyListener listener = null;
	// Event listener, this object's member listener will be registered to the
	// remote service.
	private DeviceStatusListenerStub deviceStatusStub;
	private WlanStatusListener wlanStub;
	private Module4GStatusListener module4GStub;
	private TcuCommonListener commonStub;
	// Thread handler
	private HandlerThread handlerThread;
	/**
	 * Process-wide singleton. getInstance creates it, and destroy clears it so the next
	 * getInstance builds and binds a new one.
	 */
	private static ServiceProxy instance = null;
	/**
	 * These are static so checkConnection and the connection callbacks share one state. Each new
	 * instance re-creates them in its constructor.
	 */
	private static AtomicBoolean bound;
	private static AtomicBoolean connected;
	private TimeoutHandler timeoutHandler;
	/**
	 * The looper is set by the first construction. The timeout handler and all four listener stubs
	 * post to it.
	 */
	private static Looper looper = null;
	private static boolean useMainLooper = true;

	private int processId;

	/**
	 * Runs the connect timeout on the proxy's looper. Only MESSAGE_WHAT is acted on.
	 */
	private class TimeoutHandler extends Handler {

		private static final int STEP_CONNECT = 0;
		private static final int STEP_TIMEOUT = 1;
		private static final int MESSAGE_WHAT = 0xFF;

		public TimeoutHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			logThread();
			switch (msg.what) {
			case MESSAGE_WHAT:
				checkConnection(STEP_TIMEOUT);
				break;
			default:
				break;
			}

		}
	}

	// connection time out
	private void checkConnection(int step) {
		if (!connected.get()) {
			if (step == TimeoutHandler.STEP_TIMEOUT) {
				// Clearing bound lets rebind() pass its guard and try again.
				bound.set(false);
				Log.e("TCU_ServiceProxy-" + ServiceProxy.getVersionName(),
						"~~~~~~~~connect to Protocol service timeout ! ~~~~~~~~");
				if (null != listener) {
					listener.onServiceConnectError();
				}
			} else {
				// set timeout message
				Message msg = timeoutHandler.obtainMessage(
						TimeoutHandler.MESSAGE_WHAT, TimeoutHandler.STEP_CONNECT);
				timeoutHandler.sendMessageDelayed(msg, 9500);
			}
		}
	}

	/**
	 * Throws AlreadInitException if a looper already exists and a different mode is requested.
	 * Requesting the same mode again passes.
	 */
	public static ServiceProxy getInstance(Context context,
			ServiceProxyListener listener, boolean useMainLooper) throws AlreadInitException {
		if (null != looper && ServiceProxy.useMainLooper != useMainLooper) {
			String msg = "Looper has been initialized, " + looper.toString();
			Log.i("TCU_ServiceProxy-" + ServiceProxy.getVersionName(), "getInstance: " + msg);
			throw new AlreadInitException(msg);
		}
		ServiceProxy.useMainLooper = useMainLooper;
		Log.i("TCU_ServiceProxy-" + ServiceProxy.getVersionName(), "getInstance: " + useMainLooper);
		return getInstance(context, listener);
	}

	public static ServiceProxy getInstance(Context context,
			ServiceProxyListener listener) {
		Log.d("TCU_ServiceProxy-" + ServiceProxy.getVersionName(), context.toString()
				+ "^^^^ServiceProxy getInstance listener = " + listener);
			// 返回 一例，以后供应用程序获取
			if (null == listener) {
				return null;
			}
				// Double-checked so only one thread constructs the proxy and binds.
				if (null == instance) {
					synchronized (ServiceProxy.class) {
						if (null == instance) {
							instance = new ServiceProxy(context, listener);
							Log.d("TCU_ServiceProxy-" + ServiceProxy.getVersionName(), context.toString()
									+ "^^^^new ServiceProxy(context)^^^^^^^^^^^^^^^^^^^^^^^^^  ");
						}
					}
				}
				Log.d("TCU_ServiceProxy-" + ServiceProxy.getVersionName(), "^^^^^mServiceProxy_ret!");
				// Every call replaces the listener, so only the latest caller receives connection
				// events.
				instance.setListener(listener);
	
		return instance;
	}

	/**
	 * Unregisters the listeners of this process from the service and unbinds
	 * the service.
	 * 
	 * @param context
	 *            the context used to bind the service
	 */
	public synchronized void destroy(Context context) {
		if (null == instance)
			return;
		// 释放单例
		try {
			Log.d("TCU_ServiceProxy-" + ServiceProxy.getVersionName(),
					context.toString() + "^^^^unregist all listeners of process^^^^ "
							+ processId);

			if (null != remoteService)
				remoteService.unregisterListeners(processId);
		} catch (RemoteException e) {
			Log.e("TCU_ServiceProxy-" + ServiceProxy.getVersionName(),
					context.toString() + " call remote function unregist Listeners exception  "
							+ e.toString());
		}
		try {
			if (bound.get()) {
				// unbindService throws IllegalArgumentException for a connection that is not
				// registered. That case is logged below.
				context.unbindService(serviceConnection);
				bound.set(false);
				Log.d("TCU_ServiceProxy-" + ServiceProxy.getVersionName(),
						context.toString() + "^^^^unbind service^^^^" + serviceConnection
								+ " success.");
			}
		} catch (IllegalArgumentException e) {
			Log.d("TCU_ServiceProxy-" + ServiceProxy.getVersionName(),
					context.toString() + " unbind service error  " + e.toString());
		}

		try {
			// handlerThread is only set in dedicated-thread mode.
			handlerThread.quit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		instance = null;
		deviceStatusStub = null;
		wlanStub = null;
		module4GStub = null;
		serviceConnection = null;
		if (null != deviceManager) {
			deviceManager.setTcu4GmoduleStatusListener(null);
			deviceManager.setTcuCommonListener(null);
			deviceManager.setTcuDeviceStatusListener(null);
			deviceManager.setTcuWlanStatusListener(null);
		}
		deviceManager = null;
		remoteService = null;
		Log.e("TCU_ServiceProxy-" + ServiceProxy.getVersionName(), "^^^^^^^^^^^ServiceProxy destroyed !");
	}

	/**
	 * Call this method to get the ITcuDeviceManager object,
	 * and all the methods of ITcuDeviceManager can only be called after this
	 * object is non-null.
	 * 
	 * @return an implement of ITcuDeviceManager if the service has been connected,
	 *         null otherwise.
	 */
	public ITcuDeviceManager getTcuDeviceManager()
	{
		// This stays null until onServiceConnected runs, and destroy sets it back to null.
		return deviceManager;
	}

	/**
	 * When the service disconnect from itself, you can call this method to rebind
	 * service.
	 */
	public void rebind(Context context)
	{
		// Acts only while unbound, for example after a disconnect or a connect timeout. bound is
		// set before binding so a second call does not bind twice.
		if (!bound.get())
		{
			Intent i = new Intent();
			bound.set(true);
			i.setClassName("com.eltario.tcu.protocol.protocolservice",
					"com.eltario.tcu.protocol.ProtocolService");
			context.startService(i);
			context.bindService(i, serviceConnection,
					Context.BIND_AUTO_CREATE);

			Log.e("TCU_ServiceProxy-" + ServiceProxy.getVersionName(),
					"^^^^rebind to Protocol Service: com.eltario.tcu.protocol.ProtocolService" + "\n");
			checkConnection(TimeoutHandler.STEP_CONNECT);
		}
	}

	private void setListener(ServiceProxyListener serviceProxyListener) {
		listener = serviceProxyListener;

	}

	private ServiceProxy()
	{
	}

	private ServiceProxy(Context context, ServiceProxyListener listener)
	{
		// Must run first, because checkConnection posts through the timeoutHandler that this
		// creates.
		initLooper();
		processId = android.os.Process.myPid();
		bound = new AtomicBoolean(false);
		connected = new AtomicBoolean(false);
		Intent i = new Intent();
		setListener(listener);
		i.setClassName("com.eltario.tcu.protocol.protocolservice",
				"com.eltario.tcu.protocol.ProtocolService");
		Log.e("TCU_ServiceProxy-" + ServiceProxy.getVersionName(), "^start bind to Protocol Servic_v02 at process " + processId
				);
		// Starting the service as well as binding it keeps it alive independently of this binding.
		context.startService(i);
		if (!context.bindService(i, serviceConnection,
				Context.BIND_AUTO_CREATE)) {
			Log.e("TCU_ServiceProxy-" + ServiceProxy.getVersionName(), "^^^^^bindService failed");
		} else {
			Log.e("TCU_ServiceProxy-" + ServiceProxy.getVersionName(), "^^^^bindService success");
		}
		bound.set(true);
		checkConnection(TimeoutHandler.STEP_CONNECT);

		try {
			// Blocks the constructing thread, and so getInstance, for 500 ms. An interrupt only
			// ends the wait early.
			Thread.sleep(500);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

	}

	/**
	 * AIDL remote service connection.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// Each connection is handled once; a disconnect clears connected, so the connection
			// that a rebind brings is handled too.
			if (!connected.get()){
				connected.set(true);

				remoteService = IDeviceManager.Stub.asInterface(service);
				Log.e("TCU_ServiceProxy-" + ServiceProxy.getVersionName(), 
						"^^^^on Protocol Service connected!^^^^ "
								+ remoteService);
				bound.set(true);
				deviceManager = new TcuDeviceManagerProxy(remoteService);
				// The client receives the manager before the stubs exist, so it can install its
				// listeners first. Events that arrive earlier are retried by the stubs.
				if (null != listener)
					listener.onServiceConnected(deviceManager);
				else
					Log.e("TCU_ServiceProxy-" + ServiceProxy.getVersionName(),
							"^^^^^^^^^mServiceProxyListener==NULL !");
				deviceStatusStub = new DeviceStatusListenerStub(deviceManager, looper);
				wlanStub = new WlanStatusListener(deviceManager, looper);
				module4GStub = new Module4GStatusListener(deviceManager, looper);
				commonStub = new TcuCommonListener(deviceManager, looper);

				try
				{
					// Every callback is registered under processId, the same key destroy passes to
					// unregisterListeners.
					remoteService.registerDeviceStatusListener(processId,
							deviceStatusStub);
					remoteService.registerWlanStatusListener(processId, wlanStub);
					remoteService.register4GModuleStatusListener(processId, module4GStub);
					remoteService.registerCommonListener(processId, commonStub);

					// State is queried after registering, so a ready state reached before the
					// callbacks existed is still delivered.
					if (remoteService.isDeviceReady()) {
						// replay the ready event to the local listener
						deviceStatusStub.onTCUdeviceReady();
						if (remoteService.isDeviceRegisted())
						{
							// request the device information again
							remoteService.getDeviceInfo();
							Log.e("TCU_ServiceProxy-" + ServiceProxy.getVersionName(), "^^^^device is already registed, no neeed to regist again.");
						} else {
							Log.e("TCU_ServiceProxy-" + ServiceProxy.getVersionName(), "^^^^device not regist to TCU !");
						}
					}else {
						Log.e("TCU_ServiceProxy-" + ServiceProxy.getVersionName(),
								"onServiceConnected: Device not Ready");
					}
				} catch (RemoteException e)
				{
					e.printStackTrace();
					Log.e("TCU_ServiceProxy-" + ServiceProxy.getVersionName(),
							"^^^^call remote function set Listeners exception: "
									+ e.toString());
				}
				
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// Ignores disconnects once destroy or a timeout has cleared bound, so the listener
			// hears of each bound period at most once.
			if (!bound.get())
				return;
			bound.set(false);
			connected.set(false);
			Log.e("TCU_ServiceProxy-" + ServiceProxy.getVersionName(),
					"^^^^on Protocol Service disconnected! ");
			remoteService = null;
			if (listener != null)
				listener.onServiceDisconnected();
		}
	};

	/**
	 * Uses either the main looper or a dedicated "ly-tcu-service-proxy" thread. handlerThread is
	 * only set in the second case.
	 */
	private void initLooper() {
		if (useMainLooper) {
			looper = Looper.getMainLooper();
		} else {
			handlerThread = new HandlerThread("ly-tcu-service-proxy");
			handlerThread.start();
			looper = handlerThread.getLooper();
		}
		logThread();
		timeoutHandler = new TimeoutHandler(looper);
	}

	private void logThread() {
		String looperString = null == looper ? "" : looper.toString();
		Log.i("TCU_ServiceProxy-" + ServiceProxy.getVersionName(),
				"-------thread: " + Thread.currentThread().getName() + "  " + looperString);
	}

	public static String getVersionName() {
		return "ccs2p-1.7.2";
	}
}
