// Stand-in for the Zaldevel watch SDK: joins the byte[] parts of a watch-face bin.
package com.zaldevel.ble.custom;

import java.util.List;

class BinUtils {
    static int getTotalLength(List<Object> parts) {
        int length = 0;
        for (Object part : parts) {
            length += ((byte[]) part).length;
        }
        return length;
    }

    static byte[] mergeBytes(List<Object> parts) {
        byte[] out = new byte[getTotalLength(parts)];
        int at = 0;
        for (Object part : parts) {
            byte[] bytes = (byte[]) part;
            System.arraycopy(bytes, 0, out, at, bytes.length);
            at += bytes.length;
        }
        return out;
    }
}
