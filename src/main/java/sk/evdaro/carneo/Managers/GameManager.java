/*
 * Checks whether a watch can take a game file or a game lock schedule and, if it can, sends the
 * request through the wristband library. The Flutter call is answered at once, and later outcomes
 * are reported as named events. Each path runs a chain of guards (device type, manager presence,
 * connection, config, feature flag), and any failure answers false. A request that passes becomes
 * an Rx subscription observed on the main thread. Its callbacks call
 * deviceManager.runFlutterEventHandler, and the Disposable is stored in the device's disposable
 * manager under a key for that action. For uploads, automatic reconnect is switched off before
 * entering OTA and switched back on only on a failure path.
 */
package sk.evdaro.carneo.Managers;

import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandVersion;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartSingleton;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartUpgradeAction;

/**
 * Routes game upload and game lock requests by watch model. Only TIK_TOK_2ND_GEN does any work; the
 * listed models answer false and PRIME_SLIM answers not implemented.
 */
final class GameManager extends BaseManager {
    GameManager(DeviceManager deviceManager) {
        super(deviceManager);
    }

    /**
     * A true result only means the enter-OTA request was subscribed, not that the game reached the
     * watch. Failures after that point arrive as an upgradeError event carrying 0 rather than
     * operationId. Success of the transfer produces no event in this method.
     */
    void uploadGame(final int operationId, OperateManager operateManager, DeviceModel deviceModel, String binFileName, int action, final MethodChannel.Result result) {
        // The lookup runs before the switch, so every model triggers it even when its case answers
        // false without using the device.
        Device device = deviceManager.getDevice(deviceModel);

        switch (deviceModel) {
            case U7:
            case GEAR:
            case GEAR_SPORT:
            case GEAR_PLATINUM:
            case ESSENTIAL_2_PLUS:
            case ESSENTIAL_3_HR:
            case HLIFE:
            case HLIFE_PLATINUM:
            case COOLFIT:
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
            case HERO_MINI:
            case MATRIXX:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case HEILOO_2ND_GEN:
            case ARTEMIS:
            case PHOENIX:
            case ATHLETE:
            case ESSENTIAL_1:
                result.success(false);
                break;
            case PRIME_SLIM:
                result.notImplemented();
                break;
            case TIK_TOK_2ND_GEN:
                // instanceof is also false for a null device, so a model with no registered device
                // answers false here instead of throwing.
                if (!(device instanceof CommonHtSmartDevice)) {
                    result.success(false);
                    return;
                }
                CommonHtSmartDevice htSmartDevice = (CommonHtSmartDevice) device;
                WristbandManager wristbandManager = htSmartDevice.getWristbandManager();
                HtSmartDisposableManager disposableManager = htSmartDevice.getDisposableManager();
                if (wristbandManager == null || disposableManager == null || !wristbandManager.isConnected()) {
                    result.success(false);
                    return;
                }
                WristbandConfig wristbandConfig = wristbandManager.getWristbandConfig();
                if (wristbandConfig == null) {
                    result.success(false);
                    return;
                }
                WristbandVersion wristbandVersion = wristbandConfig.getWristbandVersion();
                // Uploads need the game feature flag from the watch's reported version; a watch
                // without it answers false before any DFU setup happens.
                if (wristbandVersion == null || !wristbandVersion.isGameEnabled()) {
                    result.success(false);
                    return;
                }
                CommonHtSmartSingleton singleton = CommonHtSmartSingleton.getInstance();
                if (singleton == null) {
                    result.success(false);
                    return;
                }
                // DFU is set up lazily with a single attempt per call. If initializeDfu still
                // leaves it uninitialized, the request fails without retrying.
                if (!singleton.isDfuInitialized()) {
                    singleton.initializeDfu();
                    if (!singleton.isDfuInitialized()) {
                        result.success(false);
                        return;
                    }
                }
                // This runs before the file check, so even a call whose file is missing clears the
                // last DFU progress.
                singleton.clearLastDfuProgress();
                // Only the low 8 bits of action survive the cast, e.g. 257 becomes 1 and 200
                // becomes -56.
                final byte action2 = (byte) action;
                final File gameFile = new File(binFileName);
                // The file is checked before upgradeStart is emitted, so a missing path ends with
                // a plain false and no events at all.
                if (!gameFile.exists()) {
                    result.success(false);
                    return;
                }
                // upgradeStart carries the operation id, while both upgradeError paths below send
                // 0 instead.
                deviceManager.runFlutterEventHandler("upgradeStart", operationId);
                // Keep the connection worker from reconnecting while the watch is in OTA mode
                final ConnectWorker connectWorker = deviceManager.getConnectWorker();
                if (connectWorker != null) {
                    connectWorker.setReconnect(false);
                }
                Disposable d = wristbandManager.requestEnterOTA()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer t) throws Exception {
                                // A nonzero status means the watch refused OTA mode, and dfuStart
                                // is not attempted. Either a refusal or a false from dfuStart
                                // turns reconnect back on and reports upgradeError. When both
                                // succeed, reconnect stays off here.
                                if (t != 0 || !singleton.dfuStart(gameFile.getAbsolutePath(), HtSmartUpgradeAction.GAME, action2)) {
                                    if (connectWorker != null) {
                                        connectWorker.setReconnect(true);
                                    }
                                    deviceManager.runFlutterEventHandler("upgradeError", 0);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A stream error is handled like a refusal: reconnect is restored
                                // before the error event, so the watch can be reconnected after a
                                // failed OTA attempt.
                                if (connectWorker != null) {
                                    connectWorker.setReconnect(true);
                                }
                                deviceManager.runFlutterEventHandler("upgradeError", 0);
                            }
                        });
                // The subscription is not disposed here; it is handed to the device's disposable
                // manager under the REQUEST_ENTER_OTA key.
                disposableManager.set(HtSmartDisposableType.REQUEST_ENTER_OTA, d);
                // Sent synchronously, before the watch has answered the OTA request.
                result.success(true);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the lock switch, password and a daily time window given as hours and minutes. A true
     * result means the command was subscribed; the watch's reply arrives later as writeResult or
     * writeError with operationId.
     */
    void gameLock(final int operationId, OperateManager operateManager, DeviceModel deviceModel, boolean open, String passwd, int startH, int startM, int endH, int endM, final MethodChannel.Result result) {
        Device device = deviceManager.getDevice(deviceModel);

        switch (deviceModel) {
            case U7:
            case GEAR:
            case GEAR_SPORT:
            case GEAR_PLATINUM:
            case ESSENTIAL_2_PLUS:
            case ESSENTIAL_3_HR:
            case HLIFE:
            case HLIFE_PLATINUM:
            case COOLFIT:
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
            case HERO_MINI:
            case MATRIXX:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case HEILOO_2ND_GEN:
            case ARTEMIS:
            case PHOENIX:
            case ATHLETE:
            case ESSENTIAL_1:
                result.success(false);
                break;
            case PRIME_SLIM:
                result.notImplemented();
                break;
            case TIK_TOK_2ND_GEN:
                if (!(device instanceof CommonHtSmartDevice)) {
                    result.success(false);
                    return;
                }
                CommonHtSmartDevice htSmartDevice = (CommonHtSmartDevice) device;
                WristbandManager wristbandManager = htSmartDevice.getWristbandManager();
                HtSmartDisposableManager disposableManager = htSmartDevice.getDisposableManager();
                if (wristbandManager == null || disposableManager == null) {
                    result.success(false);
                    return;
                }

                // Unlike the other guards, a disconnected watch also emits writeError with the
                // operation id before answering false.
                if (!wristbandManager.isConnected()) {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                    result.success(false);
                    return;
                }

                WristbandConfig wristbandConfig = wristbandManager.getWristbandConfig();
                if (wristbandConfig == null) {
                    result.success(false);
                    return;
                }

                WristbandVersion wristbandVersion = wristbandConfig.getWristbandVersion();
                // The lock is gated on the extended lock screen flag, not on the game flag that
                // uploads check.
                if (wristbandVersion == null || !wristbandVersion.isExtLockScreen()) {
                    result.success(false);
                    return;
                }

                // Times are minutes of the day; the end is shortened by one minute when it lies after the start
                Disposable d = wristbandManager.setLockGame(open, passwd.getBytes(), startH * 60 + startM, endH * 60 + endM - (startH * 60 + startM < endH * 60 + endM ? 1 : 0))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // The watch's acknowledgement decides the event: true gives
                                // writeResult and false gives writeError, both tagged with the
                                // operation id.
                                if (aBoolean) {
                                    deviceManager.runFlutterEventHandler("writeResult", operationId);
                                } else {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Stream errors are reported the same way as a negative
                                // acknowledgement.
                                deviceManager.runFlutterEventHandler("writeError", operationId);
                            }
                        });
                // Stored under GAME_LOCK, separate from the key the upload path uses.
                disposableManager.set(HtSmartDisposableType.GAME_LOCK, d);

                result.success(true);
                break;
            default:
                break;
        }
    }
}
