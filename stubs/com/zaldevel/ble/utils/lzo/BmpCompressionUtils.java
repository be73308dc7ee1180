// Stand-in for the Zaldevel watch SDK: bitmap pixels to the watch's colour formats, and their compression.
package com.zaldevel.ble.utils.lzo;

import android.graphics.Bitmap;

import com.zaldevel.ble.utils.BleUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class BmpCompressionUtils {
    // ARGB8565 pixels, LZO1X-compressed; null for no bitmap.
    public static byte[] compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return LzoUtils.getInstant().mergeDialFile(bitmapToImgType1(bitmap));
    }

    // RGB565, 2 bytes a pixel, lowest byte first.
    public static byte[] bitmapToImgType0(Bitmap bitmap) {
        return encode(bitmap, 0);
    }

    // ARGB8565: alpha, then RGB565 lowest byte first.
    public static byte[] bitmapToImgType1(Bitmap bitmap) {
        return encode(bitmap, 1);
    }

    // RGB888: red, green, blue.
    public static byte[] bitmapToColorLen1(Bitmap bitmap) {
        return encode(bitmap, 2);
    }

    private static byte[] encode(Bitmap bitmap, int format) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream(pixels.length * 3);
        for (int p : pixels) {
            int r = (p >> 16) & 0xFF;
            int g = (p >> 8) & 0xFF;
            int b = p & 0xFF;
            if (format == 2) {
                out.write(r);
                out.write(g);
                out.write(b);
                continue;
            }
            if (format == 1) {
                out.write(p >>> 24);
            }
            int rgb565 = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
            out.write(rgb565 & 0xFF);
            out.write(rgb565 >> 8);
        }
        return out.toByteArray();
    }

    public static String bytesToString(byte[] data) {
        return BleUtils.printHexString(data);
    }

    public static byte[] mergeBytes(List<byte[]> parts) {
        return BleUtils.byteMerger(parts.toArray(new byte[0][]));
    }
}
