/*
 * Receives 4G module status callbacks over IPC and hands each one to the listener that the proxy
 * holds at that moment. Each callback wraps its values in a Message with a fixed "what" code (16
 * to 21) and posts it to a StatusHandler. On the handler's looper thread, the matching notify
 * method looks up the listener. If no listener is registered, the same message is posted again
 * after 500 ms, and this repeats until a listener appears. The two static "last" fields are shared
 * by all instances and only decide when a value change is logged.
 */
package com.eltario.tcu.protocolservicelibrary;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import com.eltario.tcu.ipc.I4GModuleStatusListener;

/**
 * 4G模块状态监听
 */
class Module4GStatusListener extends I4GModuleStatusListener.Stub {
    /**
     * Built once when the class loads, so every instance logs under the same tag.
     */
    private static final String logTag = "TCU Module4GStatusListener-" + ServiceProxy.getVersionName();
    private TcuDeviceManagerProxy proxy = null;
    /**
     * Starts at 0, so a first reported level of 0 is forwarded but not logged.
     */
    private static int lastSignalLevel = 0;
    private static int lastNetworkMode = 0;
    /**
     * Assigned in the constructor; every callback and every retry passes through it, so all
     * listener calls run on its looper's thread.
     */
    private StatusHandler handler;

    /**
     * A null looper makes the handler use the looper of the constructing thread; Android's Handler
     * throws if that thread has none.
     */
    public Module4GStatusListener(TcuDeviceManagerProxy proxy, Looper looper) {
        this.proxy = proxy;
        initHandler(looper);
    }

