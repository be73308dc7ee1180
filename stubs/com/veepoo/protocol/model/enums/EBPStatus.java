// Stand-in for the Veepoo watch SDK: state of a blood pressure setting answer.
package com.veepoo.protocol.model.enums;

public enum EBPStatus {
    READ_SUCCESS
}
