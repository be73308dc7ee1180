// Stand-in for the Veepoo watch SDK: blood pressure detect mode and reference pressures.
package com.veepoo.protocol.model.settings;

public class BpSetting {
    public final boolean isPrivate;
    public final int high;
    public final int low;

    public BpSetting(boolean isPrivate, int high, int low) {
        this.isPrivate = isPrivate;
        this.high = high;
        this.low = low;
    }

    public int getHigh() {
        return high;
    }

    public int getLow() {
        return low;
    }
}
