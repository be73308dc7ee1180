// Stand-in for the HtSmart watch SDK: which notification kinds (one bit each) the watch shows.
package com.htsmart.wristband2.bean.config;

public class NotificationConfig {

    private int flags;

    public void setFlagEnable(int flag, boolean enable) {
        flags = enable ? flags | (1 << flag) : flags & ~(1 << flag);
    }

    public boolean isFlagEnable(int flag) {
        return (flags & (1 << flag)) != 0;
    }
}
