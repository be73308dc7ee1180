// Stand-in for the Veepoo watch SDK: state of a settings answer (read success has ordinal 1).
package com.veepoo.protocol.model.enums;

public enum ECustomStatus {
    SETTING_SUCCESS, READ_SUCCESS
}
