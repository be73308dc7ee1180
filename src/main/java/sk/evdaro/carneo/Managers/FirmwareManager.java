/*
 * Answers Flutter method-channel requests about a watch's firmware: reading the installed version
 * and starting an over-the-air upgrade. Each request is dispatched on its DeviceModel. The
 * MethodChannel.Result only reports whether the request could be answered or started (true, false
 * or notImplemented). The version string and the upgrade progress reach Flutter as named events
 * through deviceManager.runFlutterEventHandler, and some of those events carry the caller's
 * operationId. Devices come from the shared DeviceManager, while COOLFIT and PRIME_PLATINUM go
 * through the OperateManager's kct connection instead.
 */
package sk.evdaro.carneo.Managers;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPFirmwareVersionInfo;
import com.caltenex.ble.conn.callback.CRPDeviceNewFirmwareVersionCallback;
import com.valbelia.command.BLEBluetoothManager;
import com.zaldevel.ble.ControlBleTools;
import com.zaldevel.ble.callback.DeviceLargeFileStatusListener;
import com.zaldevel.ble.callback.UploadBigDataListener;

import io.flutter.plugin.common.MethodChannel;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonKctSingleton;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Model.FirmwareVersion;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Utils.FileUtils;

/**
 * Declares no fields; deviceManager is not declared here, so it is inherited from BaseManager and
 * is the only shared state these methods touch.
 */
public final class FirmwareManager extends BaseManager {

    /**
     * Package-private, so only code in this package can create the manager.
     */
    FirmwareManager(DeviceManager deviceManager) {
        super(deviceManager);
    }

