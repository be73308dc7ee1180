// Stand-in for the CRP watch SDK: day of a history query.
package com.caltenex.ble.conn.type;

public enum CRPHistoryDay {
    TODAY,
    YESTERDAY,
    THE_DAY_BEFORE_YESTERDAY
}
