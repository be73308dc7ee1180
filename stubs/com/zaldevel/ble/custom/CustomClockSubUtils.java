// Stand-in for the Zaldevel watch SDK: bitmap and byte helpers of the custom-dial builders.
package com.zaldevel.ble.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zaldevel.ble.utils.BleUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

class CustomClockSubUtils {
    static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // A copy of background with overlay drawn at (x, y).
    static Bitmap overlayBitmap(Bitmap background, Bitmap overlay, int x, int y) {
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(overlay, x, y, null);
        return result;
    }

    // The thumbnail: the whole dial scaled to width x height.
    static Bitmap a(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height);
    }

    // length bytes at offset, lowest byte first.
    static int readInt(byte[] data, int offset, int length) {
        return BleUtils.byte2Int(Arrays.copyOfRange(data, offset, offset + length), false);
    }

    // 0 when every reserved byte is 0.
    static int readReserved(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = offset; i < offset + length; i++) {
            value |= data[i] & 0xFF;
        }
        return value;
    }

    // Picture entry: index (1 byte), x, y, width, height (2 bytes each), data offset and length (4 bytes each).
    static byte[] buildPicInfo(Bitmap bitmap, int index, int offset, int length, int x, int y) {
        return BleUtils.byteMerger(new byte[]{(byte) index}, BleUtils.int2Bytes(x, 2, false), BleUtils.int2Bytes(y, 2, false),
                BleUtils.int2Bytes(bitmap.getWidth(), 2, false), BleUtils.int2Bytes(bitmap.getHeight(), 2, false),
                BleUtils.int2Bytes(offset, 4, false), BleUtils.int2Bytes(length, 4, false));
    }

    /**
     * LZSS: a flag byte before each group of up to 8 items, bit set for a literal byte, clear for a
     * 2-byte match (12-bit distance - 1, 4-bit length - 3; 3 to 18 bytes up to 4096 back).
     */
    static byte[] compress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
        byte[] group = new byte[16];
        int groupLength = 0;
        int flags = 0;
        int items = 0;
        int[] head = new int[1 << 12];
        Arrays.fill(head, -1);
        int i = 0;
        while (i < data.length) {
            int len = 0;
            int cand = -1;
            if (i + 3 <= data.length) {
                int h = (((data[i] & 0xFF) << 4) ^ ((data[i + 1] & 0xFF) << 2) ^ (data[i + 2] & 0xFF)) & 0xFFF;
                cand = head[h];
                head[h] = i;
                if (cand >= 0 && i - cand <= 4096) {
                    while (len < 18 && i + len < data.length && data[cand + len] == data[i + len]) {
                        len++;
                    }
                }
            }
            if (len >= 3) {
                int d = i - cand - 1;
                group[groupLength++] = (byte) d;
                group[groupLength++] = (byte) (((d >> 8) << 4) | (len - 3));
                i += len;
            } else {
                flags |= 1 << items;
                group[groupLength++] = data[i++];
            }
            if (++items == 8 || i >= data.length) {
                out.write(flags);
                out.write(group, 0, groupLength);
                groupLength = 0;
                flags = 0;
                items = 0;
            }
        }
        return out.toByteArray();
    }
}
