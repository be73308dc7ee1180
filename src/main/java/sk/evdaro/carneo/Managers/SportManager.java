/*
 * Turns sport requests from the Flutter method channel into device commands for the connected
 * watch model: start a sport session, stop it, or push a bundled sport file. Each method switches
 * on the DeviceModel. Veepoo-based models go through operateManager.veepoo with a write callback
 * and a state callback. HLIFE registers a result callback on its HLifeDevice and then writes a
 * protocol packet. MATRIXX, ADVENTURE_2ND_GEN and QUEEN copy a raw resource to a timestamped file
 * and send it by DFU. The MethodChannel.Result is answered at once with whether the command was
 * sent, and the real outcome arrives later as named Flutter events through deviceManager.
 */
package sk.evdaro.carneo.Managers;

import android.content.Context;

import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.veepoo.protocol.model.enums.ECheckWear;
import com.veepoo.protocol.model.enums.ESportModelStateStauts;
import com.veepoo.protocol.model.settings.SportModelSetting;
import com.zhuoting.health.write.ProtocolWriter;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.Locale;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartSingleton;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Device.HLifeDevice;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.SportType;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeOperation;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeSportType;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartUpgradeAction;
import sk.evdaro.carneo.Managers.Types.veepoo.VeepooSportType;
import sk.evdaro.carneo.Utils.FileUtils;

/**
 * Keeps no state of its own; all three methods use the deviceManager inherited from BaseManager to
 * look up devices and to raise Flutter events.
 */
final class SportManager extends BaseManager {
    SportManager(DeviceManager deviceManager) {
        super(deviceManager);
    }

