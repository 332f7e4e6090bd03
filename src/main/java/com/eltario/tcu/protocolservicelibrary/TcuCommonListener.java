/*
 * Receives generic IPC events made of a code and four parameters, packs them into a
 * CommonCallbackData and posts it under code 49 to a handler. On the handler's thread, the data is
 * passed to the proxy's common listener. There is no retry, so an event that arrives while no
 * listener is registered is dropped.
 */
package com.eltario.tcu.protocolservicelibrary;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import com.eltario.tcu.ipc.CommonListener;

public class TcuCommonListener extends CommonListener.Stub {
    private static final String logTag = "TCU TcuCommonListener-" + ServiceProxy.getVersionName();
    private TcuDeviceManagerProxy proxy = null;
    private CommonHandler handler;

    /**
     * A null looper binds the handler to the calling thread's looper.
     */
    public TcuCommonListener(TcuDeviceManagerProxy proxy, Looper looper) {
        this.proxy = proxy;
        initHandler(looper);
    }

    private class CommonHandler extends Handler {
        public CommonHandler() {
            super();
        }

        public CommonHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 49:
                    ITcuDeviceManager.ITcuCommonListener listener = proxy.getCommonListener();
                    // The listener is looked up when the message is handled, not when it is
                    // posted. The instanceof test protects the cast from any other object sent
                    // under code 49.
                    if (listener != null && msg.obj instanceof CommonCallbackData) {
                        CommonCallbackData callbackData = (CommonCallbackData) msg.obj;
                        Log.i(logTag, "handleMessage: " + msg.arg1 + "  " + msg.arg2);
                        listener.onCommonCallBack(callbackData.code, callbackData.param1, callbackData.param2, callbackData.param3);
                    }
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onCommonEvent(int code, int param1, int param2, int param3, int param4) throws RemoteException {
        // A new holder is created per event, so events still queued do not overwrite one another.
        CommonCallbackData callbackData = new CommonCallbackData();
        callbackData.code = code;
        callbackData.param1 = param1;
        callbackData.param2 = param2;
        callbackData.param3 = param3;
        callbackData.param4 = param4;
        Message message = handler.obtainMessage(49, callbackData);
        // Delivers to the handler that created the message, the same as calling
        // handler.sendMessage.
        message.sendToTarget();
    }

    private class CommonCallbackData {
        int code;
        int param1;
        int param2;
        int param3;
        int param4;
    }

    private void initHandler(Looper looper) {
        logThread();
        if (looper == null) {
            handler = new CommonHandler();
        } else {
            handler = new CommonHandler(looper);
        }
    }

    private void logThread() {
        Log.i(logTag, "-------thread: " + Thread.currentThread().getName());
    }
}
