package com.eltario.tcu.protocolservicelibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Drives the listener stubs through their AIDL methods, as the protocol service does.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenerStubTest {

	private final List<String> events = new ArrayList<>();
	private final TcuDeviceManagerProxy manager = new TcuDeviceManagerProxy(null);

	private final ITcuDeviceManager.ITcuDeviceStatusListener deviceListener =
			new ITcuDeviceManager.ITcuDeviceStatusListener() {
		public void onRegisterFail() { events.add("registerFail"); }
		public void onRegisterSuccess(int developerId, String deviceSN, String softwareVersion,
				String hardwareVersion) { events.add("registerSuccess"); }
		public void onError(int errorCode) { events.add("error " + errorCode); }
		public void onTCUdeviceReady() { events.add("ready"); }
		public void onTCUdeviceAbnormal(String info) { events.add("abnormal " + info); }
	};

	private void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void deviceEventIsRetriedUntilListenerIsSet() throws Exception {
		DeviceStatusListenerStub stub = new DeviceStatusListenerStub(manager, Looper.getMainLooper());
		stub.onTCUdeviceReady();
		idleFor(1200);
		assertEquals(List.of(), events);

		manager.setTcuDeviceStatusListener(deviceListener);
		idleFor(500);
		assertEquals(List.of("ready"), events);
		idleFor(1000);
		assertEquals(List.of("ready"), events);
	}

	@Test
	public void onlyFirstOfQueuedErrorsIsDelivered() throws Exception {
		DeviceStatusListenerStub stub = new DeviceStatusListenerStub(manager, Looper.getMainLooper());
		manager.setTcuDeviceStatusListener(deviceListener);
		stub.onError(7);
		stub.onError(8);
		stub.onTCUdeviceAbnormal("power");
		idleFor(0);
		assertEquals(List.of("error 7", "abnormal power"), events);
	}

	@Test
	public void module4GEventIsRetriedUntilListenerIsSet() throws Exception {
		Module4GStatusListener stub = new Module4GStatusListener(manager, Looper.getMainLooper());
		stub.onSignalLevelChanged(3);
		idleFor(1200);

		manager.setTcu4GmoduleStatusListener(new ITcuDeviceManager.ITcu4GmoduleStatusListener() {
			public void onSignalLevelUpdate(int signalLevel) { events.add("signal " + signalLevel); }
			public void onNetWorkModeUpdate(int mode) { events.add("mode " + mode); }
			public void onEnableStateChange(boolean enabled) { events.add("enabled " + enabled); }
			public void onDataLinkStateReport(boolean linkUp, boolean linkStable) { events.add("link"); }
			public void onNetRegistration(String registrationStatus, String networkName) { events.add("reg"); }
			public void onAckResetCmd(int resultCode) { events.add("ackReset " + resultCode); }
		});
		idleFor(500);
		assertEquals(List.of("ackReset 3"), events);
	}
}
