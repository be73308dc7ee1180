// Stand-in for the Veepoo watch SDK: raise-to-wake answer.
package com.veepoo.protocol.model.enums;

public enum ENightTurnWristeStatus {
    SUCCESS
}
