/*
 * Turns the Flutter start and stop selfie calls into camera-mode commands for each watch SDK,
 * choosing the path with a switch on the device model. startSelfieDetect and stopSelfieDetect use
 * the same branch layout. Each branch checks that its SDK handle or active Device is present, and
 * for some models that it is connected, then sends the command and answers the result with whether
 * it was sent. Replies from the watch come back later through callbacks that turn SDK statuses
 * into events on deviceManager. PHOENIX and the CommonTjdDevice models keep a listener in place
 * after start, which stopSelfieDetect removes or resets.
 */
package sk.evdaro.carneo.Managers;

import com.caltenex.ble.conn.CRPBleConnection;
import com.htsmart.wristband2.WristbandManager;
import com.valbelia.command.BLEBluetoothManager;
import com.dalvanex.blesdk.encapsulation.ble.SNBLEManager;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;
import com.dalvanex.blesdk.interfaces.OnDeviceCommStatusListener;
import com.lanriren.ble.base.bluetooth.BleOperateManager;
import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.ICommandResponse;
import com.lanriren.ble.base.communication.req.CameraReq;
import com.lanriren.ble.base.communication.rsp.CameraNotifyRsp;
import com.tjdL4.tjdmain.L4M;
import com.tjdL4.tjdmain.contr.L4Command;
import com.veepoo.protocol.model.enums.ECameraStatus;
import com.zaldevel.ble.ControlBleTools;
import com.zaldevel.ble.parsing.SendCmdState;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.CommonKctSingleton;
import sk.evdaro.carneo.Managers.Device.CommonQcDevice;
import sk.evdaro.carneo.Managers.Device.CommonTjdDevice;
import sk.evdaro.carneo.Managers.Device.CommonZhBraceletDevice;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;

/**
 * Routes the watch's remote-camera (selfie) mode to the SDK that matches each device model. Every
 * model answers the Flutter result exactly once. Later
 * outcomes reach Flutter only as selfieBraceletReady, selfieBraceletError, selfieTakePhoto and
 * selfieBraceletStop events.
 */
final class SelfieManager extends BaseManager {

    /**
     * The deviceManager field comes from BaseManager, and both methods use it to look up the
     * active Device and to raise Flutter events.
     */
    SelfieManager(DeviceManager deviceManager) {
        super(deviceManager);
    }

