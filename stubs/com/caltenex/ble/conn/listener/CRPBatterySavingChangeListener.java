// Stand-in for the CRP watch SDK: battery-saving state reported by the watch.
package com.caltenex.ble.conn.listener;

public interface CRPBatterySavingChangeListener {
    void onBatterSaving(boolean isBatterySaving);
}
