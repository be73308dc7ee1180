// Stand-in for the QC watch SDK: dims a watch face background.
package com.lanriren.ble.base.communication.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ImageUtils {
    /** A copy drawn with brightness percent (0-100) as its opacity. */
    public static Bitmap getTransparentBitmap(Bitmap source, int brightness) {
        if (source == null) return null;
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAlpha(Math.max(0, Math.min(100, brightness)) * 255 / 100);
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
