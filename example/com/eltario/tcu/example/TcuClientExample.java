/*
 * Shows an app's whole path through the library inside a Robolectric test. The ProtocolService is
 * registered with the shadow application as the binder for the protocol service's component, and
 * ServiceProxy binds to it. Once onServiceConnected hands over the ITcuDeviceManager, the example
 * sets all four listeners and sends one request of each kind. Each void request answers later
 * through a listener, so its print appears only when the main looper is idled; onCommon alone
 * returns its answer at once.
 */
package com.eltario.tcu.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.RemoteException;

import com.eltario.tcu.protocol.ProtocolService;
import com.eltario.tcu.protocolservicelibrary.ITcuDeviceManager;
import com.eltario.tcu.protocolservicelibrary.ServiceProxy;
import com.eltario.tcu.protocolservicelibrary.tcucommon.TcuCommonConstants;
import com.eltario.tcu.protocolservicelibrary.tcucommon.TcuCommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app does with the library. Run it with {@code mvn -B -q test -Dtest=TcuClientExample}.
 * Robolectric hosts Android here, and the protocol service's stand-in (stubs/) takes the device's
 * place.
 */
@RunWith(RobolectricTestRunner.class)
public class TcuClientExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The host's part: the device's protocol service, here its stand-in.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(
				"com.eltario.tcu.protocol.protocolservice", "com.eltario.tcu.protocol.ProtocolService"),
				new ProtocolService());

		// Passing true keeps listener calls on the main looper, as the ServiceProxy tests show.
		// That mode stays fixed for the process: a later getInstance call asking for the other
		// mode throws AlreadInitException. The listener object given here receives the connection
		// events.
		ServiceProxy proxy = ServiceProxy.getInstance(app, new ServiceProxy.ServiceProxyListener() {
			public void onServiceConnected(ITcuDeviceManager manager) {
				System.out.println("onServiceConnected");
				// The listeners are set before any request because the answers to the requests
				// below reach them only when the main looper runs, after this method has returned.
				setListeners(manager);
				try {
					// With a non-empty serial number, the answer is onRegisterSuccess carrying the
					// developer id, serial and software version sent here, plus the device's
					// hardware version.
					manager.startRegist(1001, "SN-0001", "1.0.0");
					manager.configureWifiHotSpot("MyCar", "secret123");
					manager.enableWlan();
					manager.getApConnectInfo();
					manager.enableMobileDataLink();
					manager.getNetStatusInfo();
					manager.getNetworkRegistration();
					manager.reset4G();
					// Unlike the void requests, onCommon returns the service's answer directly,
					// which is the value the control was set to (1 here). The control is also
					// reported through onCommonCallBack.
					int answer = manager.onCommon(TcuCommonConstants.ControlType.CONTROL_TYPE_WINDOW, 1);
					System.out.println("onCommon answer: " + answer);
				} catch (RemoteException e) {
					System.out.println("remote call failed: " + e);
				}
			}

			public void onServiceDisconnected() {
				System.out.println("onServiceDisconnected");
			}

			// The tests show this is called 9.5 seconds after a bind that fails, or after one that
			// is accepted but never connects.
			public void onServiceConnectError() {
				System.out.println("onServiceConnectError");
			}
		}, true);

		// The host runs the app's main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// Unbinds and removes this process's listener registrations from the service, so a later
		// getInstance builds and binds a new proxy.
		proxy.destroy(app);
	}

	private static void setListeners(ITcuDeviceManager manager) {
		manager.setTcuDeviceStatusListener(new ITcuDeviceManager.ITcuDeviceStatusListener() {
			public void onRegisterFail() {
				System.out.println("onRegisterFail");
			}

			public void onRegisterSuccess(int developerId, String deviceSN, String softwareVersion,
					String hardwareVersion) {
				System.out.println("onRegisterSuccess: " + developerId + ", " + deviceSN + ", "
						+ softwareVersion + ", " + hardwareVersion);
			}

			public void onError(int errorCode) {
				System.out.println("onError: " + errorCode);
			}

			public void onTCUdeviceReady() {
				System.out.println("onTCUdeviceReady");
			}

			public void onTCUdeviceAbnormal(String info) {
				System.out.println("onTCUdeviceAbnormal: " + info);
			}
		});
		manager.setTcuWlanStatusListener(new ITcuDeviceManager.ITcuWlanStatusListener() {
			public void onEnableStateConfigurationResponse(boolean enableState) {
				System.out.println("onEnableStateConfigurationResponse: " + enableState);
			}

			public void onWlanConfigurationResponse(boolean success, int wlanId, String ssid, String password) {
				System.out.println("onWlanConfigurationResponse: " + success + ", " + wlanId + ", " + ssid
						+ ", " + password);
			}

			public void onWlanStatusUpdate(int status, int quality) {
				System.out.println("onWlanStatusUpdate: " + status + ", " + quality);
			}
		});
		manager.setTcu4GmoduleStatusListener(new ITcuDeviceManager.ITcu4GmoduleStatusListener() {
			public void onSignalLevelUpdate(int signalLevel) {
				System.out.println("onSignalLevelUpdate: " + signalLevel);
			}

			public void onNetWorkModeUpdate(int mode) {
				System.out.println("onNetWorkModeUpdate: " + mode);
			}

			public void onEnableStateChange(boolean enabled) {
				System.out.println("onEnableStateChange: " + enabled);
			}

			public void onDataLinkStateReport(boolean linkUp, boolean linkStable) {
				System.out.println("onDataLinkStateReport: " + linkUp + ", " + linkStable);
			}

			public void onNetRegistration(String registrationStatus, String networkName) {
				System.out.println("onNetRegistration: " + registrationStatus + ", " + networkName);
			}

			public void onAckResetCmd(int resultCode) {
				System.out.println("onAckResetCmd: " + resultCode);
			}
		});
		manager.setTcuCommonListener(new ITcuDeviceManager.ITcuCommonListener() {
			public void onCommonCallBack(int code, int param1, int param2, int param3) {
				System.out.println("onCommonCallBack: " + code + ", " + param1 + ", " + param2 + ", "
						+ param3 + " (control type: " + TcuCommonUtils.checkType(code) + ")");
			}
		});
	}
}
