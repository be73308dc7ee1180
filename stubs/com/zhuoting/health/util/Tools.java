// Stand-in for the H-Life watch SDK: frame helpers.
package com.zhuoting.health.util;

public class Tools {
    /** Frames a command: two flag bytes, the frame length (2 bytes, low byte first), the command. */
    public static byte[] makeSend(byte[] command) {
        int length = command.length + 4;
        byte[] frame = new byte[length];
        frame[2] = (byte) length;
        frame[3] = (byte) (length >> 8);
        System.arraycopy(command, 0, frame, 4, command.length);
        return frame;
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
