// Stand-in for the CRP watch SDK: background images of the custom watch face.
package com.caltenex.ble.conn.bean;

import android.graphics.Bitmap;

public class CRPWatchFaceBackgroundInfo {
    private final Bitmap bitmap;
    private final Bitmap thumbBitmap;
    private final CRPWatchFaceLayoutInfo.CompressionType type;

    public CRPWatchFaceBackgroundInfo(Bitmap bitmap, CRPWatchFaceLayoutInfo.CompressionType type) {
        this(bitmap, null, type);
    }

    public CRPWatchFaceBackgroundInfo(Bitmap bitmap, Bitmap thumbBitmap, CRPWatchFaceLayoutInfo.CompressionType type) {
        this.bitmap = bitmap;
        this.thumbBitmap = thumbBitmap;
        this.type = type;
    }

    @Override
    public String toString() {
        return bitmap.getWidth() + "x" + bitmap.getHeight()
                + (thumbBitmap != null ? " + " + thumbBitmap.getWidth() + "x" + thumbBitmap.getHeight() : "") + " " + type;
    }
}
