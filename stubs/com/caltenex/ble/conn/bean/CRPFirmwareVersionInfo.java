// Stand-in for the CRP watch SDK: a firmware newer than the watch's.
package com.caltenex.ble.conn.bean;

public class CRPFirmwareVersionInfo {
    private final String version;
    private final int mcu;

    public CRPFirmwareVersionInfo(String version, int mcu) {
        this.version = version;
        this.mcu = mcu;
    }

    public int getMcu() { return mcu; }

    @Override
    public String toString() { return version + " (mcu " + mcu + ")"; }
}
