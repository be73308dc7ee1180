// Stand-in for the Veepoo watch SDK: the watch's countdown state.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.ECountDownStatus;

public class CountDownData {
    private final boolean oprateSuccess;
    private final boolean openWatchUI;
    private final int countDownSecondWatch;
    private final int countDownSecondApp;
    private final boolean countDownByWatch;
    private final ECountDownStatus status;

    public CountDownData(boolean oprateSuccess, boolean openWatchUI, int countDownSecondWatch, int countDownSecondApp,
                         boolean countDownByWatch, ECountDownStatus status) {
        this.oprateSuccess = oprateSuccess;
        this.openWatchUI = openWatchUI;
        this.countDownSecondWatch = countDownSecondWatch;
        this.countDownSecondApp = countDownSecondApp;
        this.countDownByWatch = countDownByWatch;
        this.status = status;
    }

    public boolean isOprateSuccess() {
        return oprateSuccess;
    }

    public boolean isOpenWatchUI() {
        return openWatchUI;
    }

    public int getCountDownSecondWatch() {
        return countDownSecondWatch;
    }

    public int getCountDownSecondApp() {
        return countDownSecondApp;
    }

    public boolean isCountDownByWatch() {
        return countDownByWatch;
    }

    public ECountDownStatus getStatus() {
        return status;
    }
}
