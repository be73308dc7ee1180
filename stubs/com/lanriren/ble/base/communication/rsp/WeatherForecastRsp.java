// Stand-in for the QC watch SDK: the answer to a forecast day.
package com.lanriren.ble.base.communication.rsp;

public class WeatherForecastRsp extends BaseRspCmd {
}
