// Stand-in for the CRP watch SDK: history blood pressure record (no fields are read).
package com.caltenex.ble.conn.bean;

public class CRPHistoryBloodPressureInfo {
}
