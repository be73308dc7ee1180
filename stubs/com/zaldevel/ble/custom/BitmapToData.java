// Stand-in for the Zaldevel watch SDK: a background overlay bitmap to watch-face file data.
package com.zaldevel.ble.custom;

import android.graphics.Bitmap;

import com.zaldevel.ble.utils.lzo.BmpCompressionUtils;

class BitmapToData {
    private static final BitmapToData instant = new BitmapToData();

    static BitmapToData getInstant() {
        return instant;
    }

    // Same form as a background: ARGB8565 pixels, LZO1X-compressed.
    byte[] updateBitmap2Data(Bitmap bitmap) {
        return BmpCompressionUtils.compressBitmap(bitmap);
    }
}
