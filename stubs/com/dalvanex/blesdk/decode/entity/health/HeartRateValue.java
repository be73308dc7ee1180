// Stand-in for the SN watch SDK: one measured heart rate.
package com.dalvanex.blesdk.decode.entity.health;

public class HeartRateValue {
    private final int heartRate;

    public HeartRateValue(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getHeartRate() { return heartRate; }
}
