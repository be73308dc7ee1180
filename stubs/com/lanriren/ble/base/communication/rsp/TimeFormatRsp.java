// Stand-in for the QC watch SDK: the answer to the clock format and body setting.
package com.lanriren.ble.base.communication.rsp;

public class TimeFormatRsp extends BaseRspCmd {
}
