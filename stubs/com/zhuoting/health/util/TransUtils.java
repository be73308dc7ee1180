// Stand-in for the H-Life watch SDK: byte conversions.
package com.zhuoting.health.util;

public class TransUtils {
    /** Reads the bytes as one unsigned big-endian number. */
    public static int Bytes2Dec(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
