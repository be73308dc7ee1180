// Stand-in for the CRP watch SDK: answer to an e-card count query.
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPElectronicCardCountInfo;

public interface CRPElectronicCardCountCallback {
    void onElectronicCardCount(CRPElectronicCardCountInfo info);
}
