// Stand-in for the Veepoo watch SDK: the watch's screen style.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EScreenStyle;

public class ScreenStyleData {
    private final EScreenStyle status;
    private final int screenStyle;

    public ScreenStyleData(EScreenStyle status, int screenStyle) {
        this.status = status;
        this.screenStyle = screenStyle;
    }

    public EScreenStyle getStatus() {
        return status;
    }

    public int getscreenStyle() {
        return screenStyle;
    }
}
