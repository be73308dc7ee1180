// Stand-in for the CRP watch SDK: a watch face file to send.
package com.caltenex.ble.conn.bean;

import java.io.File;

public class CRPWatchFaceInfo {
    private final File file;
    private final WacthFaceType type;

    public CRPWatchFaceInfo(File file, WacthFaceType type) {
        this.file = file;
        this.type = type;
    }

    @Override
    public String toString() { return file + " (" + file.length() + " bytes, " + type + ")"; }

    public enum WacthFaceType {
        DEFAULT,
        SIFLI
    }
}
