/*
 * Turns settings requests from a Flutter method channel into vendor-specific Bluetooth commands:
 * do-not-disturb periods, the find-phone flag, anti-lost and disconnect alerts. Each method
 * switches on the DeviceModel, picks that model's SDK handle, builds the command and answers the
 * MethodChannel.Result at once. A reply of true only means the command was handed to the SDK. A
 * reply of false means the model has no route or its handle or connection is missing, and NONE and
 * ESSENTIAL_1 get notImplemented. The device's answer arrives later through SDK callbacks, which
 * report a failure as a "writeError" Flutter event carrying the caller's operationId.
 */
package sk.evdaro.carneo.Managers;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.config.NotDisturbConfig;
import com.valbelia.command.BLEBluetoothManager;
import com.dalvanex.blesdk.encapsulation.ble.SNBLEManager;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;
import com.dalvanex.blesdk.interfaces.OnDeviceCommStatusListener;
import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.ICommandResponse;
import com.lanriren.ble.base.communication.entity.StartEndTimeEntity;
import com.lanriren.ble.base.communication.req.DndReq;
import com.lanriren.ble.base.communication.rsp.DndRsp;
import com.tjdL4.tjdmain.L4M;
import com.tjdL4.tjdmain.contr.BractletFuncSet;
import com.tjdL4.tjdmain.contr.L4Command;
import com.veepoo.protocol.model.enums.ECustomStatus;
import com.veepoo.protocol.model.enums.EFindDeviceStatus;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.settings.CustomSetting;
import com.zaldevel.ble.ControlBleTools;
import com.zaldevel.ble.bean.DoNotDisturbModeBean;
import com.zaldevel.ble.bean.SettingTimeBean;
import com.zaldevel.ble.parsing.ParsingStateManager;
import com.zaldevel.ble.parsing.SendCmdState;
import com.zhuoting.health.write.ProtocolWriter;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.CommonKctSingleton;
import sk.evdaro.carneo.Managers.Device.CommonQcDevice;
import sk.evdaro.carneo.Managers.Device.CommonTjdDevice;
import sk.evdaro.carneo.Managers.Device.CommonZhBraceletDevice;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Device.HLifeDevice;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.BloodPressureAutoReadingSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.DisconnectAlertSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.HeartRateAutoReadingSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.SettingData;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.SettingType;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeOperation;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;

/**
 * Keeps no state of its own. It uses the deviceManager held by BaseManager to look up connected
 * devices and to push "writeError" and "readSettingResponse" events to Flutter. The OperateManager
 * passed into each call supplies the kct and veepoo handles that some branches use instead of a
 * Device object.
 */
final class NotificationManager extends BaseManager {

    /**
     * Hands the DeviceManager to BaseManager. The methods below read it back as deviceManager for
     * device lookup and event dispatch.
     */
    NotificationManager(DeviceManager deviceManager)
    {
        super(deviceManager);
    }

