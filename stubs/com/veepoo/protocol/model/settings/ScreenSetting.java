// Stand-in for the Veepoo watch SDK: screen brightness window and levels.
package com.veepoo.protocol.model.settings;

import com.veepoo.protocol.VPOperateManager;

public class ScreenSetting {
    private final int startHour;
    private final int startMinute;
    private final int endHour;
    private final int endMinute;
    private final int nightLevel;
    private final int dayLevel;
    private final int mode;

    public ScreenSetting(int startHour, int startMinute, int endHour, int endMinute, int nightLevel, int dayLevel, int mode) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.nightLevel = nightLevel;
        this.dayLevel = dayLevel;
        this.mode = mode;
    }

    /** The watch's highest level, from VPOperateManager.maxLightLevel. */
    public int getMaxLevel() {
        return VPOperateManager.maxLightLevel;
    }
}
