/*
 * Rebuilds a custom watch-face package from a byte buffer. buildCustomClockDial reads a header
 * holding a folder name, a time string, three date fields and two corner radii, then writes the
 * zip that follows the 100-byte header into an app dial folder and unzips it. PNGs in the unpacked
 * ezip folder are recolored, or replaced by a rounded background bitmap, and turned into .bin
 * files through sifliEzipUtil.pngToEzip. A thumbnail built from the tinted preview goes beside the
 * installer, and the dynamic_app tree is zipped again and its bytes returned.
 */
package com.zaldevel.ble.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.sifli.ezip.sifliEzipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HandleUtilsV3 {
    private static final String TAG = CustomClockDialNewUtilsFather.class.getSimpleName();

    /**
     * Returns a new ARGB_8888 bitmap of the same size whose corners are transparent; pixels is
     * used as both the x and y corner radius.
     */
    static Bitmap toRoundedCorners(Bitmap bitmap, float pixels) {
        Bitmap finalBitmap;
        finalBitmap = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(finalBitmap);
        final Paint paint = new Paint();
        RectF rectF = new RectF(0, 0, bitmap
                .getWidth(), bitmap.getHeight());

        Path path = new Path();
        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The fill color only matters for its full alpha: this rounded rectangle becomes the mask
        // that the next draw is clipped to.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        // SRC_IN keeps source pixels only where the mask was drawn, so the image shows inside the
        // rounded rectangle and the corners stay cleared.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return finalBitmap;
    }

    /**
     * Every pixel keeps its own alpha but takes the given RGB. For example, pixel 0x80123456 with
     * red 255, green 0 and blue 0 becomes 0x80FF0000, so the image turns into a flat-colored
     * silhouette.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int red, int green, int blue) {
        // 确保Bitmap不为空
        if (bitmap == null) {
            return null;
        }


        // 获取Bitmap的宽度和高度
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 创建一个新的Bitmap，用于存储上色后的图像
        Bitmap tintedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);


        // 遍历Bitmap中的每个像素，并进行上色
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // 获取当前像素的颜色
                int pixel = bitmap.getPixel(x, y);

                // 提取alpha(不透明度)值
                int alpha = Color.alpha(pixel);

                // 计算新的颜色值
                int newRed = red;
                int newGreen = green;
                int newBlue = blue;

                // 创建一个新的颜色
                int newPixel = Color.argb(alpha, newRed, newGreen, newBlue);

                // 设置新的像素颜色
                tintedBitmap.setPixel(x, y, newPixel);
            }
        }

        return tintedBitmap;
    }

    /**
     * Returns null if either bitmap is null. Otherwise the preview is recolored with tintBitmap
     * and passed with the background to CustomClockSubUtils.overlayBitmap at offset 0,0.
     */
    public static Bitmap mergeTintedBitmap(byte[] source_data, int totalPercentRed, int totalPercentGreen, int totalPercentBlue, Bitmap xb_bigImageBitmap, Bitmap preview_data, boolean isSquare) {
        Bitmap backgroundBitmap = null;
        Bitmap previewBitmap = null;


        if (xb_bigImageBitmap == null || preview_data == null) {
            return null;
        }
        backgroundBitmap = xb_bigImageBitmap;
        previewBitmap = preview_data;
        previewBitmap = tintBitmap(previewBitmap, totalPercentRed, totalPercentGreen, totalPercentBlue);
        if (previewBitmap == null) {
            return null;
        }
        return CustomClockSubUtils.overlayBitmap(backgroundBitmap, previewBitmap, 0, 0);
    }

    /**
     * IO errors are printed and not rethrown; the given path is returned in every case, and the
     * stream is closed in finally.
     */
    public static String saveBytesToFile(byte[] dataBytes, String filePath) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);


            // 写入字节数组到文件
            fileOutputStream.write(dataBytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // 关闭文件流
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filePath;
    }

    /**
     * Output name is "<date>_<name with every .png removed>.bin". For example, date "d" and name
     * "a_XC1.png" give "d_a_XC1.bin".
     */
    private static void writeEzipFromPng(Bitmap mBitmap, String name, String targetDir, String date, String time, int Y, int M, int D) {
        byte[] bitmapBytes = bitmapToPngBytes(mBitmap);
        byte[] ezips = sifliEzipUtil.pngToEzip(bitmapBytes, time, Y, M, D);

        InputStream inputStream = ConvertUtils.bytes2InputStream(ezips);
        FileIOUtils.writeFileFromIS(targetDir + "/" + date + "_" + name.replace(".png", "") + ".bin", inputStream);
    }

    /**
     * Decodes the PNG file, recolors it with tintBitmap, re-encodes it as PNG, converts it to ezip
     * and writes it as "<date>_<name without .png>.bin" in targetDir. The source PNG is then
     * deleted, so only the .bin remains.
     */
    private static void convertPngFileToEzip(File file, String targetDir, String date, String time, int Y, int M, int D, int red, int green, int blue) {
        Bitmap bitmap = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        Bitmap mBitmap = tintBitmap(bitmap, red, green, blue);
        byte[] bitmapBytes = bitmapToPngBytes(mBitmap);
        byte[] ezips = sifliEzipUtil.pngToEzip(bitmapBytes, time, Y, M, D);

        InputStream inputStream = ConvertUtils.bytes2InputStream(ezips);
        FileIOUtils.writeFileFromIS(targetDir + "/" + date + "_" + file.getName().replace(".png", "") + ".bin", inputStream);

        file.delete();
    }

    /**
     * Compresses at quality 100; PNG is lossless, so the quality value does not change the output.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        byte[] pngBytes = null;
        try {
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        pngBytes = stream.toByteArray();

        return pngBytes;
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the prefix test, and an
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The trailing separator stops a sibling with a longer name from matching: base
            // /x/dial does not contain /x/dialog. A target equal to the base itself is also
            // rejected.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The buffer is sized from File.length() cast to int and filled by a single read call; IO
     * errors are only printed.
     */
    public static byte[] readFileBytes(String filePath) {
        byte[] bytes = null;
        FileInputStream fis = null;

        try {
            File file = new File(filePath);
            bytes = new byte[(int) file.length()];
            fis = new FileInputStream(file);
            fis.read(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * Returns null when either bitmap is null or the header's folder name leaves the dial folder.
     * Otherwise it returns the bytes of the rebuilt zip.
     */
    static byte[] buildCustomClockDial(byte[] source_data, int totalPercentRed, int totalPercentGreen, int totalPercentBlue, Bitmap xb_bigImageBitmap, Bitmap preview_data) {
        if (xb_bigImageBitmap == null || preview_data == null) {
            return null;
        }
        Log.w(TAG, "source_data = " + source_data.length);
        Log.w(TAG, "getNewCustomClockDialData source_data len = " + source_data.length);
        // Each channel is raised to at least 8. For example, 0 becomes 8 and 200 stays 200.
        totalPercentRed = Math.max(totalPercentRed, 8);
        totalPercentGreen = Math.max(totalPercentGreen, 8);
        totalPercentBlue = Math.max(totalPercentBlue, 8);

        // Header layout: bytes 1 to 13 are the folder name, byte 14 is the time length, the time
        // string starts at byte 15, bytes 25 to 27 are three date fields, and bytes 28 and 29 are
        // corner radii for the background and the thumbnail.
        String date = new String(Arrays.copyOfRange(source_data, 1, 14));
        int timeLen = source_data[14] & 0xFF;
        String time = new String(Arrays.copyOfRange(source_data, 15, 15 + timeLen));
        int H = source_data[25] & 0xFF;
        int M = source_data[26] & 0xFF;
        int D = source_data[27] & 0xFF;
        int textColorIndex = source_data[28] & 0xFF;
        int imageIndexColorIndex = source_data[29] & 0xFF;
        String dialBaseDir = PathUtils.getExternalAppFilesPath() + "/dial/";
        String dialDir = dialBaseDir + date;
        // With a name such as "../../abcdefg" the canonical path leaves the dial folder, so the
        // method stops before anything is deleted or written.
        if (!isInsideDir(new File(dialBaseDir), new File(dialDir))) {
            return null;
        }
        // Everything under the dial folder is cleared first, so only the current package is kept
        // on disk.
        FileUtils.deleteAllInDir(dialBaseDir);
        FileUtils.createOrExistsDir(dialDir);
        // the zipped dial package follows a fixed 100-byte header
        int fileEzipBytesIndex = 100;

        byte[] fileEzipBytes = Arrays.copyOfRange(source_data, 0, fileEzipBytesIndex);

        // Everything after the 100-byte header is written as <date>.zip inside the new folder and
        // unpacked there.
        String zipFile = saveBytesToFile(Arrays.copyOfRange(source_data, fileEzipBytesIndex, source_data.length), dialDir + "/" + date + ".zip");
        try {
            ZipUtils.unzipFile(FileUtils.getFileByPath(zipFile), FileUtils.getFileByPath(dialDir));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        String outFileDir = dialDir + "/dynamic_app/watchface/installer";
        String targetDir = dialDir + "/dynamic_app/watchface/" + date + "/ezip";

        // Names are upper-cased with Locale.ROOT, so "xc3" and "XC3" both match. XC3 images are
        // recolored, and XC1 images are replaced by the background bitmap rounded with the
        // header's first radius.
        List<File> files = FileUtils.listFilesInDir(targetDir);
        for (File file : files) {
            if (file.getName().toUpperCase(Locale.ROOT).contains("XC3")) {
                convertPngFileToEzip(file, targetDir, date, time, H, M, D,
                        totalPercentRed, totalPercentGreen, totalPercentBlue);
            }
            if (file.getName().toUpperCase(Locale.ROOT).contains("XC1")) {
                writeEzipFromPng(toRoundedCorners(xb_bigImageBitmap, textColorIndex), file.getName(), targetDir, date, time, H, M, D);
                file.delete();
            }
        }

        Bitmap mergeTintedBitmap = mergeTintedBitmap(source_data, totalPercentRed, totalPercentGreen, totalPercentBlue, xb_bigImageBitmap, preview_data, false);
        int outFileBmpWidth = 0;
        int outFileBmpHeight = 0;
        // Each PNG in the installer folder is decoded only for its size and then deleted; with
        // several PNGs the last one read sets the size, and with none the size stays 0 by 0.
        for (File file : FileUtils.listFilesInDir(outFileDir)) {
            if (file.getName().contains(".png")) {
                Bitmap bitmap = null;
                try (FileInputStream fis = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(fis);
                    outFileBmpWidth = bitmap.getWidth();
                    outFileBmpHeight = bitmap.getHeight();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                file.delete();
            }
        }

        if (mergeTintedBitmap != null) {
            // The merged image and the installer size go to CustomClockSubUtils.a. The result is
            // rounded with the second radius and written as "<date>_tn.bin" in the installer
            // folder.
            Bitmap leftTop = CustomClockSubUtils.a(mergeTintedBitmap, outFileBmpWidth, outFileBmpHeight);
            Bitmap tintedBitmap = toRoundedCorners(leftTop, imageIndexColorIndex);
            writeEzipFromPng(tintedBitmap, "tn", outFileDir, date, time, H, M, D);
        }

        String zipSrc = dialDir + "/dynamic_app";
        String zipDst = dialDir + "/" + date + ".zip";
        try {
            // The repacked archive reuses the path of the uploaded zip and so replaces it on disk.
            ZipUtils.zipFile(zipSrc, zipDst);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        byte[] fileBytes = readFileBytes(zipDst);

        byte[] lastXb = fileBytes;

        return lastXb;
    }
}
