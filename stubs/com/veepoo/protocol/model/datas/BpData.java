// Stand-in for the Veepoo watch SDK: one blood pressure reading during a measurement.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EBPDetectStatus;

public class BpData {
    private final EBPDetectStatus status;
    private final int highPressure;
    private final int lowPressure;
    private final boolean haveProgress;
    private final int progress;

    public BpData(EBPDetectStatus status, int highPressure, int lowPressure, boolean haveProgress, int progress) {
        this.status = status;
        this.highPressure = highPressure;
        this.lowPressure = lowPressure;
        this.haveProgress = haveProgress;
        this.progress = progress;
    }

    public EBPDetectStatus getStatus() {
        return status;
    }

    public int getHighPressure() {
        return highPressure;
    }

    public int getLowPressure() {
        return lowPressure;
    }

    public boolean isHaveProgress() {
        return haveProgress;
    }

    public int getProgress() {
        return progress;
    }
}