    /**
     * Required by the interface and ignored.
     */
    @Override
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
        // do nothing
    }

    /**
     * Bundles the two registration strings so they travel as one Message object.
     */
    private class NetRegistration {
        public String registrationStatus;
        public String networkName;

        public NetRegistration(String registrationStatus, String networkName) {
            this.registrationStatus = registrationStatus;
            this.networkName = networkName;
        }
    }

    /**
     * Bundles both link flags into one Message object.
     */
    private class DataLinkState {
        public boolean linkUp;
        public boolean linkStable;

        public DataLinkState(boolean linkUp, boolean linkStable) {
            this.linkUp = linkUp;
            this.linkStable = linkStable;
        }
    }

    /**
     * The listener is fetched again on every attempt, so a listener registered after the first try
     * is picked up by a later retry.
     */
    private void notifySignalLevel(int signalLevel) {
        ITcuDeviceManager.ITcu4GmoduleStatusListener listener = proxy.getModule4GStatusListener();
        if (null == listener) {
            // No listener registered yet, retry later
            Message message = handler.obtainMessage(16, signalLevel);
            handler.sendMessageDelayed(message, 500);
            return;
        }
        listener.onSignalLevelUpdate(signalLevel);
        // The listener is called on every report, while logging happens only on change. From 0,
        // the reports 2, 2, 3 log only the first 2 and the 3.
        if (lastSignalLevel != signalLevel) {
            Log.d(logTag, "signal quality report: " + signalLevel);
            lastSignalLevel = signalLevel;
        }
    }

    private void notifyNetworkMode(int mode) {
        ITcuDeviceManager.ITcu4GmoduleStatusListener listener = proxy.getModule4GStatusListener();
        if (null == listener) {
            Message message = handler.obtainMessage(20, mode);
            handler.sendMessageDelayed(message, 500);
            return;
        }
        listener.onNetWorkModeUpdate(mode);
        if (lastNetworkMode != mode) {
            Log.d(logTag, "net work mode quality report: " + mode);
            lastNetworkMode = mode;
        }
    }

    /**
     * Forwards the value without logging and without tracking the last state.
     */
    private void notifyEnableState(boolean enabled) {
        ITcuDeviceManager.ITcu4GmoduleStatusListener listener = proxy.getModule4GStatusListener();
        if (null == listener) {
            Message message = handler.obtainMessage(17, enabled);
            handler.sendMessageDelayed(message, 500);
            return;
        }
        listener.onEnableStateChange(enabled);
    }

    private void notifyDataLinkState(boolean linkUp, boolean linkStable) {
        ITcuDeviceManager.ITcu4GmoduleStatusListener listener = proxy.getModule4GStatusListener();
        // Built before the null check so that a retry carries both flags as one object under code
        // 18.
        DataLinkState dataLinkState = new DataLinkState(linkUp, linkStable);
        if (null == listener) {
            Message message = handler.obtainMessage(18, dataLinkState);
            handler.sendMessageDelayed(message, 500);
            return;
        }
        //  Data link status report
        listener.onDataLinkStateReport(linkUp, linkStable);
    }

    private void notifyNetRegistration(NetRegistration netRegistration) {
        ITcuDeviceManager.ITcu4GmoduleStatusListener listener = proxy.getModule4GStatusListener();
        if (null == listener) {
            Message message = handler.obtainMessage(19, netRegistration);
            handler.sendMessageDelayed(message, 500);
            return;
        }
        listener.onNetRegistration(netRegistration.registrationStatus, netRegistration.networkName);
        // Unlike the signal level, the registration is logged on every delivery, even when it has
        // not changed.
        Log.d(logTag, "network registration: " + netRegistration.registrationStatus + ", " + netRegistration.networkName);
    }

    /**
     * Same retry pattern under code 21; the result code is logged after the listener is called.
     */
    private void notifyAckReset(int resultCode) {
        ITcuDeviceManager.ITcu4GmoduleStatusListener listener = proxy.getModule4GStatusListener();
        if (null == listener) {
            Message message = handler.obtainMessage(21, resultCode);
            handler.sendMessageDelayed(message, 500);
            return;
        }
        listener.onAckResetCmd(resultCode);
        Log.d(logTag, "sendOnAckResetCmd: " + resultCode);
    }

    /**
     * Runs on a binder thread and only posts, so the listener itself is called later on the
     * handler's thread. The int is autoboxed to Integer and unboxed in handleMessage.
     */
    @Override
    public void onSignalLevelUpdate(int signalLevel) throws RemoteException {
        Message message = handler.obtainMessage(16, signalLevel);
        handler.sendMessage(message);
    }

    @Override
    public void onNetWorkModeUpdate(int mode) throws RemoteException {
        Message message = handler.obtainMessage(20, mode);
        handler.sendMessage(message);
    }

    @Override
    public void onEnableStateChange(boolean enabled) throws RemoteException {
        Message message = handler.obtainMessage(17, enabled);
        handler.sendMessage(message);
    }

    @Override
    public void onDataLinkStateReport(boolean linkUp, boolean linkStable) throws RemoteException {
        // A fresh holder per callback, so queued messages never share mutable state.
        DataLinkState dataLinkState = new DataLinkState(linkUp, linkStable);
        Message message = handler.obtainMessage(18, dataLinkState);
        handler.sendMessage(message);
    }

    @Override
    public void onNetRegistration(String registrationStatus, String networkName) throws RemoteException {
        NetRegistration netRegistration = new NetRegistration(registrationStatus, networkName);
        Message message = handler.obtainMessage(19, netRegistration);
        handler.sendMessage(message);
    }

    @Override
    public void onAckResetCmd(int resultCode) throws RemoteException {
        Message message = handler.obtainMessage(21, resultCode);
        handler.sendMessage(message);
    }

    /**
     * Logs the constructing thread's name, which is the thread whose looper a null argument
     * selects.
     */
    private void initHandler(Looper looper) {
        logThread();
        if (looper == null) {
            handler = new StatusHandler();
        } else {
            handler = new StatusHandler(looper);
        }
    }

    private class StatusHandler extends Handler {
        public StatusHandler() {
            super();
        }

        public StatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case casts obj to the type its posting code stored, so a code and an object
            // type that do not match would throw ClassCastException; unknown codes are ignored.
            switch (msg.what) {
                case 16:
                    int signalLevel = (Integer) msg.obj;
                    notifySignalLevel(signalLevel);
                    break;
                case 20:
                    int networkMode = (Integer) msg.obj;
                    notifyNetworkMode(networkMode);
                    break;
                case 17:
                    boolean enable = (Boolean) msg.obj;
                    notifyEnableState(enable);
                    break;
                case 18:
                    DataLinkState dataLinkState = (DataLinkState) msg.obj;
                    notifyDataLinkState(dataLinkState.linkUp, dataLinkState.linkStable);
                    break;
                case 19:
                    NetRegistration netRegistration = (NetRegistration) msg.obj;
                    notifyNetRegistration(netRegistration);
                    break;
                case 21:
                    int resetCode = (Integer) msg.obj;
                    notifyAckReset(resetCode);
                    break;
                default:
                    break;
            }
        }

    }

    private void logThread() {
        Log.i(logTag, "-------thread: " + Thread.currentThread().getName());
    }
}
