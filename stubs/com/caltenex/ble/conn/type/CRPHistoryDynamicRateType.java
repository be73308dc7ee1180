// Stand-in for the CRP watch SDK: kind of a heart rate measurement.
package com.caltenex.ble.conn.type;

public enum CRPHistoryDynamicRateType {
}
