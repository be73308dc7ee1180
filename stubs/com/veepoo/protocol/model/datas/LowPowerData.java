// Stand-in for the Veepoo watch SDK: the watch's low power mode (open state 1 = on).
package com.veepoo.protocol.model.datas;

public class LowPowerData {
    private final int readState;
    private final int openState;

    public LowPowerData(int readState, int openState) {
        this.readState = readState;
        this.openState = openState;
    }

    public int getReadState() {
        return readState;
    }

    public int getOpenState() {
        return openState;
    }
}
