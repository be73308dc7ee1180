/*
 * Starts and stops live body and wrist temperature streaming on a wristband, reporting progress to
 * Flutter through `deviceManager.runFlutterEventHandler` and answering each method-channel call
 * through `result`. Only SONIQ, GEAR_CUBE, GEAR_DELUXE and PRIME_GTR_WOMAN_2 reach the streaming
 * path. The other listed models and NONE answer false, while ESSENTIAL_1 and unlisted models
 * answer notImplemented. `startDetect` stores its subscription in the device's MEASUREMENT
 * disposable slot and `stopDetect` disposes that same slot, so the two methods share state only
 * through the device object. Readings, start, stop and errors reach Flutter as events, separate
 * from the channel reply.
 */
package sk.evdaro.carneo.Managers;

import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandVersion;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;

final class TemperatureManager extends BaseManager {

    TemperatureManager(final DeviceManager deviceManager) {
        super(deviceManager);
    }

    /**
     * Every path that replies with `success` sends `Boolean.FALSE`, including a stream that
     * opened, so callers must rely on the events rather than the reply to learn whether detection
     * began.
     */
    void startDetect(final OperateManager operateManager, final DeviceModel deviceModel, final MethodChannel.Result result) {
        switch (deviceModel) {
            case SONIQ:
            case GEAR_CUBE:
            case GEAR_DELUXE:
            case PRIME_GTR_WOMAN_2: {
                // A null device or one that is not a `CommonHtSmartDevice` fails the `instanceof`
                // test and goes straight to the false reply at the end of the case, without any
                // event.
                final Device device = deviceManager.getDevice(deviceModel);
                if (device instanceof CommonHtSmartDevice) {
                    final CommonHtSmartDevice commonHtSmartDevice = (CommonHtSmartDevice) device;
                    final WristbandManager wristbandManager = commonHtSmartDevice.getWristbandManager();
                    final HtSmartDisposableManager disposableManager = commonHtSmartDevice.getDisposableManager();
                    if (wristbandManager != null && disposableManager != null) {
                        if (wristbandManager.isConnected()) {
                            // A live measurement makes this call act as a toggle. The running
                            // stream is disposed, an error event is sent and false is returned, so
                            // two start calls never leave two streams open.
                            if (disposableManager.isLive(HtSmartDisposableType.MEASUREMENT)) {
                                disposableManager.dispose(HtSmartDisposableType.MEASUREMENT);
                                deviceManager.runFlutterEventHandler("temperatureDetectError", null);
                                result.success(Boolean.FALSE);
                                return;
                            } else {
                                final WristbandConfig wristbandConfig = wristbandManager.getWristbandConfig();
                                // A missing config is handled the same as a missing version, and
                                // both lead to the unsupported branch below.
                                final WristbandVersion wristbandVersion = (wristbandConfig != null) ? wristbandConfig.getWristbandVersion() : null;
                                // The stream is opened only when the band's version reports
                                // temperature support. Otherwise Flutter gets an error event and
                                // the method returns at once.
                                if (wristbandVersion != null && wristbandVersion.isTemperatureEnabled()) {
                                    // 32 selects the temperature real-time data stream
                                    disposableManager.set(HtSmartDisposableType.MEASUREMENT, wristbandManager.openHealthyRealTimeData(32, 1)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnSubscribe(disposable -> deviceManager.runFlutterEventHandler("temperatureDetectStart", null))
                                            .doOnComplete(() -> deviceManager.runFlutterEventHandler("temperatureDetectStop", null))
                                            .subscribe(healthyDataResult -> {
                                                // Results are observed on the Android main thread,
                                                // so these events are raised there. A null sample is
                                                // skipped silently rather than reported as an error.
                                                if (healthyDataResult != null) {
                                                    final Map<String, String> map = new HashMap<>();
                                                    // Both readings are sent as decimal strings. For
                                                    // example, a sample of 36.5 body and 33.2 wrist
                                                    // becomes {"body":"36.5","wrist":"33.2"}, though
                                                    // `HashMap` gives no fixed key order.
                                                    map.put("body", Double.toString(healthyDataResult.getTemperatureBody()));
                                                    map.put("wrist", Double.toString(healthyDataResult.getTemperatureWrist()));
                                                    final String json = new JSONObject(map).toString();
                                                    deviceManager.runFlutterEventHandler("temperatureDetectValue", json);
                                                }
                                            }, throwable -> deviceManager.runFlutterEventHandler("temperatureDetectError", null)));
                                } else {
                                    deviceManager.runFlutterEventHandler("temperatureDetectError", null);
                                    result.success(Boolean.FALSE);
                                    return;
                                }
                            }
                        } else {
                            // A disconnected band gets an error event but has no return here, so
                            // it still reaches the shared false reply below.
                            deviceManager.runFlutterEventHandler("temperatureDetectError", null);
                        }
                    }
                }
                // Reached after a stream was set up, after the disconnected branch, or when the
                // device or either manager was missing.
                result.success(Boolean.FALSE);
            } break;
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
            case ESSENTIAL_2_PLUS:
            case ESSENTIAL_3_HR:
            case HLIFE:
            case HLIFE_PLATINUM:
            case COOLFIT:
            case PRIME_PLATINUM:
            case SLIMFIT:
            case TIK_TOK:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN:
            case GEAR_ESSENTIAL:
            case TIK_TOK_2ND_GEN:
            case HERO_MINI:
            case MATRIXX:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case HEILOO_2ND_GEN:
            case ARTEMIS:
            case PHOENIX:
            case ATHLETE: {
                // Not supported
                result.success(Boolean.FALSE);
            } break;
            // With no model selected there is nothing to measure, so the reply is false instead of
            // notImplemented.
            case NONE:
                result.success(Boolean.FALSE);
                break;
            // ESSENTIAL_1 is listed only to route it to notImplemented with any unlisted model.
            case ESSENTIAL_1:
            default: {
                // Not implemented
                result.notImplemented();
            } break;
        }
    }

