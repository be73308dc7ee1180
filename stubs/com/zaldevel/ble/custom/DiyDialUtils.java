// Stand-in for the Zaldevel watch SDK: DIY watch-face helpers (bitmap hashes, colour text) over the builders of DiyDialUtilsFather.
package com.zaldevel.ble.custom;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.EncryptUtils;

import java.nio.ByteBuffer;
import java.util.Locale;

public class DiyDialUtils extends DiyDialUtilsFather {
    // MD5 of the ARGB pixels, upper-case hex.
    static String getDiyBitmapMd5String(Bitmap bitmap) {
        return EncryptUtils.encryptMD5ToString(pixelBytes(bitmap));
    }

    static byte[] getDiyBitmapMd5Bytes(Bitmap bitmap) {
        return EncryptUtils.encryptMD5(pixelBytes(bitmap));
    }

    // "RRGGBB" in upper-case hex.
    static String getRGBValueByColor(int red, int green, int blue) {
        return String.format(Locale.ENGLISH, "%02X%02X%02X", red & 0xFF, green & 0xFF, blue & 0xFF);
    }

    private static byte[] pixelBytes(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        ByteBuffer buffer = ByteBuffer.allocate(pixels.length * 4);
        buffer.asIntBuffer().put(pixels);
        return buffer.array();
    }
}
