// Stand-in for the Zaldevel watch SDK: recolours a dial layer.
package com.zaldevel.ble.custom;

import android.graphics.Bitmap;

class MyCustomClockUtils {
    // Every pixel takes the given colour and keeps its alpha.
    static Bitmap changeBitmapColor(Bitmap bitmap, int red, int green, int blue) {
        return HandleUtilsV2.tintBitmap(bitmap, red, green, blue);
    }
}
