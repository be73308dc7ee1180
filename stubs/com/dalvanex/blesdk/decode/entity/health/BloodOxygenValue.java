// Stand-in for the SN watch SDK: one measured blood oxygen saturation.
package com.dalvanex.blesdk.decode.entity.health;

public class BloodOxygenValue {
    private final int bloodOxygen;

    public BloodOxygenValue(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public int getBloodOxygen() { return bloodOxygen; }
}
