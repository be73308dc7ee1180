// Stand-in for the Veepoo watch SDK: the watch's heart rate alarm setting.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EHeartWaringStatus;
import com.veepoo.protocol.model.settings.HeartWaringSetting;

public class HeartWaringData {
    private final EHeartWaringStatus status;
    private final HeartWaringSetting setting;

    public HeartWaringData(EHeartWaringStatus status, HeartWaringSetting setting) {
        this.status = status;
        this.setting = setting;
    }

    public EHeartWaringStatus getStatus() {
        return status;
    }

    public boolean isOpen() {
        return setting.isOpen();
    }

    public int getHeartHigh() {
        return setting.getHeartHigh();
    }

    public int getHeartLow() {
        return setting.getHeartLow();
    }
}
