// Stand-in for the Veepoo watch SDK: heart rate alarm answer.
package com.veepoo.protocol.model.enums;

public enum EHeartWaringStatus {
    OPEN_SUCCESS, CLOSE_SUCCESS, READ_SUCCESS, READ_FAIL
}