    /**
     * A true result only means the command was handed to the device SDK. The outcome comes later
     * as sportStarted, sportStartedBefore or sportStartError, tagged with operationId. sportType
     * is read only by the GEAR_PLATINUM and HLIFE branches; U7, GEAR and GEAR_SPORT ignore it.
     */
    void startSport(@SuppressWarnings("SameParameterValue") int operationId, OperateManager operateManager, DeviceModel deviceModel, SportType sportType, MethodChannel.Result result) {
        switch (deviceModel) {
            case U7:
            case GEAR:
            case GEAR_SPORT:
                // A null veepoo handle means there is nothing to send through, so the method
                // answers false and raises no event.
                if (operateManager.veepoo != null) {
                    operateManager.veepoo.startSportModel(code -> {
                        // The first callback gets the write status. A non-zero code reports an
                        // error at once; a zero code raises nothing and leaves the report to the
                        // state callback.
                        if (code != 0) {
                            deviceManager.runFlutterEventHandler("sportStartError", operationId);
                        }
                    }, sportModelStateData -> {
                        ESportModelStateStauts deviceStauts = sportModelStateData.getDeviceStauts();
                        // Three outcomes: a session already running on the watch gives
                        // sportStartedBefore. Success needs both a free device and OPEN_SUCCESS,
                        // so a free device with any other operate status still counts as an error.
                        if (deviceStauts == ESportModelStateStauts.DEVICE_HAD_START_BEFORE) {
                            deviceManager.runFlutterEventHandler("sportStartedBefore", operationId);
                        } else if (deviceStauts == ESportModelStateStauts.DEVICE_FREE && sportModelStateData.getOprateStauts() == ECheckWear.OPEN_SUCCESS) {
                            deviceManager.runFlutterEventHandler("sportStarted", operationId);
                        } else {
                            deviceManager.runFlutterEventHandler("sportStartError", operationId);
                        }
                    });
                    // The result is answered before either callback has run, so Flutter must wait
                    // for the events to learn whether the sport really started.
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            case GEAR_PLATINUM:
                if (operateManager.veepoo != null) {
                    // The multi-sport call also takes a SportModelSetting. It is built by mapping
                    // the shared SportType to its Veepoo equivalent, so the watch opens the chosen
                    // sport rather than a fixed one.
                    operateManager.veepoo.startMultSportModel(code -> {
                        if (code != 0) {
                            deviceManager.runFlutterEventHandler("sportStartError", operationId);
                        }
                    }, sportModelStateData -> {
                        ESportModelStateStauts deviceStauts = sportModelStateData.getDeviceStauts();
                        if (deviceStauts == ESportModelStateStauts.DEVICE_HAD_START_BEFORE) {
                            deviceManager.runFlutterEventHandler("sportStartedBefore", operationId);
                        } else if (deviceStauts == ESportModelStateStauts.DEVICE_FREE && sportModelStateData.getOprateStauts() == ECheckWear.OPEN_SUCCESS) {
                            deviceManager.runFlutterEventHandler("sportStarted", operationId);
                        } else {
                            deviceManager.runFlutterEventHandler("sportStartError", operationId);
                        }
                    }, new SportModelSetting(VeepooSportType.fromSportType(sportType)));
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            case HLIFE:
                Device device = deviceManager.getDevice(deviceModel);
                // getDevice may return another Device type or null; the instanceof test rejects
                // both and answers false.
                if (device instanceof HLifeDevice) {
                    HLifeDevice hLifeDevice = (HLifeDevice) device;
                    // The callback is registered for START_STOP_SPORT before the write, so it is
                    // already in place when the watch replies. stopSport registers a callback
                    // under the same key.
                    hLifeDevice.setResultCallback(HLifeOperation.START_STOP_SPORT, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int type, Object... args) {
                            deviceManager.runFlutterEventHandler("sportStarted", operationId);
                        }

                        @Override
                        public void onError(int type) {
                            deviceManager.runFlutterEventHandler("sportStartError", operationId);
                        }
                    });
                    // The packet carries the ordinal of the mapped HLifeSportType, so reordering
                    // that enum changes the value sent. The flag 1 here, against 0 in stopSport,
                    // selects start rather than stop.
                    hLifeDevice.write(ProtocolWriter.setSportType(HLifeSportType.fromSportType(sportType).ordinal(), 1));
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            case ESSENTIAL_1:
                // ESSENTIAL_1 answers notImplemented, which is different from the plain false given to
                // models without sport support.
                result.notImplemented();
                break;
            case ESSENTIAL_2_PLUS:
            case HLIFE_PLATINUM:
            case ESSENTIAL_3_HR:
            case PRIME_PLATINUM:
            case SLIMFIT:
            case SONIQ:
            case GEAR_CUBE:
            case GEAR_DELUXE:
            case TIK_TOK:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case TIK_TOK_2ND_GEN:
            case HERO_MINI:
            case HEILOO_2ND_GEN:
            case ARTEMIS:
            case PHOENIX:
            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case MATRIXX:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
            case ATHLETE:
            case COOLFIT:
                // These models have no sport mode reachable from here. Unlike ESSENTIAL_1, they
                // answer a plain false.
                result.success(false);
                break;
        }
    }

    /**
     * Works like startSport but needs no sport type. GEAR_PLATINUM is stopped with the same
     * stopSportModel call as the single-sport models, even though it was started with
     * startMultSportModel.
     */
    void stopSport(@SuppressWarnings("SameParameterValue") int operationId, OperateManager operateManager, DeviceModel deviceModel, MethodChannel.Result result) {
        switch (deviceModel) {
            case U7:
            case GEAR:
            case GEAR_SPORT:
            case GEAR_PLATINUM:
                if (operateManager.veepoo != null) {
                    operateManager.veepoo.stopSportModel(code -> {
                        if (code != 0) {
                            deviceManager.runFlutterEventHandler("sportStopError", operationId);
                        }
                    }, sportModelStateData -> {
                        // Only CLOSE_SUCCESS counts as stopped. The device status that startSport
                        // checks is not looked at here.
                        if (sportModelStateData.getOprateStauts() == ECheckWear.CLOSE_SUCCESS) {
                            deviceManager.runFlutterEventHandler("sportStopped", operationId);
                        } else {
                            deviceManager.runFlutterEventHandler("sportStopError", operationId);
                        }
                    });
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            case HLIFE:
                Device device = deviceManager.getDevice(deviceModel);
                if (device instanceof HLifeDevice) {
                    HLifeDevice hLifeDevice = (HLifeDevice) device;
                    hLifeDevice.setResultCallback(HLifeOperation.START_STOP_SPORT, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int type, Object... args) {
                            deviceManager.runFlutterEventHandler("sportStopped", operationId);
                        }

                        @Override
                        public void onError(int type) {
                            deviceManager.runFlutterEventHandler("sportStopError", operationId);
                        }
                    });
                    // The stop packet always carries RUNNING's ordinal with flag 0, whatever sport
                    // was started; only the flag tells it apart from a start.
                    hLifeDevice.write(ProtocolWriter.setSportType(HLifeSportType.RUNNING.ordinal(), 0));
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            case ESSENTIAL_1:
                result.notImplemented();
                break;
            case ESSENTIAL_2_PLUS:
            case HLIFE_PLATINUM:
            case ESSENTIAL_3_HR:
            case PRIME_PLATINUM:
            case SLIMFIT:
            case SONIQ:
            case GEAR_CUBE:
            case GEAR_DELUXE:
            case TIK_TOK:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case TIK_TOK_2ND_GEN:
            case HERO_MINI:
            case HEILOO_2ND_GEN:
            case ARTEMIS:
            case PHOENIX:
            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case MATRIXX:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
            case ATHLETE:
            case COOLFIT:
                result.success(false);
                break;
        }
    }

    /**
     * Pushes a bundled sport file for sportType to the watch over DFU. Only MATRIXX,
     * ADVENTURE_2ND_GEN and QUEEN can answer true. The device is looked up for every model but
     * used only in that branch.
     */
    void uploadSport(@SuppressWarnings("SameParameterValue") int operationId, OperateManager operateManager, DeviceModel deviceModel, SportType sportType, MethodChannel.Result result) {
        Device device = deviceManager.getDevice(deviceModel);
        switch (deviceModel) {
            case U7:
            case GEAR:
            case GEAR_SPORT:
            case GEAR_PLATINUM:
            case ESSENTIAL_2_PLUS:
            case HLIFE_PLATINUM:
            case ESSENTIAL_3_HR:
            case PRIME_PLATINUM:
            case SLIMFIT:
            case SONIQ:
            case GEAR_CUBE:
            case GEAR_DELUXE:
            case TIK_TOK:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case TIK_TOK_2ND_GEN:
            case HERO_MINI:
            case HEILOO_2ND_GEN:
            case ARTEMIS:
            case PHOENIX:
            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case ATHLETE:
            case COOLFIT:
                result.success(false);
                break;
            // HLIFE can start and stop sports above but has no upload path, so it answers false
            // here.
            case HLIFE:
                result.success(false);
                break;
            case MATRIXX:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
                // A chain of checks. It needs a CommonHtSmartDevice with both managers present, a
                // live connection, a config and version that allow sport push, a resource for this
                // model, a successful copy, an existing file and a DFU singleton. If any check
                // fails, control falls through to the shared false after the block.
                if (device instanceof CommonHtSmartDevice) {
                    CommonHtSmartDevice htSmartDevice = (CommonHtSmartDevice) device;
                    WristbandManager wristbandManager = htSmartDevice.getWristbandManager();
                    HtSmartDisposableManager disposableManager = htSmartDevice.getDisposableManager();
                    if (wristbandManager != null && disposableManager != null && wristbandManager.isConnected()) {
                        WristbandConfig config = wristbandManager.getWristbandConfig();
                        if (config != null) {
                            WristbandVersion wristbandVersion = config.getWristbandVersion();
                            if (wristbandVersion != null && wristbandVersion.isSportPushEnabled()) {
                                int resourceId = sportType.getResourceId(deviceModel);
                                // A resource id that is not positive means sportType has no file
                                // for this model. Android never hands out 0 as a valid resource
                                // id.
                                if (resourceId > 0) {
                                    Context context = deviceManager.getApplicationContext();
                                    String filePathDirectory = FileUtils.getSportDirectoryPath(context);
                                    // The file is named from the resource entry name, then "--",
                                    // then the pattern time, then ".bin". Locale.US keeps the
                                    // digits ASCII on any device locale. The timestamp has
                                    // one-second resolution, so two uploads of the same sport
                                    // within the same second write to the same path.
                                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd--HH-mm-ss", Locale.US);
                                    String date = LocalDateTime.now().format(formatter);
                                    String filePath = filePathDirectory + "/" + context.getResources().getResourceEntryName(resourceId) + "--" + date + ".bin";
                                    if (FileUtils.copyResource(context, resourceId, filePath)) {
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            CommonHtSmartSingleton singleton = CommonHtSmartSingleton.getInstance();
                                            if (singleton != null) {
                                                // DFU is set up lazily and tried once more on
                                                // demand. If it is still not initialized, the upload
                                                // is refused before any event is raised or reconnect
                                                // is touched.
                                                if (!singleton.isDfuInitialized()) {
                                                    singleton.initializeDfu();
                                                    if (!singleton.isDfuInitialized()) {
                                                        result.success(false);
                                                        return;
                                                    }
                                                }
                                                // The stored DFU progress is cleared before the new
                                                // transfer, so this upload starts with none
                                                // recorded.
                                                singleton.clearLastDfuProgress();
                                                // upgradeStart carries operationId, but the
                                                // upgradeError events raised further on pass 0
                                                // instead.
                                                deviceManager.runFlutterEventHandler("upgradeStart", operationId);
                                                ConnectWorker connectWorker = deviceManager.getConnectWorker();
                                                if (connectWorker != null) {
                                                    // Automatic reconnect is switched off for the
                                                    // transfer. Both failure paths below switch it back
                                                    // on; on success the subscriber leaves it off.
                                                    connectWorker.setReconnect(false);
                                                }
                                                // The OTA-entry subscription is stored under
                                                // REQUEST_ENTER_OTA in the device's disposable
                                                // manager, and its results are handled on the
                                                // Android main thread. The DFU transfer of the
                                                // copied file starts only after the watch returns
                                                // code 0. A non-zero code, or dfuStart returning
                                                // false, restores reconnect and raises upgradeError.
                                                disposableManager.set(HtSmartDisposableType.REQUEST_ENTER_OTA, wristbandManager.requestEnterOTA()
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(code -> {
                                                            // The device is not checked to really enter DFU mode; the upgrade is started right away.
                                                            if (code != 0
                                                                    || !singleton.dfuStart(file.getAbsolutePath(), HtSmartUpgradeAction.SPORT, (byte) 0)
                                                            ) {
                                                                if (connectWorker != null) {
                                                                    connectWorker.setReconnect(true);
                                                                }
                                                                deviceManager.runFlutterEventHandler("upgradeError", 0);
                                                            }
                                                        }, throwable -> {
                                                            // A stream error from requestEnterOTA is handled
                                                            // like a failure code: reconnect comes back on and
                                                            // upgradeError is raised.
                                                            if (connectWorker != null) {
                                                                connectWorker.setReconnect(true);
                                                            }
                                                            deviceManager.runFlutterEventHandler("upgradeError", 0);
                                                        }));
                                                // True here means only that the OTA request was
                                                // subscribed; the rest of the upload is reported
                                                // through events.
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
                // Every failed check in the chain above lands here. The only exception is a failed
                // DFU initialization, which has already answered false and returned.
                result.success(false);
                break;
            case ESSENTIAL_1:
                result.notImplemented();
                break;
        }
    }

}
