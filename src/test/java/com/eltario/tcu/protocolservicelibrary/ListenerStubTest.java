/*
 * Checks how the device-status and 4G listener stubs handle events that arrive before the app has
 * set a listener. The test expects such an event to be held and retried on the given looper, then
 * delivered exactly once after a listener appears. The manager is used here only for its listener
 * setters.
 */
package com.eltario.tcu.protocolservicelibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Drives the listener stubs through their AIDL methods, as the protocol service does.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenerStubTest {

	private final Recorder recorder = new Recorder();
	private final TcuDeviceManagerProxy manager = new TcuDeviceManagerProxy(null);

	private void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void deviceEventIsRetriedUntilListenerIsSet() throws Exception {
		DeviceStatusListenerStub stub = new DeviceStatusListenerStub(manager, Looper.getMainLooper());
		stub.onTCUdeviceReady();
		// 1200 ms pass with no listener set, so nothing is delivered, yet the event must survive
		// for the later assertion.
		idleFor(1200);
		assertEquals(List.of(), recorder.events);

		recorder.listenTo(manager);
		idleFor(500);
		assertEquals(List.of("ready"), recorder.events);
		// A further second shows the retries stop after the one delivery.
		idleFor(1000);
		assertEquals(List.of("ready"), recorder.events);
	}

	@Test
	public void onlyFirstOfQueuedErrorsIsDelivered() throws Exception {
		DeviceStatusListenerStub stub = new DeviceStatusListenerStub(manager, Looper.getMainLooper());
		recorder.listenTo(manager);
		stub.onError(7);
		stub.onError(8);
		stub.onTCUdeviceAbnormal("power");
		// idleFor(0) runs only the tasks due now. Of two errors queued together, only the first is
		// expected, while the abnormal event still arrives.
		idleFor(0);
		assertEquals(List.of("error 7", "abnormal power"), recorder.events);
	}

	@Test
	public void module4GEventIsRetriedUntilListenerIsSet() throws Exception {
		Module4GStatusListener stub = new Module4GStatusListener(manager, Looper.getMainLooper());
		stub.onAckResetCmd(3);
		idleFor(1200);

		recorder.listenTo(manager);
		idleFor(500);
		assertEquals(List.of("ackReset 3"), recorder.events);
	}
}
