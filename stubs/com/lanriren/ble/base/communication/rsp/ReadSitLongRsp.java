// Stand-in for the QC watch SDK: the sedentary reminder; the app never writes one, so it stays off.
package com.lanriren.ble.base.communication.rsp;

public class ReadSitLongRsp extends BaseRspCmd {
    private boolean enable;
    private int cycle;

    public boolean isEnable() {
        return enable;
    }

    public int getCycle() {
        return cycle;
    }
}