    /**
     * `isDispose` suppresses the stop event, so teardown can end a stream without Flutter seeing a
     * user-facing stop. Disposing an RxJava subscription does not run `doOnComplete`, so this
     * explicit event is the only stop notice Flutter gets after a manual stop.
     */
    void stopDetect(final OperateManager operateManager, final DeviceModel deviceModel, final boolean isDispose, final MethodChannel.Result result) {
        switch (deviceModel) {
            case SONIQ:
            case GEAR_CUBE:
            case GEAR_DELUXE:
            case PRIME_GTR_WOMAN_2: {
                final Device device = deviceManager.getDevice(deviceModel);
                if (device instanceof CommonHtSmartDevice) {
                    final CommonHtSmartDevice commonHtSmartDevice = (CommonHtSmartDevice) device;
                    final HtSmartDisposableManager disposableManager = commonHtSmartDevice.getDisposableManager();
                    if (disposableManager != null) {
                        // Disposal is guarded by `isLive`, but the stop event below still fires
                        // when no stream was running, provided `isDispose` is false.
                        if (disposableManager.isLive(HtSmartDisposableType.MEASUREMENT)) {
                            disposableManager.dispose(HtSmartDisposableType.MEASUREMENT);
                        }
                        if (!isDispose) {
                            deviceManager.runFlutterEventHandler("temperatureDetectStop", null);
                        }
                    }
                }
                // Like `startDetect`, this always replies false for these models, whether or not
                // anything was stopped or the device was found.
                result.success(Boolean.FALSE);
            } break;
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
            case ESSENTIAL_2_PLUS:
            case ESSENTIAL_3_HR:
            case HLIFE:
            case HLIFE_PLATINUM:
            case COOLFIT:
            case PRIME_PLATINUM:
            case SLIMFIT:
            case TIK_TOK:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN:
            case GEAR_ESSENTIAL:
            case TIK_TOK_2ND_GEN:
            case HERO_MINI:
            case MATRIXX:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case HEILOO_2ND_GEN:
            case ARTEMIS:
            case PHOENIX:
            case ATHLETE: {
                // Not supported
                result.success(Boolean.FALSE);
            } break;
            case NONE:
                result.success(Boolean.FALSE);
                break;
            // This routes the same way as in `startDetect`: ESSENTIAL_1 shares the notImplemented
            // reply with any model the switch does not list.
            case ESSENTIAL_1:
            default: {
                // Not implemented
                result.notImplemented();
            } break;
        }
    }

}
