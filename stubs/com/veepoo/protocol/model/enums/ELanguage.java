// Stand-in for the Veepoo watch SDK: watch language.
package com.veepoo.protocol.model.enums;

public enum ELanguage {
    ENGLISH, CZECH, DEUTSCH
}
