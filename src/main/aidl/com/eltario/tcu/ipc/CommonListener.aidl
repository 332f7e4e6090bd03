package com.eltario.tcu.ipc;

/**
 * Common control events of the TCU protocol service.
 */
interface CommonListener {
	void onCommonEvent(int code, int param1, int param2, int param3, int param4);
}
