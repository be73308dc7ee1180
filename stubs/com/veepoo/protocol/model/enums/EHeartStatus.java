// Stand-in for the Veepoo watch SDK: state of a heart rate reading.
package com.veepoo.protocol.model.enums;

public enum EHeartStatus {
    STATE_HEART_NORMAL, STATE_HEART_BUSY, STATE_HEART_WEAR_ERROR
}
