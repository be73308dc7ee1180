// Stand-in for the CRP watch SDK: history training record (no fields are read).
package com.caltenex.ble.conn.bean;

public class CRPHistoryTrainingInfo {
}
