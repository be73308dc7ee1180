// Stand-in for the Veepoo watch SDK: screen style answer.
package com.veepoo.protocol.model.enums;

public enum EScreenStyle {
    SETTING_SUCCESS, READ_SUCCESS
}
