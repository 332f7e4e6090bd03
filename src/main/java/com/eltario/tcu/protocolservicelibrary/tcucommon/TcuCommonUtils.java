/*
 * Decides whether a control type code is one of the codes listed in
 * TcuCommonConstants.ControlType.
 */
package com.eltario.tcu.protocolservicelibrary.tcucommon;

import java.util.ArrayList;
import java.util.List;

public class TcuCommonUtils {

    /**
     * Filled once in the static block and never changed afterwards.
     */
    private static final List<Integer> CONTROL_TYPES = new ArrayList<>();

    static {
        CONTROL_TYPES.add(TcuCommonConstants.ControlType.CONTROL_TYPE_WINDOW);
        CONTROL_TYPES.add(TcuCommonConstants.ControlType.CONTROL_TYPE_ROOF_TOP_WINDOW);
    }

    /**
     * 检查是否通用控制
     */
    public static boolean checkType(int type) {
        // The int is autoboxed and matched with equals, so 0x81 returns true and 0x83 returns
        // false.
        return CONTROL_TYPES.contains(type);
    }
}
