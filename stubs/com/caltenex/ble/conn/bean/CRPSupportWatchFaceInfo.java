// Stand-in for the CRP watch SDK: watch face list of a watch of the default type (no fields are read).
package com.caltenex.ble.conn.bean;

public class CRPSupportWatchFaceInfo {
}
