// Stand-in for the QC watch SDK: makes the watch ring.
package com.lanriren.ble.base.communication.req;

public class FindDeviceReq extends BaseReqCmd {
}
