// Stand-in for the Veepoo watch SDK: gender.
package com.veepoo.protocol.model.enums;

public enum ESex {
    MAN, WOMEN
}
