// Stand-in for the CRP watch SDK: blood pressure record (no fields are read).
package com.caltenex.ble.conn.bean;

public class CRPBloodPressureInfo {
}
