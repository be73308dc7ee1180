// Stand-in for the QC watch SDK: turns the weather on or off and picks its unit.
package com.lanriren.ble.base.communication.req;

public class DegreeSwitchReq extends BaseReqCmd {
    public final boolean enable;
    public final boolean celsius;

    private DegreeSwitchReq(boolean enable, boolean celsius) {
        this.enable = enable;
        this.celsius = celsius;
    }

    public static DegreeSwitchReq getWriteInstance(boolean enable, boolean celsius) {
        return new DegreeSwitchReq(enable, celsius);
    }
}
