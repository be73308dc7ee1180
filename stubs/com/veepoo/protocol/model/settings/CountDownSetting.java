// Stand-in for the Veepoo watch SDK: a countdown command.
package com.veepoo.protocol.model.settings;

public class CountDownSetting {
    public final int seconds;
    public final boolean display;
    public final boolean isStop;

    public CountDownSetting(int seconds, boolean display, boolean isStop) {
        this.seconds = seconds;
        this.display = display;
        this.isStop = isStop;
    }
}
