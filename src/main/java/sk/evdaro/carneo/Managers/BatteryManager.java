/*
 * Answers two Flutter method-channel calls, reading the battery level and toggling low-power mode,
 * by switching on the DeviceModel and driving whichever vendor SDK that model uses. Each branch
 * takes the device from the DeviceManager or a vendor handle from the OperateManager, checks its
 * type and connection, then sends a command. The MethodChannel result is answered at once: true
 * means a request went out, false means a device, handle or connection was missing or the feature
 * is unsupported, and notImplemented means the model has no branch. Battery values arrive later
 * through vendor callbacks as "batteryStatusResponse" events, and low-power failures arrive as
 * "writeError" events carrying the caller's request code.
 */
package sk.evdaro.carneo.Managers;

import com.caltenex.ble.conn.CRPBleConnection;
import com.htsmart.wristband2.WristbandManager;
import com.valbelia.command.BLEBluetoothManager;
import com.dalvanex.blesdk.decode.entity.device.DeviceInfoBean;
import com.dalvanex.blesdk.encapsulation.ble.SNBLEManager;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;
import com.dalvanex.blesdk.util.SNDeviceData;
import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.ICommandResponse;
import com.lanriren.ble.base.communication.req.SimpleKeyReq;
import com.lanriren.ble.base.communication.rsp.BatteryRsp;
import com.tjdL4.tjdmain.L4M;
import com.tjdL4.tjdmain.contr.BracltBatLevel;
import com.tjdL4.tjdmain.contr.L4Command;
import com.veepoo.protocol.model.enums.ECustomStatus;
import com.zaldevel.ble.ControlBleTools;
import com.zaldevel.ble.parsing.ParsingStateManager;
import com.zaldevel.ble.parsing.SendCmdState;
import com.zhuoting.health.write.ProtocolWriter;
import com.zjw.zhbraceletsdk.bean.DeviceInfo;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.CommonQcDevice;
import sk.evdaro.carneo.Managers.Device.CommonTjdDevice;
import sk.evdaro.carneo.Managers.Device.CommonZhBraceletDevice;
import sk.evdaro.carneo.Managers.Device.CommonZhBraceletSingleton;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Device.HLifeDevice;
import sk.evdaro.carneo.Managers.Device.SlimFitDevice;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.crp.CrpOperation;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeOperation;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;
import sk.evdaro.carneo.Managers.Types.sn.SnOperation;
import sk.evdaro.carneo.Managers.Types.zaldevel.ZaldevelResponseType;
import sk.evdaro.carneo.Managers.Types.zhbracelet.ZhOperation;

/**
 * Uses the DeviceManager held by BaseManager without a null check, so both methods assume one was
 * supplied at construction.
 */
final class BatteryManager extends BaseManager {
    BatteryManager(DeviceManager deviceManager) {
        super(deviceManager);
    }

