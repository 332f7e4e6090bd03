/*
 * Checks the dedicated looper mode: when getInstance is given false, the connection and ready
 * events run on the proxy thread rather than on the main looper.
 */
package com.eltario.tcu.protocolservicelibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.eltario.tcu.protocol.ProtocolService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dedicated looper mode. ServiceProxy keeps its looper mode for the life of the process, so this
 * runs in a JVM of its own (surefire's reuseForks=false).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceProxyThreadModeTest {

	@Test
	public void listenersRunOnTheProxyThread() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(ServiceProxyTest.SERVICE, new ProtocolService());
		Recorder recorder = new Recorder();
		ServiceProxy proxy = ServiceProxy.getInstance(app, recorder, false);
		// Idling the main looper delivers the bind. The callbacks then run on another thread, so
		// the loop waits up to two seconds, in 10 ms steps, for both events.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 200 && recorder.events.size() < 2; i++) {
			Thread.sleep(10);
		}
		assertEquals(List.of("connected", "ready"), recorder.events);
		assertEquals("ly-tcu-service-proxy", recorder.thread);
		proxy.destroy(app);
	}
}
