// Stand-in for the Veepoo watch SDK: one heart rate reading during a measurement.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EHeartStatus;

public class HeartData {
    private final EHeartStatus heartStatus;
    private final int data;

    public HeartData(EHeartStatus heartStatus, int data) {
        this.heartStatus = heartStatus;
        this.data = data;
    }

    public EHeartStatus getHeartStatus() {
        return heartStatus;
    }

    public int getData() {
        return data;
    }
}