    /**
     * A true result means only that the command was handed to the SDK, not that the watch opened
     * its camera. Confirmation arrives later as events. The result is false when the handle or
     * device is missing or not connected, and notImplemented for ESSENTIAL_1 and any model not
     * listed.
     */
    void startSelfieDetect(OperateManager operateManager, DeviceModel deviceModel, MethodChannel.Result result) {
        // Looked up once for every model, but only the branches that test it with instanceof use
        // it. A null or wrong-typed device fails that test, so the result is false.
        Device activeDevice = deviceManager.getDevice(deviceModel);
        // Stays false unless a branch actually dispatches a command, and it is passed to
        // result.success as it stands.
        boolean isOk = false;

        switch (deviceModel) {
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
                // Without a veepoo handle the call answers false and raises no event.
                if(operateManager.veepoo != null) {
                    // The first callback gets the response code of the write, and any non-zero
                    // code raises an error. The second receives camera status changes for the rest
                    // of the session, so shutter presses and closing on the watch also arrive
                    // through it.
                    operateManager.veepoo.startCamera(responseCode -> {
                        if (responseCode != 0) {
                            deviceManager.runFlutterEventHandler("selfieBraceletError", null);
                        }
                    }, eCameraStatus -> {
                        LogHelper.d("startCamera - Camera Status: " + eCameraStatus.toString());
                        if(eCameraStatus == ECameraStatus.OPEN_SUCCESS){
                            deviceManager.runFlutterEventHandler("selfieBraceletReady", null);
                        } else if (eCameraStatus == ECameraStatus.OPEN_FALI || eCameraStatus == ECameraStatus.TAKEPHOTO_CAN_NOT) {
                            deviceManager.runFlutterEventHandler("selfieBraceletError", null);
                        } else if(eCameraStatus == ECameraStatus.TAKEPHOTO_CAN){
                            deviceManager.runFlutterEventHandler("selfieTakePhoto", null);
                        } else if(eCameraStatus == ECameraStatus.CLOSE_SUCCESS) {
                            deviceManager.runFlutterEventHandler("selfieBraceletStop", null);
                        }
                    });
                    isOk = true;
                }
                // Answered at once, before either callback has run.
                result.success(isOk);
                break;

            case COOLFIT: {
                // Both the kct handle and an initialized CommonKctSingleton are required. If
                // either is missing the answer is false and no event is raised.
                if(operateManager.kct != null && CommonKctSingleton.isInitialized()) {
                    // Only connect state 3 lets the command go out. Any other state raises the
                    // error event right away and answers false.
                    if (operateManager.kct.getConnectState() == 3) {
                        // The same packer is called with 1 here and with 2 in stopSelfieDetect.
                        byte[] command = BLEBluetoothManager.BLE_COMMAND_a2d_setTakePhoto_pack(1);
                        // A null packet means nothing is sent: the answer is false and no event is
                        // raised.
                        if (command != null) {
                            // The callback is registered under key 70 before sendCommand_a2d, so a
                            // quick reply already finds it. Success maps to ready and onError to
                            // the error event.
                            CommonKctSingleton.getInstance().setResultCallback(70, new IDeviceOperation() {
                                @Override
                                public void onSuccess(int function, Object... params) {
                                    deviceManager.runFlutterEventHandler("selfieBraceletReady", null);
                                }

                                @Override
                                public void onError(int code) {
                                    deviceManager.runFlutterEventHandler("selfieBraceletError", null);
                                }
                            });

                            operateManager.kct.sendCommand_a2d(command);
                            isOk = true;
                        }
                    } else {
                        deviceManager.runFlutterEventHandler("selfieBraceletError", null);
                    }
                }
                result.success(isOk);
            }
            break;

            case PRIME_PLATINUM: {
                if(operateManager.kct != null && CommonKctSingleton.isInitialized()) {
                    if (operateManager.kct.getConnectState() == 3) {
                        // Uses the MTK camera packer with 1, and stopSelfieDetect uses 0. No
                        // result callback is registered, so this model raises no ready or error
                        // event after sending, only the error for a disconnected watch.
                        byte[] command = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKCamera_pack(1);
                        if (command != null) {
                            operateManager.kct.sendCommand_a2d(command);
                            isOk = true;
                        }
                    } else {
                        deviceManager.runFlutterEventHandler("selfieBraceletError", null);
                    }
                }
                result.success(isOk);
            }
            break;

            case SLIMFIT: /* SNBleSDK */ {
                // getInstance is checked for null before any other call on it.
                if(SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized()) {
                    if (SNBLEManager.getInstance().isConnected()) {
                        byte[] command = SNCMD.getInstance().setCameraModeStatus(true);
                        if (command != null) {
                            // The listener removes itself on its first response, so each send
                            // produces exactly one ready or error event.
                            OnDeviceCommStatusListener listener = new OnDeviceCommStatusListener() {
                                @Override
                                public void onResponse(boolean isSuccessful) {
                                    SNBLEManager.getInstance().removeListener(this);
                                    if (isSuccessful)
                                        deviceManager.runFlutterEventHandler("selfieBraceletReady", null);
                                    else
                                        deviceManager.runFlutterEventHandler("selfieBraceletError", null);
                                }
                            };

                            SNBLEManager.getInstance().removeListener(listener);

                            // The listener is passed with the command, so the reply to this
                            // command reaches it.
                            SNBLEManager.getInstance().sendCMD(command, listener);
                            isOk = true;
                        }
                    } else {
                        deviceManager.runFlutterEventHandler("selfieBraceletError", null);
                    }
                }
                result.success(isOk);
            }
            break;

            case ESSENTIAL_2_PLUS: {
                // The watch connection is not checked here. Any CommonTjdDevice lets CameraOn go
                // out and answers true.
                if (activeDevice instanceof CommonTjdDevice) {
                    CommonTjdDevice tjdDevice = ((CommonTjdDevice)activeDevice);

                    // This listener stays in place for the whole camera session and handles
                    // opening, shutter presses, closing and timeout. It is replaced when
                    // setDefaultBtResultListener runs.
                    L4Command.CameraOn(new L4M.BTResultListenr() {
                        @Override
                        public void On_Result(String type, String data, Object object) {
                            // Messages with a null type or data are ignored.
                            if (type != null && data != null) {
                                // On timeout the device's default listener is restored first, so
                                // results after the error no longer come to this session listener.
                                if (type.equals("ERROR") && data.equals("TIMEOUT")) {
                                    tjdDevice.setDefaultBtResultListener();
                                    deviceManager.runFlutterEventHandler("selfieBraceletError", null);

                                } else if (data.equals("OK")) {
                                    switch (type) {
                                        case "RemoteCapOn":
                                            deviceManager.runFlutterEventHandler("selfieBraceletReady", null);
                                            break;

                                        case "RemoteCapOFF":
                                            // Closing on the watch ends the session: the default
                                            // listener is restored before the stop event is
                                            // raised.
                                            tjdDevice.setDefaultBtResultListener();
                                            deviceManager.runFlutterEventHandler("selfieBraceletStop", null);
                                            break;

                                        case "RemoteCapTakeCap":
                                            deviceManager.runFlutterEventHandler("selfieTakePhoto", null);
                                            break;
                                    }
                                }
                            }
                        }
                    });
                    isOk = true;
                }

                result.success(isOk);
            }
            break;

            case ESSENTIAL_3_HR: {
                if (activeDevice instanceof CommonTjdDevice) {
                    CommonTjdDevice tjdDevice = ((CommonTjdDevice) activeDevice);

                    // Same handling as ESSENTIAL_2_PLUS. Any change to the event mapping has to be made
                    // in both branches.
                    L4Command.CameraOn(new L4M.BTResultListenr() {
                        @Override
                        public void On_Result(String type, String data, Object object) {
                            if (type != null && data != null) {
                                if (type.equals("ERROR") && data.equals("TIMEOUT")) {
                                    tjdDevice.setDefaultBtResultListener();
                                    deviceManager.runFlutterEventHandler("selfieBraceletError", null);

                                } else if (data.equals("OK")) {
                                    switch (type) {
                                        case "RemoteCapOn":
                                            deviceManager.runFlutterEventHandler("selfieBraceletReady", null);
                                            break;

                                        case "RemoteCapOFF":
                                            tjdDevice.setDefaultBtResultListener();
                                            deviceManager.runFlutterEventHandler("selfieBraceletStop", null);
                                            break;

                                        case "RemoteCapTakeCap":
                                            deviceManager.runFlutterEventHandler("selfieTakePhoto", null);
                                            break;
                                    }
                                }
                            }
                        }
                    });
                    isOk = true;
                }

                result.success(isOk);
            }
            break;

            case HLIFE_PLATINUM: {
                if (activeDevice instanceof CommonZhBraceletDevice) {
                    CommonZhBraceletDevice zhBraceletDevice = ((CommonZhBraceletDevice) activeDevice);
                    ZhBraceletService service = zhBraceletDevice.getService();

                    // setPhoto gives back nothing to wait on, so the ready event is raised
                    // straight after it without any reply from the watch.
                    if (service != null && zhBraceletDevice.isConnected()) {
                        service.setPhoto(true);
                        deviceManager.runFlutterEventHandler("selfieBraceletReady", null);
                        isOk = true;
                    }
                }

                result.success(isOk);
            }
            break;

            case GEAR_DELUXE:
            case SONIQ:
            case GEAR_CUBE:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case TIK_TOK:
            case PRIME_GTR_WOMAN:
            case TIK_TOK_2ND_GEN:
            case HERO_MINI:
            case MATRIXX:
            case ADVENTURE_2ND_GEN:
            case QUEEN: {
                // All thirteen models listed above share this WristbandManager path.
                if(activeDevice instanceof CommonHtSmartDevice) {
                    CommonHtSmartDevice commonHtSmartDevice = ((CommonHtSmartDevice)activeDevice);
                    WristbandManager wristbandManager = commonHtSmartDevice.getWristbandManager();
                    HtSmartDisposableManager disposableManager = commonHtSmartDevice.getDisposableManager();

                    // disposableManager only has to be non-null here. This branch does not use it
                    // otherwise.
                    if(wristbandManager != null && disposableManager != null && wristbandManager.isConnected()) {
                        // The stream is observed on the Android main thread, so the event is
                        // raised there: completion raises ready and any error raises the error
                        // event. result.success below runs before either.
                        wristbandManager.setCameraStatus(true)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                () -> deviceManager.runFlutterEventHandler("selfieBraceletReady", null),
                                (throwable) -> deviceManager.runFlutterEventHandler("selfieBraceletError", null));
                        isOk = true;
                    }
                }

                result.success(isOk);
            }
            break;

            case SLICKFIT_OXYGEN: {
                if(activeDevice instanceof CommonCrpDevice) {
                    CRPBleConnection connection = ((CommonCrpDevice)activeDevice).getConnection();

                    // Only a null connection stops the command. The connection state is not
                    // checked, and ready is raised as soon as enterCameraView returns.
                    if (connection != null) {
                        connection.enterCameraView();
                        deviceManager.runFlutterEventHandler("selfieBraceletReady", null);
                        isOk = true;
                    }
                }

                result.success(isOk);
            }
            break;

            case ATHLETE: {
                if(activeDevice instanceof  CommonZaldevelDevice) {
                    CommonZaldevelDevice zaldevelDevice = ((CommonZaldevelDevice)activeDevice);
                    ControlBleTools tools = zaldevelDevice.getControlBleTools();

                    // Both a connected device and non-null tools are needed.
                    if(zaldevelDevice.isConnected() && tools != null) {
                        // Mode 0 is sent here and 1 in stopSelfieDetect. SUCCEED raises ready, and
                        // every other SendCmdState raises the error event.
                        tools.sendPhonePhotogragh(0, sendCmdState -> {
                            if (sendCmdState == SendCmdState.SUCCEED) {
                                deviceManager.runFlutterEventHandler("selfieBraceletReady", null);

                            } else {
                                deviceManager.runFlutterEventHandler("selfieBraceletError", null);
                            }
                        });
                        isOk = true;
                    }
                }

                result.success(isOk);
            }
            break;

            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case ARTEMIS:
            case HEILOO:
            case HEILOO_2ND_GEN: {
                if(activeDevice instanceof CommonCrpDevice) {
                    CRPBleConnection connection = ((CommonCrpDevice)activeDevice).getConnection();

                    if (connection != null) {
                        // Same flow as SLICKFIT_OXYGEN: ready is raised without any reply from the watch.
                        connection.enterCameraView();
                        deviceManager.runFlutterEventHandler("selfieBraceletReady", null);
                        isOk = true;
                    }
                }

                result.success(isOk);
            }
            break;

            case PHOENIX: {
                if(activeDevice instanceof CommonQcDevice) {
                    CommonQcDevice commonQcDevice = ((CommonQcDevice)activeDevice);
                    BleOperateManager bleOperateManager = commonQcDevice.getBleOperateManager();
                    CommandHandle commandHandle = commonQcDevice.getCommandHandle();

                    // Both managers must be present. The watch connection is not checked.
                    if(bleOperateManager != null && commandHandle != null) {

                        // Register the camera notify listener (key 2) only once
                        if (bleOperateManager.getNotifySparseArray().indexOfKey(2) < 0) {
                            // The listener stays registered until the watch exits the camera
                            // (action 3) or stopSelfieDetect removes key 2. The indexOfKey test
                            // above then lets the next start register a new one.
                            bleOperateManager.addNotifyListener(2,
                                new ICommandResponse<CameraNotifyRsp>() {
                                    @Override
                                    public void onDataResponse(CameraNotifyRsp resultEntity) {
                                        // A null notification is ignored.
                                        if(resultEntity != null) {
                                            int action = resultEntity.getAction();

                                            // The action codes are traced through the log lines
                                            // below: 0 is ignored, 1 raises ready, 2 raises a
                                            // photo, 3 raises stop. Any other code raises the
                                            // error event and leaves the listener registered.
                                            switch(action) {
                                                case 0:
                                                    break;

                                                case 1:
                                                    LogHelper.d("ACTION_INTO_CAMERA_UI: Opened.");
                                                    deviceManager.runFlutterEventHandler("selfieBraceletReady", null);
                                                    break;

                                                case 3:
                                                    LogHelper.d("ACTION_FINISH: The watch exits the camera interface.");
                                                    // The listener removes itself here, so a later start
                                                    // finds key 2 missing and registers a fresh
                                                    // listener.
                                                    bleOperateManager.removeNotifyListener(2);
                                                    deviceManager.runFlutterEventHandler("selfieBraceletStop", null);
                                                    break;

                                                case 2:
                                                    LogHelper.d("ACTION_TAKE_PHOTO: The watch clicked on the photo event.");
                                                    deviceManager.runFlutterEventHandler("selfieTakePhoto", null);
                                                    break;

                                                default:
                                                    LogHelper.d("Unknown action (" + action + ")");
                                                    deviceManager.runFlutterEventHandler("selfieBraceletError", null);
                                                    break;
                                            }
                                        }
                                    }
                                });
                        }

                        // The request goes out after the listener is in place. No response handler
                        // is passed, so every outcome reaches Flutter only through the key 2
                        // notifications.
                        commandHandle.executeReqCmd(new CameraReq((byte) 4), null);
                        isOk = true;
                    }
                }

                result.success(isOk);
            }
            break;

            case HLIFE: {
                // HLIFE sends no command and always answers false.
                result.success(isOk);
            }
            break;

            case ESSENTIAL_1: {
                // Listed separately, but answered the same way as the default branch.
                result.notImplemented();
            }
            break;

            default: {
                result.notImplemented();
            }
            break;
        }
    }

    /**
     * Mirrors startSelfieDetect model by model. Most branches send and forget, so true again means
     * only that the command was dispatched. PHOENIX and the CommonTjdDevice models also tear down
     * the listener that start left in place.
     */
    void stopSelfieDetect(OperateManager operateManager, DeviceModel deviceModel, MethodChannel.Result result) {
        Device activeDevice = deviceManager.getDevice(deviceModel);
        boolean isOk = false;

        switch (deviceModel) {
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
                // Both callbacks are empty, so this call raises no event of its own, whatever the
                // watch replies.
                if(operateManager.veepoo != null) {
                    operateManager.veepoo.stopCamera(errorCode -> {
                    }, eCameraStatus -> {
                    });
                    isOk = true;
                }
                result.success(isOk);
                break;

            case COOLFIT: {
                // Unlike start, a connect state other than 3 answers false without raising the
                // error event. The singleton is checked only after the packet has been built.
                if(operateManager.kct != null && operateManager.kct.getConnectState() == 3) {
                    // Value 2 is the stop counterpart of the 1 sent by startSelfieDetect.
                    byte[] command = BLEBluetoothManager.BLE_COMMAND_a2d_setTakePhoto_pack(2);
                    if (command != null && CommonKctSingleton.isInitialized()) {
                        operateManager.kct.sendCommand_a2d(command);
                        isOk = true;
                    }
                }
                result.success(isOk);
            }
            break;

            case PRIME_PLATINUM: {
                if(operateManager.kct != null && operateManager.kct.getConnectState() == 3) {
                    // Value 0 is the stop counterpart of the 1 sent by startSelfieDetect.
                    byte[] command = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKCamera_pack(0);
                    if (command != null && CommonKctSingleton.isInitialized()) {
                        operateManager.kct.sendCommand_a2d(command);
                        isOk = true;
                    }
                }
                result.success(isOk);
            }
            break;

            case SLIMFIT: /* SNBleSDK */ {
                // SDK readiness and connection are folded into one test, so a disconnected watch
                // just answers false with no event.
                if(SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized() &&
                            SNBLEManager.getInstance().isConnected()) {
                    byte[] command = SNCMD.getInstance().setCameraModeStatus(false);
                    if (command != null) {
                        // Sent without a listener, so no event is raised for the reply.
                        SNBLEManager.getInstance().sendCMD(command);
                        isOk = true;
                    }
                }
                result.success(isOk);
            }
            break;

            case ESSENTIAL_2_PLUS: {
                if(activeDevice instanceof CommonTjdDevice) {
                    // CameraOff is sent first, then the default listener replaces the session
                    // listener from CameraOn, so later camera messages are no longer turned into
                    // selfie events. The connection is not checked.
                    L4Command.CameraOff();
                    ((CommonTjdDevice)activeDevice).setDefaultBtResultListener();
                    isOk = true;
                }
                result.success(isOk);
            }
            break;

            case ESSENTIAL_3_HR: {
                if(activeDevice instanceof CommonTjdDevice) {
                    // Same as ESSENTIAL_2_PLUS. Keep both branches in step.
                    L4Command.CameraOff();
                    ((CommonTjdDevice)activeDevice).setDefaultBtResultListener();
                    isOk = true;
                }
                result.success(isOk);
            }
            break;

            case HLIFE_PLATINUM: {
                if (activeDevice instanceof CommonZhBraceletDevice) {
                    CommonZhBraceletDevice zhBraceletDevice = ((CommonZhBraceletDevice) activeDevice);
                    ZhBraceletService service = zhBraceletDevice.getService();

                    if (service != null && zhBraceletDevice.isConnected()) {
                        // Sent and answered without any event, unlike start, which raises ready.
                        service.setPhoto(false);
                        isOk = true;
                    }
                }

                result.success(isOk);
            }
            break;

            case GEAR_DELUXE:
            case SONIQ:
            case GEAR_CUBE:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case TIK_TOK:
            case PRIME_GTR_WOMAN:
            case TIK_TOK_2ND_GEN:
            case HERO_MINI:
            case MATRIXX:
            case ADVENTURE_2ND_GEN:
            case QUEEN: {
                if(activeDevice instanceof CommonHtSmartDevice) {
                    CommonHtSmartDevice commonHtSmartDevice = ((CommonHtSmartDevice)activeDevice);
                    WristbandManager wristbandManager = commonHtSmartDevice.getWristbandManager();
                    HtSmartDisposableManager disposableManager = commonHtSmartDevice.getDisposableManager();

                    if(wristbandManager != null && disposableManager != null && wristbandManager.isConnected()) {
                        // Completion is ignored and errors are only logged, so this path raises no
                        // stop or error event.
                        wristbandManager.setCameraStatus(false)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                            }, (throwable) -> LogHelper.d("RxJava onError (CAMERA_OFF): " + throwable.getMessage()));
                        isOk = true;
                    }
                }

                result.success(isOk);
            }
            break;

            case SLICKFIT_OXYGEN: {
                if(activeDevice instanceof CommonCrpDevice) {
                    CRPBleConnection connection = ((CommonCrpDevice)activeDevice).getConnection();

                    if (connection != null) {
                        // Only a null connection gives false. The connection state is not checked
                        // before exitCameraView.
                        connection.exitCameraView();
                        deviceManager.runFlutterEventHandler("selfieBraceletReady", null);
                        isOk = true;
                    }
                }

                result.success(isOk);
            }
            break;

            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case ARTEMIS:
            case HEILOO:
            case HEILOO_2ND_GEN: {
                if(activeDevice instanceof CommonCrpDevice) {
                    CRPBleConnection connection = ((CommonCrpDevice)activeDevice).getConnection();

                    if (connection != null) {
                        // Raises the same ready event as SLICKFIT_OXYGEN after leaving camera view.
                        connection.exitCameraView();
                        deviceManager.runFlutterEventHandler("selfieBraceletReady", null);
                        isOk = true;
                    }
                }

                result.success(isOk);
            }
            break;

            case ATHLETE: {
                if(activeDevice instanceof  CommonZaldevelDevice) {
                    CommonZaldevelDevice zaldevelDevice = ((CommonZaldevelDevice)activeDevice);
                    ControlBleTools tools = zaldevelDevice.getControlBleTools();

                    if(zaldevelDevice.isConnected() && tools != null) {
                        // Mode 1 is the counterpart of the 0 sent by startSelfieDetect. SUCCEED
                        // raises stop, and any other state raises the error event.
                        tools.sendPhonePhotogragh(1, sendCmdState -> {
                            if (sendCmdState == SendCmdState.SUCCEED) {
                                deviceManager.runFlutterEventHandler("selfieBraceletStop", null);

                            } else {
                                deviceManager.runFlutterEventHandler("selfieBraceletError", null);
                            }
                        });
                        isOk = true;
                    }
                }

                result.success(isOk);
            }
            break;

            case HLIFE: {
                // HLIFE sends no command and always answers false, as in start.
                result.success(isOk);
            }
            break;

            case PHOENIX: {
                if(activeDevice instanceof CommonQcDevice) {
                    CommonQcDevice commonQcDevice = ((CommonQcDevice)activeDevice);
                    BleOperateManager bleOperateManager = commonQcDevice.getBleOperateManager();
                    CommandHandle commandHandle = commonQcDevice.getCommandHandle();

                    if(bleOperateManager != null && commandHandle != null) {
                        // The listener is removed before the request goes out, so later camera
                        // notifications are dropped. It also means the next startSelfieDetect
                        // finds key 2 missing and registers a new listener.
                        bleOperateManager.removeNotifyListener(2);
                        // The request is sent with no response handler, so this model raises no
                        // event when it stops.
                        commandHandle.executeReqCmd(new CameraReq((byte) 6), null);
                        isOk = true;
                    }
                }

                result.success(isOk);
            }
            break;

            case ESSENTIAL_1: {
                // Listed separately, but answered the same way as the default branch.
                result.notImplemented();
            }
            break;

            default: {
                result.notImplemented();
            }
            break;
        }
    }
}
