/*
 * Routes display-related requests from the Flutter method channel to the SDK of each wristband
 * family. These cover watch-face upload and creation, watch-face listing and deletion, screen
 * style, light duration, brightness, wrist-raise illumination, medical data and screen lock. Each
 * entry point switches on the DeviceModel ordinal, looks the Device up in DeviceManager and
 * answers the MethodChannel.Result at once, usually with true as soon as a command has been sent.
 * Later outcomes reach Flutter only as runFlutterEventHandler events such as upgradeStart,
 * upgradeProgress, upgradeStop, upgradeError, writeError and readSettingResponse. Multi-step
 * exchanges run as chained SynchronizedExecutor tasks on their own thread, and the steps share
 * progress counters and lists through atomic or captured objects. Most dial transfers switch
 * ConnectWorker reconnect off while they run, and their shown completion and error handlers switch
 * it back on.
 */
package sk.evdaro.carneo.Managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Handler;
import android.view.WindowManager;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.conn.bean.CRPSifliSupportWatchFaceInfo;
import com.caltenex.ble.conn.bean.CRPSupportWatchFaceInfo;
import com.caltenex.ble.conn.bean.CRPWatchFaceBackgroundInfo;
import com.caltenex.ble.conn.bean.CRPWatchFaceInfo;
import com.caltenex.ble.conn.bean.CRPWatchFaceLayoutInfo;
import com.caltenex.ble.conn.callback.CRPDeviceSupportWatchFaceCallback;
import com.caltenex.ble.conn.callback.CRPWatchFaceDeleteCallback;
import com.caltenex.ble.conn.listener.CRPFileTransListener;
import com.caltenex.ble.conn.listener.CRPWatchFaceTransListener;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.htsmart.wristband2.bean.config.TurnWristLightingConfig;
import com.htsmart.wristband2.dial.DialWriter;
import com.inuker.bluetooth.library.BluetoothClient;
import com.valbelia.command.BLEBluetoothManager;
import com.dalvanex.blesdk.encapsulation.ble.SNBLEManager;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;
import com.dalvanex.blesdk.interfaces.OnDeviceCommStatusListener;
import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.ICommandResponse;
import com.lanriren.ble.base.communication.LargeDataHandler;
import com.lanriren.ble.base.communication.bigData.CustomWatchFaceEntity;
import com.lanriren.ble.base.communication.file.FileHandle;
import com.lanriren.ble.base.communication.file.SimpleCallback;
import com.lanriren.ble.base.communication.req.DisplayTimeReq;
import com.lanriren.ble.base.communication.req.PalmScreenReq;
import com.lanriren.ble.base.communication.rsp.DisplayTimeRsp;
import com.lanriren.ble.base.communication.rsp.PalmScreenRsp;
import com.lanriren.ble.base.communication.rsp.SetTimeRsp;
import com.tjdL4.tjdmain.L4M;
import com.tjdL4.tjdmain.contr.BractletFuncSet;
import com.tjdL4.tjdmain.contr.L4Command;
import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.enums.ENightTurnWristeStatus;
import com.veepoo.protocol.model.enums.EScreenLightTime;
import com.veepoo.protocol.model.enums.EScreenStyle;
import com.veepoo.protocol.model.settings.NightTurnWristSetting;
import com.veepoo.protocol.model.settings.ScreenSetting;
import com.zaldevel.ble.ControlBleTools;
import com.zaldevel.ble.bean.ScreenSettingBean;
import com.zaldevel.ble.bean.SettingTimeBean;
import com.zaldevel.ble.bean.WristScreenBean;
import com.zaldevel.ble.callback.DeviceWatchFaceFileStatusListener;
import com.zaldevel.ble.callback.UploadBigDataListener;
import com.zaldevel.ble.parsing.ParsingStateManager;
import com.zaldevel.ble.parsing.SendCmdState;
import com.zhuoting.health.write.ProtocolWriter;
import com.zjw.zhbraceletsdk.bean.MesureInfo;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Controllers.SynchronizedExecutor;
import sk.evdaro.carneo.Controllers.SynchronizedTask;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartSingleton;
import sk.evdaro.carneo.Managers.Device.CommonKctSingleton;
import sk.evdaro.carneo.Managers.Device.CommonQcDevice;
import sk.evdaro.carneo.Managers.Device.CommonTjdDevice;
import sk.evdaro.carneo.Managers.Device.CommonZhBraceletDevice;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Device.GearDevice;
import sk.evdaro.carneo.Managers.Device.GearPlatinumDevice;
import sk.evdaro.carneo.Managers.Device.GearSportDevice;
import sk.evdaro.carneo.Managers.Device.HLifeDevice;
import sk.evdaro.carneo.Managers.Device.U7Device;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.DisplayIlluminationSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.DisplayLightDurationSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.SettingData;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.SettingType;
import sk.evdaro.carneo.Managers.Types.ConnectWorkerDeviceInfo;
import sk.evdaro.carneo.Managers.Types.CustomDialContent;
import sk.evdaro.carneo.Managers.Types.CustomDialTextPosition;
import sk.evdaro.carneo.Managers.Types.CustomDialTextStyle;
import sk.evdaro.carneo.Managers.Types.CustomDialTimePosition;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.ImageShape;
import sk.evdaro.carneo.Managers.Types.WearingHabit;
import sk.evdaro.carneo.Managers.Types.crp.CrpUpgradeMode;
import sk.evdaro.carneo.Managers.Types.crp.CrpWatchFaceList;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeBrightnessLevel;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeOperation;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartUpgradeAction;
import sk.evdaro.carneo.Managers.Types.kct.KctHand;
import sk.evdaro.carneo.Managers.Types.qc.QcWatchFaceAddListener;
import sk.evdaro.carneo.Managers.Types.qc.QcWatchFaceDeleteListener;
import sk.evdaro.carneo.Managers.Types.qc.QcWatchFaceInfo;
import sk.evdaro.carneo.Managers.Types.qc.QcWatchFaceInfoList;
import sk.evdaro.carneo.Managers.Types.qc.QcWatchFaceListListener;
import sk.evdaro.carneo.Managers.Types.zaldevel.ZaldevelResponseType;
import sk.evdaro.carneo.R;
import sk.evdaro.carneo.Utils.FileUtils;
import sk.evdaro.carneo.Utils.ImageUtils;

/**
 * Package-private manager that is handed its DeviceManager at construction; every method reaches
 * devices, the connect worker and Flutter events through that inherited deviceManager reference.
 */
final class DisplayManager extends BaseManager {

	/**
	 * Last keep-screen-on state requested through setKeepScreenOn. restoreKeepScreen reapplies it
	 * after setKeepScreenOff has cleared the window flag for a while, so this field, not the
	 * window, is the source of truth.
	 */
	private boolean keepScreenOn = false;

	DisplayManager(DeviceManager deviceManager)
	{
		super(deviceManager);
	}

