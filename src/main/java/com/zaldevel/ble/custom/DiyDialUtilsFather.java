/*
 * Builds the binary package for a customizable watch dial and draws a phone-side preview of it.
 * The three builders check their inputs on the caller's thread and parse the dial JSON into
 * ZhDiyDialBean. On a TaskExecutor thread they then decide, file by file, whether to resend the
 * functions, number or pointer/style, background and preview files. Each decision compares MD5
 * values against the DiyWatchFaceConfigBean, which the builder then updates in place. The package
 * is a fixed head, then one 32-byte entry per file from buildFileEntry, then the payloads in the
 * same order; image payloads are prefixed by buildBitmapHeader. Worker results and errors reach
 * the callbacks through the shared main-thread handler, and parseConfigJson builds the initial
 * config that the builders and getPreviewBitmap later read.
 */
package com.zaldevel.ble.custom;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaldevel.ble.Logger;
import com.zaldevel.ble.TaskExecutor;
import com.zaldevel.ble.bean.DiyWatchFaceConfigBean;
import com.zaldevel.ble.bean.diydial.DiyParamsBean;
import com.zaldevel.ble.bean.diydial.ZhDiyDialBean;
import com.zaldevel.ble.callback.DiyDialDataCallBack;
import com.zaldevel.ble.callback.DiyDialPreviewCallBack;
import com.zaldevel.ble.callback.DiyWatchFaceCallBack;
import com.zaldevel.ble.utils.BleUtils;
import com.zaldevel.ble.utils.lzo.BmpCompressionUtils;
import com.zaldevel.ble.utils.lzo.LzoCrcUtils;
import com.zaldevel.ble.utils.lzo.LzoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * DIY自定义表盘数据包父类
 */
class DiyDialUtilsFather {
    /**
     * Main-looper Handler shared by every builder and by the preview path. It is created lazily by
     * whichever worker first needs it, so each post site checks it for null first. The callbacks
     * it carries therefore run on the UI thread, not on the TaskExecutor thread that did the work.
     */
    static Handler handler;
    /**
     * Cached Gson reached only through getGson, which parseConfigJson uses; the other parsing
     * paths build a fresh Gson on each call.
     */
    private static Gson gson;

    /**
     * Produces the MD5 text stored in WatchFaceFile.fileMd5 and compared by every resend check. It
     * takes the spaced hex text from BleUtils.printHexString and removes the spaces, so a 16-byte
     * MD5 becomes one unbroken 32-character string.
     */
    protected static String bytesToHex(byte[] a) {
        return BleUtils.printHexString(a).replace(" ", "");
    }

