// Stand-in for the Veepoo watch SDK: the watch's blood pressure setting.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EBPDetectModel;
import com.veepoo.protocol.model.enums.EBPStatus;

public class BpSettingData {
    private final EBPStatus status;
    private final EBPDetectModel model;
    private final int highPressure;
    private final int lowPressure;

    public BpSettingData(EBPStatus status, EBPDetectModel model, int highPressure, int lowPressure) {
        this.status = status;
        this.model = model;
        this.highPressure = highPressure;
        this.lowPressure = lowPressure;
    }

    public EBPStatus getStatus() {
        return status;
    }

    public EBPDetectModel getModel() {
        return model;
    }

    public int getHighPressure() {
        return highPressure;
    }

    public int getLowPressure() {
        return lowPressure;
    }
}
