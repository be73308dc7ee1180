package sk.evdaro.carneo.Managers.Types.qc;

import com.lanriren.ble.base.communication.rsp.MixtureRsp;

/**
 * 目标设置返回数据
 */
public class QcTargetSettingRsp extends MixtureRsp {
    @Override
    protected void readSubData(byte[] data) {
        // The answer to a target write carries only its status.
    }
}
