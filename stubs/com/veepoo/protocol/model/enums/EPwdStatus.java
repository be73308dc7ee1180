// Stand-in for the Veepoo watch SDK: password check answer.
package com.veepoo.protocol.model.enums;

public enum EPwdStatus {
    CHECK_AND_TIME_SUCCESS
}
