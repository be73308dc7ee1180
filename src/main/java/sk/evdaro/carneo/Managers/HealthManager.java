/*
 * Turns three Flutter method-channel requests (sedentary "long sit" reminder, water reminder and
 * medication reminder) into the settings object or byte command of the wristband SDK that serves
 * the given DeviceModel. Each method looks up the Device for the model, switches on the model,
 * checks that the device object has the expected type and is ready, then builds and sends the
 * SDK-specific request. The MethodChannel result is answered at once: true once a command was
 * dispatched, false when the model does not support the feature or the device is not ready, and
 * notImplemented for ESSENTIAL_1 and unlisted models. Failures that appear only later in SDK
 * callbacks are reported separately as a "writeError" event carrying the caller's operationId, so
 * a true result does not mean the band accepted the setting.
 */
package sk.evdaro.carneo.Managers;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPDrinkWaterPeriodInfo;
import com.caltenex.ble.conn.bean.CRPSedentaryReminderPeriodInfo;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.config.DrinkWaterConfig;
import com.htsmart.wristband2.bean.config.SedentaryConfig;
import com.valbelia.command.BLEBluetoothManager;
import com.dalvanex.blesdk.encapsulation.ble.SNBLEManager;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;
import com.dalvanex.blesdk.interfaces.OnDeviceCommStatusListener;
import com.tjdL4.tjdmain.L4M;
import com.tjdL4.tjdmain.contr.BractletDrinkSet;
import com.tjdL4.tjdmain.contr.BractletFuncSet;
import com.tjdL4.tjdmain.contr.BractletSedentarySet;
import com.tjdL4.tjdmain.contr.L4Command;
import com.veepoo.protocol.model.enums.ELongSeatStatus;
import com.veepoo.protocol.model.settings.LongSeatSetting;
import com.zhuoting.health.bean.LongSitInfo;
import com.zhuoting.health.write.ProtocolWriter;
import com.zjw.zhbraceletsdk.bean.DrinkInfo;
import com.zjw.zhbraceletsdk.bean.MedicalInfo;
import com.zjw.zhbraceletsdk.bean.SitInfo;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;

import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.CommonKctSingleton;
import sk.evdaro.carneo.Managers.Device.CommonZhBraceletDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Device.CommonTjdDevice;
import sk.evdaro.carneo.Managers.Device.HLifeDevice;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.SedentaryReminderSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.SettingData;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.SettingType;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeOperation;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;

/**
 * Health feature commands: long sit, water reminder and drug use reminder.
 */
final class HealthManager extends BaseManager {

    HealthManager(DeviceManager owner) {
        super(owner);
    }

