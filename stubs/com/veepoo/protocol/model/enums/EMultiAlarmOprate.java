// Stand-in for the Veepoo watch SDK: alarm list answer.
package com.veepoo.protocol.model.enums;

public enum EMultiAlarmOprate {
    SETTING_SUCCESS, CLEAR_SUCCESS, READ_SUCCESS, READ_SUCCESS_NULL, READ_SUCCESS_SAVE, READ_SUCCESS_SAME_CRC
}
