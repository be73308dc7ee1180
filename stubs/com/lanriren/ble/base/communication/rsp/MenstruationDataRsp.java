// Stand-in for the QC watch SDK: the answer to the menstrual cycle setting.
package com.lanriren.ble.base.communication.rsp;

public class MenstruationDataRsp extends BaseRspCmd {
}
