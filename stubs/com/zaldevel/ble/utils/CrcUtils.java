// Stand-in for the Zaldevel watch SDK: CRC-16 (initial value 0xFFFF, highest byte first) of frames and dial data.
package com.zaldevel.ble.utils;

public class CrcUtils {
    // CRC-16/CCITT over a frame.
    public static byte[] getCrc(byte[] data) {
        return calculateCrc(data, getCrcType());
    }

    // The polynomial, highest byte first: 0x1021.
    public static byte[] getCrcType() {
        return new byte[]{0x10, 0x21};
    }

    public static byte[] calculateCrc(byte[] data, byte[] type) {
        int poly = ((type[0] & 0xFF) << 8) | (type[1] & 0xFF);
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ poly) & 0xFFFF : (crc << 1) & 0xFFFF;
            }
        }
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }
}
