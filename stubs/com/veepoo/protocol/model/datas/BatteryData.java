// Stand-in for the Veepoo watch SDK: battery level in steps of 25 percent (0 to 4).
package com.veepoo.protocol.model.datas;

public class BatteryData {
    private final int batteryLevel;

    public BatteryData(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }
}