    /**
     * For device-backed models the firmwareVersionResponse event is sent before
     * result.success(true). For COOLFIT, true only means the query was sent, and the version event
     * comes later from the registered callback.
     */
    void getFirmwareVersion(int operationId, OperateManager operateManager, DeviceModel deviceModel, MethodChannel.Result result) {
        switch (deviceModel) {
            case NONE:
                result.notImplemented();
                break;
            case ESSENTIAL_2_PLUS:
            case U7:
            case PRIME_SLIM:
                // Uses the version the Device object already holds, so no Bluetooth traffic
                // happens here; a null device gives false and no event.
                Device egiDevice = deviceManager.getDevice(deviceModel);
                if (egiDevice != null) {
                    FirmwareVersion firmwareVersion = new FirmwareVersion(egiDevice.getVersion(), operationId);
                    deviceManager.runFlutterEventHandler("firmwareVersionResponse", firmwareVersion.toJsonString());
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            case COOLFIT:
                // Only connect state 3 goes ahead; any other state, or a null kct, answers false
                // without sending anything.
                if (operateManager.kct != null && operateManager.kct.getConnectState() == 3) {
                    byte[] bytes = BLEBluetoothManager.BLE_COMMAND_a2d_getFirmwareData_pack();
                    // The callback is registered under code 19 before the command is sent, so a
                    // reply that arrives at once still finds a handler. If the singleton is not
                    // initialized, nothing is sent and the answer is false.
                    if (bytes != null && CommonKctSingleton.isInitialized()) {
                        CommonKctSingleton.getInstance().setResultCallback(19, new IDeviceOperation() {

                            @Override
                            public void onSuccess(int code, Object... objects) {
                                // Expects at least three values: objects[0] is the version string
                                // and objects[2] must be an Integer build number, while objects[1]
                                // is ignored. With fewer values no event is sent, even though the
                                // caller already got true.
                                if (objects != null && objects.length >= 3) {
                                    String version = (String) objects[0];
                                    if (version != null) {
                                        // A leading v or V is dropped and a positive build is
                                        // appended; for example "V1.2.3" with build 45 becomes
                                        // "1.2.3-45", and with build 0 it stays "1.2.3".
                                        if (version.startsWith("v") || version.startsWith("V")) {
                                            version = version.substring(1);
                                        }
                                    }
                                    int build = (int) objects[2];
                                    if (version != null && build > 0) {
                                        version += "-" + build;
                                    }
                                    // A null version still produces an event, built from a null
                                    // version.
                                    FirmwareVersion firmwareVersion = new FirmwareVersion(version, operationId);
                                    deviceManager.runFlutterEventHandler("firmwareVersionResponse", firmwareVersion.toJsonString());
                                }
                            }

                            // Errors are swallowed, so a failed query leaves Flutter with true and
                            // no version event.
                            @Override
                            public void onError(int code) {
                            }

                        });
                        operateManager.kct.sendCommand_a2d(bytes);
                        result.success(true);
                    } else {
                        result.success(false);
                    }
                } else {
                    result.success(false);
                }
                break;
            // Unlike COOLFIT, no result callback is registered here; the method only sends the
            // packet and reports whether it could.
            case PRIME_PLATINUM:
                if (operateManager.kct != null && operateManager.kct.getConnectState() == 3) {
                    byte[] bytes = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKConfig_pack();
                    if (bytes != null) {
                        operateManager.kct.sendCommand_a2d(bytes);
                        result.success(true);
                    } else {
                        result.success(false);
                    }
                } else {
                    result.success(false);
                }
                break;
            case HLIFE:
            case HLIFE_PLATINUM:
            case ESSENTIAL_1:
            case GEAR_DELUXE:
            case GEAR:
            case GEAR_PLATINUM:
            case PRIME_GTR_WOMAN:
            case ESSENTIAL_3_HR:
            case SLIMFIT:
            case SONIQ:
            case GEAR_CUBE:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case GEAR_2ND_GEN:
            case SLICKFIT_OXYGEN:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case ARTEMIS:
            case PHOENIX:
            case GEAR_SPORT:
            case TIK_TOK:
            case TIK_TOK_2ND_GEN:
            case HERO_MINI:
            case MATRIXX:
            case ADVENTURE_2ND_GEN:
            case HEILOO:
            case QUEEN:
            case HEILOO_2ND_GEN:
            case ATHLETE:
                // Same cached-version path as the ESSENTIAL_2_PLUS branch above.
                Device device = deviceManager.getDevice(deviceModel);
                if (device != null) {
                    FirmwareVersion firmwareVersion = new FirmwareVersion(device.getVersion(), operationId);
                    deviceManager.runFlutterEventHandler("firmwareVersionResponse", firmwareVersion.toJsonString());
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
        }
    }

    /**
     * Starts an over-the-air firmware upgrade for models that support one. Unsupported models
     * answer false, and ESSENTIAL_1 and NONE answer notImplemented.
     */
    void upgradeDeviceFirmware(int operationId, OperateManager operateManager, DeviceModel deviceModel, MethodChannel.Result result) {
        // Looked up once for all branches; it may be null, which the instanceof checks below treat
        // as an unsupported device and answer false.
        Device device = deviceManager.getDevice(deviceModel);
        switch (deviceModel) {
            case HEILOO:
                if (device instanceof CommonCrpDevice) {
                    CommonCrpDevice crpDevice = (CommonCrpDevice) device;
                    CRPBleConnection crpBleConnection = crpDevice.getConnection();
                    // Requires a live connection, a device not already in upgrade mode, and a
                    // nonzero firmware resource id. The check is made against
                    // getNewFirmwareVersion, and both callbacks only log, so HEILOO sends no
                    // upgrade events to Flutter.
                    if (crpBleConnection != null && !crpDevice.isInUpgradeMode() && crpDevice.getNewFirmwareResourceId() != 0) {
                        crpBleConnection.checkFirmwareVersion(new CRPDeviceNewFirmwareVersionCallback() {
                            @Override
                            public void onNewFirmwareVersion(CRPFirmwareVersionInfo crpFirmwareVersionInfo) {
                                LogHelper.d("crpFirmwareVersionInfo = " + crpFirmwareVersionInfo);
                                LogHelper.d(" - mcu = " + crpFirmwareVersionInfo.getMcu());
                            }

                            @Override
                            public void onLatestVersion() {
                                LogHelper.d("onLatestVersion");
                            }

                        }, crpDevice.getNewFirmwareVersion(), 0);
                        // True here only means the version check was requested; no file is sent in
                        // this branch.
                        result.success(true);
                    } else {
                        result.success(false);
                    }
                } else {
                    result.success(false);
                }
                break;
            case ESSENTIAL_2_PLUS:
            case U7:
            case PRIME_SLIM:
            case PRIME_PLATINUM:
            case COOLFIT:
            case HLIFE:
            case HLIFE_PLATINUM:
            case GEAR_PLATINUM:
            case GEAR_DELUXE:
            case GEAR:
            case PRIME_GTR_WOMAN:
            case ESSENTIAL_3_HR:
            case SLIMFIT:
            case SONIQ:
            case GEAR_CUBE:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case GEAR_2ND_GEN:
            case SLICKFIT_OXYGEN:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case ARTEMIS:
            case PHOENIX:
            case GEAR_SPORT:
            case TIK_TOK:
            case TIK_TOK_2ND_GEN:
            case HERO_MINI:
            case MATRIXX:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
            case HEILOO_2ND_GEN:
                // These models have no upgrade path here and always answer false.
                result.success(false);
                break;
            case ATHLETE:
                if (device instanceof CommonZaldevelDevice) {
                    CommonZaldevelDevice zaldevelDevice = (CommonZaldevelDevice) device;
                    ControlBleTools controlBleTools = zaldevelDevice.getControlBleTools();
                    // Besides the connection and tools, a nonzero resource id is needed because
                    // that id selects the firmware file read on the next line.
                    if (zaldevelDevice.isConnected() && controlBleTools != null && zaldevelDevice.getNewFirmwareResourceId() != 0) {
                        // The whole firmware image is read into memory; a null or empty read
                        // answers false and fires no event.
                        final byte[] fileBytes = FileUtils.readResource(deviceManager.getApplicationContext(), zaldevelDevice.getNewFirmwareResourceId());
                        if (fileBytes != null && fileBytes.length > 0) {
                            // upgradeStart is sent with operationId before the device is even
                            // asked, so Flutter may see upgradeError next if the state check times
                            // out.
                            deviceManager.runFlutterEventHandler("upgradeStart", operationId);
                            LogHelper.d("Firmware upgrade - data prepared.");
                            // Taken now so the upload callbacks can turn reconnecting back on once
                            // the transfer ends; it may be null, which the callbacks check.
                            ConnectWorker connectWorker = deviceManager.getConnectWorker();
                            // The upgrade runs in two stages: the large-file state check must
                            // succeed first, and only its onSuccess starts the "ota" upload of
                            // fileBytes.
                            controlBleTools.getDeviceLargeFileState(true, zaldevelDevice.getNewFirmwareVersion(), "", new DeviceLargeFileStatusListener() {
                                @Override
                                public void onSuccess(int state, String msg) {
                                    LogHelper.d("Firmware upgrade start - " + msg + " (" + state + ")");
                                    controlBleTools.startUploadBigData("ota", fileBytes, true, new UploadBigDataListener() {
                                        @Override
                                        public void onSuccess() {
                                            LogHelper.d("Firmware upgrade - successfully finished.");
                                            // Sends 100 itself, then sleeps 2 s on the library's
                                            // callback thread before re-enabling reconnect and
                                            // sending upgradeStop with a null payload. An
                                            // interrupt only cuts the wait short.
                                            deviceManager.runFlutterEventHandler("upgradeProgress", 100);
                                            try {
                                                Thread.sleep(2000);
                                            } catch (InterruptedException e) {
                                                // Do nothing
                                            }
                                            if (connectWorker != null) {
                                                connectWorker.setReconnect(true);
                                            }
                                            deviceManager.runFlutterEventHandler("upgradeStop", null);
                                        }

                                        @Override
                                        public void onTimeout() {
                                            LogHelper.d("Firmware upgrade error - timeout.");
                                            try {
                                                Thread.sleep(2000);
                                            } catch (InterruptedException e) {
                                                // Do nothing
                                            }
                                            if (connectWorker != null) {
                                                connectWorker.setReconnect(true);
                                            }
                                            deviceManager.runFlutterEventHandler("upgradeError", null);
                                        }

                                        @Override
                                        public void onProgress(int progress, int max) {
                                            // Rounds the percentage with double arithmetic, so
                                            // progress 37 of 200 gives 18.5, which rounds to 19.
                                            // Because the division is done in double, a max of 0
                                            // does not throw.
                                            int ratio = (int) Math.round((double) progress * 100.0 / (double) max);
                                            deviceManager.runFlutterEventHandler("upgradeProgress", ratio);
                                            LogHelper.d("Firmware upgrade - progress (" + ratio + "%).");
                                        }

                                    });
                                }

                                @Override
                                public void timeOut() {
                                    // Unlike the upload timeout, this one sends operationId with
                                    // upgradeError and does not re-enable reconnect, since the
                                    // upload never started.
                                    deviceManager.runFlutterEventHandler("upgradeError", operationId);
                                    LogHelper.d("Firmware upgrade error - timeout.");
                                }

                            });
                            // Answers true as soon as the state check is requested; success or
                            // failure is reported only through the later events.
                            result.success(true);
                        } else {
                            result.success(false);
                        }
                    } else {
                        result.success(false);
                    }
                } else {
                    result.success(false);
                }
                break;
            case ESSENTIAL_1:
            case NONE:
                result.notImplemented();
                break;
        }
    }

}
