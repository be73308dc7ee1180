// Stand-in for the Veepoo watch SDK: heart rate alarm limits.
package com.veepoo.protocol.model.settings;

public class HeartWaringSetting {
    private final int heartHigh;
    private final int heartLow;
    private final boolean open;

    public HeartWaringSetting(int heartHigh, int heartLow, boolean open) {
        this.heartHigh = heartHigh;
        this.heartLow = heartLow;
        this.open = open;
    }

    public int getHeartHigh() {
        return heartHigh;
    }

    public int getHeartLow() {
        return heartLow;
    }

    public boolean isOpen() {
        return open;
    }
}