    /**
     * Writes the sedentary reminder for the given model. Only some branches use interval,
     * enableLunchBreak or the three extra switches; the display, water and disconnect flags matter
     * only for ESSENTIAL_2_PLUS, where all function switches are written together. The unit that
     * interval is read in differs per SDK, as the per-branch conversions below show.
     */
    void setLongSit(
            final int operationId,
            OperateManager operateManager,
            final DeviceModel deviceModel,
            final boolean enabled,
            final int interval,
            final boolean enableLunchBreak,
            final boolean enabledDisplayIllumination,
            final boolean enabledWaterReminder,
            final boolean enabledDisconnectAlert,
            final MethodChannel.Result result
    ) {
        // Resolved once before the switch; each branch then checks it with instanceof, so a null
        // or wrong-typed device answers false instead of throwing.
        final Device device = deviceManager.getDevice(deviceModel);

        switch (deviceModel) {
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
                // The Veepoo-based models go through operateManager.veepoo rather than the Device
                // object, so its presence is the only readiness check here.
                boolean canDo = operateManager.veepoo != null;
                if (canDo) {
                    // The fixed values 8, 0, 18, 0 come before interval and enabled; the start and
                    // end of the reminder window are not taken from the caller for these models.
                    LongSeatSetting longSeatSetting = new LongSeatSetting(8, 0, 18, 0, interval, enabled);
                    // The first callback receives the write's status code, and any nonzero code
                    // counts as an error. The second receives the band's long-seat data and either
                    // forwards a read result or checks a write result.
                    operateManager.veepoo.settingLongSeat(code -> {
                        if (code != 0)
                            deviceManager.runFlutterEventHandler("writeError", operationId);
                    }, longSeatSetting, seatSettingData -> {
                        // A READ_SUCCESS status is forwarded to Flutter as a "readSettingResponse"
                        // JSON holding only the on/off state. READ_FAIL is ignored, and every
                        // other status is treated as the reply to this write.
                        ELongSeatStatus status = seatSettingData.getStatus();
                        if (status == ELongSeatStatus.READ_SUCCESS) {
                            SettingData data = new SettingData(
                                    deviceModel);
                            SedentaryReminderSettings s = new SedentaryReminderSettings(
                                    seatSettingData.isOpen());
                            data.set(SettingType.SEDENTARY_REMINDER, s);
                            deviceManager.runFlutterEventHandler("readSettingResponse", data.toJsonString());
                        } else if (status != ELongSeatStatus.READ_FAIL) {
                            // The write counts as applied only if the status is OPEN_SUCCESS or
                            // CLOSE_SUCCESS and the band echoes back both the requested on/off
                            // state and threshold. For example, enabled=true with interval=60
                            // needs isOpen()==true and getThreshold()==60, and any mismatch raises
                            // writeError.
                            if (((status == ELongSeatStatus.OPEN_SUCCESS || status == ELongSeatStatus.CLOSE_SUCCESS)
                                    && seatSettingData.isOpen() == enabled)
                                    && seatSettingData.getThreshold() == interval) {
                                // Все хорошо
                            } else {
                                // Ошибка
                                deviceManager.runFlutterEventHandler("writeError", operationId);
                            }
                        }
                    });
                    // Answered before the band's asynchronous reply arrives; later failures reach
                    // Flutter only through the writeError event.
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            case ESSENTIAL_1:
                result.notImplemented();
                break;
            case ESSENTIAL_2_PLUS:
                // The TJD-based model needs a CommonTjdDevice with its connected flag set; a
                // missing connection is also reported as writeError.
                if (!(device instanceof CommonTjdDevice)) {
                    result.success(false);
                    break;
                }
                final CommonTjdDevice essentialPlusDevice = (CommonTjdDevice) device;
                if (!essentialPlusDevice.hasConnectedFlag()) {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                    result.success(false);
                    break;
                }

                // The four function switches are written in one frame. Besides the sedentary
                // switch, this write also applies the display, water and disconnect-alert flags
                // the caller passed in.
                BractletFuncSet.FuncSetData setFunc = new BractletFuncSet.FuncSetData();
                setFunc.mSW_manage = enabledDisplayIllumination;
                setFunc.mSW_sed = enabled;
                setFunc.mSW_drink = enabledWaterReminder;
                setFunc.mSW_antilost = enabledDisconnectAlert;

                // Brlt_FuncSet returns a status string right away; anything other than "OK" stops
                // here before any listener is installed.
                if (!L4Command.Brlt_FuncSet(setFunc).equals("OK")) {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                    result.success(false);
                    break;
                }

                // The listener passed here handles this and the following replies as one chain:
                // SetFunc OK asks for the function state again, GetFunc checks it and sends the
                // interval, SetSedentary OK asks for the interval, and GetSedentary checks it.
                // Follow-up requests pass null. Each terminal path calls
                // setDefaultBtResultListener so the device's normal handler is restored.
                L4Command.Brlt_FuncGet(new L4M.BTResultListenr() {
                    @Override
                    public void On_Result(String Cmd, String SubCmd, Object Value) {
                        // Replies without both command strings are ignored, and the listener stays
                        // installed.
                        if (Cmd == null || SubCmd == null) return;

                        // A timeout at any step of the chain ends it: the default listener is
                        // restored and the failure is reported.
                        if (Cmd.equals("ERROR") && SubCmd.equals("TIMEOUT")) {
                            essentialPlusDevice.setDefaultBtResultListener();
                            deviceManager.runFlutterEventHandler("writeError", operationId);
                        } else if (Cmd.equals("SetFunc") && SubCmd.equals("OK")) {
                            // Ok, настройки функций записаны, теперь запрашиваем настройки функций, чтобы проверить, что актуально применилось на браслете
                            L4Command.Brlt_FuncGet(null);
                        } else if (Cmd.equals("GetFunc") && SubCmd.equals("Data")) {
                            // isOk stays false when Value is not FuncSetData, when the band's
                            // sedentary switch differs from the request, or when SedentarySet does
                            // not return "OK". Each of these restores the listener and reports
                            // writeError.
                            boolean isOk = false;
                            if (Value instanceof BractletFuncSet.FuncSetData) {
                                BractletFuncSet.FuncSetData data = (BractletFuncSet.FuncSetData) Value;
                                // A disabled reminder that the band confirms as disabled needs no
                                // interval write, so the chain ends successfully here without a
                                // writeError.
                                if (data.mSW_sed == enabled) {
                                    if (enabled) {
                                        BractletSedentarySet.SedentarySetData sedentarySetData = new BractletSedentarySet.SedentarySetData();
                                        sedentarySetData.allminutes = interval;
                                        isOk = L4Command.SedentarySet(sedentarySetData).equals("OK");
                                    } else {
                                        essentialPlusDevice.setDefaultBtResultListener();
                                        return;
                                    }
                                }
                            }

                            // After a successful SedentarySet the listener is left installed so it
                            // can catch the SetSedentary and GetSedentary replies.
                            if (!isOk) {
                                essentialPlusDevice.setDefaultBtResultListener();
                                deviceManager.runFlutterEventHandler("writeError", operationId);
                            }
                        } else if (Cmd.equals("SetSedentary") && SubCmd.equals("OK")) {
                            // Ok, настройки напоминания записаны, теперь запрашиваем их, чтобы проверить, что актуально применилось на браслете
                            L4Command.SedentaryGet(null);
                        } else if (Cmd.equals("GetSedentary") && SubCmd.equals("Data")) {
                            // The last step of the chain restores the default listener before
                            // checking, so it runs whether the check passes or fails.
                            essentialPlusDevice.setDefaultBtResultListener();
                            boolean isOk = false;
                            if (Value instanceof BractletSedentarySet.SedentarySetData) {
                                BractletSedentarySet.SedentarySetData sedentarySetData = (BractletSedentarySet.SedentarySetData) Value;
                                // The band's stored minute count must equal interval exactly; for
                                // example, sending 45 and reading back 45 passes.
                                if (sedentarySetData.allminutes == interval)
                                    isOk = true;
                            }

                            if (!isOk) {
                                deviceManager.runFlutterEventHandler("writeError", operationId);
                            }
                        }
                    }
                });

                // Answered as soon as the function write succeeds, while the verification chain
                // above is still running.
                result.success(true);
                break;
            case HLIFE:
                if (!(device instanceof HLifeDevice)) {
                    result.success(false);
                    break;
                }
                final HLifeDevice hLifeDevice = (HLifeDevice) device;
                // Only the error path of the HLIFE_SET_LONG_SIT callback reports anything; success
                // is silent.
                hLifeDevice.setResultCallback(HLifeOperation.SET_LONG_SIT, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int cmd, Object... args) {
                    }

                    @Override
                    public void onError(int cmd) {
                        deviceManager.runFlutterEventHandler("writeError", operationId);
                    }
                });

                // The reminder uses two fixed daily windows, 5:00–14:59 and 15:00–23:59, instead
                // of a caller-given range, and the seven-entry day list from the string below.
                LongSitInfo longSitInfo = new LongSitInfo();
                longSitInfo.open = enabled;
                longSitInfo.s_hour1 = 5;
                longSitInfo.s_min1 = 0;
                longSitInfo.e_hour1 = 14;
                longSitInfo.e_min1 = 59;
                longSitInfo.s_hour2 = 15;
                longSitInfo.s_min2 = 0;
                longSitInfo.e_hour2 = 23;
                longSitInfo.e_min2 = 59;
                // remindGap is interval divided by 15 (integer division), clamped to 1..4. For
                // example, 60 gives 4, 30 gives 2, 10 gives 0 and is raised to 1, and 120 gives 8
                // and is capped at 4.
                longSitInfo.remindGap = Math.max(1, Math.min((int)(interval/15), 4));
                longSitInfo.valueArray = "1,2,3,4,5,6,7";
                // The settings are serialised by ProtocolWriter and written as raw bytes; the
                // callback registered above receives the outcome.
                hLifeDevice.write(ProtocolWriter.writeForLongSitSetting(longSitInfo));

                result.success(true);
                break;
            case HLIFE_PLATINUM:
                if (!(device instanceof CommonZhBraceletDevice)) {
                    result.success(false);
                    break;
                }

                final CommonZhBraceletDevice zhBraceletDevice = (CommonZhBraceletDevice) device;
                // A missing service and a disconnected device are treated alike: writeError plus
                // false.
                final ZhBraceletService service = zhBraceletDevice.getService();

                if (service == null || !zhBraceletDevice.isConnected()) {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                    result.success(false);
                    break;
                }

                // The band's current SitInfo is modified in place when available, so fields not
                // set below keep their present values; a fresh object is used only when none is
                // cached.
                SitInfo sit = service.getSitInfo();
                if (sit == null) sit = new SitInfo();

                sit.setSitStartHour(8);
                sit.setSitStartMin(0);
                sit.setSitEndHour(18);
                sit.setSitEndMin(0);
                // The period is interval/60 in integer division. For example, 90 gives 1 and 120
                // gives 2, while any interval below 60 gives 0.
                sit.setSitPeriod(interval / 60);
                sit.setSitEnable(enabled);

                service.setSitInfo(sit);

                result.success(true);
                break;
            case COOLFIT:
                // The KCT models need both operateManager.kct and the initialised
                // CommonKctSingleton; without them the call answers false without a writeError.
                if (operateManager.kct == null || !CommonKctSingleton.isInitialized()) {
                    result.success(false);
                    break;
                }

                // Only a connect state equal to 3 lets the command be built. Any other state
                // raises writeError and falls through to success(false) below.
                if (operateManager.kct.getConnectState() == 3) {
                    // The packer reads these keys: a fixed 8–18 hour window, all seven days set in
                    // "repeat", interval as "time", and a fixed threshold of 100.
                    HashMap<String, Object> info = new HashMap<>();
                    info.put("enable", enabled);
                    info.put("start", 8);
                    info.put("end", 18);
                    info.put("repeat", "1111111");
                    info.put("time", interval);
                    info.put("threshold", 100);

                    // A null packed command skips the send and falls through to success(false)
                    // without a writeError.
                    byte[] command = BLEBluetoothManager.BLE_COMMAND_a2d_setSedentary_pack(info);
                    if (command != null) {
                        // The error callback is keyed by the fixed value 16917760 on the
                        // singleton; only onError reports anything.
                        CommonKctSingleton.getInstance().setResultCallback(16917760, new IDeviceOperation() {
                            @Override
                            public void onSuccess(int cmd, Object... args) {
                            }

                            @Override
                            public void onError(int cmd) {
                                deviceManager.runFlutterEventHandler("writeError", operationId);
                            }
                        });
                        operateManager.kct.sendCommand_a2d(command);

                        result.success(true);
                        break;
                    }
                } else {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                }
                // Reached when the device was not in state 3 or the packed command was null.
                result.success(false);
                break;
            case PRIME_PLATINUM:
                if (operateManager.kct == null || !CommonKctSingleton.isInitialized()) {
                    result.success(false);
                    break;
                }

                if (operateManager.kct.getConnectState() == 3) {
                    // Disabling is encoded as an interval of 0, so the band receives enabled only
                    // indirectly, through a nonzero interval. No result callback is registered for
                    // this model, so send failures never produce a writeError.
                    byte[] command = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKLongSit_pack(
                            enabled ? interval : 0, true,
                            "",
                            "");

                    if (command != null) {
                        operateManager.kct.sendCommand_a2d(command);

                        result.success(true);
                        break;
                    }
                } else {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                }
                result.success(false);
                break;
            case SLIMFIT:
                // The SlimFit SDK is reached through the SNBLEManager singleton; an uninitialised
                // SDK answers false.
                if (SNBLEManager.getInstance() == null || !SNBLEManager.getInstance().isSDKInitialized()) {
                    result.success(false);
                    break;
                }

                if (SNBLEManager.getInstance().isConnected()) {
                    // Every weekday is enabled, and the window is fixed at 8:00–18:00 in the SNCMD
                    // argument order (hour, minute, hour, minute).
                    boolean week[] = new boolean[]{true, true, true, true, true, true, true};
                    byte[] command = SNCMD.getInstance().setSedentaryReminderInfo(enabled, week, 8, 0, 18, 0, interval);
                    if (command != null) {
                        // The listener removes itself on its first response, so each command gets
                        // a one-shot listener. Only a failed response raises writeError.
                        OnDeviceCommStatusListener listener = new OnDeviceCommStatusListener() {
                            @Override
                            public void onResponse(boolean isSuccessful) {
                                SNBLEManager.getInstance().removeListener(this);
                                if (!isSuccessful) {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                }
                            }
                        };
                        SNBLEManager.getInstance().removeListener(listener);
                        SNBLEManager.getInstance().sendCMD(command, listener);
                        result.success(true);
                        break;
                    }
                } else {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                }
                result.success(false);
                break;
            case GEAR_DELUXE:
            case SONIQ:
            case GEAR_CUBE:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case TIK_TOK:
            case PRIME_GTR_WOMAN:
                if (!(device instanceof CommonHtSmartDevice)) {
                    result.success(false);
                    break;
                }

                // The HtSmart-family models share one path through the device's WristbandManager
                // and its disposable holder.
                final CommonHtSmartDevice htSmartDevice = (CommonHtSmartDevice) device;
                final WristbandManager wristbandManager = htSmartDevice.getWristbandManager();
                final HtSmartDisposableManager disposableManager = htSmartDevice.getDisposableManager();

                // Missing managers answer false without a writeError, whereas a known but
                // disconnected band below also raises writeError.
                if (wristbandManager == null || disposableManager == null) {
                    result.success(false);
                    break;
                }

                if (!wristbandManager.isConnected()) {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                    result.success(false);
                    break;
                }


                // The current WristbandConfig is required, because the sedentary settings are
                // edited from it; without it the call answers false.
                WristbandConfig wristbandConfig = wristbandManager.getWristbandConfig();
                if (wristbandConfig == null) {
                    result.success(false);
                    break;
                }

                SedentaryConfig sedentaryConfig = wristbandConfig.getSedentaryConfig();

                // Edits the existing SedentaryConfig so that fields not set here keep the band's
                // values. Only on/off, do-not-disturb and the fixed window are changed, and
                // interval is not applied for these models.
                if (sedentaryConfig == null)
                    sedentaryConfig = new SedentaryConfig();
                sedentaryConfig.setEnable(enabled);
                // The lunch-break flag is mapped to the config's do-not-disturb switch.
                sedentaryConfig.setNotDisturbEnable(enableLunchBreak);
                sedentaryConfig.setStart(8 * 60); // 8:00
                sedentaryConfig.setEnd((6 + 12) * 60); // 18:00

                // The Rx subscription is stored under the SEDENTARY key of the device's disposable
                // manager. Results are observed on the Android main thread, and only the error
                // branch reports, via writeError.
                disposableManager.set(HtSmartDisposableType.SEDENTARY,
                        wristbandManager.setSedentaryConfig(sedentaryConfig)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                }, e -> {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                }));

                // Answered right after subscribing, before the band has acknowledged the write.
                result.success(true);
                break;
            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO: {
                if (!(device instanceof CommonCrpDevice)) {
                    result.success(false);
                    break;
                }

                final CommonCrpDevice crpDevice = (CommonCrpDevice) device;
                // Only a null connection is rejected; the connection state is not checked before
                // sending.
                final CRPBleConnection connection = crpDevice.getConnection(); // можно добавить проверку на подключение

                if (connection == null) {
                    result.success(false);
                    break;
                }

                // The on/off command is always sent, and the period details below follow only when
                // enabling.
                connection.sendSedentaryReminder(enabled);
                if (enabled) {
                /*
                •	 Интервал срабатывания  period; 0~255;0,没间隔;1~255，有间隔;默认为60
                •	 开始小时startHour; 取值0~23
                •	 结束小时endHour;  取值0~23
                •	 步数 steps; 0~255,不用管
                 */
                    CRPSedentaryReminderPeriodInfo periodInfo = new CRPSedentaryReminderPeriodInfo();
                    periodInfo.setStartHour((byte) 8);
                    periodInfo.setEndHour((byte) 18);
                    // The byte cast keeps the low eight bits, which matches the 0–255 range in the
                    // note above. Values over 255 wrap; for example, 300 is sent as 44. Steps is
                    // fixed at 50.
                    periodInfo.setPeriod((byte) interval);
                    periodInfo.setSteps((byte) 50);

                    connection.sendSedentaryReminderPeriod(periodInfo);
                }
                result.success(true);
                break;
            }
            case NONE:
                result.success(false);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Writes the water reminder. Unlike setLongSit, the caller supplies the day list and the start
     * and end times, although some branches ignore them. For ESSENTIAL_2_PLUS the long-sit,
     * display and disconnect flags are written too, because that SDK stores all function switches
     * together.
     */
    void setWaterReminder(
            final int operationId,
            OperateManager operateManager,
            final DeviceModel deviceModel,
            final boolean enabled,
            final List<Boolean> daysWeek,
            final int interval,
            final int startHour,
            final int startMin,
            final int endHour,
            final int endMin,
            final boolean enabledDisplayIllumination,
            final boolean enabledLongSit,
            final boolean enabledDisconnectAlert,
            final MethodChannel.Result result
    ) {
        // The device is looked up once, and each branch checks its type before use, as in
        // setLongSit.
        final Device device = deviceManager.getDevice(deviceModel);
        switch (deviceModel) {
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
            case HLIFE:
            case SLICKFIT_OXYGEN:
                // These models have no water-reminder path and always answer false without any
                // device access.
                result.success(false); // не поддерживается
                break;
            case ESSENTIAL_2_PLUS:
                if (!(device instanceof CommonTjdDevice)) {
                    result.success(false);
                    break;
                }
                final CommonTjdDevice essentialPlusDevice = (CommonTjdDevice) device;
                if (!essentialPlusDevice.hasConnectedFlag()) {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                    result.success(false);
                    break;
                }

                // The same combined function-switch frame as in setLongSit. Here the drink switch
                // follows enabled and the sedentary switch follows enabledLongSit.
                BractletFuncSet.FuncSetData setFunc = new BractletFuncSet.FuncSetData();
                setFunc.mSW_manage = enabledDisplayIllumination;
                setFunc.mSW_sed = enabledLongSit;
                setFunc.mSW_drink = enabled;
                setFunc.mSW_antilost = enabledDisconnectAlert;

                if (!L4Command.Brlt_FuncSet(setFunc).equals("OK")) {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                    result.success(false);
                    break;
                }

                // Same reply chain as the sedentary flow, using the drink commands: SetFunc OK
                // leads to GetFunc, which leads to DrinkSet, then SetDrink OK leads to DrinkGet,
                // which leads to the final check. Every terminal path restores the default
                // listener.
                L4Command.Brlt_FuncGet(new L4M.BTResultListenr() {
                    @Override
                    public void On_Result(String Cmd, String SubCmd, Object Value) {
                        if (Cmd == null || SubCmd == null) return;

                        if (Cmd.equals("ERROR") && SubCmd.equals("TIMEOUT")) {
                            essentialPlusDevice.setDefaultBtResultListener();
                            deviceManager.runFlutterEventHandler("writeError", operationId);
                        } else if (Cmd.equals("SetFunc") && SubCmd.equals("OK")) {
                            // Ok, настройки функций записаны, теперь запрашиваем настройки функций, чтобы проверить, что актуально применилось на браслете
                            L4Command.Brlt_FuncGet(null);
                        } else if (Cmd.equals("GetFunc") && SubCmd.equals("Data")) {
                            boolean isOk = false;
                            if (Value instanceof BractletFuncSet.FuncSetData) {
                                BractletFuncSet.FuncSetData data = (BractletFuncSet.FuncSetData) Value;
                                // A matching disabled state ends the chain without a drink write
                                // or an error. A matching enabled state sends the interval, and
                                // any mismatch or a non-"OK" DrinkSet raises writeError.
                                if (data.mSW_drink == enabled) {
                                    if (enabled) {
                                        BractletDrinkSet.DrinkSetData drinkSetData = new BractletDrinkSet.DrinkSetData();
                                        drinkSetData.allminutes = interval;
                                        isOk = L4Command.DrinkSet(drinkSetData).equals("OK");
                                    } else {
                                        essentialPlusDevice.setDefaultBtResultListener();
                                        return;
                                    }
                                }
                            }

                            if (!isOk) {
                                essentialPlusDevice.setDefaultBtResultListener();
                                deviceManager.runFlutterEventHandler("writeError", operationId);
                            }
                        } else if (Cmd.equals("SetDrink") && SubCmd.equals("OK")) {
                            // Ok, настройки напоминания записаны, теперь запрашиваем их, чтобы проверить, что актуально применилось на браслете
                            L4Command.DrinkGet(null);
                        } else if (Cmd.equals("GetDrink") && SubCmd.equals("Data")) {
                            // The chain ends here: the default listener is restored first, then
                            // the stored minutes must equal interval exactly.
                            essentialPlusDevice.setDefaultBtResultListener();
                            boolean isOk = false;
                            if (Value instanceof BractletDrinkSet.DrinkSetData) {
                                BractletDrinkSet.DrinkSetData drinkSetData = (BractletDrinkSet.DrinkSetData) Value;
                                if (drinkSetData.allminutes == interval)
                                    isOk = true;
                            }

                            if (!isOk) {
                                deviceManager.runFlutterEventHandler("writeError", operationId);
                            }
                        }
                    }
                });
                result.success(true);
                break;
            case HLIFE_PLATINUM:
                if (!(device instanceof CommonZhBraceletDevice)) {
                    result.success(false);
                    break;
                }

                final CommonZhBraceletDevice zhBraceletDevice = (CommonZhBraceletDevice) device;
                final ZhBraceletService service = zhBraceletDevice.getService();

                if (service == null || !zhBraceletDevice.isConnected()) {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                    result.success(false);
                    break;
                }

                // The existing DrinkInfo is reused so its other fields are kept, and the caller's
                // window is applied directly.
                DrinkInfo drink = service.getDrinkInfo();
                if (drink == null) drink = new DrinkInfo();

                drink.setDrinkStartHour(startHour);
                drink.setDrinkStartMin(startMin);
                drink.setDrinkEndHour(endHour);
                drink.setDrinkEndMin(endMin);
                // As in the sedentary path, the period is interval/60 in integer division; for
                // example, 90 becomes 1 and values below 60 become 0.
                drink.setDrinkPeriod(interval / 60);
                drink.setDrinkEnable(enabled);

                service.setDrinkInfo(drink);

                result.success(true);
                break;
            case COOLFIT:
                if (operateManager.kct == null || !CommonKctSingleton.isInitialized()) {
                    result.success(false);
                    break;
                }

                if (operateManager.kct.getConnectState() == 3) {
                    int _startHour;
                    int _startMin;
                    int _endHour;
                    int _endMin;
                    // Disabling sends an all-zero window, and enabling passes the caller's window
                    // through.
                    if (!enabled) {
                        _startHour = 0;
                        _startMin = 0;
                        _endHour = 0;
                        _endMin = 0;
                    } else {
                        _startHour = startHour;
                        _startMin = startMin;
                        _endHour = endHour;
                        _endMin = endMin;

                        // An enabled reminder with an all-zero window is widened to 00:00–23:59,
                        // so that "no window given" covers the whole day.
                        if (_startHour == 0 && _startMin == 0 && _endHour == 0 && _endMin == 0) {
                            _endHour = 23;
                            _endMin = 59;
                        }
                    }

                    // Each day flag becomes one '1' or '0' character in list order; seven entries
                    // give a seven-character string such as "1111100".
                    StringBuilder repeatBuilder = new StringBuilder(7);
                    for (Boolean b : daysWeek)
                        repeatBuilder.append(b ? '1' : '0');

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("enable", enabled);
                    map.put("startHour", _startHour);
                    map.put("startMin", _startMin);
                    map.put("endHour", _endHour);
                    map.put("endMin", _endMin);
                    map.put("repeat", repeatBuilder.toString());
                    map.put("interval", interval);

                    // A null packed command skips the send and falls through to success(false)
                    // without a writeError.
                    byte[] command = BLEBluetoothManager.BLE_COMMAND_a2d_setDrink_pack(map);
                    if (command != null) {
                        // The error callback is keyed by the fixed value 16918528, a different key
                        // from the sedentary command.
                        CommonKctSingleton.getInstance().setResultCallback(16918528, new IDeviceOperation() {
                            @Override
                            public void onSuccess(int cmd, Object... args) {
                            }

                            @Override
                            public void onError(int cmd) {
                                deviceManager.runFlutterEventHandler("writeError", operationId);
                            }
                        });
                        operateManager.kct.sendCommand_a2d(command);
                        result.success(true);
                        break;
                    }
                } else {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                }
                result.success(false);
                break;
            case PRIME_PLATINUM:
                if (operateManager.kct == null || !CommonKctSingleton.isInitialized()) {
                    result.success(false);
                    break;
                }

                if (operateManager.kct.getConnectState() == 3) {
                    // This model receives the fixed period 60 and the enabled flag; interval, the
                    // day list and the window parameters are not used here. No result callback is
                    // registered.
                    byte[] command = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKDrink_pack(
                            60, // interval,
                            enabled, // enabled,
                            "",
                            "");

                    if (command != null) {
                        operateManager.kct.sendCommand_a2d(command);
                        result.success(true);
                        break;
                    }
                } else {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                }
                result.success(false);
                break;
            case SLIMFIT:
                if (SNBLEManager.getInstance() == null || !SNBLEManager.getInstance().isSDKInitialized()) {
                    result.success(false);
                    break;
                }

                if (SNBLEManager.getInstance().isConnected()) {
                    // The day array has the list's size, and an empty list yields an empty array.
                    boolean week[] = new boolean[daysWeek.size()];
                    int n = 0;
                    for (Boolean b : daysWeek) {
                        // The pre-increment shifts each entry one slot later, with the last
                        // wrapping to the front. With seven entries, daysWeek[0] lands in week[1]
                        // and daysWeek[6] in week[0].
                        week[++n % week.length] = b;
                    }

                    // The caller's window and interval are passed through unchanged, and the
                    // response listener below works like the one-shot listener in setLongSit.
                    byte[] command = SNCMD.getInstance().setDrinkReminderInfo(enabled, week, startHour, startMin, endHour, endMin, interval);
                    if (command != null) {
                        OnDeviceCommStatusListener listener = new OnDeviceCommStatusListener() {
                            @Override
                            public void onResponse(boolean isSuccessful) {
                                SNBLEManager.getInstance().removeListener(this);
                                if (!isSuccessful) {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                }
                            }
                        };
                        SNBLEManager.getInstance().removeListener(listener);
                        SNBLEManager.getInstance().sendCMD(command, listener);
                        result.success(true);
                        break;
                    }
                } else {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                }
                result.success(false);
                break;
            case ESSENTIAL_1:
                result.notImplemented();
                break;
            case GEAR_DELUXE:
            case SONIQ:
            case GEAR_CUBE:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case TIK_TOK:
            case PRIME_GTR_WOMAN:
                if (!(device instanceof CommonHtSmartDevice)) {
                    result.success(false);
                    break;
                }

                final CommonHtSmartDevice htSmartDevice = (CommonHtSmartDevice) device;
                final WristbandManager wristbandManager = htSmartDevice.getWristbandManager();
                final HtSmartDisposableManager disposableManager = htSmartDevice.getDisposableManager();

                if (wristbandManager == null || disposableManager == null) {
                    result.success(false);
                    break;
                }

                if (!wristbandManager.isConnected()) {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                    result.success(false);
                    break;
                }


                WristbandConfig wristbandConfig = wristbandManager.getWristbandConfig();
                if (wristbandConfig == null) {
                    result.success(false);
                    break;
                }

                // The existing DrinkWaterConfig is edited when present, so unset fields keep the
                // band's values.
                DrinkWaterConfig drinkWaterConfig = wristbandConfig.getDrinkWaterConfig();
                if (drinkWaterConfig == null)
                    drinkWaterConfig = new DrinkWaterConfig();
                drinkWaterConfig.setEnable(enabled);
                // Start and end are minutes since midnight. For example, 7:30 becomes 7*60+30 =
                // 450 and 21:00 becomes 1260.
                drinkWaterConfig.setStart(
                        startHour * 60 + startMin);
                drinkWaterConfig.setEnd(
                        endHour * 60 + endMin);
                // Interval is passed through unconverted, unlike the /60 used for HLIFE_PLATINUM.
                drinkWaterConfig.setInterval(interval);

                // The subscription is stored under the DRINK_WATER key and observed on the main
                // thread; only errors are reported.
                disposableManager.set(HtSmartDisposableType.DRINK_WATER,
                        wristbandManager.setDrinkWaterConfig(drinkWaterConfig)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                }, e -> {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                }));

                result.success(true);
                break;
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            {
                if (!(device instanceof CommonCrpDevice)) {
                    result.success(false);
                    break;
                }

                final CommonCrpDevice crpDevice = (CommonCrpDevice) device;
                final CRPBleConnection connection = crpDevice.getConnection(); // можно добавить проверку на подключение

                if (connection == null) {
                    result.success(false);
                    break;
                }

                // Enabling sends a start time, a reminder count and the interval. Disabling uses a
                // separate command with no parameters.
                if (enabled) {
                /*
Установка напоминания о питье воды
byte      periodCount;             //Количество раз
byte      startHour;               //Начальный час
byte      startMinute;             //Начальная минута
byte      period;                  //Период 分钟
*/
                    int interval_f = (int) (interval);
                    int startHour_f = (int) (startHour);
                    int startMinute_f = (int) (startMin);
                    int endHour_f = (int) (endHour);
                    int endMinute_f = (int) (endMin);

                    // The count is the number of whole intervals between start and end, plus one
                    // for the start itself. For example, 8:00–20:00 with interval 60 gives 720/60
                    // + 1 = 13. An end before the start clamps to 0 and gives 1. interval must be
                    // nonzero, because it is the divisor.
                    int countOfInterval_f = Math.max(0, ((endHour_f * 60 + endMinute_f) - (startHour_f * 60 + startMinute_f)) / interval_f) + 1;
                    // The end time is not sent itself; it only shapes the count computed above.
                    CRPDrinkWaterPeriodInfo drinkWaterPeriodInfo = new CRPDrinkWaterPeriodInfo(true,
                            startHour_f,
                            startMinute_f,
                            countOfInterval_f, // количество
                            interval_f // интервал
                    );

                    // No reply is awaited, so success is reported as soon as the call returns.
                    connection.enableDrinkWaterReminder(drinkWaterPeriodInfo);
                } else {
                    connection.disableDrinkWaterReminder();
                }

                result.success(true);
                break;
            }
            case NONE:
                result.success(false);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Only HLIFE_PLATINUM supports the drug use reminder. ESSENTIAL_1 answers notImplemented, and the
     * other listed models answer false.
     */
    void setDrugUseReminder(
            final int operationId,
            OperateManager operateManager,
            final DeviceModel deviceModel,
            final boolean enabled,
            final int interval,
            final int startHour,
            final int startMin,
            final int endHour,
            final int endMin,
            final MethodChannel.Result result
    ) {
        // Only HLIFE_PLATINUM touches the device; every other branch answers without using it.
        final Device device = deviceManager.getDevice(deviceModel);
        switch (deviceModel) {
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
            case ESSENTIAL_2_PLUS:
            case HLIFE:
            case COOLFIT:
            case PRIME_PLATINUM:
            case SLIMFIT:
            case GEAR_DELUXE:
            case SONIQ:
            case GEAR_CUBE:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case TIK_TOK:
            case PRIME_GTR_WOMAN:
            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
                result.success(false); // не поддерживается
                break;
            case ESSENTIAL_1:
                result.notImplemented();
                break;
            case HLIFE_PLATINUM:
                if (!(device instanceof CommonZhBraceletDevice)) {
                    result.success(false);
                    break;
                }

                final CommonZhBraceletDevice zhBraceletDevice = (CommonZhBraceletDevice) device;
                final ZhBraceletService service = zhBraceletDevice.getService();

                if (service == null || !zhBraceletDevice.isConnected()) {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                    result.success(false);
                    break;
                }

                // The existing MedicalInfo is reused so that fields not set below keep their
                // values.
                MedicalInfo medical = service.getMedicalInfo();
                if (medical == null) medical = new MedicalInfo();

                medical.setMedicalStartHour(startHour);
                medical.setMedicalStartMin(startMin);
                medical.setMedicalEndHour(endHour);
                medical.setMedicalEndMin(endMin);
                // Interval is passed unchanged here, whereas the sit and drink paths for this same
                // model divide it by 60.
                medical.setMedicalPeriod(interval);
                medical.setMedicalEnable(enabled);

                service.setMedicalInfo(medical);

                result.success(true);
                break;
            // NONE means no device model is selected, so the request answers false instead of
            // notImplemented.
            case NONE:
                result.success(false);
                break;
            // Models missing from every case list fall here and answer notImplemented.
            default:
                result.notImplemented();
                break;
        }
    }

}
