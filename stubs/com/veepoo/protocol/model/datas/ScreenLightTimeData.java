// Stand-in for the Veepoo watch SDK: how long the watch's screen stays lit.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EScreenLightTime;

public class ScreenLightTimeData {
    private final EScreenLightTime screenLightState;
    private final int currentDuration;

    public ScreenLightTimeData(EScreenLightTime screenLightState, int currentDuration) {
        this.screenLightState = screenLightState;
        this.currentDuration = currentDuration;
    }

    public EScreenLightTime getScreenLightState() {
        return screenLightState;
    }

    public int getCurrentDuration() {
        return currentDuration;
    }
}
