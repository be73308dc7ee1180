// Stand-in for the Veepoo watch SDK: screen light duration answer.
package com.veepoo.protocol.model.enums;

public enum EScreenLightTime {
    SETTING_SUCCESS, READ_SUCCESS, READ_FAIL
}
