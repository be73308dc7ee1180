// Stand-in for the Veepoo watch SDK: countdown state.
package com.veepoo.protocol.model.enums;

public enum ECountDownStatus {
    COUNT_ING, COUNT_END
}
