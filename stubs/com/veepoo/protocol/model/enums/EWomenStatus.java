// Stand-in for the Veepoo watch SDK: female status.
package com.veepoo.protocol.model.enums;

public enum EWomenStatus {
    NONE, MENES, PREREADY, PREING, MAMAMI
}
