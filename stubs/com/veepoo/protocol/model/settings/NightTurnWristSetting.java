// Stand-in for the Veepoo watch SDK: raise-to-wake window and level.
package com.veepoo.protocol.model.settings;

import com.veepoo.protocol.model.datas.TimeData;

public class NightTurnWristSetting {
    public final boolean isOpen;
    public final TimeData startTime;
    public final TimeData endTime;
    public final int level;

    public NightTurnWristSetting(boolean isOpen, TimeData startTime, TimeData endTime, int level) {
        this.isOpen = isOpen;
        this.startTime = startTime;
        this.endTime = endTime;
        this.level = level;
    }
}
