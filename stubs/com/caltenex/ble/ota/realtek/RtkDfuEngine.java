// Stand-in for the CRP watch SDK: firmware upgrade engine; it logs what would be sent to the watch.
package com.caltenex.ble.ota.realtek;

import android.content.Context;
import android.util.Log;

import com.caltenex.ble.conn.listener.CRPBleFirmwareUpgradeListener;

class RtkDfuEngine {
    private CRPBleFirmwareUpgradeListener upgradeListener;

    RtkDfuEngine(Context context) {
    }

    void setUpgradeListener(CRPBleFirmwareUpgradeListener upgradeListener) {
        this.upgradeListener = upgradeListener;
    }

    void start(String filePath) {
        Log.d("watch", "firmware upgrade start " + filePath);
    }

    void abort() {
        Log.d("watch", "firmware upgrade abort");
    }
}
