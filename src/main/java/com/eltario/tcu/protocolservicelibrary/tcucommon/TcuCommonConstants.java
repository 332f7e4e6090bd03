/*
 * Integer codes for control types, grouped in a nested interface, that TcuCommonUtils accepts as
 * common controls.
 */
package com.eltario.tcu.protocolservicelibrary.tcucommon;

public interface TcuCommonConstants {
    /**
     * 控制器返回类型
     */
    interface ControlType {
        /**
         * 车窗升降
         */
        int CONTROL_TYPE_WINDOW = 0x81;

        /**
         * 天窗升降，0x82
         */
        int CONTROL_TYPE_ROOF_TOP_WINDOW = 0x82;

    }
}
