// Stand-in for the Veepoo watch SDK: blood pressure detect mode.
package com.veepoo.protocol.model.enums;

public enum EBPDetectModel {
    DETECT_MODEL_PRIVATE, DETECT_MODEL_PUBLIC
}
