/*
 * Drives ServiceProxy against an in-process ProtocolService that Robolectric hands to bindService
 * for the SERVICE component, and checks the exact sequence of callbacks that reach the Recorder.
 * The tests use the main looper mode, so connection events and the service's answers, which are
 * all posted to the main looper, appear only after idle(). JUnit builds a new instance for each
 * test, so every test starts with a fresh service that is ready but not registered. getInstance
 * returns the same proxy until that proxy is destroyed.
 */
package com.eltario.tcu.protocolservicelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.eltario.tcu.protocol.ProtocolService;
import com.eltario.tcu.protocolservicelibrary.exception.AlreadInitException;
import com.eltario.tcu.protocolservicelibrary.tcucommon.TcuCommonConstants;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The jobs as an app does them, through ServiceProxy, with the protocol service's stand-in bound.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceProxyTest {

	/**
	 * Must match the component that ServiceProxy binds to. ServiceProxyThreadModeTest reuses it.
	 */
	static final ComponentName SERVICE = new ComponentName("com.eltario.tcu.protocol.protocolservice",
			"com.eltario.tcu.protocol.ProtocolService");

	private final Application app = RuntimeEnvironment.getApplication();
	private final ProtocolService service = new ProtocolService();
	private final Recorder recorder = new Recorder();
	private ServiceProxy proxy;

	// A context whose bindService fails, as it does when the service is not installed.
	private final Context failingBind = new ContextWrapper(app) {
		@Override
		public boolean bindService(Intent service, ServiceConnection connection, int flags) {
			return false;
		}
	};

	// A context whose bindService is accepted but whose service never connects.
	private final Context silentBind = new ContextWrapper(app) {
		@Override
		public boolean bindService(Intent service, ServiceConnection connection, int flags) {
			return true;
		}
	};

	@Before
	public void bindStandIn() {
		shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, service);
	}

	@After
	public void destroy() {
		// Without this destroy, the next test's getInstance would get this proxy back instead of
		// binding its own.
		if (null != proxy) {
			proxy.destroy(app);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns only after the connection has run, and clears the connection events so that
	 * expectations list only the events the test itself causes.
	 */
	private ITcuDeviceManager connect() throws Exception {
		proxy = ServiceProxy.getInstance(app, recorder, true);
		idle();
		recorder.events.clear();
		return recorder.manager;
	}

	private List<String> eventsAfterIdle() {
		idle();
		return recorder.events;
	}

	@Test
	public void connectReplaysReadyAndAsksRegisteredDeviceForItsInfo() throws Exception {
		// The device was registered before this app started.
		service.startRegist(7, "SN1", "2.0");
		// startRegist ran before any listener was registered, so its own answer reaches no one.
		// The expected list shows that the proxy, once connected, reports ready and then fetches
		// the stored registration and the network registration.
		proxy = ServiceProxy.getInstance(app, recorder, true);
		assertEquals(List.of("connected", "ready", "registerSuccess 7, SN1, 2.0, stand-in",
				"netRegistration registered, stand-in network"), eventsAfterIdle());
		assertSame(recorder.manager, proxy.getTcuDeviceManager());
	}

	@Test
	public void nullListenerGetsNoInstanceAndLooperModeIsFixed() throws Exception {
		assertNull(ServiceProxy.getInstance(app, null));
		proxy = ServiceProxy.getInstance(app, recorder, true);
		assertSame(proxy, ServiceProxy.getInstance(app, recorder, true));
		// The looper mode chosen first stays fixed: asking again with the same mode returns the
		// same proxy, and asking with the other mode throws.
		assertThrows(AlreadInitException.class, () -> ServiceProxy.getInstance(app, recorder, false));
		idle();
	}

	@Test
	public void failedBindReportsErrorAfterTimeoutAndRebindConnects() throws Exception {
		proxy = ServiceProxy.getInstance(failingBind, recorder);
		// The connect timeout is 9500 ms. One millisecond earlier nothing has been reported, so a
		// failed bind gives no earlier error.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9499));
		assertEquals(List.of(), recorder.events);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(List.of("connectError"), recorder.events);

		proxy.rebind(app);
		// No registration events follow ready because the fresh service is not registered.
		assertEquals(List.of("connectError", "connected", "ready"), eventsAfterIdle());
	}

	@Test
	public void acceptedBindThatNeverConnectsReportsErrorAfterTimeout() throws Exception {
		proxy = ServiceProxy.getInstance(silentBind, recorder);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
		assertEquals(List.of("connectError"), recorder.events);

		proxy.rebind(app);
		idle();
	}

	@Test
	public void latestGetInstanceCallerReceivesConnectError() throws Exception {
		proxy = ServiceProxy.getInstance(failingBind, recorder);
		Recorder latest = new Recorder();
		// The second caller's listener replaces the first, and its context starts no new bind: the
		// error still comes from the failing bind at 9500 ms.
		assertSame(proxy, ServiceProxy.getInstance(app, latest));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
		assertEquals(List.of(), recorder.events);
		assertEquals(List.of("connectError"), latest.events);

		proxy.rebind(app);
		idle();
	}

	@Test
	public void disconnectReachesListenerAndRebindConnectsAgain() throws Exception {
		ITcuDeviceManager first = connect();
		ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
		// Calling the connection directly imitates the service dying. The disconnect is reported
		// synchronously, before any idle.
		connection.onServiceDisconnected(SERVICE);
		assertEquals(List.of("disconnected"), recorder.events);

		proxy.rebind(app);
		assertEquals(List.of("disconnected", "connected", "ready"), eventsAfterIdle());
		// rebind hands out a new manager, and the recorder's onServiceConnected has already set
		// its listeners, so the WLAN answer arrives as the fourth event.
		assertNotSame(first, proxy.getTcuDeviceManager());
		proxy.getTcuDeviceManager().enableWlan();
		assertEquals("wlanEnabled true", eventsAfterIdle().get(3));
	}

	@Test
	public void destroyUnregistersAndNextGetInstanceBindsAnew() throws Exception {
		ITcuDeviceManager first = connect();
		proxy.destroy(app);
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

		// The service no longer calls the destroyed proxy's listener stubs.
		first.setTcuWlanStatusListener(recorder);
		// This calls the service itself, after a listener was set on the old manager. Silence can
		// then only mean that destroy removed the proxy's registrations from the service.
		service.enableWlan();
		assertEquals(List.of(), eventsAfterIdle());

		ServiceProxy second = ServiceProxy.getInstance(app, recorder, true);
		assertNotSame(proxy, second);
		proxy = second;
		assertEquals(List.of("connected", "ready"), eventsAfterIdle());
		assertNotSame(first, proxy.getTcuDeviceManager());
	}

	@Test
	public void destroyBeforeConnectUnbindsAndNextGetInstanceConnects() throws Exception {
		proxy = ServiceProxy.getInstance(silentBind, recorder, true);
		// unbindService on the ContextWrapper reaches the application, so the shadow records the
		// unbind even though the bind never connected.
		proxy.destroy(silentBind);
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertEquals(List.of(), eventsAfterIdle());

		proxy = ServiceProxy.getInstance(app, recorder, true);
		assertEquals(List.of("connected", "ready"), eventsAfterIdle());
	}

	@Test
	public void registrationFailsWithoutSerialNumberAndSucceedsWithOne() throws Exception {
		ITcuDeviceManager manager = connect();
		assertTrue(manager.isDeviceReady());
		assertFalse(manager.isDeviceRegisted());

		// An empty serial number makes registration fail, and isDeviceRegisted stays false.
		manager.startRegist(7, "", "2.0");
		assertEquals(List.of("registerFail"), eventsAfterIdle());
		assertFalse(manager.isDeviceRegisted());

		manager.startRegist(7, "SN1", "2.0");
		assertEquals(List.of("registerFail", "registerSuccess 7, SN1, 2.0, stand-in",
				"netRegistration registered, stand-in network"), eventsAfterIdle());
		assertTrue(manager.isDeviceRegisted());

		recorder.events.clear();
		manager.getDeviceInfo();
		assertEquals(List.of("registerSuccess 7, SN1, 2.0, stand-in",
				"netRegistration registered, stand-in network"), eventsAfterIdle());
	}

	@Test
	public void wlanHotspotIsEnabledConfiguredAndDisabled() throws Exception {
		ITcuDeviceManager manager = connect();
		manager.enableWlan();
		manager.configureWifiHotSpot("", "pw");
		manager.configureWifiHotSpot("car", "secret");
		manager.getCurrentWlanConfiguration();
		manager.getApConnectInfo();
		// The failed configuration echoes the values it was given. getCurrentWlanConfiguration
		// then reports the stored ones, and the AP status is 1 with quality 0 while WLAN is on.
		assertEquals(List.of("wlanEnabled true", "wlanConfig false, 0, , pw", "wlanConfig true, 0, car, secret",
				"wlanConfig true, 0, car, secret", "wlanStatus 1, 0"), eventsAfterIdle());
		assertTrue(manager.getWlanEnableState());

		manager.disableWlan();
		// Index 5 is the sixth event, coming after the five above.
		assertEquals("wlanEnabled false", eventsAfterIdle().get(5));
		assertFalse(manager.getWlanEnableState());
	}

	@Test
	public void module4GReportsSignalNetworkAndDataLink() throws Exception {
		ITcuDeviceManager manager = connect();
		assertEquals(4, manager.getMobileSignalQuality());
		assertEquals(4, manager.getNetWorkModeQuality());
		manager.enableMobileDataLink();
		manager.getNetStatusInfo();
		manager.getNetworkRegistration();
		manager.reset4G();
		manager.disableMobileDataLink();
		// getNetStatusInfo yields three events in a row. The order follows the call order because
		// all answers are queued on the one main looper.
		assertEquals(List.of("dataEnabled true", "signal 4", "mode 4", "dataLink true, true",
				"netRegistration registered, stand-in network", "ackReset 0", "dataEnabled false"),
				eventsAfterIdle());
	}

	@Test
	public void commonControlReturnsAnswerAndReportsEvent() throws Exception {
		ITcuDeviceManager manager = connect();
		// The time is taken before the call. Allowing a difference of up to one second covers the
		// clock crossing a second boundary in between.
		long now = System.currentTimeMillis() / 1000;
		assertEquals(5, manager.onCommon(TcuCommonConstants.ControlType.CONTROL_TYPE_ROOF_TOP_WINDOW, 5));
		assertEquals(List.of("common 130, 5, 0"), eventsAfterIdle());
		assertTrue(Math.abs(recorder.commonTime - now) <= 1);
	}
}
