// Stand-in for the CRP watch SDK: blood oxygen record (no fields are read).
package com.caltenex.ble.conn.bean;

public class CRPBloodOxygenInfo {
}
