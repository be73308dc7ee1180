// Stand-in for the Veepoo watch SDK: what the watch reports about itself at the handshake.
package com.veepoo.protocol.model.datas;

public class DeviceFunctionData {
    private final int wathcDay;

    public DeviceFunctionData(int wathcDay) {
        this.wathcDay = wathcDay;
    }

    /** Days of records the watch holds. */
    public int getWathcDay() {
        return wathcDay;
    }
}