    /**
     * 数字颜色切换的表盘生成数据包
     *
     * @param backgroundBm        背景图片
     * @param thumbnailBm         缩略图图片
     * @param numberId            数字颜色ID号
     * @param numberBin           数字颜色bin
     * @param complexBin          自定义表盘——表盘功能bin
     * @param red                 数字颜色red
     * @param green               数字颜色green
     * @param blue                数字颜色blue
     * @param diyWatchFaceConfigBean 自定义表盘配置Bean
     * @param jsonStr             既定格式的json数据
     * @param dialData            表盘数据包结果回调
     */
    public static void buildDiyDialWithColor(final Bitmap backgroundBm, final Bitmap thumbnailBm,
                                             final String numberId, final byte[] numberBin,
                                             final byte[] complexBin, final int red, final int green, final int blue,
                                             final DiyWatchFaceConfigBean diyWatchFaceConfigBean, final String jsonStr,
                                             final DiyDialDataCallBack dialData) {
        // These guards run on the calling thread, before anything is queued, so their onError
        // calls arrive synchronously. With a null callback a rejected call simply returns and
        // nothing is reported.
        if (backgroundBm == null) {
            if (dialData != null) {
                dialData.onError("backgroundBm == null");
            }
            return;
        }
        if (thumbnailBm == null) {
            if (dialData != null) {
                dialData.onError("thumbnailBm == null");
            }
            return;
        }
        if (TextUtils.isEmpty(numberId)) {
            if (dialData != null) {
                dialData.onError("numberId isEmpty");
            }
            return;
        }
        // numberId is expected as "fontsName_locationName". The worker splits it on "_" and
        // matches the two parts against the JSON time entries, so without the separator no font
        // and location could ever be matched.
        if (!numberId.contains("_")) {
            if (dialData != null) {
                dialData.onError("numberId Illegal, must contain the ‘_’ symbol, the format is: 'fontsName_locationName'");
            }
            return;
        }
        if (numberBin == null) {
            if (dialData != null) {
                dialData.onError("numberId isEmpty");
            }
            return;
        }
        if (complexBin == null) {
            if (dialData != null) {
                dialData.onError("complexBin == null");
            }
            return;
        }
        if (diyWatchFaceConfigBean == null) {
            if (dialData != null) {
                dialData.onError("diyWatchFaceConfigBean == null");
            }
            return;
        }
        // parseDiyDialBean returns null both for an empty jsonStr and for text Gson cannot map, so
        // this one check covers both cases. The bean is final because the worker Runnable captures
        // it.
        final ZhDiyDialBean zhDiyDialBean = parseDiyDialBean(jsonStr);
        if (zhDiyDialBean == null) {
            if (dialData != null) {
                dialData.onError("json format error");
            }
            return;
        }
        // Everything below runs on a TaskExecutor thread. From here on, results and errors reach
        // dialData only through handler.post, so the caller receives them on the main looper.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // diyDialData collects the head fields and then the 32-byte file entries.
                    // dataPackages collects the payloads in the same order as their entries, and
                    // it is appended only at the end, so each entry's offset lands on its own
                    // payload.
                    List<Object> diyDialData = new ArrayList<>();
                    List<Object> dataPackages = new ArrayList<>();
                    //表盘jsonId
                    byte[] bytes = BleUtils.string2Bytes(zhDiyDialBean.getId());
                    // The id occupies a fixed 20 bytes. A 12-byte id is copied and zero-padded to
                    // 20. A null conversion or a 21-byte id stops the build with the id error; the
                    // id is never truncated.
                    if (bytes == null || bytes.length > 20) {
                        // The handler is created on this worker thread but bound to the main
                        // looper, so the posted error still runs on the UI thread.
                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper());
                        }
                        handler.post(() -> notifyIdError(dialData, zhDiyDialBean));
                        return;
                    }
                    byte[] ids = new byte[20];
                    System.arraycopy(bytes, 0, ids, 0, bytes.length);
                    diyDialData.add(ids);
                    //表盘名称
                    byte[] watchNameBytes = BleUtils.string2Bytes(zhDiyDialBean.getWatchName());
                    // Unlike the id, the watch name is silently clipped. A 95-byte name keeps its
                    // first 80 bytes, and a 30-byte name is followed by 50 zero bytes.
                    byte[] watchName = new byte[80];
                    System.arraycopy(watchNameBytes, 0, watchName, 0, watchNameBytes.length > 80 ? 80 : watchNameBytes.length);
                    diyDialData.add(watchName);
                    //表盘功能文件
                    byte[] mComplexBin = complexBin;
                    DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig = diyWatchFaceConfigBean.getFunctionsFileConfig();
                    boolean sendComplexData = true;  //是否需要发送
                    // The functions file can be skipped only when the stored config has a
                    // non-empty file list and belongs to this same dial id. A different id, or an
                    // absent or empty list, leaves sendComplexData true, so the file is sent.
                    if (watchFaceFileConfig != null && watchFaceFileConfig.getWatchFaceFiles() != null
                            && !watchFaceFileConfig.getWatchFaceFiles().isEmpty() && TextUtils.equals(zhDiyDialBean.getId(), diyWatchFaceConfigBean.getId())) {
                        sendComplexData = false;
                        // Only the stored file whose number equals usedFileNumber is compared, and
                        // its MD5 is upper-cased before it is matched against the hex of the new
                        // bin. If no stored file carries the used number, the flag stays false and
                        // the file is not resent.
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig.getWatchFaceFiles()) {
                            if (watchFaceFileConfig.getUsedFileNumber() == watchFaceFile.getFileNumber()) {   //使用中的文件号
                                if (!TextUtils.equals(bytesToHex(BleUtils.getBytesMD5(mComplexBin)), watchFaceFile.getFileMd5().toUpperCase())) {
                                    sendComplexData = true;
                                }
                                break;
                            }
                        }
                    }
                    // mNumberBin refers to the same array as numberBin. The colour, position and
                    // disable patches below are therefore written into the caller's array, and the
                    // later MD5 check sees the patched bytes.
                    byte[] mNumberBin = numberBin;
                    //数字颜色文件
                    boolean sendNumberData = true;  //是否需要发送
                    // String.split drops trailing empty strings. "font_" yields one element, so
                    // reading ids1[1] throws and the build ends in the catch block; "a_b_c" yields
                    // three, of which only the first two are used.
                    String[] ids1 = numberId.split("_");
                    List<ZhDiyDialBean.NumbersBean.LocationInfo.TextInfo> textInfos = null;
                    // The time entries are scanned without a break, so if several font and
                    // location pairs match, textInfos holds the last match found. A null getTime()
                    // throws here and is reported through the catch block.
                    for (ZhDiyDialBean.NumbersBean numbersBean : zhDiyDialBean.getTime()) {
                        if (TextUtils.equals(ids1[0], numbersBean.getFontsName())) {//字型id匹配
                            if (numbersBean.getLocationInfos() != null && !numbersBean.getLocationInfos().isEmpty()) {
                                for (ZhDiyDialBean.NumbersBean.LocationInfo locationInfo : numbersBean.getLocationInfos()) {
                                    if (TextUtils.equals(ids1[1], locationInfo.getLocationName())) {//数字位置id匹配
                                        textInfos = locationInfo.getTextInfos();
                                    }
                                }
                            }
                        }
                    }
                    // Without a matching font and location there are no addresses to patch in the
                    // number bin. The build stops and the time error is posted to the main thread.
                    if (textInfos == null) {
                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper());
                        }
                        handler.post(() -> notifyTimeError(dialData));
                        return;
                    }
                    // Each TextInfo names byte addresses inside the number bin. Three consecutive
                    // bytes hold the colour, left and top take two bytes each from int2Bytes, and
                    // one byte holds the disable flag. An address past the end of the array throws
                    // and is reported through the catch block.
                    for (ZhDiyDialBean.NumbersBean.LocationInfo.TextInfo textInfo : textInfos) {
                        // Only the single byte int2Bytes returns for each component is stored, so
                        // red, green and blue each take one byte at colorAddr, colorAddr + 1 and
                        // colorAddr + 2.
                        mNumberBin[textInfo.getColorAddr()] = BleUtils.int2Bytes(red, 1, false)[0];      //替换R
                        mNumberBin[textInfo.getColorAddr() + 1] = BleUtils.int2Bytes(green, 1, false)[0];  //替换G
                        mNumberBin[textInfo.getColorAddr() + 2] = BleUtils.int2Bytes(blue, 1, false)[0];    //替换B

                        byte[] leftValue = BleUtils.int2Bytes(textInfo.getLeftValue(), 2, false);
                        mNumberBin[textInfo.getLeftAddr()] = leftValue[0];      //替换 LeftValue
                        mNumberBin[textInfo.getLeftAddr() + 1] = leftValue[1];

                        byte[] topValue = BleUtils.int2Bytes(textInfo.getTopValue(), 2, false);
                        mNumberBin[textInfo.getTopAddr()] = topValue[0];      //替换 TopValue
                        mNumberBin[textInfo.getTopAddr() + 1] = topValue[1];

                        // The disable value from the JSON is inverted on write: 0 writes 1, and
                        // any other value writes 0.
                        byte[] isDisableValue = BleUtils.int2Bytes(textInfo.getIsDisableValue() == 0 ? 1 : 0, 1, false);
                        mNumberBin[textInfo.getIsDisableAddr()] = isDisableValue[0];      //替换 IsDisableValue
                    }

                    // This resend check runs after patching, so a colour change alone changes the
                    // MD5. The number file is then sent even when font and location are the same
                    // as before.
                    DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig2 = diyWatchFaceConfigBean.getNumberFileConfig();
                    if (watchFaceFileConfig2 != null && watchFaceFileConfig2.getWatchFaceFiles() != null
                            && !watchFaceFileConfig2.getWatchFaceFiles().isEmpty() && TextUtils.equals(zhDiyDialBean.getId(), diyWatchFaceConfigBean.getId())) {
                        sendNumberData = false;
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig2.getWatchFaceFiles()) {
                            if (watchFaceFileConfig2.getUsedFileNumber() == watchFaceFile.getFileNumber()) {   //使用中的文件号
                                if (!TextUtils.equals(bytesToHex(BleUtils.getBytesMD5(mNumberBin)), watchFaceFile.getFileMd5().toUpperCase())) {
                                    sendNumberData = true;
                                }
                                break;
                            }
                        }
                    }
                    // The background yields two MD5 forms. The string is compared with the config
                    // and stored in it; the bytes go into the file entry.
                    Bitmap mBackgroundBm = backgroundBm;
                    String backgroundFileMd5 = DiyDialUtils.getDiyBitmapMd5String(mBackgroundBm);
                    byte[] mBackgroundMd5 = DiyDialUtils.getDiyBitmapMd5Bytes(mBackgroundBm);
                    //表盘背景图
                    byte[] backgroundBytes = BmpCompressionUtils.compressBitmap(mBackgroundBm);
                    boolean sendBackgroundData = false;  //是否需要发送背景表盘文件
                    if (backgroundBytes != null) {
                        sendBackgroundData = true;
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig3 = diyWatchFaceConfigBean.getBackgroundFileConfig();
                        if (watchFaceFileConfig3 != null && watchFaceFileConfig3.getWatchFaceFiles() != null
                                && !watchFaceFileConfig3.getWatchFaceFiles().isEmpty() && TextUtils.equals(zhDiyDialBean.getId(), diyWatchFaceConfigBean.getId())) {
                            sendBackgroundData = false;
                            for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig3.getWatchFaceFiles()) {
                                if (watchFaceFileConfig3.getUsedFileNumber() == watchFaceFile.getFileNumber()) {   //使用中的文件号
                                    // The background is resent when its MD5 differs or when the
                                    // stored overlay MD5 is not empty. This builder never sends an
                                    // overlay, so a dial last written with an overlay gets its
                                    // plain background sent again.
                                    if (!TextUtils.equals(backgroundFileMd5, watchFaceFile.getFileMd5().toUpperCase())
                                            || !TextUtils.equals("", watchFaceFile.getBackgroundOverlayMd5().toUpperCase())) {
                                        sendBackgroundData = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Both preview MD5 forms come from the thumbnail as passed in. The bytes sent
                    // come from that thumbnail scaled to the width and height from
                    // getDiyThumbnailWH.
                    String previewFileMd5 = DiyDialUtils.getDiyBitmapMd5String(thumbnailBm);
                    byte[] mPreviewMd5 = DiyDialUtils.getDiyBitmapMd5Bytes(thumbnailBm);
                    Bitmap previewBm = CustomClockSubUtils.scaleBitmap(thumbnailBm, zhDiyDialBean.getDiyThumbnailWH()[0], zhDiyDialBean.getDiyThumbnailWH()[1]);
                    byte[] previewBytes = BmpCompressionUtils.compressBitmap(previewBm);
                    boolean sendPreviewData = false;  //是否需要发送预览缩略图文件
                    if (previewBytes != null) {
                        sendPreviewData = true;
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig4 = diyWatchFaceConfigBean.getPreviewFileConfig();
                        if (watchFaceFileConfig4 != null && watchFaceFileConfig4.getWatchFaceFiles() != null
                                && !watchFaceFileConfig4.getWatchFaceFiles().isEmpty() && TextUtils.equals(zhDiyDialBean.getId(), diyWatchFaceConfigBean.getId())) {
                            sendPreviewData = false;
                            for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig4.getWatchFaceFiles()) {
                                if (watchFaceFileConfig4.getUsedFileNumber() == watchFaceFile.getFileNumber()) {   //使用中的文件号
                                    // With a stored config for the same dial, the preview is
                                    // resent only when its MD5 differs and the background or the
                                    // number file is also being sent. A new thumbnail with both of
                                    // those unchanged is not sent.
                                    if (!TextUtils.equals(previewFileMd5, watchFaceFile.getFileMd5().toUpperCase())
                                            && (sendBackgroundData || sendNumberData)) {
                                        sendPreviewData = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // This head byte is 1 only when all four files are sent; the same outcome is
                    // copied into the config by setAllFiles at the end.
                    int isExistAllUseMiniZip = sendComplexData && sendNumberData && sendPreviewData && sendBackgroundData ? 1 : 0;//是否所有文件都需要发送
                    //文件内容更新
                    diyDialData.add(new byte[]{(byte) isExistAllUseMiniZip});
                    //表盘版本号
                    diyDialData.add(new byte[]{(byte) zhDiyDialBean.getWatchVersion()});
                    //有效文件数量
                    int useFileCount = 0;
                    // The count must equal the entries actually added below, because
                    // fileListLength and every offset are derived from it. With every file sent, 1
                    // + 2 + 1 + 1 = 5 entries, which makes a 160-byte file list.
                    if (sendComplexData) {
                        useFileCount++;
                    }
                    // The number file brings a second entry, a pointer placeholder with size 0 and
                    // zeroed CRC and MD5, so it adds two.
                    if (sendNumberData) {
                        //数字文件及指针占位文件
                        useFileCount += 2;
                    }
                    if (sendPreviewData) {
                        useFileCount++;
                    }
                    if (sendBackgroundData) {
                        useFileCount++;
                    }
                    // The count is written as a single byte; in this builder it is at most 5.
                    diyDialData.add(new byte[]{(byte) useFileCount});
                    //文件列表长度
                    int fileListLength = useFileCount * 32;
                    //文件总大小
                    diyDialData.add(BleUtils.int2Bytes(BinUtils.getTotalLength(diyDialData) + fileListLength + 4, 4, false));
                    // The 4-byte size field added just above holds the 103 head bytes before it
                    // (20 + 80 + 1 + 1 + 1), plus the file list, plus its own 4 bytes. With 5
                    // files that is 103 + 160 + 4 = 267. headLength is now 107, and 107 + 160 is
                    // the same 267: the offset of the first payload.
                    int headLength = BinUtils.getTotalLength(diyDialData);

                    //文件包合并 --- 功能文件
                    if (sendComplexData) {
                        // The first entry's offset is fileListLength + headLength, and each later
                        // entry adds the lengths of the payloads already queued. The entry is
                        // built before its own payload is added, so its offset points at that
                        // payload's first byte.
                        diyDialData.add(buildFileEntry(4, 101, false, true, LzoCrcUtils.getCrc(mComplexBin), BleUtils.getBytesMD5(mComplexBin), mComplexBin.length, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));
                        dataPackages.add(mComplexBin);
                        // The config is rewritten so that the next build can skip this file if it
                        // is unchanged. A missing config or file list is created, an empty list
                        // gets one blank file, usedFileNumber becomes 101, and each file numbered
                        // 0 or 101 takes the new size and MD5.
                        if (watchFaceFileConfig == null) {
                            watchFaceFileConfig = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                        }
                        if (watchFaceFileConfig.getWatchFaceFiles() == null) {
                            watchFaceFileConfig.setWatchFaceFiles(new ArrayList<>());
                        }
                        if (watchFaceFileConfig.getWatchFaceFiles().isEmpty()) {
                            watchFaceFileConfig.getWatchFaceFiles().add(new DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile());
                        }
                        // watchFaceNumber mirrors the list size, for example 1 right after a blank
                        // file was added to an empty list.
                        watchFaceFileConfig.setWatchFaceNumber(watchFaceFileConfig.getWatchFaceFiles().size());
                        watchFaceFileConfig.setUsedFileNumber(101);
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig.getWatchFaceFiles()) {
                            // Number 0 marks a blank file such as the one just added. Files
                            // carrying any other number keep their stored values.
                            if (watchFaceFile.getFileNumber() == 0 || watchFaceFile.getFileNumber() == 101) {
                                watchFaceFile.setFileNumber(101);
                                watchFaceFile.setFileSize(mComplexBin.length);
                                watchFaceFile.setFileMd5(bytesToHex(BleUtils.getBytesMD5(mComplexBin)));
                            }
                        }
                        diyWatchFaceConfigBean.setFunctionsFileConfig(watchFaceFileConfig);
                    }
                    //文件包合并 --- 数字文件
                    if (sendNumberData) {
                        // The number payload is queued before the placeholder entry is built. The
                        // placeholder's offset therefore points just past the number bin, and its
                        // size is 0.
                        diyDialData.add(buildFileEntry(6, 121, false, true, LzoCrcUtils.getCrc(mNumberBin), BleUtils.getBytesMD5(mNumberBin), mNumberBin.length, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));
                        dataPackages.add(mNumberBin);
                        //指针文件【占位】
                        diyDialData.add(buildFileEntry(5, 111, false, false, new byte[]{0, 0, 0, 0}, new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, 0, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));

                        // The number config is read fresh from the bean; otherwise this follows
                        // the same create-or-update steps as the functions file, with file number
                        // 121.
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig1 = diyWatchFaceConfigBean.getNumberFileConfig();
                        if (watchFaceFileConfig1 == null) {
                            watchFaceFileConfig1 = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                        }
                        if (watchFaceFileConfig1.getWatchFaceFiles() == null) {
                            watchFaceFileConfig1.setWatchFaceFiles(new ArrayList<>());
                        }
                        if (watchFaceFileConfig1.getWatchFaceFiles().isEmpty()) {
                            watchFaceFileConfig1.getWatchFaceFiles().add(new DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile());
                        }
                        watchFaceFileConfig1.setWatchFaceNumber(watchFaceFileConfig1.getWatchFaceFiles().size());
                        watchFaceFileConfig1.setUsedFileNumber(121);
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig1.getWatchFaceFiles()) {
                            if (watchFaceFile.getFileNumber() == 0 || watchFaceFile.getFileNumber() == 121) {
                                watchFaceFile.setFileNumber(121);
                                watchFaceFile.setFileSize(mNumberBin.length);
                                watchFaceFile.setFileMd5(bytesToHex(BleUtils.getBytesMD5(mNumberBin)));
                                // The font and location halves of numberId go into the fields
                                // named for font and location MD5s. The colour goes in as the
                                // value getRGBValueByColor returns for the three components.
                                watchFaceFile.setNumberFontMd5(ids1[0]);
                                watchFaceFile.setNumberLocationMd5(ids1[1]);
                                watchFaceFile.setNumberColorHex(DiyDialUtils.getRGBValueByColor(red, green, blue));
                            }
                        }
                        // After the number config is stored, the pointer config is replaced with a
                        // newly constructed WatchFaceFileConfig, dropping whatever pointer files
                        // it recorded.
                        diyWatchFaceConfigBean.setNumberFileConfig(watchFaceFileConfig1);
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig0 = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                        diyWatchFaceConfigBean.setPointerFileConfig(watchFaceFileConfig0);
                    }
                    //文件包合并 --- 表盘背景图
                    final int backgroundW = mBackgroundBm.getWidth();
                    final int backgroundH = mBackgroundBm.getHeight();
                    if (sendBackgroundData) {
                        if (backgroundW != 0 && backgroundH != 0) {//压缩图
                            // The background header places the image at left 0, top 0 with its
                            // full width and height. The entry's CRC covers the 112-byte header
                            // plus the compressed bytes, and its size is the sum of the two.
                            byte[] backgroundBinHead = buildBitmapHeader(0, 0, backgroundW, backgroundH, backgroundBytes.length);
                            diyDialData.add(buildFileEntry(2, 1, false, true, LzoCrcUtils.getCrc(BleUtils.byteMerger(backgroundBinHead, backgroundBytes)), mBackgroundMd5, backgroundBytes.length + backgroundBinHead.length, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));
                            dataPackages.add(backgroundBinHead);
                            dataPackages.add(backgroundBytes);
                        }
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig0 = diyWatchFaceConfigBean.getBackgroundFileConfig();
                        if (watchFaceFileConfig0 == null) {
                            watchFaceFileConfig0 = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                        }
                        if (watchFaceFileConfig0.getWatchFaceFiles() == null) {
                            watchFaceFileConfig0.setWatchFaceFiles(new ArrayList<>());
                        }
                        if (watchFaceFileConfig0.getWatchFaceFiles().isEmpty()) {
                            watchFaceFileConfig0.getWatchFaceFiles().add(new DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile());
                        }
                        watchFaceFileConfig0.setWatchFaceNumber(watchFaceFileConfig0.getWatchFaceFiles().size());
                        watchFaceFileConfig0.setUsedFileNumber(1);
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig0.getWatchFaceFiles()) {
                            if (watchFaceFile.getFileNumber() == 0 || watchFaceFile.getFileNumber() == 1) {
                                watchFaceFile.setFileNumber(1);
                                // The config records only the compressed length, without the
                                // 112-byte header counted in the entry's size. It also records the
                                // MD5 string of the source bitmap.
                                watchFaceFile.setFileSize(backgroundBytes.length);
                                watchFaceFile.setFileMd5(backgroundFileMd5);
                                // An empty overlay MD5 matches the empty string the next
                                // background check compares against, so an unchanged background is
                                // not resent for that reason.
                                watchFaceFile.setBackgroundOverlayMd5("");
                            }
                        }
                        diyWatchFaceConfigBean.setBackgroundFileConfig(watchFaceFileConfig0);
                    }
                    //文件包合并 --- 表盘预览图
                    if (sendPreviewData) {
                        final int previewW = previewBm.getWidth();
                        final int previewH = previewBm.getHeight();
                        // Unlike the background, the preview header carries the preview offset
                        // from the JSON, together with the width and height of the scaled bitmap.
                        byte[] headBytes = buildBitmapHeader(zhDiyDialBean.getDiyDialPreviewOffsetWH()[0], zhDiyDialBean.getDiyDialPreviewOffsetWH()[1], previewW, previewH, previewBytes.length);
                        diyDialData.add(buildFileEntry(3, 51, false, true, LzoCrcUtils.getCrc(BleUtils.byteMerger(headBytes, previewBytes)), mPreviewMd5, previewBytes.length + headBytes.length, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));
                        dataPackages.add(headBytes);
                        dataPackages.add(previewBytes);

                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig6 = diyWatchFaceConfigBean.getPreviewFileConfig();
                        if (watchFaceFileConfig6 == null) {
                            watchFaceFileConfig6 = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                        }
                        if (watchFaceFileConfig6.getWatchFaceFiles() == null) {
                            watchFaceFileConfig6.setWatchFaceFiles(new ArrayList<>());
                        }
                        if (watchFaceFileConfig6.getWatchFaceFiles().isEmpty()) {
                            watchFaceFileConfig6.getWatchFaceFiles().add(new DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile());
                        }
                        watchFaceFileConfig6.setWatchFaceNumber(watchFaceFileConfig6.getWatchFaceFiles().size());
                        watchFaceFileConfig6.setUsedFileNumber(51);
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig6.getWatchFaceFiles()) {
                            if (watchFaceFile.getFileNumber() == 0 || watchFaceFile.getFileNumber() == 51) {
                                watchFaceFile.setFileNumber(51);
                                watchFaceFile.setFileSize(previewBytes.length);
                                // The MD5 stored for the preview is computed from the scaled
                                // bitmap previewBm.
                                watchFaceFile.setFileMd5(DiyDialUtils.getDiyBitmapMd5String(previewBm));
                            }
                        }
                        diyWatchFaceConfigBean.setPreviewFileConfig(watchFaceFileConfig6);
                    }
                    //拼接
                    if (dataPackages.size() > 0) {
                        diyDialData.addAll(dataPackages);
                    }
                    // The bytes are merged even when no file changed; sendDialResult decides from
                    // isNotNeedFile whether they are used at all.
                    final byte[] result = BinUtils.mergeBytes(diyDialData);
                    diyWatchFaceConfigBean.setAllFiles(isExistAllUseMiniZip == 1);
                    // notNeedFile is true only when none of the four files is sent. The posted
                    // callback then reports the updated config without a package.
                    diyWatchFaceConfigBean.setNotNeedFile(!sendComplexData && !sendNumberData && !sendPreviewData && !sendBackgroundData);
                    //数据回调
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    // The config bean was changed on the worker thread and is handed to the
                    // callback on the main thread by this post.
                    handler.post(() -> sendDialResult(diyWatchFaceConfigBean, dialData, result, zhDiyDialBean));
                } catch (Exception e) {
                    // Any exception in the build is logged and forwarded as one generic error on
                    // the main thread; this includes index errors from addresses in the JSON.
                    // Config fields already updated before the failure keep their new values.
                    e.printStackTrace();
                    Logger.error("DiyDial", "getDiyDialData error: " + e);
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.post(() -> notifyError(dialData, e));
                }
            }

            // When nothing needs sending, the callback receives only onChangeConfig. Otherwise the
            // merged bytes pass through LzoUtils.mergeDialFile, and its output is delivered with
            // the dial id and the updated config.
            private static void sendDialResult(DiyWatchFaceConfigBean watchFaceConfigBean, DiyDialDataCallBack calllBack, byte[] result, ZhDiyDialBean dialBean) {
                if (watchFaceConfigBean.isNotNeedFile()) {
                    if (calllBack != null) {
                        calllBack.onChangeConfig(watchFaceConfigBean);
                    }
                } else {
                    byte[] resultFile = LzoUtils.getInstant().mergeDialFile(result);
                    if (calllBack != null) {
                        calllBack.onDialData(dialBean.getId(), resultFile, watchFaceConfigBean);
                    }
                }
            }

            // Reports that no time entry in the JSON matched the font and location parts of
            // numberId.
            private static void notifyTimeError(DiyDialDataCallBack callback) {
                if (callback != null) {
                    callback.onError("illegal parameter: JsonStr time error");
                }
            }

            // Reports an id that converted to null or to more than 20 bytes, quoting the id in the
            // message.
            private static void notifyIdError(DiyDialDataCallBack callback, ZhDiyDialBean bean) {
                if (callback != null) {
                    callback.onError("illegal parameter: JsonStr id error: id = " + bean.getId());
                }
            }

            // Wraps any worker exception in a single message that ends with the exception's
            // toString.
            private static void notifyError(DiyDialDataCallBack callback, Exception e) {
                if (callback != null) {
                    callback.onError("getDiyDialData error: " + e);
                }
            }
        });
    }

    /**
     * 指针颜色切换的表盘生成数据包
     *
     * @param backgroundBm        背景图片
     * @param thumbnailBm         缩略图图片
     * @param pointerBin          指针文件bin
     * @param complexBin          自定义表盘——表盘功能bin
     * @param diyWatchFaceConfigBean 自定义表盘配置Bean
     * @param jsonStr             既定格式的json数据
     * @param dialData            表盘数据包结果回调
     */
    public static void buildDiyDialWithPointer(final Bitmap backgroundBm, final Bitmap thumbnailBm,
                                               final byte[] pointerBin,
                                               final byte[] complexBin, final DiyWatchFaceConfigBean diyWatchFaceConfigBean, final String jsonStr,
                                               final DiyDialDataCallBack dialData) {
        // The same synchronous guards as the number-colour builder, without the numberId checks.
        // The pointer bin needs no JSON lookup and is sent exactly as given.
        if (backgroundBm == null) {
            if (dialData != null) {
                dialData.onError("backgroundBm == null");
            }
            return;
        }
        if (thumbnailBm == null) {
            if (dialData != null) {
                dialData.onError("thumbnailBm == null");
            }
            return;
        }
        if (pointerBin == null) {
            if (dialData != null) {
                dialData.onError("pointerBin == null");
            }
            return;
        }
        if (complexBin == null) {
            if (dialData != null) {
                dialData.onError("complexBin == null");
            }
            return;
        }
        if (diyWatchFaceConfigBean == null) {
            if (dialData != null) {
                dialData.onError("diyWatchFaceConfigBean == null");
            }
            return;
        }
        final ZhDiyDialBean zhDiyDialBean = parseDiyDialBean(jsonStr);
        if (zhDiyDialBean == null) {
            if (dialData != null) {
                dialData.onError("json format error");
            }
            return;
        }
        // The worker uses the same head layout as buildDiyDialWithColor: a 20-byte id, an 80-byte
        // name, the all-files flag, the version, the file count and the size field, followed by
        // the entries and then the payloads.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Object> diyDialData = new ArrayList<>();
                    List<Object> dataPackages = new ArrayList<>();
                    //表盘jsonId
                    byte[] bytes = BleUtils.string2Bytes(zhDiyDialBean.getId());
                    if (bytes == null || bytes.length > 20) {
                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper());
                        }
                        handler.post(() -> notifyIdError(dialData, zhDiyDialBean));
                        return;
                    }
                    byte[] ids = new byte[20];
                    System.arraycopy(bytes, 0, ids, 0, bytes.length);
                    diyDialData.add(ids);
                    //表盘名称
                    byte[] watchNameBytes = BleUtils.string2Bytes(zhDiyDialBean.getWatchName());
                    byte[] watchName = new byte[80];
                    System.arraycopy(watchNameBytes, 0, watchName, 0, watchNameBytes.length > 80 ? 80 : watchNameBytes.length);
                    diyDialData.add(watchName);
                    //表盘功能文件
                    byte[] mComplexBin = complexBin;
                    DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig = diyWatchFaceConfigBean.getFunctionsFileConfig();
                    boolean sendComplexData = true;  //是否需要发送
                    if (watchFaceFileConfig != null && watchFaceFileConfig.getWatchFaceFiles() != null
                            && !watchFaceFileConfig.getWatchFaceFiles().isEmpty() && TextUtils.equals(zhDiyDialBean.getId(), diyWatchFaceConfigBean.getId())) {
                        sendComplexData = false;
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig.getWatchFaceFiles()) {
                            if (watchFaceFileConfig.getUsedFileNumber() == watchFaceFile.getFileNumber()) {   //使用中的文件号
                                if (!TextUtils.equals(bytesToHex(BleUtils.getBytesMD5(mComplexBin)), watchFaceFile.getFileMd5().toUpperCase())) {
                                    sendComplexData = true;
                                }
                                break;
                            }
                        }
                    }
                    // No bytes are patched here, so the pointer bin's MD5 is that of the caller's
                    // array. It is compared with the used file of the pointer config.
                    byte[] mPointerBin = pointerBin;
                    //指针文件
                    DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig2 = diyWatchFaceConfigBean.getPointerFileConfig();
                    boolean sendPointerData = true;  //是否需要发送
                    if (watchFaceFileConfig2 != null && watchFaceFileConfig2.getWatchFaceFiles() != null
                            && !watchFaceFileConfig2.getWatchFaceFiles().isEmpty() && TextUtils.equals(zhDiyDialBean.getId(), diyWatchFaceConfigBean.getId())) {
                        sendPointerData = false;
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig2.getWatchFaceFiles()) {
                            if (watchFaceFileConfig2.getUsedFileNumber() == watchFaceFile.getFileNumber()) {   //使用中的文件号
                                if (!TextUtils.equals(bytesToHex(BleUtils.getBytesMD5(mPointerBin)), watchFaceFile.getFileMd5().toUpperCase())) {
                                    sendPointerData = true;
                                }
                                break;
                            }
                        }
                    }
                    Bitmap mBackgroundBm = backgroundBm;
                    String backgroundFileMd5 = DiyDialUtils.getDiyBitmapMd5String(mBackgroundBm);
                    byte[] mBackgroundMd5 = DiyDialUtils.getDiyBitmapMd5Bytes(mBackgroundBm);
                    //表盘背景图
                    byte[] backgroundBytes = BmpCompressionUtils.compressBitmap(mBackgroundBm);
                    boolean sendBackgroundData = false;  //是否需要发送背景表盘文件
                    if (backgroundBytes != null) {
                        sendBackgroundData = true;
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig3 = diyWatchFaceConfigBean.getBackgroundFileConfig();
                        if (watchFaceFileConfig3 != null && watchFaceFileConfig3.getWatchFaceFiles() != null
                                && !watchFaceFileConfig3.getWatchFaceFiles().isEmpty() && TextUtils.equals(zhDiyDialBean.getId(), diyWatchFaceConfigBean.getId())) {
                            sendBackgroundData = false;
                            for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig3.getWatchFaceFiles()) {
                                if (watchFaceFileConfig3.getUsedFileNumber() == watchFaceFile.getFileNumber()) {   //使用中的文件号
                                    // As in the colour builder, a stored non-empty overlay MD5
                                    // forces the plain background to be resent.
                                    if (!TextUtils.equals(backgroundFileMd5, watchFaceFile.getFileMd5().toUpperCase())
                                            || !TextUtils.equals("", watchFaceFile.getBackgroundOverlayMd5().toUpperCase())) {
                                        sendBackgroundData = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    String previewFileMd5 = DiyDialUtils.getDiyBitmapMd5String(thumbnailBm);
                    byte[] mPreviewMd5 = DiyDialUtils.getDiyBitmapMd5Bytes(thumbnailBm);
                    Bitmap previewBm = CustomClockSubUtils.scaleBitmap(thumbnailBm, zhDiyDialBean.getDiyThumbnailWH()[0], zhDiyDialBean.getDiyThumbnailWH()[1]);
                    byte[] previewBytes = BmpCompressionUtils.compressBitmap(previewBm);
                    boolean sendPreviewData = false;  //是否需要发送预览缩略图文件
                    if (previewBytes != null) {
                        sendPreviewData = true;
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig4 = diyWatchFaceConfigBean.getPreviewFileConfig();
                        if (watchFaceFileConfig4 != null && watchFaceFileConfig4.getWatchFaceFiles() != null
                                && !watchFaceFileConfig4.getWatchFaceFiles().isEmpty() && TextUtils.equals(zhDiyDialBean.getId(), diyWatchFaceConfigBean.getId())) {
                            sendPreviewData = false;
                            for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig4.getWatchFaceFiles()) {
                                if (watchFaceFileConfig4.getUsedFileNumber() == watchFaceFile.getFileNumber()) {   //使用中的文件号
                                    // With a stored config for the same dial, the preview is
                                    // resent only when its MD5 differs and the background or the
                                    // pointer file is also being sent.
                                    if (!TextUtils.equals(previewFileMd5, watchFaceFile.getFileMd5().toUpperCase())
                                            && (sendBackgroundData || sendPointerData)) {
                                        sendPreviewData = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    int isExistAllUseMiniZip = sendComplexData && sendPointerData && sendPreviewData && sendBackgroundData ? 1 : 0;//是否所有文件都需要发送
                    //文件内容更新
                    diyDialData.add(new byte[]{(byte) isExistAllUseMiniZip});
                    //表盘版本号
                    diyDialData.add(new byte[]{(byte) zhDiyDialBean.getWatchVersion()});
                    //有效文件数量
                    int useFileCount = 0;
                    if (sendComplexData) {
                        useFileCount++;
                    }
                    // The pointer file is paired with a number placeholder entry, so the count
                    // grows by two.
                    if (sendPointerData) {
                        //指针文件及数字占位文件
                        useFileCount += 2;
                    }
                    if (sendPreviewData) {
                        useFileCount++;
                    }
                    if (sendBackgroundData) {
                        useFileCount++;
                    }
                    diyDialData.add(new byte[]{(byte) useFileCount});
                    //文件列表长度
                    int fileListLength = useFileCount * 32;
                    //文件总大小
                    diyDialData.add(BleUtils.int2Bytes(BinUtils.getTotalLength(diyDialData) + fileListLength + 4, 4, false));
                    // For example, if only the pointer pair is sent, the count is 2 and the list
                    // is 64 bytes. The size field holds 103 + 64 + 4 = 171, headLength is 107, and
                    // the pointer payload starts at 107 + 64 = 171.
                    int headLength = BinUtils.getTotalLength(diyDialData);

                    //文件包合并 --- 功能文件
                    if (sendComplexData) {
                        diyDialData.add(buildFileEntry(4, 101, false, true, LzoCrcUtils.getCrc(mComplexBin), BleUtils.getBytesMD5(mComplexBin), mComplexBin.length, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));
                        dataPackages.add(mComplexBin);
                        if (watchFaceFileConfig == null) {
                            watchFaceFileConfig = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                        }
                        if (watchFaceFileConfig.getWatchFaceFiles() == null) {
                            watchFaceFileConfig.setWatchFaceFiles(new ArrayList<>());
                        }
                        if (watchFaceFileConfig.getWatchFaceFiles().isEmpty()) {
                            watchFaceFileConfig.getWatchFaceFiles().add(new DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile());
                        }
                        watchFaceFileConfig.setWatchFaceNumber(watchFaceFileConfig.getWatchFaceFiles().size());
                        watchFaceFileConfig.setUsedFileNumber(101);
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig.getWatchFaceFiles()) {
                            if (watchFaceFile.getFileNumber() == 0 || watchFaceFile.getFileNumber() == 101) {
                                watchFaceFile.setFileNumber(101);
                                watchFaceFile.setFileSize(mComplexBin.length);
                                watchFaceFile.setFileMd5(bytesToHex(BleUtils.getBytesMD5(mComplexBin)));
                            }
                        }
                        diyWatchFaceConfigBean.setFunctionsFileConfig(watchFaceFileConfig);
                    }
                    //文件包合并 --- 指针文件
                    if (sendPointerData) {
                        // Here the pointer bin is the real entry (type 5, number 111) and the
                        // number slot (type 6, number 121) is the zero-size placeholder, the
                        // reverse of the colour builder.
                        diyDialData.add(buildFileEntry(5, 111, false, true, LzoCrcUtils.getCrc(mPointerBin), BleUtils.getBytesMD5(mPointerBin), mPointerBin.length, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));
                        dataPackages.add(mPointerBin);
                        //数字文件【占位】
                        diyDialData.add(buildFileEntry(6, 121, false, false, new byte[]{0, 0, 0, 0}, new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, 0, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));

                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig5 = diyWatchFaceConfigBean.getPointerFileConfig();
                        if (watchFaceFileConfig5 == null) {
                            watchFaceFileConfig5 = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                        }
                        if (watchFaceFileConfig5.getWatchFaceFiles() == null) {
                            watchFaceFileConfig5.setWatchFaceFiles(new ArrayList<>());
                        }
                        if (watchFaceFileConfig5.getWatchFaceFiles().isEmpty()) {
                            watchFaceFileConfig5.getWatchFaceFiles().add(new DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile());
                        }
                        watchFaceFileConfig5.setWatchFaceNumber(watchFaceFileConfig5.getWatchFaceFiles().size());
                        watchFaceFileConfig5.setUsedFileNumber(111);
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig5.getWatchFaceFiles()) {
                            if (watchFaceFile.getFileNumber() == 0 || watchFaceFile.getFileNumber() == 111) {
                                watchFaceFile.setFileNumber(111);
                                watchFaceFile.setFileSize(mPointerBin.length);
                                watchFaceFile.setFileMd5(bytesToHex(BleUtils.getBytesMD5(mPointerBin)));
                            }
                        }
                        // Storing the pointer config is followed by replacing the number config
                        // with a newly constructed WatchFaceFileConfig, dropping whatever number
                        // files it recorded.
                        diyWatchFaceConfigBean.setPointerFileConfig(watchFaceFileConfig5);
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig0 = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                        diyWatchFaceConfigBean.setNumberFileConfig(watchFaceFileConfig0);
                    }
                    //文件包合并 --- 表盘背景图
                    final int backgroundW = mBackgroundBm.getWidth();
                    final int backgroundH = mBackgroundBm.getHeight();
                    if (sendBackgroundData) {
                        // As in the colour builder, a zero width or height leaves out the
                        // background entry and payload, while the config below is still rewritten.
                        if (backgroundW != 0 && backgroundH != 0) {//压缩图
                            byte[] backgroundBinHead = buildBitmapHeader(0, 0, backgroundW, backgroundH, backgroundBytes.length);
                            diyDialData.add(buildFileEntry(2, 1, false, true, LzoCrcUtils.getCrc(BleUtils.byteMerger(backgroundBinHead, backgroundBytes)), mBackgroundMd5, backgroundBytes.length + backgroundBinHead.length, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));
                            dataPackages.add(backgroundBinHead);
                            dataPackages.add(backgroundBytes);
                        }
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig0 = diyWatchFaceConfigBean.getBackgroundFileConfig();
                        if (watchFaceFileConfig0 == null) {
                            watchFaceFileConfig0 = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                        }
                        if (watchFaceFileConfig0.getWatchFaceFiles() == null) {
                            watchFaceFileConfig0.setWatchFaceFiles(new ArrayList<>());
                        }
                        if (watchFaceFileConfig0.getWatchFaceFiles().isEmpty()) {
                            watchFaceFileConfig0.getWatchFaceFiles().add(new DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile());
                        }
                        watchFaceFileConfig0.setWatchFaceNumber(watchFaceFileConfig0.getWatchFaceFiles().size());
                        watchFaceFileConfig0.setUsedFileNumber(1);
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig0.getWatchFaceFiles()) {
                            if (watchFaceFile.getFileNumber() == 0 || watchFaceFile.getFileNumber() == 1) {
                                watchFaceFile.setFileNumber(1);
                                watchFaceFile.setFileSize(backgroundBytes.length);
                                watchFaceFile.setFileMd5(backgroundFileMd5);
                                watchFaceFile.setBackgroundOverlayMd5("");
                            }
                        }
                        diyWatchFaceConfigBean.setBackgroundFileConfig(watchFaceFileConfig0);
                    }
                    //文件包合并 --- 表盘预览图
                    if (sendPreviewData) {
                        final int previewW = previewBm.getWidth();
                        final int previewH = previewBm.getHeight();
                        byte[] headBytes = buildBitmapHeader(zhDiyDialBean.getDiyDialPreviewOffsetWH()[0], zhDiyDialBean.getDiyDialPreviewOffsetWH()[1], previewW, previewH, previewBytes.length);
                        diyDialData.add(buildFileEntry(3, 51, false, true, LzoCrcUtils.getCrc(BleUtils.byteMerger(headBytes, previewBytes)), mPreviewMd5, previewBytes.length + headBytes.length, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));
                        dataPackages.add(headBytes);
                        dataPackages.add(previewBytes);

                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig6 = diyWatchFaceConfigBean.getPreviewFileConfig();
                        if (watchFaceFileConfig6 == null) {
                            watchFaceFileConfig6 = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                        }
                        if (watchFaceFileConfig6.getWatchFaceFiles() == null) {
                            watchFaceFileConfig6.setWatchFaceFiles(new ArrayList<>());
                        }
                        if (watchFaceFileConfig6.getWatchFaceFiles().isEmpty()) {
                            watchFaceFileConfig6.getWatchFaceFiles().add(new DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile());
                        }
                        watchFaceFileConfig6.setWatchFaceNumber(watchFaceFileConfig6.getWatchFaceFiles().size());
                        watchFaceFileConfig6.setUsedFileNumber(51);
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig6.getWatchFaceFiles()) {
                            if (watchFaceFile.getFileNumber() == 0 || watchFaceFile.getFileNumber() == 51) {
                                watchFaceFile.setFileNumber(51);
                                watchFaceFile.setFileSize(previewBytes.length);
                                watchFaceFile.setFileMd5(DiyDialUtils.getDiyBitmapMd5String(previewBm));
                            }
                        }
                        diyWatchFaceConfigBean.setPreviewFileConfig(watchFaceFileConfig6);
                    }
                    //拼接
                    if (dataPackages.size() > 0) {
                        // The payloads are appended after every entry, in the order their entries
                        // were written.
                        diyDialData.addAll(dataPackages);
                    }
                    final byte[] result = BinUtils.mergeBytes(diyDialData);
                    diyWatchFaceConfigBean.setAllFiles(isExistAllUseMiniZip == 1);
                    // notNeedFile is true only when the functions, pointer, preview and background
                    // files are all unchanged.
                    diyWatchFaceConfigBean.setNotNeedFile(!sendComplexData && !sendPointerData && !sendPreviewData && !sendBackgroundData);
                    //数据回调
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.post(() -> sendDialResult(diyWatchFaceConfigBean, dialData, result, zhDiyDialBean));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("DiyDial", "getDiyDialData error: " + e);
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.post(() -> notifyError(dialData, e));
                }
            }

            // Delivers either the config alone or the package from mergeDialFile, exactly as in
            // the colour builder.
            private static void sendDialResult(DiyWatchFaceConfigBean watchFaceConfigBean, DiyDialDataCallBack calllBack, byte[] result, ZhDiyDialBean dialBean) {
                if (watchFaceConfigBean.isNotNeedFile()) {
                    if (calllBack != null) {
                        calllBack.onChangeConfig(watchFaceConfigBean);
                    }
                } else {
                    byte[] resultFile = LzoUtils.getInstant().mergeDialFile(result);
                    if (calllBack != null) {
                        calllBack.onDialData(dialBean.getId(), resultFile, watchFaceConfigBean);
                    }
                }
            }

            private static void notifyIdError(DiyDialDataCallBack callback, ZhDiyDialBean bean) {
                if (callback != null) {
                    callback.onError("illegal parameter: JsonStr id error: id = " + bean.getId());
                }
            }

            private static void notifyError(DiyDialDataCallBack callback, Exception e) {
                if (callback != null) {
                    callback.onError("getDiyDialData error: " + e);
                }
            }
        });
    }

    /**
     * 获取自定义表盘生成数据包
     *
     * @param diyParamsBean 自定义表盘所需要的数据资源
     * @param dialDataBack  表盘数据包结果回调
     */
    public static void getDiyDialData(final DiyParamsBean diyParamsBean, final DiyDialDataCallBack dialDataBack) {
        // The validity check reports failures synchronously through dialDataBack. As a side effect
        // it stores the matched TextInfo list on NumberResBean, and the worker reads that list to
        // patch the number bin.
        if (!checkParameterValidity(diyParamsBean, null, dialDataBack)) {
            return;
        }
        // This parse needs no try: the validity check has already parsed the same string inside
        // its own try and rejected a null bean.
        final ZhDiyDialBean zhDiyDialBean = new Gson().fromJson(diyParamsBean.getJsonStr(), ZhDiyDialBean.class);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Object> diyDialData = new ArrayList<>();
                    List<Object> dataPackages = new ArrayList<>();
                    //表盘jsonId
                    byte[] bytes = BleUtils.string2Bytes(zhDiyDialBean.getId());
                    if (bytes == null || bytes.length > 20) {
                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper());
                        }
                        handler.post(() -> notifyIdError(dialDataBack, zhDiyDialBean));
                        return;
                    }
                    byte[] ids = new byte[20];
                    System.arraycopy(bytes, 0, ids, 0, bytes.length);
                    diyDialData.add(ids);
                    //表盘名称
                    byte[] watchNameBytes = BleUtils.string2Bytes(zhDiyDialBean.getWatchName());
                    byte[] watchName = new byte[80];
                    System.arraycopy(watchNameBytes, 0, watchName, 0, watchNameBytes.length > 80 ? 80 : watchNameBytes.length);
                    diyDialData.add(watchName);
                    //表盘功能文件
                    byte[] functionsBin = diyParamsBean.getFunctionsResBean().getFunctionsBin();
                    DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig = diyParamsBean.getDiyWatchFaceConfigBean().getFunctionsFileConfig();
                    boolean sendComplexData = true;  //是否需要发送
                    if (watchFaceFileConfig != null && watchFaceFileConfig.getWatchFaceFiles() != null
                            && !watchFaceFileConfig.getWatchFaceFiles().isEmpty() && TextUtils.equals(zhDiyDialBean.getId(), diyParamsBean.getDiyWatchFaceConfigBean().getId())) {
                        sendComplexData = false;
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig.getWatchFaceFiles()) {
                            if (watchFaceFileConfig.getUsedFileNumber() == watchFaceFile.getFileNumber()) {   //使用中的文件号
                                if (!TextUtils.equals(bytesToHex(BleUtils.getBytesMD5(functionsBin)), watchFaceFile.getFileMd5().toUpperCase())) {
                                    sendComplexData = true;
                                }
                                break;
                            }
                        }
                    }
                    //样式文件
                    byte[] styleBin = diyParamsBean.getStyleResBean() == null ? null : diyParamsBean.getStyleResBean().getStyleBin();
                    boolean sendStyleData = styleBin != null;  //是否需要发送
                    if (sendStyleData) {
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig2 = diyParamsBean.getDiyWatchFaceConfigBean().getPointerFileConfig();
                        if (watchFaceFileConfig2 != null && watchFaceFileConfig2.getWatchFaceFiles() != null
                                && !watchFaceFileConfig2.getWatchFaceFiles().isEmpty() && TextUtils.equals(zhDiyDialBean.getId(), diyParamsBean.getDiyWatchFaceConfigBean().getId())) {
                            sendStyleData = false;
                            for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig2.getWatchFaceFiles()) {
                                if (watchFaceFileConfig2.getUsedFileNumber() == watchFaceFile.getFileNumber()) {   //使用中的文件号
                                    if (!TextUtils.equals(bytesToHex(BleUtils.getBytesMD5(styleBin)), watchFaceFile.getFileMd5().toUpperCase())) {
                                        sendStyleData = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    //数字文件
                    byte[] numberBin = diyParamsBean.getNumberResBean() == null ? null : diyParamsBean.getNumberResBean().getNumberBin();
                    // The number bin is also optional. When present, it is patched in place, in
                    // the array held by NumberResBean, using the colour stored on NumberResBean.
                    boolean sendNumberData = numberBin != null;  //是否需要发送
                    List<ZhDiyDialBean.NumbersBean.LocationInfo.TextInfo> textInfos = diyParamsBean.getNumberResBean() == null ? null : diyParamsBean.getNumberResBean().getTextInfos();
                    // If textInfos is null or empty, both the patching and the stored-config
                    // comparison are skipped, so a number bin that is present stays marked for
                    // sending.
                    if (sendNumberData && textInfos != null && !textInfos.isEmpty()) {
                        for (ZhDiyDialBean.NumbersBean.LocationInfo.TextInfo textInfo : textInfos) {
                            numberBin[textInfo.getColorAddr()] = BleUtils.int2Bytes(diyParamsBean.getNumberResBean().getRed(), 1, false)[0];      //替换R
                            numberBin[textInfo.getColorAddr() + 1] = BleUtils.int2Bytes(diyParamsBean.getNumberResBean().getGreen(), 1, false)[0];  //替换G
                            numberBin[textInfo.getColorAddr() + 2] = BleUtils.int2Bytes(diyParamsBean.getNumberResBean().getBlue(), 1, false)[0];    //替换B

                            byte[] leftValue = BleUtils.int2Bytes(textInfo.getLeftValue(), 2, false);
                            numberBin[textInfo.getLeftAddr()] = leftValue[0];      //替换 LeftValue
                            numberBin[textInfo.getLeftAddr() + 1] = leftValue[1];

                            byte[] TopValue = BleUtils.int2Bytes(textInfo.getTopValue(), 2, false);
                            numberBin[textInfo.getTopAddr()] = TopValue[0];      //替换 TopValue
                            numberBin[textInfo.getTopAddr() + 1] = TopValue[1];

                            byte[] IsDisableValue = BleUtils.int2Bytes(textInfo.getIsDisableValue() == 0 ? 1 : 0, 1, false);
                            numberBin[textInfo.getIsDisableAddr()] = IsDisableValue[0];      //替换 IsDisableValue
                        }
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig2 = diyParamsBean.getDiyWatchFaceConfigBean().getNumberFileConfig();
                        if (watchFaceFileConfig2 != null && watchFaceFileConfig2.getWatchFaceFiles() != null
                                && !watchFaceFileConfig2.getWatchFaceFiles().isEmpty() && TextUtils.equals(zhDiyDialBean.getId(), diyParamsBean.getDiyWatchFaceConfigBean().getId())) {
                            sendNumberData = false;
                            for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig2.getWatchFaceFiles()) {
                                if (watchFaceFileConfig2.getUsedFileNumber() == watchFaceFile.getFileNumber()) {   //使用中的文件号
                                    if (!TextUtils.equals(bytesToHex(BleUtils.getBytesMD5(numberBin)), watchFaceFile.getFileMd5().toUpperCase())) {
                                        sendNumberData = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    Bitmap mBackgroundBm = diyParamsBean.getBackgroundResBean().getBackground();
                    String backgroundFileMd5 = DiyDialUtils.getDiyBitmapMd5String(mBackgroundBm);
                    byte[] mBackgroundMd5 = DiyDialUtils.getDiyBitmapMd5Bytes(mBackgroundBm);
                    //表盘背景图
                    byte[] backgroundBytes = diyParamsBean.getBackgroundResBean().getBackgroundOverlay() == null ? BmpCompressionUtils.compressBitmap(mBackgroundBm) : BitmapToData.getInstant().updateBitmap2Data(diyParamsBean.getBackgroundResBean().getBackgroundOverlay());
                    boolean sendBackgroundData = backgroundBytes != null;  //是否需要发送背景表盘文件
                    if (sendBackgroundData) {
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig3 = diyParamsBean.getDiyWatchFaceConfigBean().getBackgroundFileConfig();
                        if (watchFaceFileConfig3 != null && watchFaceFileConfig3.getWatchFaceFiles() != null
                                && !watchFaceFileConfig3.getWatchFaceFiles().isEmpty() && TextUtils.equals(zhDiyDialBean.getId(), diyParamsBean.getDiyWatchFaceConfigBean().getId())) {
                            sendBackgroundData = false;
                            for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig3.getWatchFaceFiles()) {
                                if (watchFaceFileConfig3.getUsedFileNumber() == watchFaceFile.getFileNumber()) {   //使用中的文件号
                                    // Here the stored overlay MD5 is compared with the one from
                                    // BackgroundResBean, so changing only the overlay resends the
                                    // background.
                                    if (!TextUtils.equals(backgroundFileMd5, watchFaceFile.getFileMd5().toUpperCase())
                                            || !TextUtils.equals(diyParamsBean.getBackgroundResBean().getBackgroundOverlayMD5(), watchFaceFile.getBackgroundOverlayMd5().toUpperCase())) {
                                        sendBackgroundData = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    //表盘预览图
                    String previewFileMd5 = DiyDialUtils.getDiyBitmapMd5String(diyParamsBean.getBackgroundResBean().getThumbnailBitmap() == null ? mBackgroundBm : diyParamsBean.getBackgroundResBean().getThumbnailBitmap());
                    byte[] mPreviewMd5 = DiyDialUtils.getDiyBitmapMd5Bytes(diyParamsBean.getBackgroundResBean().getThumbnailBitmap() == null ? mBackgroundBm : diyParamsBean.getBackgroundResBean().getThumbnailBitmap());
                    Bitmap previewBm = CustomClockSubUtils.scaleBitmap(diyParamsBean.getBackgroundResBean().getThumbnailBitmap() == null ? mBackgroundBm : diyParamsBean.getBackgroundResBean().getThumbnailBitmap(), zhDiyDialBean.getDiyThumbnailWH()[0], zhDiyDialBean.getDiyThumbnailWH()[1]);
                    byte[] previewBytes = BmpCompressionUtils.compressBitmap(previewBm);
                    boolean sendPreviewData = false;  //是否需要发送预览缩略图文件
                    if (previewBytes != null) {
                        sendPreviewData = true;
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig3 = diyParamsBean.getDiyWatchFaceConfigBean().getPreviewFileConfig();
                        if (watchFaceFileConfig3 != null && watchFaceFileConfig3.getWatchFaceFiles() != null
                                && !watchFaceFileConfig3.getWatchFaceFiles().isEmpty() && TextUtils.equals(zhDiyDialBean.getId(), diyParamsBean.getDiyWatchFaceConfigBean().getId())) {
                            sendPreviewData = false;
                            for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig3.getWatchFaceFiles()) {
                                if (watchFaceFileConfig3.getUsedFileNumber() == watchFaceFile.getFileNumber()) {   //使用中的文件号
                                    // With a stored config for the same dial, the preview is
                                    // resent only when its MD5 differs and at least one of the
                                    // background, style or number files is also being sent.
                                    if (!TextUtils.equals(previewFileMd5, watchFaceFile.getFileMd5().toUpperCase())
                                            && (sendBackgroundData || sendStyleData || sendNumberData)) {
                                        sendPreviewData = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // An absent style or number bin does not block the all-files flag. For
                    // example, with no style bin, the flag is 1 when the functions, background,
                    // preview and number files are all sent.
                    int isExistAllUseMiniZip = sendComplexData && sendBackgroundData && sendPreviewData
                            && (styleBin == null || sendStyleData) && (numberBin == null || sendNumberData) ? 1 : 0;//是否所有文件都需要发送
                    //文件内容更新
                    diyDialData.add(new byte[]{(byte) isExistAllUseMiniZip});
                    //表盘版本号
                    diyDialData.add(new byte[]{(byte) zhDiyDialBean.getWatchVersion()});
                    //有效文件数量
                    int useFileCount = 0;
                    if (sendComplexData) {
                        useFileCount++;
                    }
                    // When style and number are both present, each adds one entry and neither
                    // needs a placeholder. When only one is present, its missing partner adds a
                    // placeholder; style only with every file sent gives 1 + 2 + 1 + 1 = 5
                    // entries.
                    if (sendStyleData) {
                        useFileCount++;
                        if (numberBin == null) {
                            //数字占位文件
                            useFileCount++;
                        }
                    }
                    if (sendNumberData) {
                        useFileCount++;
                        if (styleBin == null) {
                            //指针占位文件
                            useFileCount++;
                        }
                    }
                    if (sendPreviewData) {
                        useFileCount++;
                    }
                    if (sendBackgroundData){
                        useFileCount++;
                    }
                    diyDialData.add(new byte[]{(byte) useFileCount});
                    //文件列表长度
                    int fileListLength = useFileCount * 32;
                    //文件总大小
                    diyDialData.add(BleUtils.int2Bytes(BinUtils.getTotalLength(diyDialData) + fileListLength + 4, 4, false));
                    // As in the other builders, headLength is 107 and the first payload starts at
                    // 107 + fileListLength.
                    int headLength = BinUtils.getTotalLength(diyDialData);

                    //文件包合并 --- 功能文件
                    if (sendComplexData) {
                        diyDialData.add(buildFileEntry(4, 101, false, true, LzoCrcUtils.getCrc(functionsBin), BleUtils.getBytesMD5(functionsBin), functionsBin.length, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));
                        dataPackages.add(functionsBin);
                        if (watchFaceFileConfig == null) {
                            watchFaceFileConfig = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                        }
                        if (watchFaceFileConfig.getWatchFaceFiles() == null) {
                            watchFaceFileConfig.setWatchFaceFiles(new ArrayList<>());
                        }
                        if (watchFaceFileConfig.getWatchFaceFiles().isEmpty()) {
                            watchFaceFileConfig.getWatchFaceFiles().add(new DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile());
                        }
                        watchFaceFileConfig.setWatchFaceNumber(watchFaceFileConfig.getWatchFaceFiles().size());
                        watchFaceFileConfig.setUsedFileNumber(101);
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig.getWatchFaceFiles()) {
                            if (watchFaceFile.getFileNumber() == 0 || watchFaceFile.getFileNumber() == 101) {
                                watchFaceFile.setFileNumber(101);
                                watchFaceFile.setFileSize(functionsBin.length);
                                watchFaceFile.setFileMd5(bytesToHex(BleUtils.getBytesMD5(functionsBin)));
                            }
                        }
                        diyParamsBean.getDiyWatchFaceConfigBean().setFunctionsFileConfig(watchFaceFileConfig);
                    }
                    //文件包合并 --- 样式文件
                    if (sendStyleData) {
                        // The style bin fills the type 5, number 111 slot that the pointer builder
                        // uses for its pointer bin.
                        diyDialData.add(buildFileEntry(5, 111, false, true, LzoCrcUtils.getCrc(styleBin), BleUtils.getBytesMD5(styleBin), styleBin.length, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));
                        dataPackages.add(styleBin);
                        // The number placeholder is written only when no number bin exists at all.
                        // An unchanged number bin gets neither an entry nor a placeholder.
                        if (numberBin == null) {
                            //数字文件【占位】
                            diyDialData.add(buildFileEntry(6, 121, false, false, new byte[]{0, 0, 0, 0}, new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, 0, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));
                        }
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig5 = diyParamsBean.getDiyWatchFaceConfigBean().getPointerFileConfig();
                        if (watchFaceFileConfig5 == null) {
                            watchFaceFileConfig5 = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                        }
                        if (watchFaceFileConfig5.getWatchFaceFiles() == null) {
                            watchFaceFileConfig5.setWatchFaceFiles(new ArrayList<>());
                        }
                        if (watchFaceFileConfig5.getWatchFaceFiles().isEmpty()) {
                            watchFaceFileConfig5.getWatchFaceFiles().add(new DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile());
                        }
                        watchFaceFileConfig5.setWatchFaceNumber(watchFaceFileConfig5.getWatchFaceFiles().size());
                        watchFaceFileConfig5.setUsedFileNumber(111);
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig5.getWatchFaceFiles()) {
                            if (watchFaceFile.getFileNumber() == 0 || watchFaceFile.getFileNumber() == 111) {
                                watchFaceFile.setFileNumber(111);
                                watchFaceFile.setFileSize(styleBin.length);
                                watchFaceFile.setFileMd5(bytesToHex(BleUtils.getBytesMD5(styleBin)));
                            }
                        }
                        diyParamsBean.getDiyWatchFaceConfigBean().setPointerFileConfig(watchFaceFileConfig5);
                        // The number config is reset to a new WatchFaceFileConfig only when there
                        // is no number bin, matching the placeholder written above.
                        if (numberBin == null) {
                            diyParamsBean.getDiyWatchFaceConfigBean().setNumberFileConfig(new DiyWatchFaceConfigBean.WatchFaceFileConfig());
                        }
                    }
                    //文件包合并 --- 数字文件
                    if (sendNumberData && numberBin != null) {
                        // The number bin is written already patched, so its CRC, MD5 and stored
                        // hash all describe the recoloured, repositioned bytes.
                        diyDialData.add(buildFileEntry(6, 121, false, true, LzoCrcUtils.getCrc(numberBin), BleUtils.getBytesMD5(numberBin), numberBin.length, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));
                        dataPackages.add(numberBin);
                        // A pointer placeholder follows only when no style bin exists, mirroring
                        // the number placeholder in the style branch.
                        if (styleBin == null) {
                            //指针文件【占位】
                            diyDialData.add(buildFileEntry(5, 111, false, false, new byte[]{0, 0, 0, 0}, new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, 0, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));
                        }
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig2 = diyParamsBean.getDiyWatchFaceConfigBean().getNumberFileConfig();
                        if (watchFaceFileConfig2 == null) {
                            watchFaceFileConfig2 = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                        }
                        if (watchFaceFileConfig2.getWatchFaceFiles() == null) {
                            watchFaceFileConfig2.setWatchFaceFiles(new ArrayList<>());
                        }
                        if (watchFaceFileConfig2.getWatchFaceFiles().isEmpty()) {
                            watchFaceFileConfig2.getWatchFaceFiles().add(new DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile());
                        }
                        watchFaceFileConfig2.setWatchFaceNumber(watchFaceFileConfig2.getWatchFaceFiles().size());
                        watchFaceFileConfig2.setUsedFileNumber(121);
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig2.getWatchFaceFiles()) {
                            if (watchFaceFile.getFileNumber() == 0 || watchFaceFile.getFileNumber() == 121) {
                                watchFaceFile.setFileNumber(121);
                                watchFaceFile.setFileSize(numberBin.length);
                                watchFaceFile.setFileMd5(bytesToHex(BleUtils.getBytesMD5(numberBin)));
                                // The font and location names from NumberResBean are stored in
                                // fields named for MD5s, along with the colour from
                                // getRGBValueByColor.
                                watchFaceFile.setNumberFontMd5(diyParamsBean.getNumberResBean().getFontName());
                                watchFaceFile.setNumberLocationMd5(diyParamsBean.getNumberResBean().getLocationName());
                                watchFaceFile.setNumberColorHex(DiyDialUtils.getRGBValueByColor(diyParamsBean.getNumberResBean().getRed(), diyParamsBean.getNumberResBean().getGreen(), diyParamsBean.getNumberResBean().getBlue()));
                            }
                        }
                        diyParamsBean.getDiyWatchFaceConfigBean().setNumberFileConfig(watchFaceFileConfig2);
                        // Without a style bin, the pointer config is replaced with a newly
                        // constructed WatchFaceFileConfig.
                        if (styleBin == null) {
                            DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig0 = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                            diyParamsBean.getDiyWatchFaceConfigBean().setPointerFileConfig(watchFaceFileConfig0);
                        }
                    }
                    //文件包合并 --- 表盘背景图
                    final int backgroundW = mBackgroundBm.getWidth();
                    final int backgroundH = mBackgroundBm.getHeight();
                    // When an overlay exists, the payload and its length describe the
                    // overlay-derived data, while the header's width and height and the MD5s come
                    // from the plain background.
                    if (sendBackgroundData) {
                        if (backgroundW != 0 && backgroundH != 0) {//压缩图
                            byte[] backgroundBinHead = buildBitmapHeader(0, 0, backgroundW, backgroundH, backgroundBytes.length);
                            diyDialData.add(buildFileEntry(2, 1, false, true, LzoCrcUtils.getCrc(BleUtils.byteMerger(backgroundBinHead, backgroundBytes)), mBackgroundMd5, backgroundBytes.length + backgroundBinHead.length, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));
                            dataPackages.add(backgroundBinHead);
                            dataPackages.add(backgroundBytes);
                        }
                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig0 = diyParamsBean.getDiyWatchFaceConfigBean().getBackgroundFileConfig();
                        if (watchFaceFileConfig0 == null) {
                            watchFaceFileConfig0 = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                        }
                        if (watchFaceFileConfig0.getWatchFaceFiles() == null) {
                            watchFaceFileConfig0.setWatchFaceFiles(new ArrayList<>());
                        }
                        if (watchFaceFileConfig0.getWatchFaceFiles().isEmpty()) {
                            watchFaceFileConfig0.getWatchFaceFiles().add(new DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile());
                        }
                        watchFaceFileConfig0.setWatchFaceNumber(watchFaceFileConfig0.getWatchFaceFiles().size());
                        watchFaceFileConfig0.setUsedFileNumber(1);
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig0.getWatchFaceFiles()) {
                            if (watchFaceFile.getFileNumber() == 0 || watchFaceFile.getFileNumber() == 1) {
                                watchFaceFile.setFileNumber(1);
                                // The recorded size is that of the payload bytes alone, and the
                                // overlay MD5 stored is the one BackgroundResBean supplied, ready
                                // for the next comparison.
                                watchFaceFile.setFileSize(backgroundBytes.length);
                                watchFaceFile.setFileMd5(backgroundFileMd5);
                                watchFaceFile.setBackgroundOverlayMd5(diyParamsBean.getBackgroundResBean().getBackgroundOverlayMD5());
                            }
                        }
                        diyParamsBean.getDiyWatchFaceConfigBean().setBackgroundFileConfig(watchFaceFileConfig0);
                    }
                    //文件包合并 --- 表盘预览图
                    if (sendPreviewData) {
                        // The preview uses the scaled bitmap's own size and the preview offset
                        // from the JSON, as in the other builders.
                        final int previewW = previewBm.getWidth();
                        final int previewH = previewBm.getHeight();
                        byte[] headBytes = buildBitmapHeader(zhDiyDialBean.getDiyDialPreviewOffsetWH()[0], zhDiyDialBean.getDiyDialPreviewOffsetWH()[1], previewW, previewH, previewBytes.length);
                        diyDialData.add(buildFileEntry(3, 51, false, true, LzoCrcUtils.getCrc(BleUtils.byteMerger(headBytes, previewBytes)), mPreviewMd5, previewBytes.length + headBytes.length, fileListLength + headLength + BinUtils.getTotalLength(dataPackages)));
                        dataPackages.add(headBytes);
                        dataPackages.add(previewBytes);

                        DiyWatchFaceConfigBean.WatchFaceFileConfig watchFaceFileConfig6 = diyParamsBean.getDiyWatchFaceConfigBean().getPreviewFileConfig();
                        if (watchFaceFileConfig6 == null) {
                            watchFaceFileConfig6 = new DiyWatchFaceConfigBean.WatchFaceFileConfig();
                        }
                        if (watchFaceFileConfig6.getWatchFaceFiles() == null) {
                            watchFaceFileConfig6.setWatchFaceFiles(new ArrayList<>());
                        }
                        if (watchFaceFileConfig6.getWatchFaceFiles().isEmpty()) {
                            watchFaceFileConfig6.getWatchFaceFiles().add(new DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile());
                        }
                        watchFaceFileConfig6.setWatchFaceNumber(watchFaceFileConfig6.getWatchFaceFiles().size());
                        watchFaceFileConfig6.setUsedFileNumber(51);
                        for (DiyWatchFaceConfigBean.WatchFaceFileConfig.WatchFaceFile watchFaceFile : watchFaceFileConfig6.getWatchFaceFiles()) {
                            if (watchFaceFile.getFileNumber() == 0 || watchFaceFile.getFileNumber() == 51) {
                                watchFaceFile.setFileNumber(51);
                                watchFaceFile.setFileSize(previewBytes.length);
                                watchFaceFile.setFileMd5(DiyDialUtils.getDiyBitmapMd5String(previewBm));
                            }
                        }
                        diyParamsBean.getDiyWatchFaceConfigBean().setPreviewFileConfig(watchFaceFileConfig6);
                    }
                    //拼接
                    if (dataPackages.size() > 0) {
                        // Payloads follow all entries in the order their entries were written, so
                        // every offset computed above stays correct.
                        diyDialData.addAll(dataPackages);
                    }
                    final byte[] result = BinUtils.mergeBytes(diyDialData);
                    diyParamsBean.getDiyWatchFaceConfigBean().setAllFiles(isExistAllUseMiniZip == 1);
                    // Unlike the two fixed builders, this check includes the style flag, so an
                    // unchanged dial reports only its config.
                    diyParamsBean.getDiyWatchFaceConfigBean().setNotNeedFile(!sendComplexData && !sendNumberData && !sendStyleData && !sendPreviewData && !sendBackgroundData);
                    //数据回调
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    // The callback receives the config object held by diyParamsBean, the same one
                    // updated in place above.
                    handler.post(() -> sendDialResult(diyParamsBean.getDiyWatchFaceConfigBean(), dialDataBack, result, zhDiyDialBean));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("DiyDial", "getDiyDialData error: " + e);
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    // Worker failures, including bad addresses in TextInfo, are reported on the
                    // main thread; config fields updated before the failure keep their new values.
                    handler.post(() -> notifyError(dialDataBack, e));
                }
            }

            private static void sendDialResult(DiyWatchFaceConfigBean watchFaceConfigBean, DiyDialDataCallBack calllBack, byte[] result, ZhDiyDialBean dialBean) {
                if (watchFaceConfigBean.isNotNeedFile()) {
                    if (calllBack != null) {
                        calllBack.onChangeConfig(watchFaceConfigBean);
                    }
                } else {
                    byte[] resultFile = LzoUtils.getInstant().mergeDialFile(result);
                    if (calllBack != null) {
                        calllBack.onDialData(dialBean.getId(), resultFile, watchFaceConfigBean);
                    }
                }
            }

            private static void notifyIdError(DiyDialDataCallBack callback, ZhDiyDialBean bean) {
                if (callback != null) {
                    callback.onError("illegal parameter: JsonStr id error: id = " + bean.getId());
                }
            }

            private static void notifyError(DiyDialDataCallBack callback, Exception e) {
                if (callback != null) {
                    callback.onError("getDiyDialData error: " + e);
                }
            }
        });
    }

    /**
     * 获取自定义表盘效果预览图
     *
     * @param diyParamsBean 自定义表盘所需要的数据资源
     * @param dingDialPreviewBack  效果预览图回调
     */
    public static void getPreviewBitmap(final DiyParamsBean diyParamsBean, final DiyDialPreviewCallBack dingDialPreviewBack) {
        // The same checks as for building the package, but failures go to the preview callback.
        // The check also fills NumberResBean's TextInfo list, although the preview path does not
        // read it.
        if (!checkParameterValidity(diyParamsBean, dingDialPreviewBack, null)) {
            return;
        }
        final ZhDiyDialBean zhDiyDialBean = new Gson().fromJson(diyParamsBean.getJsonStr(), ZhDiyDialBean.class);
        // This catch covers only failures while handing the task to the executor; the drawing
        // inside run happens later on the executor's thread.
        try {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Layers are drawn in a fixed order, each over the result so far: the
                    // background, the optional overlay, the chosen function images, the style
                    // image, and finally the recoloured number image.
                    Bitmap mMainBitmap;
                    mMainBitmap = diyParamsBean.getBackgroundResBean().getBackground();
                    if (diyParamsBean.getBackgroundResBean().getBackgroundOverlay() != null) {
                        mMainBitmap = CustomClockSubUtils.overlayBitmap(mMainBitmap, diyParamsBean.getBackgroundResBean().getBackgroundOverlay(), 0, 0);
                    }
                    // The function layer is optional; without a config or function list only the
                    // background, overlay, style and number layers are drawn.
                    if (diyParamsBean.getDiyWatchFaceConfigBean() != null && diyParamsBean.getDiyWatchFaceConfigBean().getFunctionsConfigs() != null) {
                        //按功能配置把选中的功能图叠加到对应位置
                        for (DiyWatchFaceConfigBean.FunctionsConfig functionsConfig : diyParamsBean.getDiyWatchFaceConfigBean().getFunctionsConfigs()) {//功能类型
                            // Each location config draws only the type equal to its typeChoose.
                            // Its bitmap is the first FunctionsBitmapBean with that same function
                            // value.
                            for (DiyWatchFaceConfigBean.FunctionsConfig.FunctionsConfigType functionsConfigType : functionsConfig.getFunctionsConfigTypes()) {//功能类型
                                if (functionsConfigType.getType() == functionsConfig.getTypeChoose()) {//显示的功能
                                    Bitmap complexBm = null;
                                    for (DiyParamsBean.FunctionsResBean.FunctionsBitmapBean functionsBitmapBean : diyParamsBean.getFunctionsResBean().getFunctionsBitmaps()) {
                                        if (functionsBitmapBean.getFunction() == functionsConfigType.getType()) {
                                            complexBm = functionsBitmapBean.getBitmap();
                                            break;
                                        }
                                    }
                                    int pointX = 0;
                                    int pointY = 0;
                                    // JSON location names are compared without regard to case,
                                    // through Locale.ENGLISH upper-casing. Under some default
                                    // locales, such as Turkish, "Mid" would not become "MID". An
                                    // unknown name falls back to LEFT_UP.
                                    for (ZhDiyDialBean.ComplexBean.InfosBean infosBean : zhDiyDialBean.getComplex().getInfos()) {//功能位置
                                        DiyWatchFaceCallBack.DiyWatchFaceLocation location = DiyWatchFaceCallBack.DiyWatchFaceLocation.LEFT_UP;
                                        if (TextUtils.equals(infosBean.getLocation().toUpperCase(Locale.ENGLISH), "LeftUp".toUpperCase(Locale.ENGLISH))) {
                                            location = DiyWatchFaceCallBack.DiyWatchFaceLocation.LEFT_UP;
                                        } else if (TextUtils.equals(infosBean.getLocation().toUpperCase(Locale.ENGLISH), "MidUp".toUpperCase(Locale.ENGLISH))) {
                                            location = DiyWatchFaceCallBack.DiyWatchFaceLocation.MIDDLE_UP;
                                        } else if (TextUtils.equals(infosBean.getLocation().toUpperCase(Locale.ENGLISH), "RightUp".toUpperCase(Locale.ENGLISH))) {
                                            location = DiyWatchFaceCallBack.DiyWatchFaceLocation.RIGHT_UP;
                                        } else if (TextUtils.equals(infosBean.getLocation().toUpperCase(Locale.ENGLISH), "LeftMid".toUpperCase(Locale.ENGLISH))) {
                                            location = DiyWatchFaceCallBack.DiyWatchFaceLocation.LEFT_MIDDLE;
                                        } else if (TextUtils.equals(infosBean.getLocation().toUpperCase(Locale.ENGLISH), "Mid".toUpperCase(Locale.ENGLISH))) {
                                            location = DiyWatchFaceCallBack.DiyWatchFaceLocation.MIDDLE;
                                        } else if (TextUtils.equals(infosBean.getLocation().toUpperCase(Locale.ENGLISH), "RightMid".toUpperCase(Locale.ENGLISH))) {
                                            location = DiyWatchFaceCallBack.DiyWatchFaceLocation.RIGHT_MIDDLE;
                                        } else if (TextUtils.equals(infosBean.getLocation().toUpperCase(Locale.ENGLISH), "LeftBottom".toUpperCase(Locale.ENGLISH))) {
                                            location = DiyWatchFaceCallBack.DiyWatchFaceLocation.LEFT_DOWN;
                                        } else if (TextUtils.equals(infosBean.getLocation().toUpperCase(Locale.ENGLISH), "MidBottom".toUpperCase(Locale.ENGLISH))) {
                                            location = DiyWatchFaceCallBack.DiyWatchFaceLocation.MIDDLE_DOWN;
                                        } else if (TextUtils.equals(infosBean.getLocation().toUpperCase(Locale.ENGLISH), "RightBottom".toUpperCase(Locale.ENGLISH))) {
                                            location = DiyWatchFaceCallBack.DiyWatchFaceLocation.RIGHT_DOWN;
                                        }
                                        // JSON locations at a position other than this config's
                                        // position are skipped.
                                        if (location.getLocation() != functionsConfig.getPosition()) {
                                            continue;
                                        }
                                        // The drawing point comes from the first detail whose
                                        // mapped function equals the chosen type. An unknown type
                                        // name maps to BATTERY, and if nothing matches, the point
                                        // stays at 0, 0.
                                        for (ZhDiyDialBean.ComplexBean.InfosBean.DetailBean detailBean : infosBean.getDetail()) {//分类功能
                                            DiyWatchFaceCallBack.DiyWatchFaceFunction function = DiyWatchFaceCallBack.DiyWatchFaceFunction.BATTERY;
                                            if (TextUtils.equals(detailBean.getTypeName().toUpperCase(Locale.ENGLISH), "Kwh".toUpperCase(Locale.ENGLISH))) {
                                                function = DiyWatchFaceCallBack.DiyWatchFaceFunction.BATTERY;
                                            } else if (TextUtils.equals(detailBean.getTypeName().toUpperCase(Locale.ENGLISH), "GeneralDate".toUpperCase(Locale.ENGLISH))) {
                                                function = DiyWatchFaceCallBack.DiyWatchFaceFunction.GENERAL_DATE;
                                            } else if (TextUtils.equals(detailBean.getTypeName().toUpperCase(Locale.ENGLISH), "Step".toUpperCase(Locale.ENGLISH))) {
                                                function = DiyWatchFaceCallBack.DiyWatchFaceFunction.STEP;
                                            } else if (TextUtils.equals(detailBean.getTypeName().toUpperCase(Locale.ENGLISH), "HeartRate".toUpperCase(Locale.ENGLISH))) {
                                                function = DiyWatchFaceCallBack.DiyWatchFaceFunction.HEART_RATE;
                                            } else if (TextUtils.equals(detailBean.getTypeName().toUpperCase(Locale.ENGLISH), "Calorie".toUpperCase(Locale.ENGLISH))) {
                                                function = DiyWatchFaceCallBack.DiyWatchFaceFunction.CALORIE;
                                            }
                                            if (function.getFunction() == functionsConfigType.getType()) {
                                                pointX = detailBean.getPointX();
                                                pointY = detailBean.getPointY();
                                                break;
                                            }
                                        }
                                        //只查找第一个匹配的位置
                                        break;
                                    }
                                    // If no FunctionsBitmapBean carries the chosen function,
                                    // nothing is drawn for this location.
                                    if (complexBm != null) {
                                        mMainBitmap = CustomClockSubUtils.overlayBitmap(mMainBitmap, complexBm, pointX, pointY);
                                    }
                                    // Once the chosen type is handled, the remaining types for
                                    // this location are not examined.
                                    break;
                                }
                            }
                        }
                    }
                    // The style image covers the whole dial and is drawn at 0, 0 over the
                    // background and function layers.
                    if (diyParamsBean.getStyleResBean() != null) {
                        Bitmap styleBm = diyParamsBean.getStyleResBean().getStyleBm();
                        if (styleBm != null) {
                            mMainBitmap = CustomClockSubUtils.overlayBitmap(mMainBitmap, styleBm, 0, 0);
                        }
                    }
                    if (diyParamsBean.getNumberResBean() != null) {
                        Bitmap numberBm = diyParamsBean.getNumberResBean().getNumberBm();
                        if (numberBm != null) {
                            // The number image is first recoloured through
                            // MyCustomClockUtils.changeBitmapColor with NumberResBean's red, green
                            // and blue, then drawn at 0, 0 as the top layer.
                            mMainBitmap = CustomClockSubUtils.overlayBitmap(mMainBitmap, MyCustomClockUtils.changeBitmapColor(numberBm,
                                    diyParamsBean.getNumberResBean().getRed(),
                                    diyParamsBean.getNumberResBean().getGreen(),
                                    diyParamsBean.getNumberResBean().getBlue()), 0, 0);
                        }
                    }

                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    // The lambda needs an effectively final reference, so the mutable mMainBitmap
                    // is copied into one.
                    Bitmap finalMMainBitmap = mMainBitmap;
                    handler.post(() -> notifyPreviewBitmap(dingDialPreviewBack, finalMMainBitmap));
                }

                // Delivers the composed bitmap on the main thread; a null callback drops it.
                private static void notifyPreviewBitmap(DiyDialPreviewCallBack callback, Bitmap image) {
                    if (callback != null) {
                        callback.onDialPreview(image);
                    }
                }
            });
        } catch (Exception e) {
            // A task that could not be handed off is reported through the main-thread handler as a
            // preview error.
            e.printStackTrace();
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(() -> notifyPreviewError(dingDialPreviewBack, e));
        }
    }

    /**
     * Formats a hand-off failure for the preview callback, appending the exception's toString.
     */
    private static void notifyPreviewError(DiyDialPreviewCallBack callback, Exception e) {
        if (callback != null) {
            callback.onError("getPreviewBitmap Exception :" + e);
        }
    }

    /**
     * Checks a DiyParamsBean for both getDiyDialData and getPreviewBitmap. Each failure is sent to
     * whichever of the two callbacks is non-null, and the method returns false. The checks run in
     * a fixed order and stop at the first failure, so the caller sees one message. Besides
     * checking, it writes the matched TextInfo list into NumberResBean, which getDiyDialData needs
     * for patching the number bin. An exception thrown during any check is reported and also
     * yields false.
     */
    private static boolean checkParameterValidity(DiyParamsBean diyParamsBean, DiyDialPreviewCallBack dingDialPreviewBack, DiyDialDataCallBack dingDialData) {
        try {
            if (diyParamsBean == null) {
                if (dingDialPreviewBack != null) {
                    dingDialPreviewBack.onError("illegal parameter: diyParamsBean is null");
                }
                if (dingDialData != null) {
                    dingDialData.onError("illegal parameter: diyParamsBean is null");
                }
                return false;
            }
            if (TextUtils.isEmpty(diyParamsBean.getJsonStr())) {
                if (dingDialPreviewBack != null) {
                    dingDialPreviewBack.onError("illegal parameter: diyParamsBean.getJsonStr() is Empty");
                }
                if (dingDialData != null) {
                    dingDialData.onError("illegal parameter: diyParamsBean.getJsonStr() is Empty");
                }
                return false;
            }
            // The functions resource and its bin are both required, because getDiyDialData always
            // builds the functions file from them.
            if (diyParamsBean.getFunctionsResBean() == null) {
                if (dingDialPreviewBack != null) {
                    dingDialPreviewBack.onError("illegal parameter: diyParamsBean.getComplexResBean() is null");
                }
                if (dingDialData != null) {
                    dingDialData.onError("illegal parameter: diyParamsBean.getComplexResBean() is null");
                }
                return false;
            }
            if (diyParamsBean.getFunctionsResBean().getFunctionsBin() == null) {
                if (dingDialPreviewBack != null) {
                    dingDialPreviewBack.onError("illegal parameter: diyParamsBean.getComplexResBean().getComplexBin() == null");
                }
                if (dingDialData != null) {
                    dingDialData.onError("illegal parameter: diyParamsBean.getComplexResBean().getComplexBin() == null");
                }
                return false;
            }
            // At least one of the style and number resources must be present, otherwise the dial
            // would have neither its style/pointer file nor its number file.
            if (diyParamsBean.getStyleResBean() == null && diyParamsBean.getNumberResBean() == null) {
                if (dingDialPreviewBack != null) {
                    dingDialPreviewBack.onError("illegal parameter: diyParamsBean.getStyleResBean() & diyParamsBean.getNumberResBean() is null");
                }
                if (dingDialData != null) {
                    dingDialData.onError("illegal parameter: diyParamsBean.getStyleResBean() & diyParamsBean.getNumberResBean() is null");
                }
                return false;
            }
            // A style resource needs both its bin, which goes into the package, and its bitmap,
            // which is drawn in the preview.
            if (diyParamsBean.getStyleResBean() != null) {
                if (diyParamsBean.getStyleResBean().getStyleBin() == null || diyParamsBean.getStyleResBean().getStyleBm() == null) {
                    if (dingDialPreviewBack != null) {
                        dingDialPreviewBack.onError("illegal parameter: diyParamsBean.getStyleResBean()");
                    }
                    if (dingDialData != null) {
                        dingDialData.onError("illegal parameter: diyParamsBean.getStyleResBean()");
                    }
                    return false;
                }
            }
            if (diyParamsBean.getNumberResBean() != null) {
                // A number resource needs its bin and bitmap, a non-empty font name and location
                // name, and non-empty font and location MD5 strings.
                if (diyParamsBean.getNumberResBean().getNumberBin() == null || diyParamsBean.getNumberResBean().getNumberBm() == null
                        || TextUtils.isEmpty(diyParamsBean.getNumberResBean().getFontName())
                        || TextUtils.isEmpty(diyParamsBean.getNumberResBean().getLocationName())
                        || TextUtils.isEmpty(diyParamsBean.getNumberResBean().getFontMD5())
                        || TextUtils.isEmpty(diyParamsBean.getNumberResBean().getLocationMD5())) {
                    if (dingDialPreviewBack != null) {
                        dingDialPreviewBack.onError("illegal parameter: diyParamsBean.getNumberResBean()");
                    }
                    if (dingDialData != null) {
                        dingDialData.onError("illegal parameter: diyParamsBean.getNumberResBean()");
                    }
                    return false;
                }
            }
            // The background resource and its bitmap are required; the bitmap's size is checked
            // against the JSON further down.
            if (diyParamsBean.getBackgroundResBean() == null) {
                if (dingDialPreviewBack != null) {
                    dingDialPreviewBack.onError("illegal parameter: diyParamsBean.getBackgroundResBean() is null");
                }
                if (dingDialData != null) {
                    dingDialData.onError("illegal parameter: diyParamsBean.getBackgroundResBean() is null");
                }
                return false;
            }
            if (diyParamsBean.getBackgroundResBean().getBackground() == null) {
                if (dingDialPreviewBack != null) {
                    dingDialPreviewBack.onError("illegal parameter: diyParamsBean.getBackgroundResBean().getBackground() is null");
                }
                if (dingDialData != null) {
                    dingDialData.onError("illegal parameter: diyParamsBean.getBackgroundResBean().getBackground() is null");
                    return false;
                }
                return false;
            }

            // The config bean is required, because getDiyDialData compares against it and writes
            // results back into it.
            if (diyParamsBean.getDiyWatchFaceConfigBean() == null) {
                if (dingDialPreviewBack != null) {
                    dingDialPreviewBack.onError("illegal parameter: diyParamsBean.getDiyWatchFaceConfigBean() is null");
                }
                if (dingDialData != null) {
                    dingDialData.onError("illegal parameter: diyParamsBean.getDiyWatchFaceConfigBean() is null");
                }
                return false;
            }

            // Malformed JSON makes Gson throw, which ends in the catch below; a parse that yields
            // null is reported as wrong format.
            final ZhDiyDialBean zhDiyDialBean = new Gson().fromJson(diyParamsBean.getJsonStr(), ZhDiyDialBean.class);//检查json格式
            if (zhDiyDialBean == null) {
                if (dingDialPreviewBack != null) {
                    dingDialPreviewBack.onError("illegal parameter: JsonStr wrong format");
                }
                if (dingDialData != null) {
                    dingDialData.onError("illegal parameter: JsonStr wrong format");
                }
                return false;
            }
            if (diyParamsBean.getNumberResBean() != null) {
                // The time list is needed only when a number resource is given, since the number
                // bin's addresses are found there.
                if (zhDiyDialBean.getTime() == null) {
                    if (dingDialPreviewBack != null) {
                        dingDialPreviewBack.onError("illegal parameter: JsonStr wrong format ---> zhDiyDialBean.getNumbers() == null");
                    }
                    if (dingDialData != null) {
                        dingDialData.onError("illegal parameter: JsonStr wrong format ---> zhDiyDialBean.getNumbers() == null");
                    }
                    return false;
                }
                // Every entry is scanned without a break, so when several match, the TextInfo list
                // from the last match is the one stored on NumberResBean.
                for (ZhDiyDialBean.NumbersBean numbersBean : zhDiyDialBean.getTime()) {
                    if (TextUtils.equals(diyParamsBean.getNumberResBean().getFontName(), numbersBean.getFontsName())) {//字型id匹配
                        if (numbersBean.getLocationInfos() != null && !numbersBean.getLocationInfos().isEmpty()) {
                            for (ZhDiyDialBean.NumbersBean.LocationInfo locationInfo : numbersBean.getLocationInfos()) {
                                if (TextUtils.equals(diyParamsBean.getNumberResBean().getLocationName(), locationInfo.getLocationName())) {//数字位置id匹配
                                    diyParamsBean.getNumberResBean().setTextInfos(locationInfo.getTextInfos());//全局保存
                                }
                            }
                        }
                    }
                }
                // A number resource whose names match nothing, or match an empty list, is
                // rejected, so the worker never patches with a missing list.
                if (diyParamsBean.getNumberResBean().getTextInfos() == null || diyParamsBean.getNumberResBean().getTextInfos().isEmpty()) {
                    if (dingDialPreviewBack != null) {
                        dingDialPreviewBack.onError("NumberResBean.fontName and NumberResBean.locationName No match to JsonStr");
                    }
                    if (dingDialData != null) {
                        dingDialData.onError("NumberResBean.fontName and NumberResBean.locationName No match to JsonStr");
                    }
                    return false;
                }
            }
            // The dial size, thumbnail size and thumbnail offset must each be a non-null string
            // containing "x".
            if (zhDiyDialBean.getDpi() == null || !zhDiyDialBean.getDpi().contains("x")) {
                if (dingDialPreviewBack != null) {
                    dingDialPreviewBack.onError("illegal parameter: JsonStr wrong format ---> ThumbmaiDpi:" + zhDiyDialBean.getThumbnailDpi());
                }
                if (dingDialData != null) {
                    dingDialData.onError("illegal parameter: JsonStr wrong format ---> ThumbmaiDpi:" + zhDiyDialBean.getThumbnailDpi());
                }
                return false;
            }
            if (zhDiyDialBean.getThumbnailDpi() == null || !zhDiyDialBean.getThumbnailDpi().contains("x")) {
                if (dingDialPreviewBack != null) {
                    dingDialPreviewBack.onError("illegal parameter: JsonStr wrong format ---> ThumbmaiDpi:" + zhDiyDialBean.getThumbnailDpi());
                }
                if (dingDialData != null) {
                    dingDialData.onError("illegal parameter: JsonStr wrong format ---> ThumbmaiDpi:" + zhDiyDialBean.getThumbnailDpi());
                }
                return false;
            }
            if (zhDiyDialBean.getThumbnailOffset() == null || !zhDiyDialBean.getThumbnailOffset().contains("x")) {
                if (dingDialPreviewBack != null) {
                    dingDialPreviewBack.onError("illegal parameter: JsonStr wrong format ---> ThumbmaiOffset:" + zhDiyDialBean.getThumbnailOffset());
                }
                if (dingDialData != null) {
                    dingDialData.onError("illegal parameter: JsonStr wrong format ---> ThumbmaiOffset:" + zhDiyDialBean.getThumbnailOffset());
                }
                return false;
            }
            // The background must match the dial size from the JSON exactly. For a dial declaring
            // 454 by 454, a 454 by 450 bitmap is rejected, and the message names the required
            // size.
            if (diyParamsBean.getBackgroundResBean().getBackground().getWidth() != zhDiyDialBean.getDiyDialWH()[0]
                    || diyParamsBean.getBackgroundResBean().getBackground().getHeight() != zhDiyDialBean.getDiyDialWH()[1]) {
                if (dingDialPreviewBack != null) {
                    dingDialPreviewBack.onError("illegal parameter:diyParamsBean.getBackgroundResBean() Width Height illegal," +
                            "A height and width resource of " + zhDiyDialBean.getDiyDialWH()[0] + "*" + zhDiyDialBean.getDiyDialWH()[1] + " is required");
                }
                if (dingDialData != null) {
                    dingDialData.onError("illegal parameter:diyParamsBean.getBackgroundResBean() Width Height illegal," +
                            "A height and width resource of " + zhDiyDialBean.getDiyDialWH()[0] + "*" + zhDiyDialBean.getDiyDialWH()[1] + " is required");
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            // Any exception from the checks above, including one from Gson, is reported to the
            // non-null callbacks with the exception text.
            if (dingDialPreviewBack != null) {
                dingDialPreviewBack.onError("illegal parameter : parameterValidityCheck Exception--->" + e);
            }
            if (dingDialData != null) {
                dingDialData.onError("illegal parameter : parameterValidityCheck Exception--->" + e);
            }
        }
        // Reached only after the catch, so an exception always yields false.
        return false;
    }

    /**
     * Creates the shared Gson on its first call and returns the same instance afterwards.
     */
    private static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Builds the initial config from the dial JSON: rule count 1, the dial id, and one
     * FunctionsConfig per complex info holding its position and the function types it offers.
     * Empty input or a null parse logs an error and returns null; Gson exceptions from malformed
     * text are not caught here.
     */
    public static DiyWatchFaceConfigBean parseConfigJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            Logger.error("DiyDial", "illegal parameter: jsonStr is Empty");
            return null;
        }
        ZhDiyDialBean zhDiyDialBean = getGson().fromJson(jsonStr, ZhDiyDialBean.class);
        if (zhDiyDialBean == null) {
            Logger.error("DiyDial", "illegal parameter: JsonStr wrong format");
            return null;
        }
        DiyWatchFaceConfigBean diyWatchFaceConfigBean = new DiyWatchFaceConfigBean();
        diyWatchFaceConfigBean.setRuleCount(1);
        diyWatchFaceConfigBean.setId(zhDiyDialBean.getId());
        // The function configs are set only when the JSON has at least one complex info; otherwise
        // the new config has none of its own.
        if (zhDiyDialBean.getComplex() != null && zhDiyDialBean.getComplex().getInfos() != null && zhDiyDialBean.getComplex().getInfos().size() > 0) {
            List<DiyWatchFaceConfigBean.FunctionsConfig> functionsConfigs = new ArrayList<>();
            for (ZhDiyDialBean.ComplexBean.InfosBean ioInfosBean : zhDiyDialBean.getComplex().getInfos()) {
                DiyWatchFaceConfigBean.FunctionsConfig functionsConfig = new DiyWatchFaceConfigBean.FunctionsConfig();
                // Location names are compared as in the preview, without regard to case; an
                // unknown name falls back to LEFT_UP.
                DiyWatchFaceCallBack.DiyWatchFaceLocation watchFaceLocation = DiyWatchFaceCallBack.DiyWatchFaceLocation.LEFT_UP;
                if (TextUtils.equals(ioInfosBean.getLocation().toUpperCase(Locale.ENGLISH), "LeftUp".toUpperCase(Locale.ENGLISH))) {
                    watchFaceLocation = DiyWatchFaceCallBack.DiyWatchFaceLocation.LEFT_UP;
                } else if (TextUtils.equals(ioInfosBean.getLocation().toUpperCase(Locale.ENGLISH), "MidUp".toUpperCase(Locale.ENGLISH))) {
                    watchFaceLocation = DiyWatchFaceCallBack.DiyWatchFaceLocation.MIDDLE_UP;
                } else if (TextUtils.equals(ioInfosBean.getLocation().toUpperCase(Locale.ENGLISH), "RightUp".toUpperCase(Locale.ENGLISH))) {
                    watchFaceLocation = DiyWatchFaceCallBack.DiyWatchFaceLocation.RIGHT_UP;
                } else if (TextUtils.equals(ioInfosBean.getLocation().toUpperCase(Locale.ENGLISH), "LeftMid".toUpperCase(Locale.ENGLISH))) {
                    watchFaceLocation = DiyWatchFaceCallBack.DiyWatchFaceLocation.LEFT_MIDDLE;
                } else if (TextUtils.equals(ioInfosBean.getLocation().toUpperCase(Locale.ENGLISH), "Mid".toUpperCase(Locale.ENGLISH))) {
                    watchFaceLocation = DiyWatchFaceCallBack.DiyWatchFaceLocation.MIDDLE;
                } else if (TextUtils.equals(ioInfosBean.getLocation().toUpperCase(Locale.ENGLISH), "RightMid".toUpperCase(Locale.ENGLISH))) {
                    watchFaceLocation = DiyWatchFaceCallBack.DiyWatchFaceLocation.RIGHT_MIDDLE;
                } else if (TextUtils.equals(ioInfosBean.getLocation().toUpperCase(Locale.ENGLISH), "LeftBottom".toUpperCase(Locale.ENGLISH))) {
                    watchFaceLocation = DiyWatchFaceCallBack.DiyWatchFaceLocation.LEFT_DOWN;
                } else if (TextUtils.equals(ioInfosBean.getLocation().toUpperCase(Locale.ENGLISH), "MidBottom".toUpperCase(Locale.ENGLISH))) {
                    watchFaceLocation = DiyWatchFaceCallBack.DiyWatchFaceLocation.MIDDLE_DOWN;
                } else if (TextUtils.equals(ioInfosBean.getLocation().toUpperCase(Locale.ENGLISH), "RightBottom".toUpperCase(Locale.ENGLISH))) {
                    watchFaceLocation = DiyWatchFaceCallBack.DiyWatchFaceLocation.RIGHT_DOWN;
                }
                functionsConfig.setPosition(watchFaceLocation.getLocation());
                // A location without details gets no type list, and its typeChoose is not set.
                if (ioInfosBean.getDetail() != null && ioInfosBean.getDetail().size() > 0) {
                    int type = 0;
                    List<DiyWatchFaceConfigBean.FunctionsConfig.FunctionsConfigType> functionsConfigTypes = new ArrayList<>();
                    for (ZhDiyDialBean.ComplexBean.InfosBean.DetailBean detailBean : ioInfosBean.getDetail()) {
                        DiyWatchFaceConfigBean.FunctionsConfig.FunctionsConfigType functionsConfigType = new DiyWatchFaceConfigBean.FunctionsConfig.FunctionsConfigType();
                        // An unknown type name falls back to BATTERY, as in the preview mapping.
                        DiyWatchFaceCallBack.DiyWatchFaceFunction watchFaceFunction = DiyWatchFaceCallBack.DiyWatchFaceFunction.BATTERY;
                        if (TextUtils.equals(detailBean.getTypeName().toUpperCase(Locale.ENGLISH), "Kwh".toUpperCase(Locale.ENGLISH))) {
                            watchFaceFunction = DiyWatchFaceCallBack.DiyWatchFaceFunction.BATTERY;
                        } else if (TextUtils.equals(detailBean.getTypeName().toUpperCase(Locale.ENGLISH), "GeneralDate".toUpperCase(Locale.ENGLISH))) {
                            watchFaceFunction = DiyWatchFaceCallBack.DiyWatchFaceFunction.GENERAL_DATE;
                        } else if (TextUtils.equals(detailBean.getTypeName().toUpperCase(Locale.ENGLISH), "Step".toUpperCase(Locale.ENGLISH))) {
                            watchFaceFunction = DiyWatchFaceCallBack.DiyWatchFaceFunction.STEP;
                        } else if (TextUtils.equals(detailBean.getTypeName().toUpperCase(Locale.ENGLISH), "HeartRate".toUpperCase(Locale.ENGLISH))) {
                            watchFaceFunction = DiyWatchFaceCallBack.DiyWatchFaceFunction.HEART_RATE;
                        } else if (TextUtils.equals(detailBean.getTypeName().toUpperCase(Locale.ENGLISH), "Calorie".toUpperCase(Locale.ENGLISH))) {
                            watchFaceFunction = DiyWatchFaceCallBack.DiyWatchFaceFunction.CALORIE;
                        }
                        functionsConfigType.setType(watchFaceFunction.getFunction());
                        // typeChoose becomes the type of the detail marked default. If several are
                        // marked, the last one wins; if none is, it stays 0.
                        if (detailBean.isDefault()) {
                            type = functionsConfigType.getType();
                        }
                        functionsConfigTypes.add(functionsConfigType);
                    }
                    functionsConfig.setTypeChoose(type);
                    functionsConfig.setFunctionsConfigTypes(functionsConfigTypes);
                }
                functionsConfigs.add(functionsConfig);
            }
            diyWatchFaceConfigBean.setFunctionsConfigs(functionsConfigs);
        }

        return diyWatchFaceConfigBean;
    }

    /**
     * Returns null for an empty string or for text Gson fails on, printing the stack trace in that
     * case; the builders report both as a JSON format error.
     */
    public static ZhDiyDialBean parseDiyDialBean(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return new Gson().fromJson(jsonStr, ZhDiyDialBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据参数构建生成BIN文件头部的函数
     * */
    static byte[] buildBitmapHeader(int x, int y, int width, int height, int zipDataLength) {
        // The header is 1 + 2 + 2 + 2 + 2 + 1 + 1 + 4 + 4 + 93 = 112 bytes. Position and size take
        // two bytes each from int2Bytes, so each must fit in 16 bits.
        List<Object> rTarget = new ArrayList<>();
        byte[] sBinNumber = new byte[1];//1 byte --- BIN 文件号
        sBinNumber[0] = (byte) 1;
        rTarget.add(sBinNumber);
        rTarget.add(BleUtils.int2Bytes(x, 2, false));//2byte : left位置
        rTarget.add(BleUtils.int2Bytes(y, 2, false));//2byte : top位置
        rTarget.add(BleUtils.int2Bytes(width, 2, false));//2byte : wigth宽
        rTarget.add(BleUtils.int2Bytes(height, 2, false));//2byte : height高
        byte[] mFlag = new byte[1];
        mFlag[0] = (byte) 1;
        byte[] mOrder = new byte[1];
        mOrder[0] = (byte) 0;
        rTarget.add(mFlag);//1byte : IsFlag 固定属性
        rTarget.add(mOrder);//1byte : 位序
        // The data-start field is 112, the header's own length, so the compressed image begins
        // right after the header.
        rTarget.add(BleUtils.int2Bytes(112, 4, false));//4byte : 数据起始位置
        rTarget.add(BleUtils.int2Bytes(zipDataLength, 4, false));//4byte : 压缩数据长度
        // The 93 zero bytes bring the header to exactly 112 bytes, matching the start value
        // written above.
        byte[] appendByte = new byte[93];
        Arrays.fill(appendByte, (byte) 0);
        rTarget.add(appendByte);//93byte : 预留字节
        // The parts are merged in list order, so the field order here is the byte order in the
        // header.
        return BinUtils.mergeBytes(rTarget);
    }

    /**
     * 根据参数构建文件列表
     * */
    static byte[] buildFileEntry(int iFileType, int iFileNumber, boolean iFileCompress, boolean iHaveFileMd5, byte[] iFileCrc, byte[] iFileMd5, int iFileSize, int iFileOffset) {
        // An entry is exactly 32 bytes: type at 0, number at 1, the compression and MD5 flags at 2
        // and 3, CRC at 4 to 7, MD5 at 8 to 23, size at 24 to 27 and offset at 28 to 31. That is
        // why the builders compute fileListLength as useFileCount times 32.
        byte[] sTarget = new byte[32];
        //文件列表数组
        sTarget[0] = (byte) iFileType;
        // Type and number are cast to one byte each. The values used here (1, 51, 101, 111, 121)
        // fit below 128, while 200 would keep its bit pattern but read as -56 as a Java byte.
        sTarget[1] = (byte) iFileNumber;
        sTarget[2] = (byte) (iFileCompress ? 1 : 0);
        sTarget[3] = (byte) (iHaveFileMd5 ? 1 : 0);
        // Only the first four CRC bytes are used, so iFileCrc must hold at least four; the
        // placeholders pass four zeros.
        sTarget[4] = iFileCrc[0];
        sTarget[5] = iFileCrc[1];
        sTarget[6] = iFileCrc[2];
        sTarget[7] = iFileCrc[3];
        // A null MD5 leaves 16 zero bytes at offset 8. A non-null array is copied with its own
        // length and is expected to be 16 bytes, like the placeholders' zero array.
        byte[] md5Tempory = new byte[16];
        if (iFileMd5 != null) {
            System.arraycopy(iFileMd5, 0, sTarget, 8, iFileMd5.length);
        } else {
            System.arraycopy(md5Tempory, 0, sTarget, 8, md5Tempory.length);
        }
        // Size and offset use the same 4-byte int2Bytes form as the head's size field, so the
        // offsets computed from headLength and fileListLength are read back in matching form.
        byte[] bytes1 = BleUtils.int2Bytes(iFileSize, 4, false);
        sTarget[24] = bytes1[0];
        sTarget[25] = bytes1[1];
        sTarget[26] = bytes1[2];
        sTarget[27] = bytes1[3];
        byte[] bytes2 = BleUtils.int2Bytes(iFileOffset, 4, false);
        sTarget[28] = bytes2[0];
        sTarget[29] = bytes2[1];
        sTarget[30] = bytes2[2];
        sTarget[31] = bytes2[3];
        return sTarget;
    }
}
