// Stand-in for the image compression library of the Zaldevel watch SDK: PNG to a compressed pixel file.
package com.sifli.ezip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaldevel.ble.utils.BleUtils;
import com.zaldevel.ble.utils.lzo.BmpCompressionUtils;
import com.zaldevel.ble.utils.lzo.LzoUtils;

public class sifliEzipUtil {
    /**
     * Width and height (2 bytes each, lowest first) and the three values (1 byte each), then the
     * pixels LZO1X-compressed: RGB565 for "rgb565", RGB888 for "rgb888", else ARGB8565.
     */
    public static byte[] pngToEzip(byte[] png, String colorFormat, int value1, int value2, int value3) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        byte[] pixels = "rgb565".equalsIgnoreCase(colorFormat) ? BmpCompressionUtils.bitmapToImgType0(bitmap)
                : "rgb888".equalsIgnoreCase(colorFormat) ? BmpCompressionUtils.bitmapToColorLen1(bitmap)
                : BmpCompressionUtils.bitmapToImgType1(bitmap);
        return BleUtils.byteMerger(BleUtils.int2Bytes(bitmap.getWidth(), 2, false), BleUtils.int2Bytes(bitmap.getHeight(), 2, false),
                new byte[]{(byte) value1, (byte) value2, (byte) value3}, LzoUtils.getInstant().mergeDialFile(pixels));
    }
}
