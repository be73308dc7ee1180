// Stand-in for the HtSmart watch SDK: function switches (one bit each) the app writes.
package com.htsmart.wristband2.bean.config;

public class FunctionConfig {

    private int flags;

    public void setFlagEnable(int flag, boolean enable) {
        flags = enable ? flags | (1 << flag) : flags & ~(1 << flag);
    }
}
