// Stand-in for the Veepoo watch SDK: remote camera state.
package com.veepoo.protocol.model.enums;

public enum ECameraStatus {
    OPEN_SUCCESS, OPEN_FALI, TAKEPHOTO_CAN, TAKEPHOTO_CAN_NOT, CLOSE_SUCCESS
}
