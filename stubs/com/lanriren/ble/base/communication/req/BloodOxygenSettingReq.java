// Stand-in for the QC watch SDK: the automatic blood oxygen setting.
package com.lanriren.ble.base.communication.req;

public class BloodOxygenSettingReq extends BaseReqCmd {
    public final boolean enable;

    private BloodOxygenSettingReq(boolean read, boolean enable) {
        this.read = read;
        this.enable = enable;
    }

    public static BloodOxygenSettingReq getReadInstance() {
        return new BloodOxygenSettingReq(true, false);
    }

    public static BloodOxygenSettingReq getWriteInstance(boolean enable) {
        return new BloodOxygenSettingReq(false, enable);
    }

    /** Byte 0: 1 read, 2 write; byte 1: 1 enabled. */
    @Override
    public byte[] getSubData() {
        return new byte[] {(byte) (read ? 1 : 2), (byte) (enable ? 1 : 0)};
    }
}
