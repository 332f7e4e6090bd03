package com.eltario.tcu.protocolservicelibrary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.eltario.tcu.protocolservicelibrary.exception.AlreadInitException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceProxyTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private final ServiceProxy.ServiceProxyListener listener = new ServiceProxy.ServiceProxyListener() {
		public void onServiceConnected(ITcuDeviceManager deviceManager) { }
		public void onServiceDisconnected() { }
		public void onServiceConnectError() { }
	};

	@Test
	public void nullListenerGetsNoInstanceAndLooperModeIsFixed() throws Exception {
		assertNull(ServiceProxy.getInstance(context, null, false));
		assertNotNull(ServiceProxy.getInstance(context, listener, true));
		assertNotNull(ServiceProxy.getInstance(context, listener, true));
		assertThrows(AlreadInitException.class, () -> ServiceProxy.getInstance(context, listener, false));
	}
}
