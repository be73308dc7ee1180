// Stand-in for the Veepoo watch SDK: sedentary reminder answer.
package com.veepoo.protocol.model.enums;

public enum ELongSeatStatus {
    OPEN_SUCCESS, CLOSE_SUCCESS, READ_SUCCESS, READ_FAIL
}
