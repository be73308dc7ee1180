// Stand-in for the QC watch SDK: the answer to the weather switch.
package com.lanriren.ble.base.communication.rsp;

public class DegreeSwitchRsp extends BaseRspCmd {
}
