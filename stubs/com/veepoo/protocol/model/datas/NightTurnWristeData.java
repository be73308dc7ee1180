// Stand-in for the Veepoo watch SDK: the watch's raise-to-wake setting.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.ENightTurnWristeStatus;
import com.veepoo.protocol.model.settings.NightTurnWristSetting;

public class NightTurnWristeData {
    private final ENightTurnWristeStatus oprateStauts;
    private final NightTurnWristSetting setting;

    public NightTurnWristeData(ENightTurnWristeStatus oprateStauts, NightTurnWristSetting setting) {
        this.oprateStauts = oprateStauts;
        this.setting = setting;
    }

    public ENightTurnWristeStatus getOprateStauts() {
        return oprateStauts;
    }

    public boolean isNightTureWirsteStatusOpen() {
        return setting.isOpen;
    }

    public TimeData getStartTime() {
        return setting.startTime;
    }

    public TimeData getEndTime() {
        return setting.endTime;
    }

    public int getLevel() {
        return setting.level;
    }
}
