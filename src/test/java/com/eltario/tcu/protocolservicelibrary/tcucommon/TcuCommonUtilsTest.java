/*
 * Checks that TcuCommonUtils.checkType accepts the window and roof-top window control types and
 * rejects other codes such as 0x80 and 0x83.
 */
package com.eltario.tcu.protocolservicelibrary.tcucommon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TcuCommonUtilsTest {

	@Test
	public void checkTypeAcceptsOnlyControlTypes() {
		assertTrue(TcuCommonUtils.checkType(TcuCommonConstants.ControlType.CONTROL_TYPE_WINDOW));
		assertTrue(TcuCommonUtils.checkType(TcuCommonConstants.ControlType.CONTROL_TYPE_ROOF_TOP_WINDOW));
		assertFalse(TcuCommonUtils.checkType(0x80));
		assertFalse(TcuCommonUtils.checkType(0x83));
	}
}
