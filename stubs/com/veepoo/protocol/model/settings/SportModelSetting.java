// Stand-in for the Veepoo watch SDK: the sport a multi-sport start selects.
package com.veepoo.protocol.model.settings;

public class SportModelSetting {
    private final int sportType;

    public SportModelSetting(int sportType) {
        this.sportType = sportType;
    }
}
