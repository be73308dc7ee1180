// Stand-in for the Zaldevel watch SDK: byte helpers.
package com.zaldevel.ble.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class BleUtils {
    public static String bytes2HexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String[] bytes2HexStringBytes(byte[] data) {
        String[] out = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = String.format("%02X", data[i] & 0xFF);
        }
        return out;
    }

    public static String printHexString(byte[] data) {
        return String.join(" ", bytes2HexStringBytes(data));
    }

    public static List<String> byteStringEveryTwoToList(String hex) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            out.add(String.valueOf(Integer.parseInt(hex.substring(i, i + 2), 16)));
        }
        return out;
    }

    // Little-endian unless bigEndian.
    public static byte[] int2Bytes(int value, int length, boolean bigEndian) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[bigEndian ? length - 1 - i : i] = (byte) (value >> (8 * i));
        }
        return out;
    }

    public static int byte2Int(byte[] data, boolean bigEndian) {
        int value = 0;
        for (int i = 0; i < data.length; i++) {
            value |= (data[bigEndian ? data.length - 1 - i : i] & 0xFF) << (8 * i);
        }
        return value;
    }

    public static byte[] byteMerger(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] out = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, at, part.length);
            at += part.length;
        }
        return out;
    }

    public static boolean getBinaryBit(long mask, int bit) {
        return ((mask >> bit) & 1L) == 1L;
    }

    public static byte[] getBytesMD5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] string2Bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
