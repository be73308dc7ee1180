// Stand-in for the Veepoo watch SDK: sport mode open or close answer.
package com.veepoo.protocol.model.enums;

public enum ECheckWear {
    OPEN_SUCCESS, CLOSE_SUCCESS
}
