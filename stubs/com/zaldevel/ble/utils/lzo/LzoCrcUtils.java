// Stand-in for the Zaldevel watch SDK: CRC-32 of a watch-face file, 4 bytes, lowest byte first.
package com.zaldevel.ble.utils.lzo;

import com.zaldevel.ble.utils.BleUtils;

import java.util.zip.CRC32;

public class LzoCrcUtils {
    public static byte[] getCrc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return BleUtils.int2Bytes((int) crc.getValue(), 4, false);
    }
}
