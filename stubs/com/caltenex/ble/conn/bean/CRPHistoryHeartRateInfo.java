// Stand-in for the CRP watch SDK: history heart rate record (no fields are read).
package com.caltenex.ble.conn.bean;

public class CRPHistoryHeartRateInfo {
}
