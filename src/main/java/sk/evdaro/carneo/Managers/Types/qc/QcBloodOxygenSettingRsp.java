/*
 * Holds a blood oxygen setting reply; readSubData marks it enabled only when byte 1 equals 0x01.
 */
package sk.evdaro.carneo.Managers.Types.qc;

import com.lanriren.ble.base.communication.rsp.MixtureRsp;

/**
 * SpO2检测返回数据
 */
public class QcBloodOxygenSettingRsp extends MixtureRsp {
    private boolean isEnable;

    @Override
    protected void readSubData(byte[] data) {
        isEnable = data[1] == 0x01;
    }

    public boolean isEnable() {
        return isEnable;
    }
}