    /**
     * The channel is answered synchronously and the battery level asynchronously: result only says
     * whether a query was issued, and the value later reaches Flutter as a "batteryStatusResponse"
     * event from the callback set up in the chosen branch. operateManager is read only by the
     * Veepoo and KCT branches.
     */
    void getBatteryStatus(OperateManager operateManager, DeviceModel deviceModel, MethodChannel.Result result) {
        // May be null or of another class; every branch that uses it guards with instanceof, which
        // is false for null, so a missing device ends in success(false).
        Device device = deviceManager.getDevice(deviceModel);

        switch (deviceModel) {
            case SLIMFIT: {
                if (device instanceof SlimFitDevice) {
                    SlimFitDevice snDevice = (SlimFitDevice) device;
                    // The callback is registered before the command is sent, so the device-info
                    // reply is already routed to it when it arrives.
                    snDevice.setResultCallback(SnOperation.DATA_DEVICE_INFO, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int type, Object... data) {
                            DeviceInfoBean deviceInfoBean = null;
                            // Parse failures are swallowed and leave deviceInfoBean null, so a
                            // malformed reply simply produces no event.
                            try {
                                deviceInfoBean = SNDeviceData.getDeviceInfoBean(data);
                            } catch (java.lang.Exception e) {
                            }
                            if (deviceInfoBean != null) {
                                deviceManager.runFlutterEventHandler("batteryStatusResponse",
                                        deviceInfoBean.getDeviceBatteryLevel());
                            }
                        }

                        @Override
                        public void onError(int error) {
                        }
                    });
                    // A null packet means no command could be built; the case then falls through
                    // to answer false.
                    byte[] deviceInfo = SNCMD.getInstance().getDeviceInfo();
                    if (deviceInfo != null) {
                        SNBLEManager.getInstance().sendCMD(deviceInfo);
                        result.success(true);
                        // The return is required because the success(false) after this block would
                        // otherwise answer the same result a second time.
                        return;
                    }
                }
                result.success(false);
                break;
            }

            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT: {
                // These four models share the Veepoo handle held by operateManager; without it the
                // call answers false.
                if (operateManager.veepoo != null) {
                    // Read errors are ignored, so only the data callback can emit an event. The
                    // level is multiplied by 25, so a reported level of 3 is sent as 75 and a
                    // level of 4 as 100.
                    operateManager.veepoo.readBattery(errorCode -> {}, batteryData -> {
                        if (batteryData != null) {
                            deviceManager.runFlutterEventHandler("batteryStatusResponse",
                                    batteryData.getBatteryLevel() * 25);
                        }
                    });
                    // Answered right after the read starts, not when batteryData arrives.
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }

            case PHOENIX: {
                if (device instanceof CommonQcDevice) {
                    CommonQcDevice common = (CommonQcDevice) device;
                    CommandHandle handle = common.getCommandHandle();

                    if (handle != null) {
                        // A response counts only when it is non-null with status 0; any other
                        // status emits nothing.
                        handle.executeReqCmd(new SimpleKeyReq((byte) 3), new ICommandResponse<BatteryRsp>() {
                            @Override
                            public void onDataResponse(BatteryRsp resultEntity) {
                                if (resultEntity != null && resultEntity.getStatus() == 0) {
                                    int battery = resultEntity.getBatteryValue();
                                    deviceManager.runFlutterEventHandler("batteryStatusResponse", battery);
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

            case ATHLETE: {
                if (device instanceof CommonZaldevelDevice) {
                    CommonZaldevelDevice common = (CommonZaldevelDevice) device;
                    ControlBleTools controlBleTools = common.getControlBleTools();

                    if (common.isConnected() && controlBleTools != null) {
                        // A cached value is sent immediately when non-negative, and a fresh query
                        // still follows, so one call can produce two batteryStatusResponse events.
                        int battery = common.getBatteryPower();

                        if (battery >= 0) {
                            deviceManager.runFlutterEventHandler("batteryStatusResponse", battery);
                        }
                        // Registered before getDeviceBattery so the reply keyed by BATTERY_STATUS
                        // is forwarded to Flutter unchanged.
                        common.setCommandResponse(ZaldevelResponseType.BATTERY_STATUS,
                                resultState -> deviceManager.runFlutterEventHandler("batteryStatusResponse",
                                        resultState)
                        );
                        // The send-state listener only logs; a failed send does not change the
                        // true already returned.
                        controlBleTools.getDeviceBattery(new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                                LogHelper.d("getDeviceBattery: " + state);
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

            case COOLFIT: {
                // Requires a KCT handle whose connect state equals 3; any other state answers
                // false without sending.
                if (operateManager.kct != null &&
                        operateManager.kct.getConnectState() == 3) {
                    // This branch only sends the packed command and registers no reply listener of
                    // its own.
                    byte[] cmd_batt = BLEBluetoothManager.BLE_COMMAND_a2d_getBatteryStatus_pack();
                    if (cmd_batt != null) {
                        operateManager.kct.sendCommand_a2d(cmd_batt);
                        result.success(true);
                    } else {
                        result.success(false);
                    }
                } else {
                    result.success(false);
                }
                break;
            }

            case PRIME_PLATINUM: {
                if (operateManager.kct != null &&
                        operateManager.kct.getConnectState() == 3) {
                    // Same connection check as COOLFIT, but the packet sent is the one built by
                    // BLE_COMMAND_a2d_sendMTKConfig_pack.
                    byte[] cmd_batt = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKConfig_pack();
                    if (cmd_batt != null) {
                        operateManager.kct.sendCommand_a2d(cmd_batt);
                        result.success(true);
                    } else {
                        result.success(false);
                    }
                } else {
                    result.success(false);
                }
                break;
            }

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
            case QUEEN: {
                if (device instanceof CommonHtSmartDevice) {
                    CommonHtSmartDevice common = (CommonHtSmartDevice) device;
                    WristbandManager manager = common.getWristbandManager();
                    HtSmartDisposableManager disposableManager = common.getDisposableManager();

                    // The request goes out only when both the wristband manager and the disposable
                    // holder exist and the band reports itself connected.
                    if (manager != null && disposableManager != null && manager.isConnected()) {
                        // The subscription is stored in the disposable manager under
                        // BATTERY_STATUS. observeOn moves the callbacks to the Android main
                        // thread, and errors are only logged.
                        disposableManager.set(HtSmartDisposableType.BATTERY_STATUS, manager
                                .requestBattery()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(batteryStatus -> {
                                    if (batteryStatus != null) {
                                        int batteryPercent = batteryStatus.getPercentage();
                                        deviceManager.runFlutterEventHandler("batteryStatusResponse", batteryPercent);
                                    }
                                }, throwable -> {
                                    LogHelper.d("RxJava onError (BATTERY_STATUS): " + throwable.getMessage());
                                }));
                        result.success(true);
                    } else {
                        result.success(false);
                    }
                } else {
                    result.success(false);
                }
                break;
            }

            case HLIFE_PLATINUM: {
                if (device instanceof CommonZhBraceletDevice) {
                    CommonZhBraceletDevice common = (CommonZhBraceletDevice) device;
                    ZhBraceletService service = common.getService();

                    // Needs the service and a connected device, and then also the singleton that
                    // routes results.
                    if (service != null && common.isConnected()) {
                        CommonZhBraceletSingleton singleton = common.getSingletonInstance();

                        if (singleton != null) {
                            // Clearing first drops any callback left from an earlier DEVICE_INFO
                            // request before the new one is set.
                            singleton.clearResultCallback(ZhOperation.DEVICE_INFO);
                            singleton.setResultCallback(ZhOperation.DEVICE_INFO, new IDeviceOperation() {
                                @Override
                                public void onSuccess(int type, Object... data) {
                                    // The type is compared to the enum ordinal and the payload
                                    // must be a DeviceInfo in data[0]. Readings outside 0 to 100,
                                    // such as -1 or 101, are dropped.
                                    if (type == ZhOperation.DEVICE_INFO.ordinal()) {
                                        if (data != null && data.length >= 1) {
                                            if (data[0] instanceof DeviceInfo) {
                                                int battery = ((DeviceInfo) data[0]).getDeviceBattery();
                                                if (battery >= 0 && battery <= 100) {
                                                    deviceManager.runFlutterEventHandler("batteryStatusResponse", battery);
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(int error) {
                                }
                            });
                            service.getDeviceInfo();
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
            }

            case ESSENTIAL_2_PLUS:
            case ESSENTIAL_3_HR: {
                if (device instanceof CommonTjdDevice) {
                    final CommonTjdDevice common = (CommonTjdDevice) device;
                    // The query is a static L4Command call; the device object is used only to
                    // restore its default listener once this one has finished.
                    L4Command.BatLevel(new L4M.BTResultListenr() {
                        @Override
                        public void On_Result(String cmdstr, String outstr, Object extra) {
                            if (cmdstr == null || outstr == null) {
                                return;
                            }
                            // setDefaultBtResultListener is called only for ERROR with TIMEOUT or
                            // for GetBatLevel with Data; other outputs return without calling it.
                            if (cmdstr.equals("ERROR")) {
                                if (outstr.equals("TIMEOUT")) {
                                    common.setDefaultBtResultListener();
                                }
                            } else if (cmdstr.equals("GetBatLevel")) {
                                if (outstr.equals("Data")) {
                                    if (extra instanceof BracltBatLevel.BatLevel) {
                                        BracltBatLevel.BatLevel batLevel = (BracltBatLevel.BatLevel) extra;
                                        deviceManager.runFlutterEventHandler("batteryStatusResponse", batLevel.batlevel);
                                    }
                                    // Runs even when extra is not a BatLevel, so a Data reply
                                    // without a usable payload still ends this request.
                                    common.setDefaultBtResultListener();
                                }
                            }
                        }
                    });
                    // Answered as soon as the request is issued, independent of the listener's
                    // outcome.
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }

            case HLIFE: {
                if (device instanceof HLifeDevice) {
                    final HLifeDevice hLife = (HLifeDevice) device;
                    // The callback expects the battery as an Integer in data[0]; any other payload
                    // is ignored.
                    hLife.setResultCallback(HLifeOperation.GET_BASE_INFO, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int type, Object... data) {
                            if (data != null && data.length >= 1) {
                                if (data[0] instanceof Integer) {
                                    int battery = (Integer) data[0];
                                    deviceManager.runFlutterEventHandler("batteryStatusResponse", battery);
                                }
                            }
                        }

                        @Override
                        public void onError(int error) {}
                    });
                    // Written after the callback is registered, so the base-info reply is caught.
                    hLife.write(ProtocolWriter.getBaseInfo());
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }

            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case HEILOO_2ND_GEN:
            case ARTEMIS: {
                if (device instanceof CommonCrpDevice) {
                    CommonCrpDevice common = (CommonCrpDevice) device;
                    // Registered before the connection is checked, so the callback stays set even
                    // when the branch then answers false.
                    common.setResultCallback(CrpOperation.BATTERY_STATUS, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int type, Object... data) {
                            if (data.length >= 1) {
                                if (data[0] instanceof Integer) {
                                    int battery = (int) data[0];
                                    deviceManager.runFlutterEventHandler("batteryStatusResponse", battery);
                                }
                            }
                        }

                        @Override
                        public void onError(int error) {}
                    });
                    CRPBleConnection connection = common.getConnection();

                    if (connection != null) {
                        connection.queryDeviceBattery();
                        result.success(true);
                    } else {
                        result.success(false);
                    }
                } else {
                    result.success(false);
                }
                break;
            }

            // NONE answers false, while models without a branch answer notImplemented, so Flutter
            // can tell the two apart.
            case NONE: {
                result.success(false);
                break;
            }

            case ESSENTIAL_1:
            // ESSENTIAL_1 and any model without its own case answer notImplemented.
            default: {
                result.notImplemented();
                break;
            }
        }
    }

    /**
     * requestCode is never passed to result; it travels in writeError events so Flutter can match
     * a later failure to this call. The boolean state is forwarded to the device as the requested
     * low-power setting.
     */
    void setLowPower(int requestCode, OperateManager operateManager, DeviceModel deviceModel, boolean state,
                     MethodChannel.Result result) {
        Device device = deviceManager.getDevice(deviceModel);

        switch (deviceModel) {
            // These models answer false without touching the device; only the branches below send
            // a low-power command.
            case U7:
            case GEAR:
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
            case PHOENIX: {
                result.success(false);
                break;
            }

            case GEAR_PLATINUM: {
                // Both callbacks can report failure, a non-zero code and a read state other than
                // the SETTING_SUCCESS ordinal, and each fires writeError with requestCode, so one
                // call may raise two events.
                if (operateManager.veepoo != null) {
                    operateManager.veepoo.settingLowpower(
                            code -> {
                                if (code != 0) {
                                    deviceManager.runFlutterEventHandler("writeError", requestCode);
                                }
                            },
                            lowPowerData -> {
                                if (lowPowerData.getReadState() != ECustomStatus.SETTING_SUCCESS.ordinal()) {
                                    deviceManager.runFlutterEventHandler("writeError", requestCode);
                                }
                            }, state);
                    // True only means the setting was sent; any failure arrives later as
                    // writeError.
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }

            // Only these four CRP-based models send battery saving here; the other CRP models
            // listed above answer false.
            case ADVENTURE:
            case HEILOO:
            case HEILOO_2ND_GEN:
            case ARTEMIS: {
                if (device instanceof CommonCrpDevice) {
                    CommonCrpDevice common = (CommonCrpDevice) device;
                    CRPBleConnection connection = common.getConnection();

                    if (connection != null) {
                        // No callback is attached, so a failed write in this branch never raises
                        // writeError.
                        connection.sendBatterySaving(state);
                        result.success(true);
                    } else {
                        result.success(false);
                    }
                } else {
                    result.success(false);
                }
                break;
            }

            case ATHLETE: {
                if (device instanceof CommonZaldevelDevice) {
                    CommonZaldevelDevice common = (CommonZaldevelDevice) device;
                    ControlBleTools controlBleTools = common.getControlBleTools();

                    if (common.isConnected() && controlBleTools != null) {
                        // Inside onState the parameter state is the SendCmdState and shadows the
                        // boolean state passed to setPowerSaving. Any result other than SUCCEED
                        // raises writeError.
                        controlBleTools.setPowerSaving(state, new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                                if (state != SendCmdState.SUCCEED) {
                                    deviceManager.runFlutterEventHandler("writeError", requestCode);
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

            // As in getBatteryStatus, NONE answers false while unhandled models answer
            // notImplemented.
            case NONE: {
                result.success(false);
                break;
            }

            // ESSENTIAL_1 and every model without its own case answer notImplemented.
            case ESSENTIAL_1:
            default: {
                result.notImplemented();
                break;
            }
        }
    }
}
