/*
 * Recolors a decoration bitmap, lays it over a background and packs the result into a dial data
 * blob derived from an existing dial template. buildDialData reads header fields from source_data
 * and patches the RGB color at each listed address. It encodes a scaled thumbnail of the composed
 * image and the plain background with the codec chosen by colorLen and imgType. It then writes the
 * total image size into the header, appends two picture-info records and adds a CRC over the
 * merged bytes. composeBitmap and tintBitmap supply the composed image.
 */
package com.zaldevel.ble.custom;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zaldevel.ble.Logger;
import com.zaldevel.ble.utils.BleUtils;
import com.zaldevel.ble.utils.CrcUtils;
import com.zaldevel.ble.utils.lzo.BmpCompressionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HandleUtilsV2 {
    /**
     * Log entries appear under CustomClockDialNewUtilsFather's simple name, not this class's.
     */
    private final static String TAG = CustomClockDialNewUtilsFather.class.getSimpleName();

    /**
     * 保留每个像素的透明度，颜色替换为指定颜色
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int red, int green, int blue) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The output is a new ARGB_8888 bitmap of the same size; the input is only read.
        Bitmap processedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixelColor = bitmap.getPixel(x, y);
                // Alpha comes from the source pixel and RGB from the arguments, so a
                // half-transparent white pixel tinted to (255,0,0) becomes half-transparent red;
                // this costs one getPixel/setPixel pair per pixel.
                processedBitmap.setPixel(x, y, Color.argb(Color.alpha(pixelColor), red, green, blue));
            }
        }
        return processedBitmap;
    }


    /**
     * 装饰图变色后叠加到背景图上
     */
    public static Bitmap composeBitmap(byte[] source_data, int red, int green, int blue,
                                        Bitmap backgroundImage, Bitmap decorationImage , boolean isXor) {
        // Both images are required; if either is null the result is null and buildDialData gets no
        // thumbnail.
        if (backgroundImage != null && decorationImage != null) {
            //把装饰图变色
            Bitmap tintedBitmap = tintBitmap(decorationImage,red,green,blue);
            if (tintedBitmap == null) {
                return null;
            }
            // The tinted decoration is overlaid at the top-left corner (0,0) of the background.
            return CustomClockSubUtils.overlayBitmap(backgroundImage, tintedBitmap, 0, 0);
        } else {
            return null;
        }
    }


    /**
     * 获取DIY表盘数据
     */
    static byte[] buildDialData(boolean isClock, byte[] source_data, int red, int green, int blue,
                              Bitmap bg_bmp, Bitmap image) {
        if (bg_bmp == null || image == null) {
            return null;
        }
        Logger.debug(TAG, "source_data = " + source_data.length);
        Logger.debug(TAG, "getNewCustomClockDialData source_data len = " + source_data.length);
        //色值最小为8
        if (red < 8) {
            red =  8;
        }

        if (green < 8) {
            green =  8;
        }

        if (blue < 8) {
            blue =  8;
        }
        //colorLen
        int colorLen = CustomClockSubUtils.readInt(source_data, 100, 1);
        //address
        int addressSize = CustomClockSubUtils.readInt(source_data, 101, 2);
        //imgType
        int imgType = CustomClockSubUtils.readInt(source_data, 103, 1);
        //保留字段
        int defaultValue = CustomClockSubUtils.readReserved(source_data, 104, 16);
        //check
        if (defaultValue != 0) {
            Logger.error(TAG, "RETURN_NULL defaultValue = " + defaultValue);
            return null;
        }
        //颜色表数据起始位置
        int colorAddress = 20 + addressSize * 4;
        //比较长度
        int minLen = 100 + colorAddress;
        if (source_data.length < minLen) {
            return null;
        }
        //----------------------原始表盘的数据----------------------------

        //缩略图宽高
        int nowThumbnailWidth = BleUtils.byte2Int(Arrays.copyOfRange(source_data,96,98),false);
        int nowThumbnailHeight = BleUtils.byte2Int(Arrays.copyOfRange(source_data,98,100),false);
        //大图的偏移位置
        int nowOffsetX = BleUtils.byte2Int(Arrays.copyOfRange(source_data,92,94),false);
        int nowOffsetY = BleUtils.byte2Int(Arrays.copyOfRange(source_data,94,96),false);
        //----------------------------------------------------------------
        List<byte[]> newDialDataList = new ArrayList<>();

        //去掉前100字节后的数据
        byte[] colorTable = Arrays.copyOfRange(source_data, 100, source_data.length);
        byte[] destColors = new byte[colorTable.length - colorAddress];

        for (int i = 0; i < colorTable.length - colorAddress; i++) {
            destColors[i] = colorTable[colorAddress + i];
        }
        Logger.info(TAG, "AddressSize = " + addressSize);

        //address处理
        if (addressSize > 0) {
            int lastAddress = 20;
            for (int i = 0; i < addressSize; i++) {
                //每个address 4byte
                int nowAddress = CustomClockSubUtils.readInt(colorTable, lastAddress, 4);
                Logger.info(TAG, "nowAddress = i = " + i + " data = " + nowAddress);
                lastAddress += 4;
                // Three bytes are written per address, so the largest allowed index is
                // destColors.length - 3; one out-of-range address rejects the whole template.
                if (nowAddress < 0 || nowAddress > destColors.length - 3) {
                    Logger.error(TAG, "RETURN_NULL Illegal nowAddress = " + nowAddress);
                    return null;
                }
                destColors[nowAddress] = (byte) red;
                destColors[nowAddress + 1] = (byte) green;
                destColors[nowAddress + 2] = (byte) blue;
            }
        }
        byte[] finalBgData;
        byte[] finalThumbnailData;
        // Only the thumbnail is built from the composed image; the background section below is
        // encoded from bg_bmp alone.
        Bitmap newBgBitmap = composeBitmap(colorTable,red, green, blue, bg_bmp, image, false);
        //缩放后的小图
        image = newBgBitmap != null ? CustomClockSubUtils.scaleBitmap(newBgBitmap, nowThumbnailWidth, nowThumbnailHeight) : null;
        if (image != null) {
            // colorLen 0 chooses between two encodings by imgType, colorLen 1 has a single
            // encoding, and any other combination returns null.
            if (colorLen == 0) {
                if (imgType == 1) {
                    finalThumbnailData = BmpCompressionUtils.bitmapToImgType1(image);
                } else if (imgType == 0) {
                    finalThumbnailData = BmpCompressionUtils.bitmapToImgType0(image);
                } else {
                    Logger.error(TAG, "RETURN_NULL newThumbnailData Illegal number of imgType：" + " = " + imgType );
                    return null;
                }

            } else if (colorLen == 1) {
                finalThumbnailData = BmpCompressionUtils.bitmapToColorLen1(image);
            } else {
                Logger.error(TAG, "RETURN_NULL newThumbnailBitmap Illegal number of color digits：colorLen" + " = " + colorLen );
                return null;
            }
        } else {
            finalThumbnailData = null;
        }

        if (colorLen == 0) {
            if (imgType == 1) {
                finalBgData = BmpCompressionUtils.bitmapToImgType1(bg_bmp);
            } else if (imgType == 0) {
                finalBgData = BmpCompressionUtils.bitmapToImgType0(bg_bmp);
            } else {
                Logger.error(TAG, "RETURN_NULL newBgData Illegal number of imgType：" + " = " + imgType );
                return null;
            }
        } else if (colorLen == 1) {
            finalBgData = BmpCompressionUtils.bitmapToColorLen1(bg_bmp);
        } else {
            Logger.error(TAG, "RETURN_NULL bg_bmp Illegal number of color digits：colorLen" + " = " + colorLen );
            return null;
        }

        // 总长度 = 缩略图数据 + 224字节头部 + 背景图数据
        int dataSize = finalThumbnailData.length + 224 + finalBgData.length;
        // Index 96 is the highest byte written below, so destColors needs at least 97 bytes.
        if (destColors.length < 97) {
            Logger.error(TAG, "RETURN_NULL Illegal destColors length = " + destColors.length);
            return null;
        }
        // The size is stored least significant byte first at 93..96: for dataSize 0x00012345,
        // [93]=0x45, [94]=0x23, [95]=0x01, [96]=0x00.
        destColors[96] = (byte) (dataSize >> 24);
        destColors[95] = (byte) ((0xff0000 & dataSize) >> 16);
        destColors[94] = (byte) ((0xff00 & dataSize) >> 8);
        destColors[93] = (byte) (dataSize & 0xff);

        Logger.info(TAG, "dataSize = " +  dataSize);
        // 图片1.缩略图信息
        byte[] picInfos = CustomClockSubUtils.buildPicInfo(image, 1, 224, finalThumbnailData.length, nowOffsetX, nowOffsetY);
        Logger.info("Test001", BmpCompressionUtils.bytesToString(picInfos));
        // 图片2.背景图信息
        byte[] bgPicInfos = CustomClockSubUtils.buildPicInfo(bg_bmp, 2, finalThumbnailData.length + 224, finalBgData.length, 0, 0);

        // The add order fixes the output layout: header and color data, the two picture records,
        // then thumbnail and background bytes.
        newDialDataList.add(destColors);
        newDialDataList.add(picInfos);
        newDialDataList.add(bgPicInfos);
        newDialDataList.add(finalThumbnailData);
        newDialDataList.add(finalBgData);

        // source data for checksum
        byte[] source = BmpCompressionUtils.mergeBytes(newDialDataList);

        List<byte[]> dialData = new ArrayList<>();
        byte[] type = CrcUtils.getCrcType();
        // checksum
        byte[] crcType = CrcUtils.calculateCrc(source, type);
        dialData.add(source);
        dialData.add(crcType);

        // 压缩后不比原数据小时，使用原数据 + 校验
        byte[] lzss = CustomClockSubUtils.compress(source);
        // When compression does not shrink the data, the uncompressed bytes are returned with the
        // checksum appended; otherwise the compressed bytes are returned without it.
        if (lzss.length >= source.length) {
            byte[] multidata = BmpCompressionUtils.mergeBytes(dialData);
            return multidata;
        }
        return lzss;
    }

}
