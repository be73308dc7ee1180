// Stand-in for the Veepoo watch SDK: state of one watch function.
package com.veepoo.protocol.model.enums;

public enum EFunctionStatus {
    SUPPORT, SUPPORT_OPEN, SUPPORT_CLOSE
}
