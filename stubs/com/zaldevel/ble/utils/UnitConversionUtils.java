// Stand-in for the Zaldevel watch SDK: sizes and speeds as text for its log.
package com.zaldevel.ble.utils;

import java.util.Locale;

public class UnitConversionUtils {
    public static String formatSize(long bytes) {
        return bytes < 1024 ? bytes + " B" : String.format(Locale.US, "%.2f KB", bytes / 1024f);
    }

    public static String formatSpeed(float kbPerSecond) {
        return String.format(Locale.US, "%.2f", kbPerSecond);
    }
}