    /**
     * Normalises the period first, then sends it through the SDK of the given model. Hour and
     * minute arguments are expected in clock ranges, such as 0–23 and 0–59. Several branches cast
     * them to byte or multiply them into minutes, so values outside those ranges reach the device
     * unchecked. Most supported branches reply true right after dispatch. Where the SDK gives a
     * callback, a rejected write later shows up only as "writeError" with operationId.
     */
    void setDoNotDisturb(int operationId, OperateManager operateManager, DeviceModel deviceModel, boolean enabled, int startHour, int startMinute, int endHour, int endMinute, MethodChannel.Result result)
    {
        // Looked up once for every branch. A null or unexpected device fails the instanceof checks
        // below, so that branch replies false without raising writeError.
        Device device = deviceManager.getDevice(deviceModel);
        // A disabled period is sent as 00:00-00:00, an enabled period without times covers the whole day
        if (!enabled) {startHour = 0; startMinute = 0; endHour = 0; endMinute = 0;}
        else if (startHour == 0 && startMinute == 0 && endHour == 0 && endMinute == 0) {endHour = 23; endMinute = 59;}
        // Models with no do-not-disturb route reply false straight away. NONE and ESSENTIAL_1
        // reply notImplemented instead, so Flutter gets an error-style answer rather than a
        // boolean.
        switch (deviceModel)
        {
            case NONE:
                result.notImplemented();
                break;
            case ESSENTIAL_1:
                result.notImplemented();
                break;
            case ESSENTIAL_2_PLUS:
                result.success(false);
                break;
            case ESSENTIAL_3_HR:
                result.success(false);
                break;
            case PRIME_PLATINUM:
                result.success(false);
                break;
            case PRIME_GTR:
            case PRIME_GTR_WOMAN:
                // The HtSmart path needs both the WristbandManager and the disposable manager. If
                // either is missing, the branch falls through to false with no writeError event.
                if (device instanceof CommonHtSmartDevice)
                {
                    CommonHtSmartDevice htSmartDevice = (CommonHtSmartDevice) device;
                    WristbandManager wristbandManager = htSmartDevice.getWristbandManager();
                    HtSmartDisposableManager disposableManager = htSmartDevice.getDisposableManager();
                    if (wristbandManager != null && disposableManager != null)
                    {
                        // When the band is not connected, writeError is emitted here and the code
                        // still reaches result.success(false) below, so Flutter receives both the
                        // event and the false reply.
                        if (wristbandManager.isConnected())
                        {
                            WristbandConfig wristbandConfig = wristbandManager.getWristbandConfig();
                            // The band's current configuration is read and changed in place, so
                            // fields of NotDisturbConfig that are not set below keep the values
                            // the band already had. A null config gives false without any event.
                            if (wristbandConfig != null)
                            {
                                NotDisturbConfig notDisturbConfig = wristbandConfig.getNotDisturbConfig();
                                // A band that reports no do-not-disturb block gets a fresh object,
                                // so the write can still go out.
                                if (notDisturbConfig == null) notDisturbConfig = new NotDisturbConfig();
                                // All-day mode is cleared on every write, and the period flag
                                // follows enabled. Disabling therefore turns off both modes while
                                // sending the 00:00–00:00 period set at the top.
                                notDisturbConfig.setEnableAllDay(false);
                                notDisturbConfig.setEnablePeriodTime(enabled);
                                // HtSmart takes times as minutes since midnight. For 22:30–07:00,
                                // start = 22*60+30 = 1350 and end = 7*60+0 = 420. For enabled with
                                // no times, the top of the method gives 0 and 23*60+59 = 1439.
                                notDisturbConfig.setStart(startHour * 60 + startMinute);
                                notDisturbConfig.setEnd(endHour * 60 + endMinute);
                                // The Completable's subscription is stored in the disposable
                                // manager under DO_NOT_DISTURB. Completion does nothing. An error
                                // is moved to the Android main thread by observeOn and then
                                // reported as writeError with this operationId.
                                disposableManager.set(HtSmartDisposableType.DO_NOT_DISTURB, wristbandManager.setNotDisturbConfig(notDisturbConfig)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                () -> {},
                                                throwable -> deviceManager.runFlutterEventHandler("writeError", operationId))
                                );
                                // Replies true before the write finishes. The return skips the
                                // result.success(false) that ends this case.
                                result.success(true);
                                return;
                            }
                        }
                        else deviceManager.runFlutterEventHandler("writeError", operationId);
                    }
                }
                result.success(false);
                break;
            // Repeats the PRIME_GTR branch step for step. Keep the two in line when changing how
            // the config is built or how errors are reported.
            case PRIME_GTR_WOMAN_2:
                if (device instanceof CommonHtSmartDevice)
                {
                    CommonHtSmartDevice htSmartDevice = (CommonHtSmartDevice) device;
                    WristbandManager wristbandManager = htSmartDevice.getWristbandManager();
                    HtSmartDisposableManager disposableManager = htSmartDevice.getDisposableManager();
                    if (wristbandManager != null && disposableManager != null)
                    {
                        if (wristbandManager.isConnected())
                        {
                            WristbandConfig wristbandConfig = wristbandManager.getWristbandConfig();
                            if (wristbandConfig != null)
                            {
                                // Read-modify-write of the band's existing NotDisturbConfig, as in
                                // the branch above. Only the all-day flag, the period flag and the
                                // start and end minutes change.
                                NotDisturbConfig notDisturbConfig = wristbandConfig.getNotDisturbConfig();
                                if (notDisturbConfig == null) notDisturbConfig = new NotDisturbConfig();
                                notDisturbConfig.setEnableAllDay(false);
                                notDisturbConfig.setEnablePeriodTime(enabled);
                                notDisturbConfig.setStart(startHour * 60 + startMinute);
                                notDisturbConfig.setEnd(endHour * 60 + endMinute);
                                // The failure callback runs on the main thread and carries this
                                // call's operationId, so Flutter can match the error to its
                                // request.
                                disposableManager.set(HtSmartDisposableType.DO_NOT_DISTURB, wristbandManager.setNotDisturbConfig(notDisturbConfig)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                () -> {},
                                                throwable -> deviceManager.runFlutterEventHandler("writeError", operationId))
                                );
                                result.success(true);
                                return;
                            }
                        }
                        else deviceManager.runFlutterEventHandler("writeError", operationId);
                    }
                }
                result.success(false);
                break;
            // Nine more models share the HtSmart path. Each must be backed by a
            // CommonHtSmartDevice, or the branch replies false.
            case SONIQ:
            case GEAR_CUBE:
            case GEAR_DELUXE:
            case TIK_TOK:
            case GEAR_ESSENTIAL:
            case TIK_TOK_2ND_GEN:
            case HERO_MINI:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
                if (device instanceof CommonHtSmartDevice)
                {
                    CommonHtSmartDevice htSmartDevice = (CommonHtSmartDevice) device;
                    WristbandManager wristbandManager = htSmartDevice.getWristbandManager();
                    HtSmartDisposableManager disposableManager = htSmartDevice.getDisposableManager();
                    if (wristbandManager != null && disposableManager != null)
                    {
                        if (wristbandManager.isConnected())
                        {
                            WristbandConfig wristbandConfig = wristbandManager.getWristbandConfig();
                            if (wristbandConfig != null)
                            {
                                // Same config handling as the first HtSmart branch. A missing
                                // block is replaced, all-day is cleared, and start and end are
                                // sent in minutes since midnight.
                                NotDisturbConfig notDisturbConfig = wristbandConfig.getNotDisturbConfig();
                                if (notDisturbConfig == null) notDisturbConfig = new NotDisturbConfig();
                                notDisturbConfig.setEnableAllDay(false);
                                notDisturbConfig.setEnablePeriodTime(enabled);
                                notDisturbConfig.setStart(startHour * 60 + startMinute);
                                notDisturbConfig.setEnd(endHour * 60 + endMinute);
                                disposableManager.set(HtSmartDisposableType.DO_NOT_DISTURB, wristbandManager.setNotDisturbConfig(notDisturbConfig)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                () -> {},
                                                throwable -> deviceManager.runFlutterEventHandler("writeError", operationId))
                                );
                                // True here only means the write was subscribed. The device's
                                // answer comes later through the error handler above.
                                result.success(true);
                                return;
                            }
                        }
                        else deviceManager.runFlutterEventHandler("writeError", operationId);
                    }
                }
                result.success(false);
                break;
            case GEAR:
                result.success(false);
                break;
            case GEAR_PLATINUM:
                result.success(false);
                break;
            case GEAR_2ND_GEN:
                // The CRP path needs only a non-null connection. It passes raw hours and minutes,
                // for example CRPPeriodTimeInfo(22, 30, 7, 0). It registers no callback, so this
                // route never raises writeError.
                if (device instanceof CommonCrpDevice)
                {
                    CommonCrpDevice crpDevice = (CommonCrpDevice) device;
                    CRPBleConnection connection = crpDevice.getConnection();
                    if (connection != null)
                    {
                        connection.sendDoNotDistrubTime(new CRPPeriodTimeInfo(startHour, startMinute, endHour, endMinute));
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                break;
            case GEAR_SPORT:
                result.success(false);
                break;
            // Three more models use the same CRP call. Disabling sends the all-zero period set at
            // the top, because CRPPeriodTimeInfo has no separate on/off flag here.
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ARTEMIS:
                if (device instanceof CommonCrpDevice)
                {
                    CommonCrpDevice crpDevice = (CommonCrpDevice) device;
                    CRPBleConnection connection = crpDevice.getConnection();
                    if (connection != null)
                    {
                        connection.sendDoNotDistrubTime(new CRPPeriodTimeInfo(startHour, startMinute, endHour, endMinute));
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                break;
            case COOLFIT:
                // COOLFIT sends through the kct handle on OperateManager rather than a Device
                // object, and it also needs the KCT singleton to be initialised. If either is
                // missing, the branch replies false with no event.
                if (operateManager.kct != null && CommonKctSingleton.isInitialized())
                {
                    // The command goes out only when getConnectState() returns 3. Any other value
                    // emits writeError and then falls through to the false reply.
                    if (operateManager.kct.getConnectState() == 3)
                    {
                        // Keys are the names the pack routine reads. The enable flag travels with
                        // the times, so a disable request sends enable=false with 00:00–00:00.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("enable", enabled);
                        map.put("startHour", startHour);
                        map.put("startMin", startMinute);
                        map.put("endHour", endHour);
                        map.put("endMin", endMinute);
                        // A null packet sends nothing and replies false without raising
                        // writeError.
                        byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_setDisturb_pack(map);
                        if (data != null)
                        {
                            // The result callback is registered under key 100 on the singleton
                            // before the command is sent, so a fast response cannot arrive before
                            // the listener is in place. Success is ignored, and onError reports
                            // writeError.
                            CommonKctSingleton.getInstance().setResultCallback(100, new IDeviceOperation()
                            {
                                @Override
                                public void onSuccess(int type, Object... objects) {}

                                @Override
                                public void onError(int type) { deviceManager.runFlutterEventHandler("writeError", operationId); }
                            });
                            operateManager.kct.sendCommand_a2d(data);
                            result.success(true);
                            return;
                        }
                    }
                    else deviceManager.runFlutterEventHandler("writeError", operationId);
                }
                result.success(false);
                break;
            case HLIFE:
                // HLIFE uses its own callback slot, SET_DO_NOT_DISTURB, set before the write for
                // the same reason as the COOLFIT branch. Only onError is acted on.
                if (device instanceof HLifeDevice)
                {
                    HLifeDevice hLifeDevice = (HLifeDevice) device;
                    hLifeDevice.setResultCallback(HLifeOperation.SET_DO_NOT_DISTURB, new IDeviceOperation()
                    {
                        @Override
                        public void onSuccess(int type, Object... objects) {}

                        @Override
                        public void onError(int type) { deviceManager.runFlutterEventHandler("writeError", operationId); }
                    });
                    // Times are cast to byte, which holds clock values such as 23 and 59 exactly.
                    // The enabled flag becomes 1 or 0, and a disabled call carries 0,0,0,0 from
                    // the normalisation at the top.
                    hLifeDevice.write(ProtocolWriter.writeForDonotDisturbe((enabled ? (byte) 1 : (byte) 0), (byte) startHour, (byte) startMinute, (byte) endHour, (byte) endMinute));
                    result.success(true);
                    return;
                }
                result.success(false);
                break;
            // The HEILOO models reuse the CRP call, with no response callback and no writeError on
            // failure.
            case HEILOO:
            case HEILOO_2ND_GEN:
                if (device instanceof CommonCrpDevice)
                {
                    CommonCrpDevice crpDevice = (CommonCrpDevice) device;
                    CRPBleConnection connection = crpDevice.getConnection();
                    if (connection != null)
                    {
                        connection.sendDoNotDistrubTime(new CRPPeriodTimeInfo(startHour, startMinute, endHour, endMinute));
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                break;
            case SLIMFIT:
                // SLIMFIT works through the SNBLEManager singleton. The SDK must be initialised
                // and connected, and an initialised but disconnected link emits writeError before
                // the false reply.
                if (SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized())
                {
                    if (SNBLEManager.getInstance().isConnected())
                    {
                        // The night-mode packet carries the enabled flag and both times. A null
                        // packet means no send and a false reply with no event.
                        byte[] data = SNCMD.getInstance().setDeviceNightModeInfo(enabled, startHour, startMinute, endHour, endMinute);
                        if (data != null)
                        {
                            // The listener unregisters itself on its first response, so a later
                            // command's response cannot trigger this operation's writeError. Only
                            // an unsuccessful response is reported.
                            OnDeviceCommStatusListener listener = new OnDeviceCommStatusListener()
                            {
                                @Override
                                public void onResponse(boolean isSuccessfully)
                                {
                                    SNBLEManager.getInstance().removeListener(this);
                                    if (isSuccessfully) return;
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                }
                            };
                            SNBLEManager.getInstance().removeListener(listener);
                            // The listener is handed to sendCMD together with the packet, so the
                            // response for this packet goes to it.
                            SNBLEManager.getInstance().sendCMD(data, listener);
                            result.success(true);
                            return;
                        }
                    }
                    else deviceManager.runFlutterEventHandler("writeError", operationId);
                }
                result.success(false);
                break;
            case ATHLETE:
                // ATHLETE needs a connected Zaldevel device with a non-null ControlBleTools.
                // Otherwise it replies false, and unlike several other branches it emits no
                // writeError.
                if (device instanceof CommonZaldevelDevice)
                {
                    CommonZaldevelDevice zaldevelDevice = (CommonZaldevelDevice) device;
                    ControlBleTools controlBleTools = zaldevelDevice.getControlBleTools();
                    if (zaldevelDevice.isConnected() && controlBleTools != null)
                    {
                        // Smart mode is always switched off. isSwitch carries the enabled flag,
                        // and the two time beans carry the period.
                        DoNotDisturbModeBean doNotDisturbModeBean = new DoNotDisturbModeBean();
                        doNotDisturbModeBean.isSwitch = enabled;
                        doNotDisturbModeBean.isSmartSwitch = false;
                        // On the enabled path the normalised times are sent, so a request with all
                        // zeros arrives as 00:00–23:59. On the disabled path both beans are zero.
                        if (enabled)
                        {
                            doNotDisturbModeBean.startTime = new SettingTimeBean(startHour, startMinute);
                            doNotDisturbModeBean.endTime = new SettingTimeBean(endHour, endMinute);
                        }
                        else
                        {
                            doNotDisturbModeBean.startTime = new SettingTimeBean(0, 0);
                            doNotDisturbModeBean.endTime = new SettingTimeBean(0, 0);
                        }
                        // Every state other than SUCCEED raises writeError. If the listener is
                        // called more than once for this command, each non-SUCCEED state produces
                        // its own event.
                        controlBleTools.setDoNotDisturbMode(doNotDisturbModeBean, new ParsingStateManager.SendCmdStateListener()
                        {
                            @Override
                            public void onState(SendCmdState cmdState)
                            {
                                if (cmdState == SendCmdState.SUCCEED) return;
                                deviceManager.runFlutterEventHandler("writeError", operationId);
                            }
                        });
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                break;
            // HLIFE_PLATINUM passes only the enabled flag to setNotDisturb, so the start and end
            // times take no part here. A missing service or link emits writeError and then replies
            // false.
            case HLIFE_PLATINUM:
                if (device instanceof CommonZhBraceletDevice)
                {
                    CommonZhBraceletDevice zhBraceletDevice = (CommonZhBraceletDevice) device;
                    ZhBraceletService service = zhBraceletDevice.getService();
                    if (service != null && zhBraceletDevice.isConnected())
                    {
                        service.setNotDisturb(enabled);
                        result.success(true);
                        return;
                    }
                    else deviceManager.runFlutterEventHandler("writeError", operationId);
                }
                result.success(false);
                break;
            case PHOENIX:
                // PHOENIX needs only a non-null CommandHandle. The write request bundles the
                // enabled flag with a StartEndTimeEntity built from the normalised hours and
                // minutes.
                if (device instanceof CommonQcDevice)
                {
                    CommonQcDevice qcDevice = (CommonQcDevice) device;
                    CommandHandle commandHandle = qcDevice.getCommandHandle();
                    if (commandHandle != null)
                    {
                        commandHandle.executeReqCmd(DndReq.getWriteInstance(enabled, new StartEndTimeEntity(startHour, startMinute, endHour, endMinute)), new ICommandResponse<DndRsp>()
                        {
                            @Override
                            public void onDataResponse(DndRsp resultEntity)
                            {
                                // Only a non-null response with status 0 counts as accepted. A
                                // null response or any other status raises writeError.
                                if (resultEntity != null && resultEntity.getStatus() == 0) { return; }
                                deviceManager.runFlutterEventHandler("writeError", operationId);
                            }
                        });
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                break;
            // Same CRP call as the other CRP models. There is no callback, and success means only
            // that the connection object existed.
            case SLICKFIT_OXYGEN:
                if (device instanceof CommonCrpDevice)
                {
                    CommonCrpDevice crpDevice = (CommonCrpDevice) device;
                    CRPBleConnection connection = crpDevice.getConnection();
                    if (connection != null)
                    {
                        connection.sendDoNotDistrubTime(new CRPPeriodTimeInfo(startHour, startMinute, endHour, endMinute));
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                break;
            // ADVENTURE also uses the CRP call with the normalised period. It replies false only
            // when the device is not a CommonCrpDevice or has no connection.
            case ADVENTURE:
                if (device instanceof CommonCrpDevice)
                {
                    CommonCrpDevice crpDevice = (CommonCrpDevice) device;
                    CRPBleConnection connection = crpDevice.getConnection();
                    if (connection != null)
                    {
                        connection.sendDoNotDistrubTime(new CRPPeriodTimeInfo(startHour, startMinute, endHour, endMinute));
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                break;
            // MATRIXX and U7 have no do-not-disturb route here.
            case MATRIXX:
                result.success(false);
                break;
            case U7:
                result.success(false);
                break;
            default:
                break;
        }
    }

    /**
     * Only U7, GEAR and GEAR_SPORT act on this request. They read the watch's custom settings,
     * change the find-phone entry and write the whole set back. Every other listed model replies
     * false, and NONE and ESSENTIAL_1 reply notImplemented.
     */
    void setFindPhone(int operationId, OperateManager operateManager, DeviceModel deviceModel, boolean enabled, MethodChannel.Result result)
    {
        switch (deviceModel)
        {
            case NONE:
                result.notImplemented();
                break;
            case ESSENTIAL_1:
                result.notImplemented();
                break;
            case ESSENTIAL_2_PLUS:
                result.success(false);
                break;
            case ESSENTIAL_3_HR:
                result.success(false);
                break;
            case PRIME_SLIM:
                result.success(false);
                break;
            case PRIME_PLATINUM:
                result.success(false);
                break;
            case PRIME_GTR:
                result.success(false);
                break;
            case PRIME_GTR_WOMAN:
                result.success(false);
                break;
            case PRIME_GTR_WOMAN_2:
                result.success(false);
                break;
            case SONIQ:
                result.success(false);
                break;
            case GEAR_CUBE:
                result.success(false);
                break;
            case GEAR_DELUXE:
                result.success(false);
                break;
            case GEAR_ESSENTIAL:
                result.success(false);
                break;
            case TIK_TOK_2ND_GEN:
                result.success(false);
                break;
            case HERO_MINI:
                result.success(false);
                break;
            case ADVENTURE_2ND_GEN:
                result.success(false);
                break;
            case GEAR_PLATINUM:
                result.success(false);
                break;
            case GEAR_2ND_GEN:
                result.success(false);
                break;
            case LUXII_ACTIVE:
                result.success(false);
                break;
            case ARTEMIS:
                result.success(false);
                break;
            case COOLFIT:
                result.success(false);
                break;
            case HLIFE:
                result.success(false);
                break;
            case HEILOO:
                result.success(false);
                break;
            case HEILOO_2ND_GEN:
                result.success(false);
                break;
            case SLIMFIT:
                result.success(false);
                break;
            case ATHLETE:
                result.success(false);
                break;
            case HLIFE_PLATINUM:
                result.success(false);
                break;
            case TIK_TOK:
                result.success(false);
                break;
            case PHOENIX:
                result.success(false);
                break;
            case SLICKFIT_OXYGEN:
                result.success(false);
                break;
            case ADVENTURE:
                result.success(false);
                break;
            case QUEEN:
                result.success(false);
                break;
            case MATRIXX:
                result.success(false);
                break;
            case U7:
            case GEAR:
            case GEAR_SPORT:
                // Needs the veepoo handle on OperateManager. The read and the later write both
                // finish after result.success(true) has already been sent.
                if (operateManager.veepoo != null)
                {
                    // The first lambda receives the status code of the read request. Any non-zero
                    // code raises writeError. The second lambda receives the settings that were
                    // read and drives the write.
                    operateManager.veepoo.readCustomSetting(code ->
                    {
                        if (code == 0) return;
                        deviceManager.runFlutterEventHandler("writeError", operationId);
                    }, customSettingData ->
                    {
                        // These four entries are reduced to booleans, where only SUPPORT_OPEN
                        // counts as on. The other entries keep their EFunctionStatus so they are
                        // written back as read.
                        boolean unit = customSettingData.getMetricSystem() == EFunctionStatus.SUPPORT_OPEN;
                        boolean is24Hour = customSettingData.is24Hour();
                        boolean autoHeart = customSettingData.getAutoHeartDetect() == EFunctionStatus.SUPPORT_OPEN;
                        boolean autoBlood = customSettingData.getAutoBpDetect() == EFunctionStatus.SUPPORT_OPEN;
                        EFunctionStatus sportRemind = customSettingData.getSportOverRemain();
                        EFunctionStatus autoBpHeart = customSettingData.getVoiceBpHeart();
                        EFunctionStatus findDevice = customSettingData.getFindPhoneUi();
                        EFunctionStatus timingHeart = customSettingData.getSecondsWatch();
                        EFunctionStatus hours = customSettingData.getLowSpo2hRemain();
                        EFunctionStatus skinModel = customSettingData.getSkin();
                        EFunctionStatus refuseIncome = customSettingData.getAutoIncall();
                        EFunctionStatus autoHrv = customSettingData.getAutoHrv();
                        EFunctionStatus disconnectRemind = customSettingData.getDisconnectRemind();
                        // The find-phone entry changes only when the watch reported SUPPORT_OPEN
                        // or SUPPORT_CLOSE. Any other status is written back unchanged, so enabled
                        // then has no effect on it.
                        if (findDevice == EFunctionStatus.SUPPORT_OPEN || findDevice == EFunctionStatus.SUPPORT_CLOSE) findDevice = enabled ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE;
                        // The constructor takes fourteen values in this order. Apart from the
                        // literal true in second position and the four reduced booleans, each
                        // comes straight from the read, so the find-phone entry is the only one
                        // this request sets.
                        CustomSetting customSettingData01 = new CustomSetting(unit, true, is24Hour, autoHeart, autoBlood, sportRemind, autoBpHeart, findDevice, timingHeart, hours, skinModel, refuseIncome, autoHrv, disconnectRemind);
                        // A non-zero code for the write command raises writeError. So does a
                        // response whose status is not SETTING_SUCCESS, so one failed write can
                        // produce up to two events for the same operationId.
                        operateManager.veepoo.changeCustomSetting(code ->
                        {
                            if (code == 0) return;
                            deviceManager.runFlutterEventHandler("writeError", operationId);
                        }, customSettingRspData ->
                        {
                            if (customSettingRspData.getStatus() == ECustomStatus.SETTING_SUCCESS) return;
                            deviceManager.runFlutterEventHandler("writeError", operationId);
                        }, customSettingData01);
                    });
                    result.success(true);
                    return;
                }
                result.success(false);
                break;
            default:
                break;
        }
    }

    /**
     * Anti-lost is handled for COOLFIT, HLIFE and the veepoo models U7, GEAR, GEAR_PLATINUM and
     * GEAR_SPORT. Every other listed model replies false, and NONE and ESSENTIAL_1 reply
     * notImplemented.
     */
    void setAntiLost(int operationId, OperateManager operateManager, DeviceModel deviceModel, boolean enabled, MethodChannel.Result result)
    {
        switch (deviceModel)
        {
            case NONE:
                result.notImplemented();
                break;
            case ESSENTIAL_1:
                result.notImplemented();
                break;
            case ESSENTIAL_2_PLUS:
                result.success(false);
                break;
            case ESSENTIAL_3_HR:
                result.success(false);
                break;
            case PRIME_SLIM:
                result.success(false);
                break;
            case PRIME_PLATINUM:
                result.success(false);
                break;
            case PRIME_GTR:
                result.success(false);
                break;
            case PRIME_GTR_WOMAN:
                result.success(false);
                break;
            case PRIME_GTR_WOMAN_2:
                result.success(false);
                break;
            case SONIQ:
                result.success(false);
                break;
            case GEAR_CUBE:
                result.success(false);
                break;
            case GEAR_DELUXE:
                result.success(false);
                break;
            case GEAR_ESSENTIAL:
                result.success(false);
                break;
            case TIK_TOK_2ND_GEN:
                result.success(false);
                break;
            case HERO_MINI:
                result.success(false);
                break;
            case ADVENTURE_2ND_GEN:
                result.success(false);
                break;
            case GEAR_2ND_GEN:
                result.success(false);
                break;
            case LUXII_ACTIVE:
                result.success(false);
                break;
            case ARTEMIS:
                result.success(false);
                break;
            case COOLFIT:
                // Same readiness rules as COOLFIT do-not-disturb. The kct handle and an
                // initialised singleton are required, and only a connect state of 3 sends.
                // Otherwise writeError is emitted and false follows.
                if (operateManager.kct != null && CommonKctSingleton.isInitialized())
                {
                    if (operateManager.kct.getConnectState() == 3)
                    {
                        // The flag is passed as 1 or 0, and the second argument is fixed at 1. A
                        // null packet gives false with no event.
                        byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_setAntiLost_pack(enabled ? 1 : 0, 1);
                        if (data != null)
                        {
                            // Registered under the numeric key 16917504 before the send, so the
                            // response finds its listener. onError raises writeError, and success
                            // is ignored.
                            CommonKctSingleton.getInstance().setResultCallback(16917504, new IDeviceOperation()
                            {
                                @Override
                                public void onSuccess(int type, Object... objects) {}

                                @Override
                                public void onError(int type) { deviceManager.runFlutterEventHandler("writeError", operationId); }
                            });
                            operateManager.kct.sendCommand_a2d(data);
                            result.success(true);
                            return;
                        }
                    }
                    else deviceManager.runFlutterEventHandler("writeError", operationId);
                }
                result.success(false);
                break;
            // The braces give this case its own scope for device, since this method does not look
            // the device up before the switch.
            case HLIFE:
            {
                Device device = deviceManager.getDevice(deviceModel);
                if (device instanceof HLifeDevice)
                {
                    HLifeDevice hLifeDevice = (HLifeDevice) device;
                    hLifeDevice.setResultCallback(HLifeOperation.SET_ANTI_LOST, new IDeviceOperation()
                    {
                        @Override
                        public void onSuccess(int type, Object... objects) {}

                        @Override
                        public void onError(int type) { deviceManager.runFlutterEventHandler("writeError", operationId); }
                    });
                    // Enabled maps to byte 2 and disabled to byte 0 in the anti-lost setting
                    // packet. The SET_ANTI_LOST callback above reports any error for this
                    // operation.
                    hLifeDevice.write(ProtocolWriter.writeForPreventLostSetting(enabled ? (byte) 2 : (byte) 0));
                    result.success(true);
                    return;
                }
                result.success(false);
                break;
            }
            case HEILOO:
                result.success(false);
                break;
            case HEILOO_2ND_GEN:
                result.success(false);
                break;
            case SLIMFIT:
                result.success(false);
                break;
            case ATHLETE:
                result.success(false);
                break;
            case HLIFE_PLATINUM:
                result.success(false);
                break;
            case TIK_TOK:
                result.success(false);
                break;
            case PHOENIX:
                result.success(false);
                break;
            case SLICKFIT_OXYGEN:
                result.success(false);
                break;
            case ADVENTURE:
                result.success(false);
                break;
            case QUEEN:
                result.success(false);
                break;
            case MATRIXX:
                result.success(false);
                break;
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
                // The veepoo anti-lost request goes through settingFindDevice with the enabled
                // flag. A non-zero code from the first lambda raises writeError.
                if (operateManager.veepoo != null)
                {
                    operateManager.veepoo.settingFindDevice(code ->
                    {
                        if (code == 0) return;
                        deviceManager.runFlutterEventHandler("writeError", operationId);
                    }, eFindDeviceStatusData ->
                    {
                        // Either success status is accepted, whichever of open or close was
                        // requested. Any other status raises writeError.
                        if (eFindDeviceStatusData.getStatus() == EFindDeviceStatus.OPEN_SUCCESS || eFindDeviceStatusData.getStatus() == EFindDeviceStatus.CLOSE_SUCCESS) return;
                        deviceManager.runFlutterEventHandler("writeError", operationId);
                    }, enabled);
                    result.success(true);
                    return;
                }
                result.success(false);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the disconnect alert for the veepoo models GEAR, GEAR_PLATINUM and GEAR_SPORT, and
     * for the two TJD models ESSENTIAL_2_PLUS and ESSENTIAL_3_HR. The display, long-sit and
     * water-reminder flags are used only by the TJD branches, which must write all four switches
     * together.
     */
    void setDisconnectAlert(int operationId, OperateManager operateManager, DeviceModel model, boolean enabled, boolean enabledDisplayIllumination, boolean enabledLongSit, boolean enabledWaterReminder, MethodChannel.Result result)
    {
        // Looked up before the switch but used only by the TJD branches at the end.
        Device device = deviceManager.getDevice(model);
        switch (model)
        {
            case NONE:
                result.notImplemented();
                break;
            case ESSENTIAL_1:
                result.notImplemented();
                break;
            case PRIME_SLIM:
                result.success(false);
                break;
            case PRIME_PLATINUM:
                result.success(false);
                break;
            case PRIME_GTR:
                result.success(false);
                break;
            case PRIME_GTR_WOMAN:
                result.success(false);
                break;
            case PRIME_GTR_WOMAN_2:
                result.success(false);
                break;
            case SONIQ:
                result.success(false);
                break;
            case GEAR_CUBE:
                result.success(false);
                break;
            case GEAR_DELUXE:
                result.success(false);
                break;
            case GEAR_ESSENTIAL:
                result.success(false);
                break;
            case TIK_TOK_2ND_GEN:
                result.success(false);
                break;
            case HERO_MINI:
                result.success(false);
                break;
            case ADVENTURE_2ND_GEN:
                result.success(false);
                break;
            case GEAR_2ND_GEN:
                result.success(false);
                break;
            case LUXII_ACTIVE:
                result.success(false);
                break;
            case ARTEMIS:
                result.success(false);
                break;
            case COOLFIT:
                result.success(false);
                break;
            case HLIFE:
                result.success(false);
                break;
            case HEILOO:
                result.success(false);
                break;
            case HEILOO_2ND_GEN:
                result.success(false);
                break;
            case SLIMFIT:
                result.success(false);
                break;
            case ATHLETE:
                result.success(false);
                break;
            case HLIFE_PLATINUM:
                result.success(false);
                break;
            case TIK_TOK:
                result.success(false);
                break;
            case PHOENIX:
                result.success(false);
                break;
            case SLICKFIT_OXYGEN:
                result.success(false);
                break;
            case ADVENTURE:
                result.success(false);
                break;
            case QUEEN:
                result.success(false);
                break;
            case MATRIXX:
                result.success(false);
                break;
            case U7:
                result.success(false);
                break;
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
                // Same read-modify-write of veepoo custom settings as in setFindPhone. Here
                // disconnectRemind is the entry that changes, and findDevice is written back as
                // read.
                if (operateManager.veepoo != null)
                {
                    operateManager.veepoo.readCustomSetting(code ->
                    {
                        if (code == 0) return;
                        deviceManager.runFlutterEventHandler("writeError", operationId);
                    }, customSettingData ->
                    {
                        boolean unit = customSettingData.getMetricSystem() == EFunctionStatus.SUPPORT_OPEN;
                        boolean is24Hour = customSettingData.is24Hour();
                        boolean autoHeart = customSettingData.getAutoHeartDetect() == EFunctionStatus.SUPPORT_OPEN;
                        boolean autoBlood = customSettingData.getAutoBpDetect() == EFunctionStatus.SUPPORT_OPEN;
                        EFunctionStatus sportRemind = customSettingData.getSportOverRemain();
                        EFunctionStatus autoBpHeart = customSettingData.getVoiceBpHeart();
                        EFunctionStatus findDevice = customSettingData.getFindPhoneUi();
                        EFunctionStatus timingHeart = customSettingData.getSecondsWatch();
                        EFunctionStatus hours = customSettingData.getLowSpo2hRemain();
                        EFunctionStatus skinModel = customSettingData.getSkin();
                        EFunctionStatus refuseIncome = customSettingData.getAutoIncall();
                        EFunctionStatus autoHrv = customSettingData.getAutoHrv();
                        EFunctionStatus disconnectRemind = customSettingData.getDisconnectRemind();
                        // As with find-phone, the value is replaced only when the watch reported
                        // SUPPORT_OPEN or SUPPORT_CLOSE. Any other status is written back as read.
                        if (disconnectRemind == EFunctionStatus.SUPPORT_OPEN || disconnectRemind == EFunctionStatus.SUPPORT_CLOSE) disconnectRemind = enabled ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE;
                        CustomSetting customSettingData01 = new CustomSetting(unit, true, is24Hour, autoHeart, autoBlood, sportRemind, autoBpHeart, findDevice, timingHeart, hours, skinModel, refuseIncome, autoHrv, disconnectRemind);
                        // The change callback can fire more than once. The flag lets only the
                        // first response turn a non-success status into writeError, and it is
                        // cleared after every response, including READ_SUCCESS ones.
                        AtomicBoolean isFirstResponse = new AtomicBoolean(true);
                        operateManager.veepoo.changeCustomSetting(code ->
                        {
                            if (code == 0) return;
                            deviceManager.runFlutterEventHandler("writeError", operationId);
                        }, customSettingRspData ->
                        {
                            // A READ_SUCCESS response is turned into a settings snapshot for
                            // Flutter, whether it arrives first or later.
                            if (customSettingRspData.getStatus() == ECustomStatus.READ_SUCCESS)
                            {
                                SettingData settingData = new SettingData(model);
                                EFunctionStatus disconnect = customSettingRspData.getDisconnectRemind();
                                EFunctionStatus autoHeartRate = customSettingRspData.getAutoHeartDetect();
                                EFunctionStatus autoBp = customSettingRspData.getAutoBpDetect();
                                // Here plain SUPPORT also counts as on, unlike the reduction at
                                // the read step, which accepts only SUPPORT_OPEN. A watch
                                // reporting SUPPORT for disconnect shows as enabled in this
                                // snapshot.
                                settingData.set(SettingType.DISCONNECT_ALERT, new DisconnectAlertSettings((disconnect == EFunctionStatus.SUPPORT) || (disconnect == EFunctionStatus.SUPPORT_OPEN)));
                                settingData.set(SettingType.HEART_RATE_AUTO_READING, new HeartRateAutoReadingSettings((autoHeartRate == EFunctionStatus.SUPPORT) || (autoHeartRate == EFunctionStatus.SUPPORT_OPEN)));
                                settingData.set(SettingType.BLOOD_PRESSURE_AUTO_READING, new BloodPressureAutoReadingSettings((autoBp == EFunctionStatus.SUPPORT) || (autoBp == EFunctionStatus.SUPPORT_OPEN)));
                                // The JSON is sent as "readSettingResponse" without the
                                // operationId, so Flutter cannot tie it to this request from the
                                // payload alone.
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                            }
                            else if (isFirstResponse.get() && customSettingRspData.getStatus() != ECustomStatus.SETTING_SUCCESS) deviceManager.runFlutterEventHandler("writeError", operationId);
                            isFirstResponse.set(false);
                        }, customSettingData01);
                    });
                    result.success(true);
                    return;
                }
                result.success(false);
                break;
            case ESSENTIAL_2_PLUS:
                // The TJD path needs a CommonTjdDevice that reports its connected flag. It sends
                // four switches in one FuncSetData, and any field not set here keeps the value a
                // new FuncSetData holds.
                if (device instanceof CommonTjdDevice)
                {
                    CommonTjdDevice tjdDevice = (CommonTjdDevice) device;
                    if (tjdDevice.hasConnectedFlag())
                    {
                        BractletFuncSet.FuncSetData funcSetData = new BractletFuncSet.FuncSetData();
                        funcSetData.mSW_manage = enabledDisplayIllumination;
                        funcSetData.mSW_sed = enabledLongSit;
                        funcSetData.mSW_drink = enabledWaterReminder;
                        funcSetData.mSW_antilost = enabled;
                        // Brlt_FuncSet reports acceptance as the string "OK". Any other return
                        // skips the read-back and leads to writeError and a false reply below.
                        if (L4Command.Brlt_FuncSet(funcSetData).equals("OK"))
                        {
                            // The listener goes with a Brlt_FuncGet call and checks the write by
                            // reading the switches back. Null type or result is ignored, and
                            // combinations not matched below leave the listener in place.
                            L4Command.Brlt_FuncGet(new L4M.BTResultListenr()
                            {
                                @Override
                                public void On_Result(String type, String result, Object data)
                                {
                                    if (type == null || result == null) return;
                                    // A timeout restores the device's default listener, so later
                                    // results no longer reach this one, and then reports
                                    // writeError.
                                    if (type.equals("ERROR") && result.equals("TIMEOUT"))
                                    {
                                        tjdDevice.setDefaultBtResultListener();
                                        deviceManager.runFlutterEventHandler("writeError", operationId);
                                    }
                                    else if (type.equals("SetFunc") && result.equals("OK"))
                                    {
                                        // Once the set is acknowledged, a further read is issued
                                        // with a null listener. The read data is handled by the
                                        // GetFunc branch below.
                                        L4Command.Brlt_FuncGet(null);
                                    }
                                    else if (type.equals("GetFunc") && result.equals("Data"))
                                    {
                                        // The default listener is restored before the check, so a
                                        // matching and a mismatching read both end this
                                        // operation's listening.
                                        tjdDevice.setDefaultBtResultListener();
                                        // Only the anti-lost switch is compared. For example, if
                                        // enabled is true and the read shows mSW_antilost false,
                                        // writeError is raised. Data that is not a FuncSetData
                                        // ends the check silently.
                                        if (!(data instanceof BractletFuncSet.FuncSetData) || ((BractletFuncSet.FuncSetData) data).mSW_antilost == enabled) return;
                                        deviceManager.runFlutterEventHandler("writeError", operationId);
                                    }
                                }
                            });
                            result.success(true);
                            return;
                        }
                    }
                    // Reached when the device is not connected or the set was not accepted. The
                    // error event is sent before the false reply below.
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                }
                result.success(false);
                break;
            // ESSENTIAL_3_HR repeats the ESSENTIAL_2_PLUS branch exactly. Keep the two in line
            // when changing the switches sent or the read-back check.
            case ESSENTIAL_3_HR:
                if (device instanceof CommonTjdDevice)
                {
                    CommonTjdDevice tjdDevice = (CommonTjdDevice) device;
                    if (tjdDevice.hasConnectedFlag())
                    {
                        BractletFuncSet.FuncSetData funcSetData = new BractletFuncSet.FuncSetData();
                        funcSetData.mSW_manage = enabledDisplayIllumination;
                        funcSetData.mSW_sed = enabledLongSit;
                        funcSetData.mSW_drink = enabledWaterReminder;
                        funcSetData.mSW_antilost = enabled;
                        if (L4Command.Brlt_FuncSet(funcSetData).equals("OK"))
                        {
                            L4Command.Brlt_FuncGet(new L4M.BTResultListenr()
                            {
                                @Override
                                public void On_Result(String type, String result, Object data)
                                {
                                    // Same listener logic as above. A timeout or a read-back
                                    // mismatch on anti-lost raises writeError, and SetFunc OK
                                    // starts the read.
                                    if (type == null || result == null) return;
                                    if (type.equals("ERROR") && result.equals("TIMEOUT"))
                                    {
                                        tjdDevice.setDefaultBtResultListener();
                                        deviceManager.runFlutterEventHandler("writeError", operationId);
                                    }
                                    else if (type.equals("SetFunc") && result.equals("OK"))
                                    {
                                        L4Command.Brlt_FuncGet(null);
                                    }
                                    else if (type.equals("GetFunc") && result.equals("Data"))
                                    {
                                        tjdDevice.setDefaultBtResultListener();
                                        // Returns silently when the read matches the request or is
                                        // not a FuncSetData. Only a mismatched anti-lost value is
                                        // reported.
                                        if (!(data instanceof BractletFuncSet.FuncSetData) || ((BractletFuncSet.FuncSetData) data).mSW_antilost == enabled) return;
                                        deviceManager.runFlutterEventHandler("writeError", operationId);
                                    }
                                }
                            });
                            result.success(true);
                            return;
                        }
                    }
                    // Not connected or set refused. Flutter gets writeError and then false, as in
                    // the ESSENTIAL_2_PLUS branch.
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                }
                result.success(false);
                break;
            default:
                break;
        }
    }
}
