// Stand-in for the Zaldevel watch SDK: marks which kind of exchange is running, for its log.
package com.zaldevel.ble.utils;

import java.util.HashSet;
import java.util.Set;

public class BleLogModeUtils {
    public static final int MODE_CONNECT = 1;
    public static final int MODE_BIND = 2;
    public static final int MODE_SETTING = 3;
    public static final int MODE_NOTIFICATION = 4;
    public static final int MODE_WEATHER = 5;
    public static final int MODE_REAL_TIME = 6;
    public static final int MODE_CMD_165 = 7;
    public static final int MODE_SPORT = 8;
    public static final int MODE_OTA = 9;
    public static final int MODE_LTO = 10;
    public static final int MODE_WATCH = 11;
    public static final int MODE_AVATAR = 12;

    private static final Set<Integer> modes = new HashSet<>();

    public static synchronized void startMode(int mode) {
        modes.add(mode);
    }

    public static synchronized void beginMode(int mode) {
        modes.add(mode);
    }

    public static synchronized void endMode(int mode) {
        modes.remove(mode);
    }

    public static synchronized void clear() {
        modes.clear();
    }
}
