/*
 * Handles a Flutter request to set a wearable's vibration intensity and answers through the
 * method-channel result. It looks up the device for the requested model, then switches on the
 * model. Only ATHLETE sends a command, through the device's Zaldevel BLE tools. For that model the
 * immediate true only means the command was sent. A later non-success state is reported separately
 * as a "writeError" event that carries the operationId, so Flutter can match it to the original
 * call.
 */
package sk.evdaro.carneo.Managers;

import androidx.annotation.NonNull;

import com.zaldevel.ble.ControlBleTools;
import com.zaldevel.ble.parsing.ParsingStateManager;
import com.zaldevel.ble.parsing.SendCmdState;

import io.flutter.plugin.common.MethodChannel;

import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

final class VibrationManager extends BaseManager {
    VibrationManager(@NonNull final DeviceManager deviceManager) {
        super(deviceManager);
    }


    /**
     * Models listed first answer false. ESSENTIAL_1 answers notImplemented. NONE and any unlisted model
     * answer false.
     */
    void setVibrationIntensity(final int operationId,
                               @NonNull final OperateManager operateManager,
                               @NonNull final DeviceModel deviceModel,
                               final int intensity,
                               @NonNull final MethodChannel.Result result) {
        // The device is looked up for every model, but only the ATHLETE branch uses it.
        Device absDevice = this.deviceManager.getDevice(deviceModel);
        switch (deviceModel) {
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
                result.success(false);
                break;

            case ESSENTIAL_1:
                // not implemented
                result.notImplemented();
                break;

            case ATHLETE: {
                // instanceof is false for null, so a missing device or one of another type gets
                // false.
                if (absDevice instanceof CommonZaldevelDevice) {
                    CommonZaldevelDevice device = (CommonZaldevelDevice) absDevice;
                    ControlBleTools manager = device.getControlBleTools();
                    // A disconnected device or missing BLE tools gets false, and no command is
                    // sent.
                    if (device.isConnected() && manager != null) {
                        // the device expects a zero-based intensity level
                        manager.setDeviceVibrationIntensity(intensity - 1, new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                                // This runs when the command finishes, after result has already
                                // been answered. Any state other than SUCCEED raises writeError
                                // with the operationId.
                                if (state != SendCmdState.SUCCEED) {
                                    VibrationManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                                }
                            }
                        });
                        // true is sent as soon as the command is queued, before its outcome is
                        // known, so intensity 3 (sent as level 2) reports success even if the
                        // write later fails.
                        result.success(true);
                    } else {
                        result.success(false);
                    }
                } else {
                    result.success(false);
                }
            }
            break;

            case NONE:
            default:
                result.success(false);
                break;
        }
    }

}
