// Stand-in for the Veepoo watch SDK: state of a blood pressure reading.
package com.veepoo.protocol.model.enums;

public enum EBPDetectStatus {
    STATE_BP_NORMAL
}
