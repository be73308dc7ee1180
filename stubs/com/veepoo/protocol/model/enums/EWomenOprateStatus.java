// Stand-in for the Veepoo watch SDK: female status answer.
package com.veepoo.protocol.model.enums;

public enum EWomenOprateStatus {
    SETTING_SUCCESS, SETTING_FAIL, UNKONW
}