	/**
	 * Adds or clears FLAG_KEEP_SCREEN_ON on the activity window. A null activity is ignored, and
	 * any exception from the window call is swallowed, so callers get no signal when the flag
	 * could not be changed.
	 */
	private void setKeepScreenOnFlag(Activity activity, boolean setFlag)
	{
		if (activity != null) {
			try {
				if (setFlag) {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Records the requested state before applying it, so that a later restoreKeepScreen brings
	 * back this value even if the apply step failed or the activity was null.
	 */
	void setKeepScreenOn(Activity activity, boolean setFlag)
	{
		keepScreenOn = setFlag;
		setKeepScreenOnFlag(activity, setFlag);
	}

	/**
	 * Reapplies the stored keepScreenOn state to the given activity, typically after
	 * setKeepScreenOff, without changing the stored value.
	 */
	void restoreKeepScreen(Activity activity)
	{
		setKeepScreenOnFlag(activity, keepScreenOn);
	}

	/**
	 * Clears the window flag but leaves keepScreenOn untouched, so restoreKeepScreen can turn it
	 * back on later.
	 */
	void setKeepScreenOff(Activity activity)
	{
		setKeepScreenOnFlag(activity, false);
	}

	/**
	 * Builds an HtSmart dial .bin file for a supported model and returns its path, or null on any
	 * failure. It copies or takes the background image, reads its EXIF rotation, crops it to the
	 * model's shape and size, copies the template .bin chosen by text style and position, then
	 * lets DialWriter write the big and little preview bitmaps into that file. An unsupported
	 * model, a missing or undecodable image, a missing template or a writer failure all yield
	 * null.
	 */
	private String htSmartCreateBinFile(DeviceModel model, boolean isDefaultImage, String newBackgroundImage,
                                       CustomDialTextStyle customDialTextStyle, CustomDialTextPosition customDialTextPosition, boolean isNewGui)
	{
		Context context = deviceManager.getApplicationContext();
        String dialFolderPath = FileUtils.getDialDirectoryPath(context);
		// Per-second timestamp appended to generated file names so that repeated builds do not
		// overwrite earlier copies; two builds within the same second would share a name.
		String timeString = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd--HH-mm-ss", Locale.US));
        int imageResourceId;
        // Defaults are 360 for the big image and 240 for the little one; each model case below
        // overrides one or both.
        int bigClockSize = 360;
        int littleClockSize = 240;
		ImageShape imageShape;
        // Picks the default background resource, the crop shape and the sizes per model. For
        // example SONIQ ends at 240 for both sizes, and TIK_TOK_2ND_GEN becomes a 240 by 280
        // rectangle because bigClockSize takes the old littleClockSize of 240 before
        // littleClockSize is set to 280.
        switch (model) {
			case SONIQ:
				imageResourceId = R.drawable.soniq_plus_default_dial;
				imageShape = ImageShape.SQUARE;
				bigClockSize = littleClockSize;
				break;
			case GEAR_CUBE:
				imageResourceId = R.drawable.gear_cube_default_dial;
				imageShape = ImageShape.SQUARE;
				bigClockSize = littleClockSize;
				break;
			case GEAR_DELUXE:
				imageResourceId = R.drawable.gear_deluxe_default_dial;
				imageShape = ImageShape.CIRCLE;
				bigClockSize = littleClockSize;
				break;
			case PRIME_GTR:
			case PRIME_GTR_WOMAN:
			case PRIME_GTR_WOMAN_2:
                imageResourceId = R.drawable.prime_gtr_default_dial;
				imageShape = ImageShape.CIRCLE;
				// Copies 360 into littleClockSize, so these models use a 360 image for both
				// previews.
				littleClockSize = bigClockSize;
				break;
			case GEAR_ESSENTIAL:
				imageResourceId = R.drawable.gear_essential_default_dial;
				imageShape = ImageShape.CIRCLE;
				// Chained assignment sets both sizes to 480.
				bigClockSize = littleClockSize = 480;
				break;
			case TIK_TOK_2ND_GEN:
				imageResourceId = R.drawable.tik_tok_2nd_gen_default_dial;
				imageShape = ImageShape.RECTANGLE;
				// Order matters: bigClockSize must take the 240 default before littleClockSize is
				// changed to 280, giving a width of 240 and a height of 280 for
				// makeRectanglePicture.
				bigClockSize = littleClockSize;
                littleClockSize = 280;
				break;
			case HERO_MINI:
				imageResourceId = R.drawable.hero_mini_default_dial;
				imageShape = ImageShape.CIRCLE;
				// Both sizes become 368.
				bigClockSize = littleClockSize = 368;
				break;
			case MATRIXX:
				imageResourceId = R.drawable.matrixx_default_dial;
				imageShape = ImageShape.CIRCLE;
				littleClockSize = bigClockSize;
				break;
			case ADVENTURE_2ND_GEN:
			case QUEEN:
				imageResourceId = R.drawable.adventure_2nd_gen_default_dial;
				imageShape = ImageShape.CIRCLE;
				// Both sizes become 466; QUEEN shares the ADVENTURE_2ND_GEN background and
				// geometry.
				bigClockSize = littleClockSize = 466;
				break;
            // Models without a case have no dial template here, so the caller sees null and
            // reports failure.
            default:
                return null;
        }
        String newBackgroundImageCopy;
		// For the default image the bundled drawable is first copied to a timestamped .jpg in the
		// dial folder, so the rest of the method can treat both cases as a file path.
		if (isDefaultImage) {
            newBackgroundImageCopy = dialFolderPath + "/default_dial_background--" + timeString + ".jpg";
			if (!FileUtils.copyResource(context, imageResourceId, newBackgroundImageCopy)) {
                return null;
            }
		} else {
            newBackgroundImageCopy = newBackgroundImage;
		}
        // Checked after the copy so that a user-supplied path that does not exist fails early
        // instead of reaching BitmapFactory.
        if (!new File(newBackgroundImageCopy).exists()) {
            return null;
        }
		// BitmapFactory.decodeFile returns null for unreadable or non-image files, which ends the
		// build.
		Bitmap inputBitmap = BitmapFactory.decodeFile(newBackgroundImageCopy);
        if (inputBitmap == null) {
            return null;
        }
		// The EXIF orientation tag becomes a clockwise rotation passed to the crop helpers; a
		// missing tag or an IOException leaves 0, so the image is used as stored.
		int rotationAngle = 0;
		try {
            ExifInterface exifInterface = new ExifInterface(newBackgroundImageCopy);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotationAngle = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotationAngle = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotationAngle = 270;
					break;
			}
		} catch (IOException e) {
		}
        Bitmap bigClockBitmap;
		Bitmap littleClockBitmap;
        // The big bitmap is cropped once and the little one is cloned from it, so both previews
        // always hold the same pixels at the big size. For RECTANGLE the two sizes act as width
        // and height.
        switch (imageShape) {
			case CIRCLE:
                bigClockBitmap = ImageUtils.makeCirclePicture(inputBitmap, bigClockSize, rotationAngle);
                littleClockBitmap = ImageUtils.cloneBitmap(bigClockBitmap);
				break;
			case SQUARE:
                bigClockBitmap = ImageUtils.makeSquarePicture(inputBitmap, bigClockSize, rotationAngle);
                littleClockBitmap = ImageUtils.cloneBitmap(bigClockBitmap);
				break;
			case RECTANGLE:
                bigClockBitmap = ImageUtils.makeRectanglePicture(inputBitmap, bigClockSize, littleClockSize, rotationAngle);
                littleClockBitmap = ImageUtils.cloneBitmap(bigClockBitmap);
				break;
			default:
                return null;
        }
        // Only the clone is null-checked; a failed clone of the big bitmap also ends here with
        // null.
        if (littleClockBitmap == null) {
            return null;
        }
        // bigClockSize is reused from here on to hold the template resource ID returned by the
        // text style for this model and position; a value of 0 or below means no template exists.
        bigClockSize = customDialTextStyle.getResourceId(model, customDialTextPosition);
        if (bigClockSize <= 0) {
            return null;
        }
        // The .bin copy is named after the template resource entry plus the timestamp, so
        // templates stay distinguishable in the dial folder.
        String binDialFileName = dialFolderPath + "/" + context.getResources().getResourceEntryName(bigClockSize) + "--" + timeString + ".bin";
        if (!FileUtils.copyResource(context, bigClockSize, binDialFileName)) {
            return null;
        }
        File binDialFile = new File(binDialFileName);
        if (!binDialFile.exists()) {
            return null;
        }
        // DialWriter patches the copied template in place with both preview bitmaps and the text
        // position; setAutoScalePreview lets it rescale previews that do not match the template's
        // expected size.
        DialWriter dialWriter = new DialWriter(binDialFile, bigClockBitmap, littleClockBitmap, customDialTextPosition.toDialDrawerPosition(), isNewGui);
        dialWriter.setAutoScalePreview(true);
        try {
            // A non-null result from execute is taken as success and the path of the patched file
            // is returned; a WriterException only logs its code and falls through to null.
            if (dialWriter.execute() != null) {
                return binDialFileName;
            }
        } catch (DialWriter.WriterException e) {
            LogHelper.d("DialWriter Error Code = " + e.getErrorCode());
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Extracts the trailing number of a file's base name, used as a watch-face ID. For example
     * "/dials/face_123.bin" becomes "face_123" and then 123. A name without trailing digits, or
     * digits too large for an int such as "99999999999", falls back to 1.
     */
    private int crpGetIdFromFileName(String fileName)
    {
        int lastIndex = fileName.lastIndexOf('/');
        if (lastIndex != -1) {
            fileName = fileName.substring(lastIndex + 1);
        }
        lastIndex = fileName.lastIndexOf('.');
        if (lastIndex != -1) {
            fileName = fileName.substring(0, lastIndex);
        }
        // The anchored pattern takes only the final run of digits, so "v2_face45" yields 45, not
        // 2.
        Matcher m = Pattern.compile("(\\d+)$").matcher(fileName);
        if (m.find()) {
            String number = m.group(1);
            if (number != null) {
                try {
                    return Integer.parseInt(number);
                } catch (Exception ex) {
                }
            }
        }
        return 1;
    }

    /**
     * Streams a prepared CRP watch-face file and maps its progress into the range from
     * percentStart to 100. Every callback checks isInUpgradeMode, so events arriving after the
     * upgrade was ended elsewhere are ignored.
     */
    private void crpSendDownloadedDial(CRPBleConnection connection, CommonCrpDevice crpDevice, CRPWatchFaceInfo binInfo, int percentStart)
    {
        connection.sendWatchFace(binInfo, new CRPWatchFaceTransListener() {
            @Override
            public void onTransProgressStarting() {
                LogHelper.d("Dial upgrade - starting event.");
            }

            @Override
            public void onTransProgressChanged(int percent) {
                // Device percent is clamped to 0..100 and then scaled. With percentStart 5 and
                // percent 50, the total is round(5 + 95 * 0.5) = 53, so the bar never drops below
                // the starting point already shown.
                if (crpDevice.isInUpgradeMode()) {
                    percent = Math.max(0, Math.min(percent, 100));
                    int newPercent = (int) Math.round(percentStart + (100 - percentStart) * percent / 100.0);
                    LogHelper.d("Dial upgrade - progress " + percent + "% (" + newPercent + "% total).");
                    deviceManager.runFlutterEventHandler("upgradeProgress", newPercent);
                }
            }

            @Override
            public void onTransCompleted()
            {
                LogHelper.d("Dial upgrade - complete.");
                // On completion, reconnect is re-enabled and the upgrade mode is cleared before
                // upgradeStop is sent, so Flutter is only told the transfer ended after the device
                // is back in normal mode.
                if (crpDevice.isInUpgradeMode()) {
                    deviceManager.runFlutterEventHandler("upgradeProgress", 100);
                    ConnectWorker connectWorker = deviceManager.getConnectWorker();
                    if (connectWorker != null) {
                        connectWorker.setReconnect(true);
                    }
                    crpDevice.setUpgradeMode(CrpUpgradeMode.none);
                    try {
                        // Blocks the callback thread for two seconds before upgradeStop is
                        // reported.
                        Thread.sleep(2000);
                    } catch (InterruptedException ex) {
                    }
                    deviceManager.runFlutterEventHandler("upgradeStop", null);
                }
            }

            @Override
            public void onInstallStateChange(boolean isInstalling) {
            }

            @Override
            public void onError(int error) {
                // On error, the device is taken out of upgrade mode and explicitly disconnected,
                // and with reconnect re-enabled the connect worker is left to re-establish the
                // link.
                LogHelper.d("Dial upgrade - error #" + error + ".");
                if (crpDevice.isInUpgradeMode()) {
                    ConnectWorker connectWorker = deviceManager.getConnectWorker();
                    if (connectWorker != null) {
                        connectWorker.setReconnect(true);
                    }
                    crpDevice.setUpgradeMode(CrpUpgradeMode.none);
                    crpDevice.disconnect(true);
                    deviceManager.runFlutterEventHandler("upgradeError", 0);
                }
            }
        }, 240);
    }

    /**
     * Prepares a Sifli-type CRP watch before sending a dial. It runs a two-step executor: first it
     * queries the faces stored on the watch, then it deletes every one of them through a nested
     * executor. Only when both steps succeed does it hand over to crpSendDownloadedDial, starting
     * from the progress reached so far. Any failure clears upgrade mode, re-enables reconnect and
     * emits upgradeError.
     */
    private void crpSendDownloadedDialSifli(CRPBleConnection connection, CommonCrpDevice crpDevice, CRPWatchFaceInfo binInfo, int percentStart)
    {
        SynchronizedExecutor executor = new SynchronizedExecutor();
        CrpWatchFaceList watchFaceList = new CrpWatchFaceList();
        // Shared running progress value. It starts at percentStart, rises by 2 after the list
        // query and by 2 per deleted face. With 5 to start and three faces, 5 + 2 + 6 = 13 is
        // where the transfer's own scaling begins.
        AtomicInteger tmp = new AtomicInteger(percentStart);
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            public Boolean call() {
                LogHelper.d("Query watch face list.");
                SynchronizedCallable callable = this;
                // The step stays open after call returns false; only onSifliSupportWatchFace
                // completes it. The non-Sifli callback is left empty, so a non-Sifli reply never
                // finishes the step.
                connection.querySupportWatchFace(new CRPDeviceSupportWatchFaceCallback() {
                    @Override
                    public void onSifliSupportWatchFace(CRPSifliSupportWatchFaceInfo info) {
                        List<CRPSifliSupportWatchFaceInfo.WatchFace> list = info.getList();
                        if (list != null) {
                            LogHelper.d("Number of watch faces in memory: " + list.size());
                            // Faces are collected into the shared list that the next step
                            // iterates; a null list is treated as zero faces.
                            watchFaceList.addAll(list);
                        } else {
                            LogHelper.d("Number of watch faces in memory: 0");
                        }
                        int percent = tmp.addAndGet(2);
                        deviceManager.runFlutterEventHandler("upgradeProgress", percent);
                        callable.setFinished();
                    }
                    @Override
                    public void onSupportWatchFace(CRPSupportWatchFaceInfo info) {
                    }
                });
                return false;
            }
        }, 2000, true));
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            public Boolean call() {
                // With nothing stored on the watch, the delete step finishes synchronously by
                // returning true.
                if (watchFaceList.isEmpty()) {
                    LogHelper.d("No watch face to delete.");
                    return true;
                } else {
                    // A separate executor deletes the faces one after another. The outer step
                    // stays open until that executor's onFinish marks it finished or failed.
                    SynchronizedExecutor deleteExecutor = new SynchronizedExecutor();
                    LogHelper.d("Number of watch faces to be deleted: " + watchFaceList.size());
                    // wfId is copied per iteration so each nested task deletes its own face even
                    // though the tasks run later.
                    for (CRPSifliSupportWatchFaceInfo.WatchFace wf : watchFaceList) {
                        int wfId = wf.getId();
                        SynchronizedCallable callable = this;
                        deleteExecutor.add(new SynchronizedTask(new SynchronizedCallable() {
                            public Boolean call() {
                                LogHelper.d("Deleting watch face (ID: " + wfId + ").");
                                SynchronizedCallable callable2 = this;
                                connection.deleteWatchFace(wfId, new CRPWatchFaceDeleteCallback() {
                                    @Override
                                    public void onComplete() {
                                        // Callbacks are ignored once either the outer step or this
                                        // delete task has already finished, so a late reply after
                                        // a timeout or error cannot advance progress or flip state
                                        // again.
                                        if (!callable.isFinished()) {
                                            if (!callable2.isFinished()) {
                                                int percent = tmp.addAndGet(2);
                                                deviceManager.runFlutterEventHandler("upgradeProgress", percent);
                                                LogHelper.d("Watch face (ID: " + wfId + ") deleted.");
                                                callable2.setFinished();
                                            }
                                        }
                                    }
                                    @Override
                                    public void onError() {
                                        if (!callable.isFinished()) {
                                            if (!callable2.isFinished()) {
                                                LogHelper.d("Error while deleting watch face (ID: " + wfId + ").");
                                                callable2.setError();
                                            }
                                        }
                                    }
                                });
                                return false;
                            }
                        }, 4000, true));
                    }
                    SynchronizedCallable callable = this;
                    // Any warning or error in a single deletion fails the whole delete step, so
                    // the dial is never sent while old faces might remain.
                    deleteExecutor.onFinish = (SynchronizedExecutor e) -> {
                        if (!e.hasWarning()) {
                            if (!e.hasError()) {
                                LogHelper.d("Watch face delete executor success.");
                                callable.setFinished();
                                return;
                            }
                        }
                        LogHelper.d("Watch face delete executor error.");
                        callable.setError();
                    };
                    // startInThread is used, not a blocking run, so the outer call can return
                    // false and wait for onFinish.
                    deleteExecutor.startInThread();
                    return false;
                }
            }
        }, 20000, true));
        // Success passes the accumulated progress on so the transfer continues from it. Failure
        // mirrors the transfer error path but does not disconnect the device.
        executor.onFinish = (SynchronizedExecutor e) -> {
            if (!e.hasWarning()) {
                if (!e.hasError()) {
                    LogHelper.d("Watch face prepare executor success.");
                    crpSendDownloadedDial(connection, crpDevice, binInfo, tmp.get());
                    return;
                }
            }
            LogHelper.d("Watch face prepare executor error.");
            ConnectWorker connectWorker = deviceManager.getConnectWorker();
            if (connectWorker != null) {
                connectWorker.setReconnect(true);
            }
            crpDevice.setUpgradeMode(CrpUpgradeMode.none);
            deviceManager.runFlutterEventHandler("upgradeError", 0);
        };
        executor.startInThread();
    }

    /**
     * Starts a CRP upload of an already downloaded .bin file. It returns false without side
     * effects when there is no connection, an upgrade is already running or the file is missing.
     * Otherwise it enters upgrade mode, emits upgradeStart and returns true at once, and the
     * transfer begins two seconds later.
     */
    private boolean crpStartUpgradeCustomDownloadedDial(CommonCrpDevice crpDevice, String binFileName, int operationId)
    {
        CRPBleConnection connection = crpDevice.getConnection();
        // The isInUpgradeMode check keeps a second dial upload from starting while one is active.
        if ((connection == null) || crpDevice.isInUpgradeMode()) {
            return false;
        }
        File binInfoFile = new File(binFileName);
        if (!binInfoFile.exists()) {
            return false;
        }
        // The watch-face type reported by the device decides how CRPWatchFaceInfo wraps the file.
        CRPWatchFaceInfo.WacthFaceType wt = crpDevice.getCurrentWatchFaceType();
        CRPWatchFaceInfo binInfo = new CRPWatchFaceInfo(binInfoFile, wt);
        // Reconnect is disabled and upgradeWithReconnect mode is set before any transfer callback
        // can arrive, because those callbacks only act while the device is in upgrade mode.
        ConnectWorker connectWorker = deviceManager.getConnectWorker();
        if (connectWorker != null) {
            connectWorker.setReconnect(false);
        }
        crpDevice.setUpgradeMode(CrpUpgradeMode.upgradeWithReconnect);
        deviceManager.runFlutterEventHandler("upgradeStart", Integer.valueOf(operationId));
        LogHelper.d("Dial upgrade - file prepared.");
        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, such as the main thread. The two-second delay follows the
        // progress value of 2 that is shown first.
        new Handler().postDelayed(() -> {
            LogHelper.d("Dial upgrade - starting.");
            deviceManager.runFlutterEventHandler("upgradeProgress", 2);
            // Sifli watches need their stored faces cleared first; both paths start their own
            // progress scale at 5.
            if (crpDevice.isSifliWatchType()) {
                crpSendDownloadedDialSifli(connection, crpDevice, binInfo, 5);
            } else {
                crpSendDownloadedDial(connection, crpDevice, binInfo, 5);
            }
        }, 2000);
        return true;
    }

    /**
     * Builds a CRP watch face from a background image plus a layout, meaning text colour, time
     * position and the contents above and below the time. It returns false only when the
     * connection, upgrade state or model rule it out. After upgradeStart has been emitted, every
     * failure is reported as upgradeError and the method still returns true, because Flutter
     * already treats the operation as started.
     */
    private boolean crpStartUpgradeCustomCreatedDial(CommonCrpDevice crpDevice, boolean isDefaultImage, String newBackgroundImage, boolean updateImage,
                                                     int textColor, CustomDialTimePosition timePosition,
                                                     CustomDialContent timeTopContent, CustomDialContent timeBottomContent, int operationId)
    {
        Context context = deviceManager.getApplicationContext();
        String dialFolderPath = FileUtils.getDialDirectoryPath(context);
        String timeString = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd--HH-mm-ss", Locale.US));
        DeviceModel deviceModel = crpDevice.getDeviceModel();
        CRPBleConnection connection = crpDevice.getConnection();
        if ((connection == null) || crpDevice.isInUpgradeMode()) {
            return false;
        }
        if (!deviceModel.isCrpDeviceModel()) {
            return false;
        }
        // Emitted before any image work, which is why each later failure path sends upgradeError
        // instead of returning false.
        deviceManager.runFlutterEventHandler("upgradeStart", operationId);
        LogHelper.d("Dial upgrade - initializing.");
        String newBackgroundImageCopy;
        int bigWidth;
        // Defaults read by cases that do not override them. bigHeight 360 gives PRIME_SLIM and
        // ADVENTURE a 360 by 360 image, littleWidth 320 gives HEILOO_2ND_GEN a 320 by 320 little
        // image, and the slick_fit_oxygen drawable serves as the default background for models
        // that keep it.
        int bigHeight = 360;
        int bigClockResourceId = R.drawable.slick_fit_oxygen_default_dial;
        int littleWidth = 320;
        int littleHeight;
        boolean isCircle;
        CRPWatchFaceLayoutInfo.CompressionType ct;
        // Per-model image geometry, compression type and whether square images are cut as circles.
        // LUXII_ACTIVE and ARTEMIS use different width and height, so they take the rectangle path
        // below.
        switch (deviceModel) {
            case GEAR_2ND_GEN:
                ct = CRPWatchFaceLayoutInfo.CompressionType.LZO;
                bigWidth = 240;
                bigHeight = 240;
                littleWidth = 140;
                littleHeight = 140;
                isCircle = true;
                break;
            case PRIME_SLIM:
            case ADVENTURE:
                ct = CRPWatchFaceLayoutInfo.CompressionType.LZO;
                bigWidth = 360;
                bigClockResourceId = R.drawable.prime_slim_default_dial;
                littleWidth = 200;
                littleHeight = 200;
                isCircle = true;
                break;
            case LUXII_ACTIVE:
                bigClockResourceId = R.drawable.luxii_active_default_dial;
                ct = CRPWatchFaceLayoutInfo.CompressionType.LZO;
                bigWidth = 200;
                bigHeight = 320;
                littleWidth = 100;
                littleHeight = 160;
                isCircle = false;
                break;
            case HEILOO:
                ct = CRPWatchFaceLayoutInfo.CompressionType.LZO;
                bigWidth = 240;
                bigHeight = 240;
                bigClockResourceId = R.drawable.prime_slim_default_dial;
                littleWidth = 140;
                littleHeight = 140;
                isCircle = true;
                break;
            case HEILOO_2ND_GEN:
                ct = CRPWatchFaceLayoutInfo.CompressionType.SIFLI;
                bigWidth = 466;
                bigHeight = 466;
                bigClockResourceId = R.drawable.prime_slim_default_dial;
                littleHeight = 320;
                isCircle = true;
                break;
            case ARTEMIS:
                bigClockResourceId = R.drawable.artemis_default_dial;
                bigWidth = 368;
                bigHeight = 448;
                ct = CRPWatchFaceLayoutInfo.CompressionType.ORIGINAL;
                littleWidth = 200;
                littleHeight = 243;
                isCircle = false;
                break;
            // Unknown CRP models get a single 240 square image with no little preview; littleWidth
            // 0 skips the second bitmap.
            default:
                ct = CRPWatchFaceLayoutInfo.CompressionType.ORIGINAL;
                bigWidth = 240;
                bigHeight = 240;
                littleWidth = 0;
                littleHeight = 0;
                isCircle = false;
                break;
        }
        // As in the HtSmart builder, the default background is copied from resources to a
        // timestamped .jpg, so both cases continue with a file path.
        if (isDefaultImage) {
            newBackgroundImageCopy = dialFolderPath + "/default_dial_background--" + timeString + ".jpg";
            if (!FileUtils.copyResource(context, bigClockResourceId, newBackgroundImageCopy)) {
                deviceManager.runFlutterEventHandler("upgradeError", 0);
                return true;
            }
        } else {
            newBackgroundImageCopy = newBackgroundImage;
        }
        if (!new File(newBackgroundImageCopy).exists()) {
            deviceManager.runFlutterEventHandler("upgradeError", 0);
            return true;
        }
        Bitmap inputBitmap = BitmapFactory.decodeFile(newBackgroundImageCopy);
        if (inputBitmap == null) {
            deviceManager.runFlutterEventHandler("upgradeError", 0);
            return true;
        }
        LogHelper.d("Dial upgrade - loaded background image.");
        int rotationAngle = 0;
        // EXIF orientation gives the rotation angle; an IOException leaves 0.
        try {
            ExifInterface exifInterface = new ExifInterface(newBackgroundImageCopy);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
            }
        } catch (IOException e) {
        }
        Bitmap bigClockBitmap;
        // Equal sides give a circle or a square depending on isCircle; unequal sides always give a
        // rectangle, whatever isCircle says.
        if (bigWidth == bigHeight) {
            if (isCircle) {
                bigClockBitmap = ImageUtils.makeCirclePicture(inputBitmap, bigWidth, rotationAngle);
            } else {
                bigClockBitmap = ImageUtils.makeSquarePicture(inputBitmap, bigWidth, rotationAngle);
            }
        } else {
            bigClockBitmap = ImageUtils.makeRectanglePicture(inputBitmap, bigWidth, bigHeight, rotationAngle);
        }
        // On failure the decoded input is recycled before reporting, so its pixel memory is not
        // held.
        if (bigClockBitmap == null) {
            inputBitmap.recycle();
            deviceManager.runFlutterEventHandler("upgradeError", 0);
            return true;
        }
        Bitmap littleClockBitmap = null;
        // The little preview is built only when both sizes are positive. With the default case's 0
        // it stays null and the single-image constructor is used below.
        if ((littleWidth > 0) && (littleHeight > 0)) {
            if (littleWidth == littleHeight) {
                if (isCircle) {
                    littleClockBitmap = ImageUtils.makeCirclePicture(inputBitmap, littleHeight, rotationAngle);
                } else {
                    littleClockBitmap = ImageUtils.makeSquarePicture(inputBitmap, littleHeight, rotationAngle);
                }
            } else {
                littleClockBitmap = ImageUtils.makeRectanglePicture(inputBitmap, littleWidth, littleHeight, rotationAngle);
            }
            // Both earlier bitmaps are recycled when the little one cannot be made.
            if (littleClockBitmap == null) {
                inputBitmap.recycle();
                bigClockBitmap.recycle();
                deviceManager.runFlutterEventHandler("upgradeError", 0);
                return true;
            }
        }
        CRPWatchFaceBackgroundInfo binInfo;
        if (littleClockBitmap == null) {
            binInfo = new CRPWatchFaceBackgroundInfo(bigClockBitmap, ct);
        } else {
            binInfo = new CRPWatchFaceBackgroundInfo(bigClockBitmap, littleClockBitmap, ct);
        }
        LogHelper.d("Dial upgrade - created bitmaps.");
        // An MD5 of the big bitmap's bytes is sent with the layout. When the bytes are missing or
        // hashing throws, a fixed placeholder is used instead, and that placeholder later forces
        // the image upload.
        String imageMd5;
        byte[] byteArray = ImageUtils.getBitmapBytes(bigClockBitmap);
        if (byteArray != null) {
            try {
                imageMd5 = crpDevice.bytesToHex(MessageDigest.getInstance("MD5").digest(byteArray));
            } catch (Exception e) {
                imageMd5 = "00000000000000000000000000000000";
            }
        } else {
            imageMd5 = "00000000000000000000000000000000";
        }
        // The layout is sent immediately, before any image transfer, and is not tied to upgrade
        // mode.
        CRPWatchFaceLayoutInfo layoutInfo = new CRPWatchFaceLayoutInfo();
        layoutInfo.setTextColor(textColor);
        layoutInfo.setTimePosition(timePosition.toCrpWatchFaceTimePosition());
        layoutInfo.setTimeTopContent(timeTopContent.toCrpWatchFaceContent());
        layoutInfo.setTimeBottomContent(timeBottomContent.toCrpWatchFaceContent());
        layoutInfo.setBackgroundPictureMd5(imageMd5);
        connection.sendWatchFaceLayout(layoutInfo);
        // Display style sent after the layout: 5, 1 or 0 for the listed models and 4 otherwise.
        // Because of the check below, a style of 0 for HEILOO_2ND_GEN means no style command is
        // sent.
        int watchFaceStyle = 4;
        switch (deviceModel) {
            case PRIME_SLIM:
            case HEILOO:
                watchFaceStyle = 5;
                break;
            case ARTEMIS:
            case SLICKFIT_OXYGEN:
            case ADVENTURE:
                watchFaceStyle = 1;
                break;
            case HEILOO_2ND_GEN:
                watchFaceStyle = 0;
                break;
        }
        if (watchFaceStyle > 0) {
            connection.sendDisplayWatchFace((byte)watchFaceStyle);
        }
        LogHelper.d("Dial upgrade - watch face layout changed, image MD5 = " + imageMd5 + ".");
        CRPWatchFaceBackgroundInfo binInfoFinal = binInfo;
        // The image is uploaded only when the caller asks for it or the hash fell back to the
        // placeholder. Otherwise the layout change alone finishes the operation with upgradeStop.
        if (updateImage || imageMd5.equalsIgnoreCase("00000000000000000000000000000000")) {
            ConnectWorker connectWorker = deviceManager.getConnectWorker();
            if (connectWorker != null) {
                connectWorker.setReconnect(false);
            }
            // As with downloaded dials, reconnect is turned off and upgrade mode is set before the
            // delayed transfer, so its callbacks take effect.
            crpDevice.setUpgradeMode(CrpUpgradeMode.upgradeWithReconnect);
            new Handler().postDelayed(() -> {
                LogHelper.d("Dial upgrade - starting.");
                deviceManager.runFlutterEventHandler("upgradeProgress", 2);
                connection.sendWatchFaceBackground(binInfoFinal, new CRPFileTransListener() {
                    @Override
                    public void onTransProgressStarting() {
                        LogHelper.d("Dial upgrade - starting event.");
                    }

                    @Override
                    public void onTransProgressChanged(int percent) {
                        if (crpDevice.isInUpgradeMode()) {
                            percent = Math.max(0, Math.min(percent, 100));
                            // Transfer percent is scaled into 5..100. For example 40 gives round(5
                            // + 40 * 95 / 100) = 43.
                            int newPercent = (int) Math.round(5 + percent * (100 - 5) / 100.0);
                            LogHelper.d("Dial upgrade - progress " + percent + "% (" + newPercent + "% total).");
                            deviceManager.runFlutterEventHandler("upgradeProgress", newPercent);
                        }
                    }

                    @Override
                    public void onTransCompleted()
                    {
                        LogHelper.d("Dial upgrade - complete.");
                        // Same completion sequence as crpSendDownloadedDial: reconnect back on,
                        // upgrade mode cleared, a two-second wait, then upgradeStop.
                        if (crpDevice.isInUpgradeMode()) {
                            deviceManager.runFlutterEventHandler("upgradeProgress", 100);
                            ConnectWorker connectWorker = deviceManager.getConnectWorker();
                            if (connectWorker != null) {
                                connectWorker.setReconnect(true);
                            }
                            crpDevice.setUpgradeMode(CrpUpgradeMode.none);
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException ex) {
                            }
                            deviceManager.runFlutterEventHandler("upgradeStop", null);
                        }
                    }

                    @Override
                    public void onError(int error) {
                        LogHelper.d("Dial upgrade - error #" + error + ".");
                        // Same error sequence as the downloaded dial: leave upgrade mode,
                        // disconnect and report upgradeError.
                        if (crpDevice.isInUpgradeMode()) {
                            ConnectWorker connectWorker = deviceManager.getConnectWorker();
                            if (connectWorker != null) {
                                connectWorker.setReconnect(true);
                            }
                            crpDevice.setUpgradeMode(CrpUpgradeMode.none);
                            crpDevice.disconnect(true);
                            deviceManager.runFlutterEventHandler("upgradeError", 0);
                        }
                    }
                });
            }, 2000);
        } else {
            LogHelper.d("Dial upgrade - stop, updateImage = " + updateImage);
            deviceManager.runFlutterEventHandler("upgradeStop", null);
        }
        return true;
    }

    /**
     * Installs a downloaded QC dial named originalFileName through a three-step executor: read the
     * face list, make room by deleting one face if the device is full, then upload. If a face with
     * the same name already exists, the upload is skipped and upgradeStop is sent. On success the
     * updated list is sent to Flutter as watchFaceListResponse.
     */
    boolean qcStartUpgradeDownloadedDial(CommonQcDevice qcDevice, String binFileName, String originalFileName, int operationId)
    {
        // Set by the delete step when the list already holds this name; the add step reads it to
        // skip the upload.
        AtomicBoolean fileFound = new AtomicBoolean(false);
        SetTimeRsp timeRsp = qcDevice.getSupportedFeatures();
        // Requires feature info that reports plate support and a non-empty name, since the name is
        // both the duplicate key and the upload name.
        if ((timeRsp == null) || !timeRsp.mSupportPlate || (originalFileName == null) || originalFileName.isEmpty()) {
            return false;
        }
        // The maximum face count reported by the device decides below whether a deletion is
        // needed; 0 or less means dials are not usable.
        final int maxWatchFace = timeRsp.mMaxWatchFace;
        if (maxWatchFace <= 0) {
            return false;
        }
        if (!qcDevice.isConnected()) {
            return false;
        }
        if (!qcDevice.initializeWatchFaces()) {
            return false;
        }
        FileHandle fileHandle = FileHandle.getInstance();
        if (fileHandle == null) {
            return false;
        }
        // The file type is set before executeFilePrepare so the handle prepares binFileName for
        // the upload that follows; if preparing fails, nothing has been emitted yet.
        fileHandle.setCurrFileType(1);
        if (!fileHandle.executeFilePrepare(binFileName)) {
            return false;
        }
        deviceManager.runFlutterEventHandler("upgradeStart", Integer.valueOf(operationId));
        SynchronizedExecutor executor = new SynchronizedExecutor();
        // Shared list. It is filled by the list step, shrunk by a deletion, extended by a
        // successful upload, and finally serialised together with operationId.
        QcWatchFaceInfoList fileList = new QcWatchFaceInfoList();
        fileList.setOperationId(operationId);
        // Reconnect is disabled for the whole sequence and re-enabled in onFinish, whatever the
        // outcome.
        ConnectWorker connectWorker = deviceManager.getConnectWorker();
        if (connectWorker != null) {
            connectWorker.setReconnect(false);
        }
        // getting list
        SynchronizedCallable listCallable = new SynchronizedCallable() {
            // The listener is set before startObtainPlate, so the list reply cannot arrive with no
            // one listening; the step then waits for that reply.
            public Boolean call() {
                SynchronizedCallable callable = this;
                qcDevice.setWatchFaceListener((QcWatchFaceListListener) watchFaceList -> {
                    LogHelper.d("Number of watch faces: " + (watchFaceList.size()));
                    fileList.addAll(watchFaceList);
                    callable.setFinished();
                });
                fileHandle.startObtainPlate();
                return false;
            }
        };
        executor.add(new SynchronizedTask(listCallable, 3000, true));
        // deleting one watch face if necessary
        SynchronizedCallable deleteCallable = new SynchronizedCallable() {
            // Decides whether a deletion is needed; every exit either finishes the step
            // synchronously or leaves it open for the delete callback.
            public Boolean call() {
                // Search list for found same watch face
                if (isFinished()) {
                    return true;
                }
                // Matches names case-insensitively. For example "Dial01.BIN" matches an incoming
                // "dial01.bin", and the upload is then skipped as already present.
                int len = fileList.size();
                for (int i = 0; i < len; i++) {
                    QcWatchFaceInfo wf = fileList.get(i);
                    if (wf != null) {
                        if ((wf.filename != null) && wf.filename.equalsIgnoreCase(originalFileName)) {
                            fileFound.set(true);
                            setFinished();
                            return true;
                        }
                    }
                }
                // With free slots no deletion is needed. For example 4 faces with a maximum of 5
                // finish immediately.
                if (len < maxWatchFace) {
                    setFinished();
                    return true;
                }
                // Search list for any watch face that can be deleted
                int idx = -1;
                String watchFaceName = null;
                // Scans from the end for the last face that has a non-empty name and is marked
                // canDelete; with 5 of 5 slots used and the last such face at index 3, index 3 is
                // deleted.
                for (int i = len - 1; i >= 0; i--) {
                    QcWatchFaceInfo wf = fileList.get(i);
                    if (wf != null) {
                        if (wf.filename != null) {
                            if (!wf.filename.isEmpty()) {
                                if (wf.canDelete) {
                                    watchFaceName = wf.filename;
                                    idx = i;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (watchFaceName != null) {
                    SynchronizedCallable callable = this;
                    final int index = idx;
                    qcDevice.setWatchFaceListener(new QcWatchFaceDeleteListener() {
                        @Override
                        public void onDeleteSuccess() {
                            if (!callable.isFinished()) {
                                LogHelper.d("Watch face deleted.");
                                // The deleted entry is removed from the local list by its captured
                                // index, so the final JSON reflects the device.
                                fileList.remove(index);
                                callable.setFinished();
                            }
                        }

                        @Override
                        public void onDeleteError(int error) {
                            if (!callable.isFinished()) {
                                LogHelper.d("Error while deleting watch face #" + error + ".");
                                callable.setError();
                            }
                        }
                    });
                    fileHandle.executeFileDelete(watchFaceName);
                    return false;
                }
                // There is no watch face that can be deleted
                setError();
                return true;
            }
        };
        executor.add(new SynchronizedTask(deleteCallable, 2000, true));
        // adding watch face
        SynchronizedCallable addCallable = new SynchronizedCallable() {
            // Uploads the prepared file unless the face was found already; the early upgradeStop
            // on a duplicate lets Flutter close its progress without a transfer.
            public Boolean call() {
                // Add watch face
                if (isFinished()) {
                    return true;
                }
                if (fileFound.get()) {
                    LogHelper.d("Watch face is already present.");
                    deviceManager.runFlutterEventHandler("upgradeStop", null);
                    setFinished();
                    return true;
                }
                SynchronizedCallable callable = this;
                qcDevice.setWatchFaceListener(new QcWatchFaceAddListener() {
                    @Override
                    public void onProgress(int percent) {
                        if (!callable.isFinished()) {
                            LogHelper.d("Updating watch face (" + percent + " %).");
                            deviceManager.runFlutterEventHandler("upgradeProgress", percent);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (!callable.isFinished()) {
                            LogHelper.d("Watch face update completed.");
                            // The new face is appended locally as deletable, so the JSON sent in
                            // onFinish lists it without a second list query.
                            fileList.add(new QcWatchFaceInfo(originalFileName, true));
                            deviceManager.runFlutterEventHandler("upgradeStop", null);
                            callable.setFinished();
                        }
                    }

                    @Override
                    public void onUpdateError(int error) {
                        if (!callable.isFinished()) {
                            LogHelper.d("Error while updating watch face #" + error + ".");
                            callable.setError();
                        }
                    }
                });
                fileHandle.executeFileInit(originalFileName, 54);
                return false;
            }
        };
        executor.add(new SynchronizedTask(addCallable, 180000, true));
        // Reconnect comes back on first. Success sends the list as watchFaceListResponse; any
        // warning or error sends upgradeError.
        executor.onFinish = (SynchronizedExecutor e) -> {
            if (connectWorker != null) {
                connectWorker.setReconnect(true);
            }
            if (!e.hasWarning()) {
                if (!e.hasError()) {
                    LogHelper.d("Watch face executor success.");
                    String jsonFileList = fileList.toJsonString();
                    deviceManager.runFlutterEventHandler("watchFaceListResponse", jsonFileList);
                    return;
                }
            }
            LogHelper.d("Watch face executor error.");
            deviceManager.runFlutterEventHandler("upgradeError", 0);
        };
        executor.startInThread();
        return true;
    }

    /**
     * Builds three colour elements, of types 1, 2 and 3, at fixed positions, each coloured with
     * the red, green and blue parts of textColor. These carry the text colour to QC custom watch
     * faces.
     */
    ArrayList<CustomWatchFaceEntity.CustomElement> qcCreateColorElements(int textColor)
    {
        int r = ImageUtils.getRComponent(textColor);
        int g = ImageUtils.getGComponent(textColor);
        int b = ImageUtils.getBComponent(textColor);
        CustomWatchFaceEntity.CustomElement dateElement = new CustomWatchFaceEntity.CustomElement();
        dateElement.setType(1);
        dateElement.setX(50);
        dateElement.setY(108);
        dateElement.setR(r);
        dateElement.setG(g);
        dateElement.setB(b);
        CustomWatchFaceEntity.CustomElement timeDotElement = new CustomWatchFaceEntity.CustomElement();
        timeDotElement.setType(2);
        timeDotElement.setX(114);
        timeDotElement.setY(30);
        timeDotElement.setR(r);
        timeDotElement.setG(g);
        timeDotElement.setB(b);
        CustomWatchFaceEntity.CustomElement stepsElement = new CustomWatchFaceEntity.CustomElement();
        stepsElement.setType(3);
        stepsElement.setX(64);
        stepsElement.setY(265);
        stepsElement.setR(r);
        stepsElement.setG(g);
        stepsElement.setB(b);
        return new ArrayList<>(Arrays.asList(dateElement, timeDotElement, stepsElement));
    }

    /**
     * Customises the QC watch face in up to three executor steps: write the text colour elements,
     * set the data shown on the face, and, when updateImage is true, upload a 360 circular
     * background. It returns false only for failed preconditions. After upgradeStart, errors
     * arrive as upgradeError and the method returns true.
     */
    boolean qcStartUpgradeCustomCreatedDial(CommonQcDevice qcDevice, boolean isDefaultImage, String newBackgroundImage, boolean updateImage,
                                            int textColor, int brightness, CustomDialContent dataContent, int operationId)
    {
        LargeDataHandler largeDataHandler = LargeDataHandler.getInstance();
        CommandHandle commandHandle = qcDevice.getCommandHandle();
        SimpleCallback watchFaceCallback = qcDevice.getWatchFaceCallback();
        SetTimeRsp timeRsp = qcDevice.getSupportedFeatures();
        Context context = deviceManager.getApplicationContext();
        String dialFolderPath = FileUtils.getDialDirectoryPath(context);
        String timeString = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd--HH-mm-ss", Locale.US));
        // Plate support from the feature info is required both to pass the model check and to use
        // the file handle.
        boolean isPlate = timeRsp != null && timeRsp.mSupportPlate;
        if (!qcDevice.getDeviceModel().isQcDeviceModel() || !isPlate) {
            return false;
        }
        // A custom image path is only required when the image is actually updated and is not the
        // bundled default.
        if (updateImage && !isDefaultImage) {
            if ((newBackgroundImage == null) || newBackgroundImage.isEmpty()) {
                return false;
            }
        }
        if (!qcDevice.isConnected()) {
            return false;
        }
        if ((largeDataHandler == null) || (commandHandle == null) || (watchFaceCallback == null)) {
            return false;
        }
        if (!qcDevice.initializeWatchFaces()) {
            return false;
        }
        FileHandle fileHandle = FileHandle.getInstance();
        if (fileHandle == null) {
            return false;
        }
        fileHandle.setCurrFileType(2);
        deviceManager.runFlutterEventHandler("upgradeStart", operationId);
        LogHelper.d("Dial upgrade - initializing.");
        String newBackgroundImageCopy;
        Bitmap bitmap = null;
        int bigWidth;
        int bigHeight;
        // Without updateImage, bitmap stays null and the sizes are 0, which later swaps the upload
        // step for a short wait step.
        if (updateImage) {
            if (isDefaultImage) {
                newBackgroundImageCopy = dialFolderPath + "/default_dial_background--" + timeString + ".jpg";
                if (!FileUtils.copyResource(context, R.drawable.phoenix_default_dial, newBackgroundImageCopy)) {
                    deviceManager.runFlutterEventHandler("upgradeError", 0);
                    return true;
                }
            } else {
                newBackgroundImageCopy = newBackgroundImage;
            }
            if (!new File(newBackgroundImageCopy).exists()) {
                deviceManager.runFlutterEventHandler("upgradeError", 0);
                return true;
            }
            Bitmap inputBitmap = BitmapFactory.decodeFile(newBackgroundImageCopy);
            if (inputBitmap == null) {
                deviceManager.runFlutterEventHandler("upgradeError", 0);
                return true;
            }
            LogHelper.d("Dial upgrade - loaded background image.");
            int rotationAngle = 0;
            try {
                ExifInterface exifInterface = new ExifInterface(newBackgroundImageCopy);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotationAngle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotationAngle = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotationAngle = 270;
                        break;
                }
            } catch (IOException e) {
            }
            // The background is always cut as a 360 circle, rotated by its EXIF orientation.
            Bitmap circleBitmap = ImageUtils.makeCirclePicture(inputBitmap, 360, rotationAngle);
            if (circleBitmap == null) {
                inputBitmap.recycle();
                deviceManager.runFlutterEventHandler("upgradeError", 0);
                return true;
            }

            // The library helper applies the brightness value to the circle; the intermediate
            // bitmaps are recycled right after, and only the result is kept for the upload.
            bitmap = com.lanriren.ble.base.communication.utils.ImageUtils.getTransparentBitmap(circleBitmap, brightness);
            circleBitmap.recycle();
            inputBitmap.recycle();

            if (bitmap == null) {
                deviceManager.runFlutterEventHandler("upgradeError", 0);
                return true;
            }
            LogHelper.d("Dial upgrade - background image is prepared.");
            bigWidth = bigHeight = 360;
        } else {
            bigWidth = 0;
            bigHeight = 0;
        }
        // Operations weight
        final int totalWeight = 6 + (bitmap != null ? 60 : 0);
        // totalWeight is 6 without an image and 66 with one: 3 for the colour step, 3 for the data
        // step and 60 for the upload. Progress percent is the accumulated weight over this total.
        SynchronizedExecutor executor = new SynchronizedExecutor();
        // Accumulated weight of finished steps, shared by the progress calculations of all steps.
        AtomicInteger processedProgressStep = new AtomicInteger(0);
        ConnectWorker connectWorker = deviceManager.getConnectWorker();
        if (connectWorker != null) {
            connectWorker.setReconnect(false);
        }
        // write text color elements
        SynchronizedCallable initCallable = new SynchronizedCallable() {
            // Runs synchronously and returns true. The half-second sleeps around writeCustomWatch
            // give the device time after initEnable and after the write. The step adds weight 3,
            // which is round(3 * 100 / 66) = 5% with an image or 50% without one.
            public Boolean call() {
                CustomWatchFaceEntity entity = new CustomWatchFaceEntity();
                entity.setData(qcCreateColorElements(textColor));
                largeDataHandler.initEnable();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                }
                largeDataHandler.writeCustomWatch(entity);
                // Progress
                int percent = (int)Math.round(processedProgressStep.addAndGet(3) * 100.0 / totalWeight);
                deviceManager.runFlutterEventHandler("upgradeProgress", percent);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                }
                return true;
            }
        };
        executor.add(new SynchronizedTask(initCallable, 3000, true));
        // set displayed data content
        SynchronizedCallable timeCallable = new SynchronizedCallable() {
            // Reads the current display settings first and writes them back with only the display
            // type replaced by dataContent, keeping displayTime and alpha. A failed read or write
            // fails the step.
            public Boolean call() {
                if (isFinished()) {
                    return true;
                }
                SynchronizedCallable callable = this;
                DisplayTimeReq displayTimeReq = DisplayTimeReq.getReadInstance();
                commandHandle.executeReqCmd(displayTimeReq, new ICommandResponse<DisplayTimeRsp>() {
                    @Override
                    public void onDataResponse(DisplayTimeRsp rsp) {
                        if ((rsp != null) && (rsp.getStatus() == 0)) {
                            int displayTime = rsp.getDisplayTime();
                            int displayType = dataContent.toQcWatchFaceContent().ordinal();
                            int alpha = rsp.getAlpha();
                            DisplayTimeReq displayTimeReq = DisplayTimeReq.getWriteInstance(displayTime, displayType, alpha);
                            commandHandle.executeReqCmd(displayTimeReq, new ICommandResponse<DisplayTimeRsp>() {
                                @Override
                                public void onDataResponse(DisplayTimeRsp rsp) {
                                    if ((rsp != null) && (rsp.getStatus() == 0)) {
                                        // Progress
                                        int percent = (int)Math.round(processedProgressStep.addAndGet(3) * 100.0 / totalWeight);
                                        deviceManager.runFlutterEventHandler("upgradeProgress", percent);
                                        callable.setFinished();
                                    } else {
                                        callable.setError();
                                    }
                                }
                            });
                        } else {
                            callable.setError();
                        }
                    }
                });
                return false;
            }
        };
        executor.add(new SynchronizedTask(timeCallable, 3000, true));
        // update watch face
        final Bitmap finalBitmap = bitmap;
        // Effectively final copies so the anonymous classes below can capture them.
        final int finalBigWidth = bigWidth;
        final int finalBigHeight = bigHeight;
        // The upload step exists only when a processed bitmap and positive sizes are present.
        if ((finalBitmap != null) && (finalBigWidth > 0) && (finalBigHeight > 0)) {
            SynchronizedCallable customizeCallable = new SynchronizedCallable() {
                public Boolean call() {
                    if (isFinished()) {
                        return true;
                    }
                    SynchronizedCallable callable = this;
                    qcDevice.setWatchFaceListener(new QcWatchFaceAddListener() {
                        @Override
                        public void onProgress(int percent) {
                            if (!callable.isFinished()) {
                                // Upload progress is mapped onto its 60-weight share. For example
                                // 50% of the upload gives round((6 + 30) * 100 / 66) = 55.
                                int totalPercent = (int)Math.round((processedProgressStep.get() + percent / 100.0 * 60) * 100.0 / totalWeight);
                                LogHelper.d("Updating watch face (" + percent + " %), total " + totalPercent + "%.");
                                deviceManager.runFlutterEventHandler("upgradeProgress", totalPercent);
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (!callable.isFinished()) {
                                LogHelper.d("Watch face update completed.");
                                // Adding the full 60 keeps the accumulated weight consistent with
                                // totalWeight when the step completes.
                                processedProgressStep.addAndGet(60);
                                callable.setFinished();
                            }
                        }

                        @Override
                        public void onUpdateError(int error) {
                            if (!callable.isFinished()) {
                                LogHelper.d("Error while updating watch face #" + error + ".");
                                callable.setError();
                            }
                        }
                    });
                    fileHandle.customizeWatchFace(finalBitmap, finalBigWidth, finalBigHeight, watchFaceCallback);
                    return false;
                }
            };
            executor.add(new SynchronizedTask(customizeCallable, 180000, true));
        }
        else {
            // Without an image, a one-second wait step keeps the sequence ending on a final task
            // before onFinish reports.
            SynchronizedCallable finishCallable = new SynchronizedCallable() {
                public Boolean call() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                    }
                    return true;
                }
            };
            executor.add(new SynchronizedTask(finishCallable, 2000, false));
        }
        // wait for result
        executor.onFinish = (SynchronizedExecutor e) -> {
            // Reconnect is restored, the outcome is reported, the uploaded bitmap is recycled, and
            // the watch-face listener is cleared, so later list or delete calls install their own
            // listener on a clean device.
            if (connectWorker != null) {
                connectWorker.setReconnect(true);
            }
            if (!e.hasWarning()) {
                if (!e.hasError()) {
                    LogHelper.d("Watch face executor success.");
                    deviceManager.runFlutterEventHandler("upgradeStop", null);
                } else {
                    LogHelper.d("Watch face executor error.");
                    deviceManager.runFlutterEventHandler("upgradeError", 0);
                }
            } else {
                LogHelper.d("Watch face executor error.");
                deviceManager.runFlutterEventHandler("upgradeError", 0);
            }
            if (finalBitmap != null) {
                finalBitmap.recycle();
            }
            qcDevice.clearWatchFaceListener();
        };
        executor.startInThread();
        return true;
    }

    /**
     * Reads the QC face list in one executor step and sends it as watchFaceListResponse JSON
     * tagged with operationId; failure is reported as watchFaceError with the operation ID. It
     * returns false when plate support, a positive face maximum, the connection or the file handle
     * is missing.
     */
    boolean qcGetWatchFaceList(CommonQcDevice qcDevice, int operationId)
    {
        SetTimeRsp timeRsp = qcDevice.getSupportedFeatures();
        boolean isPlate = timeRsp != null && timeRsp.mSupportPlate;
        if (!isPlate) {
            return false;
        }
        // timeRsp cannot be null here, because isPlate was only true when it was non-null.
        if (timeRsp.mMaxWatchFace <= 0) {
            return false;
        }
        if (!qcDevice.isConnected()) {
            return false;
        }
        if (!qcDevice.initializeWatchFaces()) {
            return false;
        }
        FileHandle fileHandle = FileHandle.getInstance();
        if (fileHandle == null) {
            return false;
        }
        fileHandle.setCurrFileType(1);
        // Executor for getting list
        SynchronizedExecutor executor = new SynchronizedExecutor();
        QcWatchFaceInfoList fileList = new QcWatchFaceInfoList();
        fileList.setOperationId(operationId);
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            public Boolean call() {
                SynchronizedCallable callable = this;
                // Same pattern as the upload path: listener first, then the list request, and the
                // step finishes when the list arrives.
                qcDevice.setWatchFaceListener((QcWatchFaceListListener) watchFaceList -> {
                    LogHelper.d("Number of watch faces: " + (watchFaceList.size()));
                    fileList.addAll(watchFaceList);
                    callable.setFinished();
                });
                fileHandle.startObtainPlate();
                return false;
            }
        }, 3000, true));
        executor.onFinish = (SynchronizedExecutor e) -> {
            if (!e.hasWarning()) {
                if (!e.hasError()) {
                    LogHelper.d("Watch face executor success.");
                    String jsonFileList = fileList.toJsonString();
                    deviceManager.runFlutterEventHandler("watchFaceListResponse", jsonFileList);
                    return;
                }
            }
            LogHelper.d("Watch face executor error.");
            deviceManager.runFlutterEventHandler("watchFaceError", operationId);
        };
        executor.startInThread();
        return true;
    }

    /**
     * Deletes one QC face by name in a single executor step and reports watchFaceDeleteResponse on
     * success or watchFaceError otherwise. A null or empty name returns false before anything is
     * sent to the device.
     */
    boolean qcDeleteWatchFace(CommonQcDevice qcDevice, int operationId, String watchFaceName)
    {
        SetTimeRsp timeRsp = qcDevice.getSupportedFeatures();
        boolean isPlate = timeRsp != null && timeRsp.mSupportPlate;
        if (!isPlate || (watchFaceName == null) || watchFaceName.isEmpty()) {
            return false;
        }
        if (timeRsp.mMaxWatchFace <= 0) {
            return false;
        }
        if (!qcDevice.isConnected()) {
            return false;
        }
        if (!qcDevice.initializeWatchFaces()) {
            return false;
        }
        FileHandle fileHandle = FileHandle.getInstance();
        if (fileHandle == null) {
            return false;
        }
        fileHandle.setCurrFileType(1);
        // Executor for deleting watch face
        SynchronizedExecutor executor = new SynchronizedExecutor();
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            public Boolean call() {
                SynchronizedCallable callable = this;
                qcDevice.setWatchFaceListener(new QcWatchFaceDeleteListener() {
                    // The isFinished guard drops replies that arrive after the step already ended.
                    @Override
                    public void onDeleteSuccess() {
                        if (!callable.isFinished()) {
                            LogHelper.d("Watch face deleted.");
                            callable.setFinished();
                        }
                    }

                    @Override
                    public void onDeleteError(int error) {
                        if (!callable.isFinished()) {
                            LogHelper.d("Error while deleting watch face #" + error + ".");
                            callable.setError();
                        }
                    }
                });
                fileHandle.executeFileDelete(watchFaceName);
                return false;
            }
        }, 2000, true));
        executor.onFinish = (SynchronizedExecutor e) -> {
            if (!e.hasWarning()) {
                if (!e.hasError()) {
                    LogHelper.d("Watch face executor success.");
                    deviceManager.runFlutterEventHandler("watchFaceDeleteResponse", operationId);
                    return;
                }
            }
            LogHelper.d("Watch face executor error.");
            deviceManager.runFlutterEventHandler("watchFaceError", operationId);
        };
        executor.startInThread();
        return true;
    }

    /**
     * Sends a downloaded dial to a ZaldeVel device in two phases. First it announces the id and byte
     * length and waits for READY, then it uploads the bytes. Returns false for a missing device or
     * tools, no connection, an empty original name, or an unreadable or empty file.
     */
    boolean zaldevelSendDownloadedDial(CommonZaldevelDevice zaldevelDevice, ControlBleTools controlBleTools, String binFileName, String originalFileName, int operationId)
    {
        if ((zaldevelDevice == null) || (controlBleTools == null)) {
            return false;
        }
        if (!zaldevelDevice.isConnected()) {
            return false;
        }
        if ((originalFileName == null) || originalFileName.isEmpty()) {
            return false;
        }
        byte[] fileBytes = FileUtils.readFile(binFileName);
        if (fileBytes == null) {
            return false;
        }
        if (fileBytes.length == 0) {
            return false;
        }
        // Keeps only the digits of the original file name as the watch-face ID; for example
        // "watchface_0042.bin" becomes "0042", with leading zeros kept as text.
        String watchFaceId = originalFileName.replaceAll("[^0-9]","");
        deviceManager.runFlutterEventHandler("upgradeStart", operationId);
        // The byte length is announced together with the ID so the device can report whether it is
        // ready for that much data; any status other than READY ends the operation with
        // upgradeError.
        controlBleTools.getDeviceWatchFace(watchFaceId, fileBytes.length, true, new DeviceWatchFaceFileStatusListener() {
            @Override
            public void onSuccess(int statusIndex, String status) {
                if (statusIndex == DeviceWatchFaceFileStatusListener.PrepareStatus.READY.getState()) {
                    LogHelper.d("Watch face upload start.");
                    controlBleTools.startUploadBigData("watch", fileBytes, true, new UploadBigDataListener() {
                        @Override
                        public void onSuccess() {
                            LogHelper.d("Watch face executor success.");
                            deviceManager.runFlutterEventHandler("upgradeStop", null);
                        }

                        @Override
                        public void onProgress(int progress, int totalProgress) {
                            // Integer percent of chunks sent; for example 3 of 8 gives 37.
                            int percent = progress * 100 / totalProgress;
                            deviceManager.runFlutterEventHandler("upgradeProgress", percent);
                        }

                        @Override
                        public void onTimeout() {
                            LogHelper.d("Watch face writer TIMEOUT.");
                            deviceManager.runFlutterEventHandler("upgradeError", 0);
                        }
                    });
                } else {
                    LogHelper.d("Watch face writer error - " + status + " (" + statusIndex + ").");
                    deviceManager.runFlutterEventHandler("upgradeError", 0);
                }
            }

            @Override
            public void timeOut() {
                LogHelper.d("Watch face preparer TIMEOUT.");
                deviceManager.runFlutterEventHandler("upgradeError", 0);
            }
        });
        return true;
    }

    /**
     * Flutter entry point for installing or creating a dial. It dispatches by model ordinal to the
     * HtSmart, CRP, QC or ZaldeVel path and answers result exactly once per listed case. HtSmart
     * and CRP can build the dial from a bitmap when isCustomBitmap is set; ZaldeVel always sends
     * binFileName. Ordinals 0 and 2 answer notImplemented, and other listed families answer false.
     */
    void setCustomStyle(int operationId, OperateManager operator, DeviceModel model, String binFileName, String originalFileName,
                        boolean isCustomBitmap, boolean isDefaultImage, String newBackgroundImage,
                        CustomDialTextStyle customDialTextStyle, CustomDialTextPosition customDialTextPosition,
                        boolean updateImage, int textColor, CustomDialTimePosition timePosition,
                        CustomDialContent timeTopContent, CustomDialContent timeBottomContent, int brightness, CustomDialContent dataContent,
                        MethodChannel.Result result)
    {
        Device device = deviceManager.getDevice(model);
        // Dispatch uses the numeric ordinal of DeviceModel, so inserting or reordering enum
        // constants silently changes which family each model reaches.
        switch (model.ordinal()) {
            // HtSmart
            case 10:
            case 11:
            case 12:
            case 15:
            case 17:
            case 18:
            case 24:
            case 25:
            case 27:
            case 28:
            case 31:
            case 32:
            case 33:
            {
                // Labelled block: every break out of it falls through to result.success(false).
                // The only success path returns from inside after the OTA request is scheduled.
                htSmartUpgrade:
                {
                    if (device instanceof CommonHtSmartDevice) {
                        CommonHtSmartDevice htSmartDevice = (CommonHtSmartDevice) device;
                        WristbandManager manager = htSmartDevice.getWristbandManager();
                        HtSmartDisposableManager disposableManager = htSmartDevice.getDisposableManager();
                        if ((manager != null) && (disposableManager != null)) {
                            if (manager.isConnected()) {
                                WristbandConfig wc = manager.getWristbandConfig();
                                if (wc != null) {
                                    WristbandVersion wv = wc.getWristbandVersion();
                                    if (wv != null) {
                                        if (wv.isExtDialUpgrade()) {
                                            CommonHtSmartSingleton htSmartSingleton = CommonHtSmartSingleton.getInstance();
                                            if (htSmartSingleton != null) {
                                                // DFU is initialised lazily on first use; if it
                                                // still reports uninitialised afterwards, the
                                                // upgrade is refused.
                                                if (!htSmartSingleton.isDfuInitialized()) {
                                                    htSmartSingleton.initializeDfu();
                                                    if (!htSmartSingleton.isDfuInitialized()) {
                                                        break htSmartUpgrade;
                                                    }
                                                }
                                                // Clears progress left by an earlier DFU so this
                                                // upgrade's reporting starts fresh.
                                                htSmartSingleton.clearLastDfuProgress();
                                                String binFileName2 = binFileName;
                                                // For a custom bitmap, the .bin is generated from
                                                // the chosen image and text style. isExtGUI from the
                                                // device version selects the DialWriter layout, and
                                                // a null path or any exception refuses the upgrade.
                                                if (isCustomBitmap) {
                                                    try {
                                                        binFileName2 = htSmartCreateBinFile(model, isDefaultImage, newBackgroundImage,
                                                                customDialTextStyle, customDialTextPosition, wv.isExtGUI());
                                                        if (binFileName2 == null) {
                                                            break htSmartUpgrade;
                                                        }
                                                    } catch (Exception e) {
                                                        break htSmartUpgrade;
                                                    }
                                                }
                                                File dialFile = new File(binFileName2);
                                                if (dialFile.exists()) {
                                                    // upgradeStart is only emitted once the dial file is
                                                    // known to exist.
                                                    deviceManager.runFlutterEventHandler("upgradeStart", Integer.valueOf(operationId));
                                                    ConnectWorker connectWorker = deviceManager.getConnectWorker();
                                                    if (connectWorker != null) {
                                                        connectWorker.setReconnect(false);
                                                    }
                                                    // The device is first asked to enter OTA, and the
                                                    // subscription is stored under REQUEST_ENTER_OTA in
                                                    // the disposable manager. The DFU transfer starts on
                                                    // the main thread only when the reported status is
                                                    // 0.
                                                    disposableManager.set(HtSmartDisposableType.REQUEST_ENTER_OTA, manager.requestEnterOTA()
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(status -> {
                                                                // A non-zero status or a failed dfuStart both
                                                                // restore reconnect and report upgradeError; later
                                                                // progress is left to the DFU singleton.
                                                                if ((status != 0) || !htSmartSingleton.dfuStart(dialFile.getAbsolutePath(), HtSmartUpgradeAction.DIAL, (byte) 0)) {
                                                                    if (connectWorker != null) {
                                                                        connectWorker.setReconnect(true);
                                                                    }
                                                                    deviceManager.runFlutterEventHandler("upgradeError", 0);
                                                                }
                                                            }, throwable -> {
                                                                if (connectWorker != null) {
                                                                    connectWorker.setReconnect(true);
                                                                }
                                                                deviceManager.runFlutterEventHandler("upgradeError", 0);
                                                            }));
                                                    // true is answered before the OTA response arrives;
                                                    // the outcome reaches Flutter only through events.
                                                    result.success(true);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached through any break from the labelled block, and also when the device,
                // manager, connection, config, version or extended dial support is missing.
                result.success(false);
                break;
            }
            // CRP
            case 14:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 29:
            case 30:
            {
                // A downloaded .bin goes through crpStartUpgradeCustomDownloadedDial; a custom
                // bitmap goes through the layout-and-background builder, whose boolean becomes the
                // result.
                if (device instanceof CommonCrpDevice) {
                    CommonCrpDevice crpDevice = (CommonCrpDevice) device;
                    if (!isCustomBitmap) {
                        result.success(crpStartUpgradeCustomDownloadedDial(crpDevice, binFileName, operationId));
                    } else {
                        result.success(crpStartUpgradeCustomCreatedDial(crpDevice, isDefaultImage, newBackgroundImage, updateImage, textColor,
                                timePosition, timeTopContent, timeBottomContent, operationId));
                    }
                    return;
                }
                result.success(false);
                break;
            }
            // QC
            case 26:
            {
                // Same split for QC: a downloaded dial by file name, or a customised face built
                // from colour, brightness and data content.
                if (device instanceof CommonQcDevice) {
                    CommonQcDevice qcDevice = (CommonQcDevice) device;
                    if (!isCustomBitmap) {
                        result.success(qcStartUpgradeDownloadedDial(qcDevice, binFileName, originalFileName, operationId));
                    } else {
                        result.success(qcStartUpgradeCustomCreatedDial(qcDevice, isDefaultImage, newBackgroundImage, updateImage, textColor,
                                brightness, dataContent, operationId));
                    }
                    return;
                }
                result.success(false);
                break;
            }
            // ZaldeVel
            case 35:
            {
                // ZaldeVel has no custom-bitmap path; isCustomBitmap and the image arguments are
                // ignored.
                if (device instanceof CommonZaldevelDevice) {
                    CommonZaldevelDevice zaldevelDevice = (CommonZaldevelDevice) device;
                    result.success(zaldevelSendDownloadedDial(zaldevelDevice, zaldevelDevice.getControlBleTools(), binFileName, originalFileName, operationId));
                    return;
                }
                result.success(false);
                break;
            }
            // Families without dial support answer false rather than notImplemented.
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 13:
            case 16:
            case 34:
                result.success(false);
                break;
            case 0:
            case 2:
            {
                result.notImplemented();
                break;
            }
        }
    }

    /**
     * Selects a built-in watch-face style. CRP maps the index 0..3 to style bytes 1..4. Veepoo
     * models clamp the index to the model's style count and write it either through the Veepoo SDK
     * or, for GEAR_PLATINUM, as a raw write. result is answered before the device confirms;
     * mismatches arrive as writeError.
     */
    void setStyle(int operationId, OperateManager operator, DeviceModel model, int style, MethodChannel.Result result)
    {
        Device device = deviceManager.getDevice(model);
        switch (model.ordinal()) {
            case 3:
            case 4:
            case 5:
            case 7:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
            case 18:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                result.success(false);
                break;
            // CRP
            case 14:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 29:
            case 30:
            {
                if (device instanceof CommonCrpDevice) {
                    CommonCrpDevice crpDevice = (CommonCrpDevice) device;
                    CRPBleConnection connection = crpDevice.getConnection();
                    if (connection != null) {
                        // Index-to-byte table; for example style 2 sends 3. A negative index or
                        // one of 4 or more answers false.
                        byte[] styles = {(byte)1, (byte)2, (byte)3, (byte)4};
                        if ((style >= 0) && (style < styles.length)) {
                            connection.sendDisplayWatchFace(styles[style]);
                            result.success(true);
                            return;
                        }
                    }
                }
                result.success(false);
                break;
            }
            // Veepoo
			case 1:
			case 6:
			case 8:
			case 9:
			{
				// operator.veepoo is the live SDK handle; without it the request answers false.
				if (operator.veepoo != null) {
				    // A model outside the four listed keeps a style count of 0, which the clamp
				    // below turns into style 0.
				    int styleCount = 0;
					switch (model) {
						case U7:
							styleCount = U7Device.SCREEN_STYLES_COUNT;
							break;
						case GEAR:
							styleCount = GearDevice.SCREEN_STYLES_COUNT;
							break;
						case GEAR_SPORT:
							styleCount = GearSportDevice.SCREEN_STYLES_COUNT;
							break;
						case GEAR_PLATINUM:
							styleCount = GearPlatinumDevice.SCREEN_STYLES_COUNT;
							break;
                    }
					// Clamps to 0..styleCount-1; for example style 7 with 5 styles becomes 4.
					int selectedStyle = Math.max(0, Math.min(style, styleCount - 1));
					// GEAR_PLATINUM bypasses the Veepoo style call and writes a fixed 20-byte
					// buffer, zero-filled with the selected style at index 2, to the connected
					// device's MAC address through BluetoothClient.
					if (model == DeviceModel.GEAR_PLATINUM) {
						BluetoothClient mClient = null;
						try {
							mClient = new BluetoothClient(operator.context);
						} catch (Exception ex) {
						}
						byte[] dialSetting = new byte[20];
						Arrays.fill(dialSetting, (byte)0);
						dialSetting[0] = (byte)0xC7;
						dialSetting[1] = (byte)0x01;
						dialSetting[2] = (byte)selectedStyle;
						ConnectWorker connectWorker = deviceManager.getConnectWorker();
						// The MAC defaults to empty; without a connected device the write is
						// skipped and writeError is sent, while result still answers true below.
						String macAddress = "";
						if (connectWorker != null) {
							ConnectWorkerDeviceInfo connectedDevice = connectWorker.getConnectedDevice();
							if (connectedDevice != null) {
								macAddress = connectedDevice.getMacAddress();
							}
						}
						try {
							if (mClient != null && !macAddress.isEmpty()) {
								mClient.write(
										macAddress,
										UUID.fromString("F0080001-0451-4000-B000-000000000000"),
										UUID.fromString("F0080003-0451-4000-B000-000000000000"),
										dialSetting,
										code -> {
											if (code != 0) {
												deviceManager.runFlutterEventHandler("writeError", operationId);
											}
										}
								);
							} else {
								deviceManager.runFlutterEventHandler("writeError", operationId);
							}
						} catch (Exception ex) {
						}
					} else {
						// The first callback reports the send status; the second checks that the
						// device confirms SETTING_SUCCESS with the same style, and anything else
						// is reported as writeError.
						operator.veepoo.settingScreenStyle(code -> {
							if (code != 0) {
								deviceManager.runFlutterEventHandler("writeError", operationId);
							}
						}, screenStyleData -> {
							if ((screenStyleData.getStatus() != EScreenStyle.SETTING_SUCCESS)
									|| (screenStyleData.getscreenStyle() != selectedStyle)) {
								deviceManager.runFlutterEventHandler("writeError", operationId);
							}
						}, selectedStyle);
					}
					// Answered true whether or not the write later fails; failures only reach
					// Flutter as writeError events.
					result.success(true);
				} else {
					result.success(false);
				}
				break;
			}
            case 0:
            case 2:
            {
                result.notImplemented();
                break;
            }
        }
    }

    /**
     * Sets how long the screen stays lit. CRP sends seconds as given, Veepoo clamps them to the
     * model's range, QC does a read-modify-write of its display time settings, and ZaldeVel reads
     * the screen setting and writes it back with the new duration. result answers whether the
     * command could be issued, and later failures arrive as writeError.
     */
    void setLightDuration(int operationId, OperateManager operator, DeviceModel model, int seconds, MethodChannel.Result result)
    {
        Device device = deviceManager.getDevice(model);
        switch (model.ordinal()) {
            // CRP
            case 20:
            case 21:
            case 22:
            case 23:
            case 29:
            case 30:
            {
                // Only part of the CRP ordinals accept a light duration; the other CRP ordinals
                // are listed among the false cases.
                if (device instanceof CommonCrpDevice) {
                    CommonCrpDevice crpDevice = (CommonCrpDevice) device;
                    CRPBleConnection connection = crpDevice.getConnection();
                    if (connection != null) {
                        connection.sendDisplayTime(seconds);
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                break;
            }
			case 1:
			case 3:
			case 4:
			case 5:
			case 7:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 24:
			case 25:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
			case 34:
				result.success(false);
				break;
            // Veepoo
            case 6:
            case 8:
            case 9:
            {
                if (operator.veepoo != null) {
                    final int minSeconds;
                    final int maxSeconds;
                    int actSeconds;
                    switch (model) {
                        case GEAR:
                            minSeconds = GearDevice.MIN_SCREEN_DURATION;
							maxSeconds = GearDevice.MAX_SCREEN_DURATION;
							break;
                        case GEAR_SPORT:
                            minSeconds = GearSportDevice.MIN_SCREEN_DURATION;
                            maxSeconds = GearSportDevice.MAX_SCREEN_DURATION;
                            break;
						case GEAR_PLATINUM:
							minSeconds = GearPlatinumDevice.MIN_SCREEN_DURATION;
							maxSeconds = GearPlatinumDevice.MAX_SCREEN_DURATION;
							break;
                        default:
                            // An unlisted model gets 0 for both bounds, so the clamp below always
                            // sends 0 seconds.
                            minSeconds = maxSeconds = 0;
                            break;
                    }
                    // Clamps into minSeconds..maxSeconds; for example with a range of 5 to 15, a
                    // request of 30 becomes 15 and one of 2 becomes 5.
                    actSeconds = Math.max(minSeconds, Math.min(seconds, maxSeconds));
                    operator.veepoo.setScreenLightTime(code -> {
                        if (code != 0) {
                            deviceManager.runFlutterEventHandler("writeError", operationId);
                        }
                    }, screenLightData -> {
                        EScreenLightTime lightState = screenLightData.getScreenLightState();
                        // A READ_SUCCESS reply is forwarded as a DISPLAY_LIGHT_DURATION
                        // readSettingResponse. READ_FAIL is ignored. Any other state is a write
                        // error unless it is SETTING_SUCCESS with exactly actSeconds.
                        if (lightState == EScreenLightTime.READ_SUCCESS) {
                            SettingData settingData = new SettingData(model);
                            DisplayLightDurationSettings settings = new DisplayLightDurationSettings(screenLightData.getCurrentDuration());
                            settingData.set(SettingType.DISPLAY_LIGHT_DURATION, settings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        } else if ((lightState != EScreenLightTime.READ_FAIL)
                                && ((lightState != EScreenLightTime.SETTING_SUCCESS) || (screenLightData.getCurrentDuration() != actSeconds))) {
							deviceManager.runFlutterEventHandler("writeError", operationId);
						}
                    }, actSeconds);
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }
            // QC
            case 26:
            {
                if (device instanceof CommonQcDevice) {
                    CommonQcDevice qcDevice = (CommonQcDevice) device;
                    CommandHandle commandHandle = qcDevice.getCommandHandle();
                    if (commandHandle != null) {
						// The current settings are read first so that displayType and alpha are
						// written back unchanged with the new seconds. A failed read sends no
						// write and no error event.
						DisplayTimeReq displayTime = DisplayTimeReq.getReadInstance();
						commandHandle.executeReqCmd(displayTime, new ICommandResponse<DisplayTimeRsp>() {
							@Override
							public void onDataResponse(DisplayTimeRsp rsp) {
								if ((rsp != null) && (rsp.getStatus() == 0)) {
									int displayType = rsp.getDisplayType();
									int alpha = rsp.getAlpha();
									DisplayTimeReq displayTime = DisplayTimeReq.getWriteInstance(seconds, displayType, alpha);
									commandHandle.executeReqCmd(displayTime, new ICommandResponse<DisplayTimeRsp>() {
										@Override
										public void onDataResponse(DisplayTimeRsp rsp) {
											if ((rsp == null) || (rsp.getStatus() != 0)) {
												deviceManager.runFlutterEventHandler("writeError", operationId);
											}
										}
									});
								}
							}
						});
						result.success(true);
					} else {
						result.success(false);
					}
                } else {
                    result.success(false);
                }
                break;
            }
            // ZaldeVel
            case 35:
            {
                if (device instanceof CommonZaldevelDevice) {
                    CommonZaldevelDevice zaldevelDevice = (CommonZaldevelDevice) device;
                    ControlBleTools controlBleTools = zaldevelDevice.getControlBleTools();
                    if (zaldevelDevice.isConnected() && controlBleTools != null) {
                        // The response handler is registered before getScreenSetting is sent, so
                        // the current ScreenSettingBean is there to receive the reply. It then
                        // changes only duration and writes the bean back, keeping the device's
                        // other screen fields.
                        zaldevelDevice.setCommandResponse(ZaldevelResponseType.DISPLAY_LIGHT_DURATION, (ScreenSettingBean setting) -> {
                            setting.duration = seconds;
                            controlBleTools.setScreenSetting(setting, new ParsingStateManager.SendCmdStateListener() {
                                @Override
                                public void onState(SendCmdState state) {
                                    if (state != SendCmdState.SUCCEED) {
                                        deviceManager.runFlutterEventHandler("writeError", operationId);
                                    }
                                }
                            });
                        });
                        // Starts the read half of the read-modify-write; a send failure here means
                        // the handler above never runs, and writeError is reported.
                        controlBleTools.getScreenSetting(new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                                if (state != SendCmdState.SUCCEED) {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                }
                            }
                        });
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                break;
            }
            case 0:
            case 2:
            {
                result.notImplemented();
                break;
            }
        }
    }

    /**
     * Sets screen brightness for Veepoo, ZaldeVel and HLife models. Veepoo reads the device's
     * maximum level and scales level from a 0..3 range onto it, ZaldeVel does a read-modify-write
     * of its screen setting, and HLife writes a brightness byte derived from level. Other listed
     * families answer false.
     */
    void setBrightness(int operationId, OperateManager operator, DeviceModel model, int level, MethodChannel.Result result)
    {
        Device device = deviceManager.getDevice(model);
        switch (model.ordinal()) {
            case 1:
            case 4:
            case 5:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                result.success(false);
                break;
            // Veepoo
            case 6:
            case 9:
            {
                if (operator.veepoo != null) {
                    // The maximum level is only known from the device, so the write happens inside
                    // the read callback.
                    operator.veepoo.readScreenLight(code -> {
                        if (code != 0) {
                            deviceManager.runFlutterEventHandler("writeError", operationId);
                        }
                    }, screenLightData -> {
                        int maxLevel = screenLightData.getScreenSetting().getMaxLevel();
                        // Scales level from 0..3 to 1..maxLevel. With maxLevel 7 and level 2,
                        // round(14 / 3) = 5. Level 0 gives 0, which the clamp raises to 1.
                        int actualLevel = (int) Math.round(maxLevel * level / 3.0);
                        actualLevel = Math.max(1, Math.min(actualLevel, maxLevel));
                        // The lower level is half the upper one, rounded and clamped. For example
                        // upper 5 gives round(2.5) = 3, and upper 1 gives 1.
                        int minLevel = (int) Math.round(actualLevel / 2.0);
                        minLevel = Math.max(1, Math.min(minLevel, maxLevel));
                        // The write's send status is checked; its data callback is left empty, so
                        // the device's confirmation is not compared with the requested levels.
                        operator.veepoo.settingScreenLight(code -> {
                            if (code != 0) {
                                deviceManager.runFlutterEventHandler("writeError", operationId);
                            }
                        }, settingData -> {
                        }, new ScreenSetting(22, 0, 7, 0,
                                minLevel, actualLevel, 2));
                    });
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }
            // ZaldeVel
            case 35:
            {
                if (device instanceof CommonZaldevelDevice) {
                    CommonZaldevelDevice zaldevelDevice = (CommonZaldevelDevice) device;
                    ControlBleTools controlBleTools = zaldevelDevice.getControlBleTools();
                    if (zaldevelDevice.isConnected() && controlBleTools != null) {
                        // Same read-modify-write as the light duration path, registered under
                        // DISPLAY_BRIGHTNESS, with level written unchanged into the bean.
                        zaldevelDevice.setCommandResponse(ZaldevelResponseType.DISPLAY_BRIGHTNESS, (ScreenSettingBean setting) -> {
                            setting.level = level;
                            controlBleTools.setScreenSetting(setting, new ParsingStateManager.SendCmdStateListener() {
                                @Override
                                public void onState(SendCmdState state) {
                                    if (state != SendCmdState.SUCCEED) {
                                        deviceManager.runFlutterEventHandler("writeError", operationId);
                                    }
                                }
                            });
                        });
                        controlBleTools.getScreenSetting(new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                                if (state != SendCmdState.SUCCEED) {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                }
                            }
                        });
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                break;
            }
            // HLife
            case 3:
            {
                if (device instanceof HLifeDevice) {
                    HLifeDevice hl = (HLifeDevice) device;
                    // The result callback is registered before the write so an error reply for
                    // SET_BRIGHTNESS becomes writeError; success is ignored.
                    hl.setResultCallback(HLifeOperation.SET_BRIGHTNESS, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int deviceId, Object... params) {
                        }

                        @Override
                        public void onError(int deviceId) {
                            deviceManager.runFlutterEventHandler("writeError", operationId);
                        }
                    });
                    // HLifeBrightnessLevel.fromInteger turns level into the byte the brightness
                    // command carries.
                    hl.write(ProtocolWriter.writeForBrightnessSetting(HLifeBrightnessLevel.fromInteger(level).toByte()));
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }
            case 0:
            case 2:
            {
                result.notImplemented();
                break;
            }
        }
    }

    /**
     * Configures wrist-raise or scheduled screen illumination for each family. Most families only
     * use enabled and the start and end times. Veepoo also sends level, KCT uses wearingHabit, TJD
     * sends the long-sit, water-reminder and disconnect-alert switches, and SN sends
     * enabledAutoHeartRate. result answers whether a command was issued; later failures arrive as
     * writeError.
     */
    void setIllumination(int operationId, OperateManager operator, DeviceModel model, boolean enabled, int level,
                         int startTimeHour, int startTimeMinute, int endTimeHour, int endTimeMinute,
                         WearingHabit wearingHabit, boolean enabledAutoHeartRate, boolean enabledLongSit,
                         boolean enabledWaterReminder, boolean enabledDisconnectAlert, MethodChannel.Result result)
    {
        Device device = deviceManager.getDevice(model);
        switch (model.ordinal()) {
            // HtSmart
            case 10:
            case 11:
            case 12:
            case 15:
            case 17:
            case 18:
            case 24:
            case 25:
            case 27:
            case 28:
            case 31:
            case 32:
            case 33:
            {
                if (device instanceof CommonHtSmartDevice) {
                    CommonHtSmartDevice htSmartDevice = (CommonHtSmartDevice) device;
                    WristbandManager manager = htSmartDevice.getWristbandManager();
                    HtSmartDisposableManager disposableManager = htSmartDevice.getDisposableManager();
                    if ((manager != null) && (disposableManager != null)) {
                        if (manager.isConnected()) {
                            WristbandConfig wc = manager.getWristbandConfig();
                            if (wc != null) {
                                TurnWristLightingConfig lightingConfig = wc.getTurnWristLightingConfig();
                                // A config object is created when the device has none cached, so
                                // the write can proceed with default fields plus the values set
                                // here.
                                if (lightingConfig == null) {
                                    lightingConfig = new TurnWristLightingConfig();
                                }
                                lightingConfig.setEnable(enabled);
                                // Times are sent as minutes since midnight; for example 22:30
                                // becomes 22 * 60 + 30 = 1350.
                                lightingConfig.setStart(startTimeHour * 60 + startTimeMinute);
                                lightingConfig.setEnd(endTimeHour * 60 + endTimeMinute);
                                // The subscription is kept under WRIST_LIGHTING in the disposable
                                // manager; only an error reaches Flutter.
                                disposableManager.set(HtSmartDisposableType.WRIST_LIGHTING, manager.setTurnWristLightingConfig(lightingConfig)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() -> {
                                        }, throwable -> deviceManager.runFlutterEventHandler("writeError", operationId)));
                                result.success(true);
                                return;
                            }
                        } else {
                            // A manager that exists but is disconnected sends writeError and also
                            // answers false.
                            deviceManager.runFlutterEventHandler("writeError", operationId);
                        }
                    }
                }
                result.success(false);
                break;
            }
            // CRP
            case 14:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 29:
            case 30:
            {
                if (device instanceof CommonCrpDevice) {
                    CommonCrpDevice crpDevice = (CommonCrpDevice) device;
                    CRPBleConnection connection = crpDevice.getConnection();
                    if (connection != null) {
                        // The enable flag and the period are sent as two separate commands with no
                        // confirmation, so true means only that both were sent.
                        connection.sendQuickView(enabled);
                        connection.sendQuickViewTime(new CRPPeriodTimeInfo(startTimeHour, startTimeMinute, endTimeHour, endTimeMinute));
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                break;
            }
            // Veepoo
            case 1:
            case 6:
            case 8:
            case 9:
            {
                if (operator.veepoo != null) {
                    // When disabled, fixed values are sent instead of the caller's: 12:00 to 12:01
                    // at level 1. The device check below then compares against these values.
                    if (!enabled) {
                        startTimeHour = 12;
                        startTimeMinute = 0;
                        endTimeHour = 12;
                        endTimeMinute = 1;
                        level = 1;
                    }
                    TimeData startTime = new TimeData(startTimeHour, startTimeMinute);
                    TimeData endTime = new TimeData(endTimeHour, endTimeMinute);
                    NightTurnWristSetting ntws = new NightTurnWristSetting(enabled, startTime, endTime, level);
                    // Separates the first reply, which answers this write, from later replies on
                    // the same callback.
                    AtomicBoolean isStartResponse = new AtomicBoolean(true);
                    int staticLevel = level;
                    operator.veepoo.settingNightTurnWriste(code -> {
                        if (code != 0) {
                            deviceManager.runFlutterEventHandler("writeError", operationId);
                        }
                    }, nightTurnWristeData -> {
                        ENightTurnWristeStatus status = nightTurnWristeData.getOprateStauts();
                        // The first reply must report SUCCESS and echo the same open flag, start
                        // and end clock strings and level; any difference is reported as
                        // writeError.
                        if (isStartResponse.get()) {
                            if (status != ENightTurnWristeStatus.SUCCESS) {
                                deviceManager.runFlutterEventHandler("writeError", operationId);
                            } else {
                                if ((nightTurnWristeData.isNightTureWirsteStatusOpen() != enabled)
                                        || !nightTurnWristeData.getStartTime().getColck().equals(startTime.getColck())
                                        || !nightTurnWristeData.getEndTime().getColck().equals(endTime.getColck())
                                        || (nightTurnWristeData.getLevel() != staticLevel)) {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                }
                            }
                        } else if (status == ENightTurnWristeStatus.SUCCESS) {
                            // Later SUCCESS replies are treated as reads and forwarded as a
                            // DISPLAY_ILLUMINATION readSettingResponse with the device's own
                            // values.
                            SettingData settingData = new SettingData(model);
                            TimeData readStartTime = nightTurnWristeData.getStartTime();
                            TimeData readEndTime = nightTurnWristeData.getEndTime();
                            DisplayIlluminationSettings settings = new DisplayIlluminationSettings(
                                    nightTurnWristeData.isNightTureWirsteStatusOpen(), nightTurnWristeData.getLevel(),
                                    readStartTime.hour, readStartTime.minute, readEndTime.hour, readEndTime.minute);
                            settingData.set(SettingType.DISPLAY_ILLUMINATION, settings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        }
                        // Cleared after every reply, so only the very first one is checked against
                        // the write.
                        isStartResponse.set(false);
                    }, ntws);
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }
            // TJD
            case 13:
            case 34:
            {
                if (device instanceof CommonTjdDevice) {
                    CommonTjdDevice tjdDevice = (CommonTjdDevice) device;
                    // Requires the TJD connected flag. The function set must return the string
                    // "OK" synchronously before the follow-up read is started.
                    if (tjdDevice.hasConnectedFlag()) {
                        BractletFuncSet.FuncSetData funcSetData = new BractletFuncSet.FuncSetData();
                        // Illumination maps to mSW_manage. The three reminder switches are sent in
                        // the same function set, so this call overwrites them too.
                        funcSetData.mSW_manage = enabled;
                        funcSetData.mSW_sed = enabledLongSit;
                        funcSetData.mSW_drink = enabledWaterReminder;
                        funcSetData.mSW_antilost = enabledDisconnectAlert;
                        if (L4Command.Brlt_FuncSet(funcSetData).equals("OK")) {
                            L4Command.Brlt_FuncGet(new L4M.BTResultListenr() {
                                @Override
                                public void On_Result(String type, String data, Object object) {
                                    // Handles the sequence of replies. TIMEOUT restores the
                                    // default listener and reports writeError. SetFunc OK triggers
                                    // a fresh read with a null listener. GetFunc Data restores the
                                    // default listener and reports writeError when the device's
                                    // mSW_manage differs from enabled.
                                    if ((type != null) && (data != null)) {
                                        if (type.equals("ERROR") && data.equals("TIMEOUT")) {
                                            tjdDevice.setDefaultBtResultListener();
                                            deviceManager.runFlutterEventHandler("writeError", operationId);
                                        } else if (type.equals("SetFunc") && data.equals("OK")) {
                                            L4Command.Brlt_FuncGet(null);
                                        } else if (type.equals("GetFunc") && data.equals("Data")) {
                                            tjdDevice.setDefaultBtResultListener();
                                            if ((object instanceof BractletFuncSet.FuncSetData)
                                                    && (((BractletFuncSet.FuncSetData) object).mSW_manage != enabled)) {
                                                deviceManager.runFlutterEventHandler("writeError", operationId);
                                            }
                                        }
                                    }
                                }
                            });
                            result.success(true);
                            return;
                        }
                    }
                    // Reached when the device is not connected or the function set did not return
                    // "OK"; Flutter receives writeError and the result below is false.
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                }
                result.success(false);
                break;
            }
            // HLife
            case 3:
            {
                if (device instanceof HLifeDevice) {
                    HLifeDevice hl = (HLifeDevice) device;
                    hl.setResultCallback(HLifeOperation.SET_WRIST_TO_BRIGHT, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int deviceId, Object... params) {
                        }

                        @Override
                        public void onError(int deviceId) {
                            deviceManager.runFlutterEventHandler("writeError", operationId);
                        }
                    });
                    hl.write(ProtocolWriter.writeForLeftTheWristToBright(enabled ? (byte) 1 : 0));
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }
            // ZaldeVel
            case 35:
            {
                if (device instanceof CommonZaldevelDevice) {
                    CommonZaldevelDevice zaldevelDevice = (CommonZaldevelDevice) device;
                    ControlBleTools controlBleTools = zaldevelDevice.getControlBleTools();
                    if (zaldevelDevice.isConnected() && controlBleTools != null) {
                        WristScreenBean setting = new WristScreenBean();
                        // Timing mode is 0 when enabled and 2 otherwise, the period uses the given
                        // times, and sensitivityMode is fixed at 1.
                        setting.timingMode = (enabled ? 0 : 2);
                        setting.startTime = new SettingTimeBean(startTimeHour, startTimeMinute);
                        setting.endTime = new SettingTimeBean(endTimeHour, endTimeMinute);
                        setting.sensitivityMode = 1;
                        controlBleTools.setWristScreen(setting, new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                                if (state != SendCmdState.SUCCEED) {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                }
                            }
                        });
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                break;
            }
            // QC
			case 26:
			{
				if (device instanceof CommonQcDevice) {
					CommonQcDevice qcDevice = (CommonQcDevice) device;
					CommandHandle commandHandle = qcDevice.getCommandHandle();
					if (commandHandle != null) {
						PalmScreenReq palmScreen = PalmScreenReq.getReadInstance();
						commandHandle.executeReqCmd(palmScreen, new ICommandResponse<PalmScreenRsp>() {
							@Override
							public void onDataResponse(PalmScreenRsp rsp) {
								// Reads the current hand side first and writes it back with the
								// new enabled flag, so only the palm-screen switch changes; a
								// failed read sends no write.
								if ((rsp != null) && (rsp.getStatus() == 0)) {
									boolean isLeft = rsp.isLeft();
									PalmScreenReq palmScreen = PalmScreenReq.getWriteInstance(enabled, isLeft);
									commandHandle.executeReqCmd(palmScreen, new ICommandResponse<PalmScreenRsp>() {
										@Override
										public void onDataResponse(PalmScreenRsp rsp) {
											if ((rsp == null) || (rsp.getStatus() != 0)) {
												deviceManager.runFlutterEventHandler("writeError", operationId);
											}
										}
									});
								}
							}
						});
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;
			}
            // ZhBracelet
            case 16:
            {
                if (device instanceof CommonZhBraceletDevice) {
                    CommonZhBraceletDevice zhDevice = (CommonZhBraceletDevice) device;
                    ZhBraceletService service = zhDevice.getService();
                    if ((service != null) && zhDevice.isConnected()) {
                        // The ZhBracelet service takes only the enabled flag; times and level are
                        // not sent.
                        service.setTaiWan(enabled);
                        result.success(true);
                        return;
                    }
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                }
                result.success(false);
                break;
            }
            // KCT
            case 4:
            {
                // KCT requires both the operator handle and the initialised singleton, and a
                // connect state of 3 before any command is packed.
                if ((operator.kct != null) && CommonKctSingleton.isInitialized()) {
                    if (operator.kct.getConnectState() == 3) {
                        // Any wearing habit other than LEFT_HAND is sent as the right hand, using
                        // the KctHand ordinal.
                        KctHand hand = (wearingHabit == WearingHabit.LEFT_HAND ? KctHand.LEFT : KctHand.RIGHT);
                        byte[] cb = BLEBluetoothManager.BLE_COMMAND_a2d_setGestureData_pack(hand.ordinal(),false , enabled);
                        if (cb != null) {
                            // The error callback is registered for result type 74 before the
                            // command is sent, so an error reply becomes writeError.
                            CommonKctSingleton.getInstance().setResultCallback(74, new IDeviceOperation() {
                                @Override
                                public void onSuccess(int task, Object... params) {
                                }

                                @Override
                                public void onError(int error) {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                }
                            });
                            operator.kct.sendCommand_a2d(cb);
                            result.success(true);
                            return;
                        }
                    } else {
                        deviceManager.runFlutterEventHandler("writeError", operationId);
                    }
                }
                result.success(false);
                break;
            }
            case 5:
            {
                if ((operator.kct != null) && CommonKctSingleton.isInitialized()) {
                    if (operator.kct.getConnectState() == 3) {
                        // This KCT model packs enabled into all five function flags of the
                        // command, so the other functions in that command follow the illumination
                        // switch.
                        byte[] cb = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKFunction_pack(enabled, enabled, enabled, enabled, enabled);
                        if (cb != null) {
                            operator.kct.sendCommand_a2d(cb);
                            result.success(true);
                            return;
                        }
                    } else {
                        deviceManager.runFlutterEventHandler("writeError", operationId);
                    }
                }
                result.success(false);
                break;
            }
            case 0:
            case 2:
            {
                result.notImplemented();
                break;
            }
            // SN
            case 7:
            {
                // SN uses a global manager that must exist, be initialised and be connected. Apart
                // from enabled and enabledAutoHeartRate, the config flags are fixed in the
                // command.
                if (SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized()) {
                    if (SNBLEManager.getInstance().isConnected()) {
                        byte[] cmd = SNCMD.getInstance().setDeviceConfigInfo(true, enabled, true, enabledAutoHeartRate, false, 1);
                        if (cmd != null) {
                            OnDeviceCommStatusListener onSetCommOldStatusListener = new OnDeviceCommStatusListener() {
                                @Override
                                public void onResponse(boolean state) {
                                    // The listener removes itself on its first response, so later
                                    // responses to other commands do not trigger it again.
                                    SNBLEManager.getInstance().removeListener(this);
                                    if (!state) {
                                        deviceManager.runFlutterEventHandler("writeError", operationId);
                                    }
                                }
                            };
                            // Removing the listener just created before registering it is
                            // harmless, since it cannot be registered yet.
                            SNBLEManager.getInstance().removeListener(onSetCommOldStatusListener);
                            SNBLEManager.getInstance().sendCMD(cmd, onSetCommOldStatusListener);
                            result.success(true);
                            return;
                        }
                    } else {
                        deviceManager.runFlutterEventHandler("writeError", operationId);
                    }
                }
                result.success(false);
                break;
            }
        }
    }

    /**
     * Sends heart rate and blood pressure to the device; only the ZhBracelet family accepts them,
     * and every other listed ordinal except 0 and 2 answers false.
     */
    void setMedicalData(int operationId, OperateManager operator, DeviceModel model, int heartRate,
                        int systolicPressure, int diastolicPressure, MethodChannel.Result result)
    {
        switch (model.ordinal()) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
				result.success(false);
                break;
            // ZhBracelet
			case 16:
			{
				// Needs the service and a live connection. Without them Flutter receives
				// writeError and the result is false; a non-ZhBracelet device answers false
				// without an event.
				Device device = deviceManager.getDevice(model);
				if (device instanceof CommonZhBraceletDevice) {
					CommonZhBraceletDevice zhDevice = (CommonZhBraceletDevice) device;
					ZhBraceletService service = zhDevice.getService();
					if ((service != null) && zhDevice.isConnected()) {
						service.setMeasureInfo(new MesureInfo(heartRate, systolicPressure, diastolicPressure));
						result.success(true);
					} else {
						deviceManager.runFlutterEventHandler("writeError", operationId);
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;
			}
            case 0:
            case 2:
            {
                result.notImplemented();
                break;
            }
        }
    }

    /**
     * Lists watch faces; only the QC family supports it, and its list arrives later as a
     * watchFaceListResponse event while result reports whether the request started.
     */
    void getWatchFaceList(int operationId, OperateManager operator, DeviceModel model, MethodChannel.Result result)
    {
        Device device = deviceManager.getDevice(model);
        switch (model.ordinal()) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                result.success(false);
                break;
            // QC
			case 26:
			{
				if (device instanceof CommonQcDevice) {
					CommonQcDevice qcDevice = (CommonQcDevice) device;
					result.success(qcGetWatchFaceList(qcDevice, operationId));
				} else {
					result.success(false);
				}
				break;
			}
            case 0:
            case 2:
            {
                result.notImplemented();
                break;
            }
        }
    }

    /**
     * Deletes a watch face by name; only QC supports it, with the outcome sent later as
     * watchFaceDeleteResponse or watchFaceError.
     */
    void deleteWatchFace(int operationId, OperateManager operator, DeviceModel model, String watchFaceName, MethodChannel.Result result)
    {
        Device device = deviceManager.getDevice(model);
        switch (model.ordinal()) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                result.success(false);
                break;
            // QC
            case 26:
            {
                if (device instanceof CommonQcDevice) {
                    CommonQcDevice qcDevice = (CommonQcDevice) device;
                    result.success(qcDeleteWatchFace(qcDevice, operationId, watchFaceName));
                } else {
                    result.success(false);
                }
                break;
            }
            case 0:
            case 2:
            {
                result.notImplemented();
                break;
            }
        }
    }

    /**
     * Enables or disables the screen lock with a password; only one HtSmart ordinal supports it,
     * and only when the device version reports isExtLockScreen.
     */
    void displayLock(int operationId, OperateManager operator, DeviceModel model, boolean enabled, String password, MethodChannel.Result result)
    {
        Device device = deviceManager.getDevice(model);
        switch (model.ordinal()) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                result.success(false);
                break;
            // HtSmart
			case 27:
			{
				if (device instanceof CommonHtSmartDevice) {
					CommonHtSmartDevice htSmartDevice = (CommonHtSmartDevice) device;
					WristbandManager manager = htSmartDevice.getWristbandManager();
					HtSmartDisposableManager disposableManager = htSmartDevice.getDisposableManager();
					if ((manager != null) && (disposableManager != null)) {
						if (manager.isConnected()) {
							WristbandConfig wc = manager.getWristbandConfig();
							if (wc != null) {
							    WristbandVersion wv = wc.getWristbandVersion();
							    if ((wv != null) && wv.isExtLockScreen()) {
                                    // The password is encoded with String.getBytes, which uses the
                                    // platform default charset.
                                    byte[] bytes = password.getBytes();
                                    disposableManager.set(HtSmartDisposableType.DISPLAY_LOCK, manager.setLockScreen(enabled, bytes)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(res -> {
                                                // Unlike most writes here, a successful lock write
                                                // is confirmed to Flutter with writeResult, while a
                                                // false result or a thrown error sends writeError.
                                                if (res) deviceManager.runFlutterEventHandler("writeResult", operationId);
                                                else deviceManager.runFlutterEventHandler("writeError", operationId);
                                            },
                                                    throwable -> deviceManager.runFlutterEventHandler("writeError", operationId)));
                                    result.success(true);
                                    return;
                                }
							}
						} else {
							deviceManager.runFlutterEventHandler("writeError", operationId);
						}
					}
				}
				result.success(false);
				break;
			}
            case 0:
            case 2:
            {
                result.notImplemented();
                break;
            }
        }
    }
}
