/*
 * Receives WLAN callbacks over IPC and posts each one to a handler under code 32, 33 or 34. The
 * handler then calls the matching method of the proxy's WLAN listener on its own looper thread.
 * The listener is read when each message is handled, and an event is dropped when none is
 * registered, with no retry. Multi-value callbacks are wrapped in small holder objects so each
 * fits in one Message.
 */
package com.eltario.tcu.protocolservicelibrary;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import com.eltario.tcu.ipc.IWlanStatusListener;

class WlanStatusListener extends IWlanStatusListener.Stub {
    private TcuDeviceManagerProxy proxy;
    private static final String logTag = "TCU WlanStatusListener-" + ServiceProxy.getVersionName();
    private WlanHandler handler;

    /**
     * A null looper makes the handler use the looper of the constructing thread.
     */
    public WlanStatusListener(TcuDeviceManagerProxy proxy, Looper looper) {
        this.proxy = proxy;
        initHandler(looper);
    }

    /**
     * Holds the id and credentials of a configuration response; the success flag travels
     * separately in the message's arg1.
     */
    private class WlanConfiguration {
        public int wlanId;
        public String ssid;
        public String password;

        public WlanConfiguration(int wlanId, String ssid, String password) {
            this.wlanId = wlanId;
            this.ssid = ssid;
            this.password = password;
        }
    }

    /**
     * Carries status and quality together as the Message object for code 34.
     */
    private class WlanStatus {
        public int status;
        public int quality;

        public WlanStatus(int status, int quality) {
            this.status = status;
            this.quality = quality;
        }
    }

    /**
     * Required by the interface and ignored.
     */
    @Override
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
        // do nothing
    }

    @Override
    public void onEnableStateConfigurationResponse(boolean enableState) throws RemoteException {
        // The boolean is autoboxed and unboxed again under case 32.
        Message message = handler.obtainMessage(32, enableState);
        handler.sendMessage(message);
    }

    @Override
    public void onWlanConfigurationResponse(boolean success, int wlanId, String ssid, String password) throws RemoteException {
        WlanConfiguration wlanConfiguration = new WlanConfiguration(wlanId, ssid, password);
        // Success is encoded as arg1 = 1 or 0, and arg2 is unused. For example, true becomes arg1
        // = 1, which case 33 reads back as true.
        Message message = handler.obtainMessage(33, success ? 1 : 0, 0, wlanConfiguration);
        handler.sendMessage(message);
    }

    @Override
    public void onWlanStatusUpdate(int status, int quality) throws RemoteException {
        // A new holder is created per update, so queued updates keep their own values.
        WlanStatus wlanStatus = new WlanStatus(status, quality);
        Message message = handler.obtainMessage(34, wlanStatus);
        handler.sendMessage(message);
    }

    private void initHandler(Looper looper) {
        logThread();
        if (looper == null) {
            handler = new WlanHandler();
        } else {
            handler = new WlanHandler(looper);
        }
    }

    private class WlanHandler extends Handler {
        public WlanHandler() {
            super();
        }

        public WlanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case looks up the listener when the message is handled, so a listener
            // registered after posting still receives the event.
            switch (msg.what) {
                case 32:
                    boolean enableState = (Boolean) msg.obj;
                    ITcuDeviceManager.ITcuWlanStatusListener listener = proxy.getWlanStatusListener();
                    if (listener != null) {
                        listener.onEnableStateConfigurationResponse(enableState);
                    }
                    break;
                case 33:
                    WlanConfiguration wlanConfiguration = (WlanConfiguration) msg.obj;
                    // Any arg1 other than 1 is read as failure.
                    boolean success = (msg.arg1 == 1);
                    ITcuDeviceManager.ITcuWlanStatusListener listener1 = proxy.getWlanStatusListener();
                    if (listener1 != null) {
                        listener1.onWlanConfigurationResponse(success, wlanConfiguration.wlanId, wlanConfiguration.ssid, wlanConfiguration.password);
                    }
                    break;
                case 34:
                    WlanStatus wlanStatus = (WlanStatus) msg.obj;
                    ITcuDeviceManager.ITcuWlanStatusListener listener2 = proxy.getWlanStatusListener();
                    if (listener2 != null) {
                        listener2.onWlanStatusUpdate(wlanStatus.status, wlanStatus.quality);
                    }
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
