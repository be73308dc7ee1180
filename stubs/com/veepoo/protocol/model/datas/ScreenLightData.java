// Stand-in for the Veepoo watch SDK: the watch's brightness setting.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.settings.ScreenSetting;

public class ScreenLightData {
    private final ScreenSetting screenSetting;

    public ScreenLightData(ScreenSetting screenSetting) {
        this.screenSetting = screenSetting;
    }

    public ScreenSetting getScreenSetting() {
        return screenSetting;
    }
}
