/*
 * makeRectanglePicture does the real work. makeSquarePicture passes one size for both sides, and
 * makeCirclePicture masks that square, so all three share the rotate, centre-crop and scale steps
 * and the same null result for bad input. The other helpers decode resources, copy bitmaps, dump
 * raw pixels and split colour channels.
 */
package sk.evdaro.carneo.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.nio.ByteBuffer;

/**
 * Bitmap helpers for watch faces and contact photos: each picture is rotated by the given angle,
 * cropped around its centre to the target's proportions and scaled to the target size.
 */
public class ImageUtils {

    public static Bitmap getBitmapFromResource(Context context, int resourceId) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    public static Bitmap makeRectanglePicture(Bitmap source, int width, int height, int rotationAngle) {
        // A null source or a non-positive size gives null instead of an exception.
        // makeCirclePicture relies on this null.
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(rotationAngle);
        // The final true asks for filtering while rotating. With a matrix, the new bitmap's bounds
        // cover the whole rotated image.
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotation, true);
        int cropWidth = rotated.getWidth();
        // Start from the full rotated width and the height that keeps the target's proportions.
        // The long cast keeps the product from overflowing int. For example, a rotated 400x300
        // image with a 200x100 target gives cropHeight = 400*100/200 = 200, which fits.
        int cropHeight = (int) ((long) cropWidth * height / width);
        // When the target is relatively taller than the image, use the full height and derive the
        // width instead. For example, a 300x300 image with a 100x200 target gives cropHeight 600 >
        // 300, so the crop becomes 150x300.
        if (cropHeight > rotated.getHeight()) {
            cropHeight = rotated.getHeight();
            cropWidth = Math.max(1, (int) ((long) cropHeight * width / height));
        }
        // The offsets centre the crop in both directions. Math.max keeps each side at least 1,
        // since integer division can round it to 0, which createBitmap rejects.
        Bitmap cropped = Bitmap.createBitmap(rotated, (rotated.getWidth() - cropWidth) / 2,
                (rotated.getHeight() - cropHeight) / 2, cropWidth, Math.max(1, cropHeight));
        // The crop already has the target's proportions, up to rounding, so scaling to exactly
        // width by height barely distorts it.
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }

    public static Bitmap makeSquarePicture(Bitmap source, int size, int rotationAngle) {
        return makeRectanglePicture(source, size, size, rotationAngle);
    }

    /**
     * A square picture with everything outside the inscribed circle transparent.
     */
    public static Bitmap makeCirclePicture(Bitmap source, int size, int rotationAngle) {
        Bitmap square = makeSquarePicture(source, size, rotationAngle);
        if (square == null) {
            return null;
        }
        // ARGB_8888 carries alpha, so the corners outside the circle can stay transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // An opaque disc is drawn first. SRC_IN then keeps the square's pixels only where the disc
        // has alpha, and anti-aliasing softens the edge.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(square, 0, 0, paint);
        return output;
    }

    public static Bitmap cloneBitmap(Bitmap bitmap) {
        // copy with true returns a mutable bitmap in the same config, so the clone can be drawn on
        // without touching the original.
        return bitmap == null ? null : bitmap.copy(bitmap.getConfig(), true);
    }

    /**
     * The raw pixel bytes of a bitmap; null for no bitmap.
     */
    public static byte[] getBitmapBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // getByteCount is the bitmap's row bytes times its height, so the buffer holds every pixel
        // in the bitmap's own layout, for example 4 bytes per pixel for ARGB_8888.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    public static int getRComponent(int color) {
        // Color.red gives the 0 to 255 red channel of a packed ARGB int. The green and blue
        // helpers below do the same for their channels.
        return Color.red(color);
    }

    public static int getGComponent(int color) {
        return Color.green(color);
    }

    public static int getBComponent(int color) {
        return Color.blue(color);
    }
}
