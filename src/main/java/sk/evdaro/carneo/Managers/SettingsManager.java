/*
 * Reads one bracelet setting from the band of a given DeviceModel and reports it to Flutter as a
 * "readSettingResponse" event. The event carries the JSON of a SettingData tagged with the model
 * and the request id. readSetting routes each model to one of five SDK-specific readers and
 * answers the MethodChannel result at once with that reader's boolean, which is false when the
 * model, setting or connection is not handled. The value arrives later, once a callback turns SDK
 * data such as weekday bitmasks, minute counts and status codes into the app's settings types.
 * Failed status checks send nothing; only the htSmart Rx readers report errors, as "writeError"
 * events.
 */
package sk.evdaro.carneo.Managers;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPAlarmInfo;
import com.caltenex.ble.conn.callback.CRPAlarmCallback;
import com.caltenex.ble.conn.callback.CRPDeviceDisplayTimeCallback;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.GameSpace;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandSchedule;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.htsmart.wristband2.bean.config.BloodPressureConfig;
import com.htsmart.wristband2.bean.config.DrinkWaterConfig;
import com.htsmart.wristband2.bean.config.HealthyConfig;
import com.htsmart.wristband2.bean.config.NotDisturbConfig;
import com.htsmart.wristband2.bean.config.SedentaryConfig;
import com.htsmart.wristband2.bean.config.TurnWristLightingConfig;
import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.ICommandResponse;
import com.lanriren.ble.base.communication.LargeDataHandler;
import com.lanriren.ble.base.communication.bigData.AlarmNewEntity;
import com.lanriren.ble.base.communication.bigData.IReadAlarmCallback;
import com.lanriren.ble.base.communication.entity.AlarmEntity;
import com.lanriren.ble.base.communication.entity.StartEndTimeEntity;
import com.lanriren.ble.base.communication.req.BloodOxygenSettingReq;
import com.lanriren.ble.base.communication.req.BpSettingReq;
import com.lanriren.ble.base.communication.req.DisplayTimeReq;
import com.lanriren.ble.base.communication.req.DndReq;
import com.lanriren.ble.base.communication.req.HeartRateSettingReq;
import com.lanriren.ble.base.communication.req.PalmScreenReq;
import com.lanriren.ble.base.communication.req.ReadDrinkAlarmReq;
import com.lanriren.ble.base.communication.req.SimpleKeyReq;
import com.lanriren.ble.base.communication.rsp.BpSettingRsp;
import com.lanriren.ble.base.communication.rsp.DisplayTimeRsp;
import com.lanriren.ble.base.communication.rsp.DndRsp;
import com.lanriren.ble.base.communication.rsp.HeartRateSettingRsp;
import com.lanriren.ble.base.communication.rsp.PalmScreenRsp;
import com.lanriren.ble.base.communication.rsp.ReadAlarmRsp;
import com.lanriren.ble.base.communication.rsp.ReadSitLongRsp;
import com.veepoo.protocol.model.datas.AlarmData2;
import com.veepoo.protocol.model.datas.BpSettingData;
import com.veepoo.protocol.model.datas.CountDownData;
import com.veepoo.protocol.model.datas.HeartWaringData;
import com.veepoo.protocol.model.datas.LongSeatData;
import com.veepoo.protocol.model.datas.LowPowerData;
import com.veepoo.protocol.model.datas.NightTurnWristeData;
import com.veepoo.protocol.model.datas.ScreenLightTimeData;
import com.veepoo.protocol.model.datas.ScreenStyleData;
import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.enums.EBPDetectModel;
import com.veepoo.protocol.model.enums.EBPStatus;
import com.veepoo.protocol.model.enums.ECustomStatus;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.EHeartWaringStatus;
import com.veepoo.protocol.model.enums.ELongSeatStatus;
import com.veepoo.protocol.model.enums.EMultiAlarmOprate;
import com.veepoo.protocol.model.enums.ENightTurnWristeStatus;
import com.veepoo.protocol.model.enums.EScreenLightTime;
import com.veepoo.protocol.model.enums.EScreenStyle;
import com.veepoo.protocol.model.settings.Alarm2Setting;
import com.veepoo.protocol.model.settings.CustomSettingData;
import com.zaldevel.ble.ControlBleTools;
import com.zaldevel.ble.bean.ClockInfoBean;
import com.zaldevel.ble.bean.CommonReminderBean;
import com.zaldevel.ble.bean.DoNotDisturbModeBean;
import com.zaldevel.ble.bean.HeartRateMonitorBean;
import com.zaldevel.ble.bean.ScreenSettingBean;
import com.zaldevel.ble.bean.WristScreenBean;
import com.zaldevel.ble.parsing.ParsingStateManager;
import com.zaldevel.ble.parsing.SendCmdState;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.CommonQcDevice;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Device.GearDevice;
import sk.evdaro.carneo.Managers.Device.GearSportDevice;
import sk.evdaro.carneo.Managers.Device.TikTok2ndGenDevice;
import sk.evdaro.carneo.Managers.Device.U7Device;
import sk.evdaro.carneo.Managers.Types.AlarmMode;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.AlarmListSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.AlarmSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.AutoMeasurementReadingSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.BloodOxygenAutoReadingSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.BloodPressureAutoReadingSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.BloodPressurePersonalModeSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.CountdownSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.DisconnectAlertSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.DisplayBrightnessSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.DisplayIlluminationSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.DisplayLightDurationSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.DisplayStyleSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.DoNotDisturbSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.DrugUseReminderSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.FindPhoneSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.GameListSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.GameSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.HeartRateAlarmSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.HeartRateAutoReadingSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.LowPowerModeSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.SedentaryReminderSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.SettingData;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.SettingType;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.StopwatchSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.VibrationSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.WaterReminderSettings;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;
import sk.evdaro.carneo.Managers.Types.qc.QcBloodOxygenSettingRsp;
import sk.evdaro.carneo.Managers.Types.zaldevel.ZaldevelResponseType;

/**
 * Keeps no per-request state of its own. Each read builds a fresh SettingData that its callbacks
 * capture. Every result leaves through deviceManager, the DeviceManager handed to BaseManager,
 * which also resolves a DeviceModel to its Device object for the htSmart, CRP, QC and zaldevel
 * readers.
 */
final class SettingsManager extends BaseManager {

    private final boolean veepooNotifyError = false;

    private final boolean zaldevelNotifyError = false;

    private final boolean qcReadAlarms = true;

    /**
     * Only forwards the DeviceManager to BaseManager; the constructor is package-private, so
     * instances are made from within the Managers package.
     */
    SettingsManager(DeviceManager deviceManager) {
        super(deviceManager);
    }

    /**
     * Serves the models that readSetting routes here (U7, GEAR, GEAR_SPORT, GEAR_PLATINUM) through
     * operateManager.veepoo. Each handled SettingType fires one asynchronous read whose result
     * lambda converts the reply and sends the event, and the method returns true as soon as the
     * read is issued. The first lambda of each read receives a write status code and is left
     * empty, so a transfer that fails produces no event after the true already returned.
     */
    private boolean veepooReadSettings(int requestId, OperateManager operateManager, DeviceModel model, SettingType settingType) {
        if (operateManager.veepoo != null) {
            // Built once per call and captured by the callbacks, so the reply carries this request
            // id even though it arrives after the method has returned.
            SettingData settingData = new SettingData(model, requestId);
            switch (settingType) {
                case DISPLAY_STYLE:
                    // GEAR_PLATINUM gets false here, before any read is sent, so Flutter learns at
                    // once that display style is not read for it.
                    switch (model) {
                        case GEAR_PLATINUM:
                            return false;
                    }
                    operateManager.veepoo.readScreenStyle(code -> {
                    }, (ScreenStyleData screenStyleData) -> {
                        if (screenStyleData.getStatus() == EScreenStyle.READ_SUCCESS) {
                            int screenStyle = screenStyleData.getscreenStyle();
                            int styleCount = 0;
                            // The number of valid styles comes from each device class constant; a
                            // model not listed leaves styleCount at 0, which makes the range check
                            // below reject every value.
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
                            }
                            // Values outside 0 to styleCount-1 are dropped without an event; for
                            // example, with a count of 4, style 3 is reported and style 4 is not.
                            if (screenStyle >= 0 && screenStyle < styleCount) {
                                DisplayStyleSettings displayStyleSettings = new DisplayStyleSettings(screenStyle);
                                settingData.set(SettingType.DISPLAY_STYLE, displayStyleSettings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                            }
                        }
                    });
                    return true;
                case DISPLAY_LIGHT_DURATION:
                    // Reports the screen-on duration exactly as the band returns it, without a
                    // range check, once the read state is READ_SUCCESS.
                    operateManager.veepoo.readScreenLightTime(code -> {
                    }, (ScreenLightTimeData screenLightTimeData) -> {
                        if (screenLightTimeData.getScreenLightState() == EScreenLightTime.READ_SUCCESS) {
                            DisplayLightDurationSettings displayLightDurationSettings = new DisplayLightDurationSettings(screenLightTimeData.getCurrentDuration());
                            settingData.set(SettingType.DISPLAY_LIGHT_DURATION, displayLightDurationSettings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        }
                    });
                    return true;
                case DISPLAY_ILLUMINATION:
                    // Reads the turn-wrist lighting state together with its level and time window,
                    // all from one reply.
                    operateManager.veepoo.readNightTurnWriste(code -> {
                    }, (NightTurnWristeData nightTurnWristeData) -> {
                        if (nightTurnWristeData.getOprateStauts() == ENightTurnWristeStatus.SUCCESS) {
                            boolean enable = nightTurnWristeData.isNightTureWirsteStatusOpen();
                            int nightTurnWristeLevel = nightTurnWristeData.getLevel();
                            TimeData startTimeData = nightTurnWristeData.getStartTime();
                            TimeData endTimeData = nightTurnWristeData.getEndTime();
                            int startHour = startTimeData.hour;
                            int startMinute = startTimeData.minute;
                            int endHour = endTimeData.hour;
                            int endMinute = endTimeData.minute;
                            // This exact combination (off, level 1, window 12:00 to 12:01) goes
                            // through the enable-only constructor, without level or window. Any
                            // other reading, including an enabled one with the same window,
                            // carries all six values.
                            DisplayIlluminationSettings displayIlluminationSettings = (!enable && nightTurnWristeLevel == 1
                                    && startHour == 12 && startMinute == 0 && endHour == 12 && endMinute == 1)
                                    ? new DisplayIlluminationSettings(enable)
                                    : new DisplayIlluminationSettings(enable, nightTurnWristeLevel, startHour, startMinute, endHour, endMinute);
                            settingData.set(SettingType.DISPLAY_ILLUMINATION, displayIlluminationSettings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        }
                    });
                    return true;
                case SEDENTARY_REMINDER:
                    operateManager.veepoo.readLongSeat(code -> {
                    }, (LongSeatData longSeatData) -> {
                        if (longSeatData.getStatus() == ELongSeatStatus.READ_SUCCESS) {
                            int minutes = longSeatData.getThreshold();
                            SedentaryReminderSettings settings;
                            // A threshold of 0 or below is left out, so the settings carry only
                            // the on/off state; a positive threshold, say 60, is passed on as the
                            // minutes value.
                            if (minutes > 0) {
                                settings = new SedentaryReminderSettings(longSeatData.isOpen(), minutes);
                            } else {
                                settings = new SedentaryReminderSettings(longSeatData.isOpen());
                            }
                            settingData.set(SettingType.SEDENTARY_REMINDER, settings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        }
                    });
                    return true;
                case ALARMS:
                    // Reads the multi-alarm list. The callback builds an AlarmListSettings and
                    // sends it only for the four success variants tested below; a success whose
                    // list is null still yields an event with an empty alarm list, while any other
                    // status sends nothing.
                    operateManager.veepoo.readAlarm2(code -> {
                    }, (AlarmData2 alarmData2) -> {
                        AlarmListSettings alarmListSettings = new AlarmListSettings();
                        // The list object is created before the status check, but only a success
                        // sends it.
                        EMultiAlarmOprate oprate = alarmData2.getOprate();
                        boolean isSuccess = oprate == EMultiAlarmOprate.READ_SUCCESS
                                || oprate == EMultiAlarmOprate.READ_SUCCESS_NULL
                                || oprate == EMultiAlarmOprate.READ_SUCCESS_SAVE
                                || oprate == EMultiAlarmOprate.READ_SUCCESS_SAME_CRC;
                        List<Alarm2Setting> alarms = alarmData2.getAlarm2SettingList();
                        if (isSuccess) {
                            // The pattern takes month and day with or without zero padding; the
                            // formatter is built once per reply, outside the loop.
                            DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-M-d", Locale.US);
                            for (Alarm2Setting alarm : (alarms != null ? alarms : new ArrayList<Alarm2Setting>())) {
                                String date = alarm.unRepeatDate;
                                int hour = alarm.getAlarmHour();
                                int minute = alarm.getAlarmMinute();
                                LocalDate alarmDate;
                                // A null, empty or "0000-00-00" date means a non-dated alarm.
                                // Anything else is parsed, and a parse failure also ends up as no
                                // date instead of stopping the loop over the remaining alarms.
                                boolean enableDate = (date != null && date.length() > 0 && !date.equals("0000-00-00"));
                                boolean enableRepeat;
                                boolean enableMonday, enableTuesday, enableWednesday, enableThursday,
                                        enableFriday, enableSaturday, enableSunday;
                                if (enableDate) {
                                    try {
                                        alarmDate = LocalDate.parse(date, dateFormatter);
                                        enableDate = (alarmDate != null);
                                    } catch (Exception e) {
                                        alarmDate = null;
                                        enableDate = false;
                                    }
                                } else {
                                    alarmDate = null;
                                }
                                // Stays -1 when getRepeatIntStatus throws, which the check below
                                // treats like zero: no repeat and no weekdays.
                                int repeatInt = -1;
                                try {
                                    repeatInt = alarm.getRepeatIntStatus();
                                } catch (Exception e) {
                                }
                                // Bit 0 is Monday through bit 6 Sunday; for example 0x41 (65) sets
                                // Monday and Sunday, and 0x1F (31) sets Monday to Friday.
                                if (repeatInt > 0) {
                                    enableRepeat = true;
                                    enableMonday = ((repeatInt & 1) != 0);
                                    enableTuesday = ((repeatInt & 2) != 0);
                                    enableWednesday = ((repeatInt & 4) != 0);
                                    enableThursday = ((repeatInt & 8) != 0);
                                    enableFriday = ((repeatInt & 16) != 0);
                                    enableSaturday = ((repeatInt & 32) != 0);
                                    enableSunday = ((repeatInt & 0x40) != 0);
                                } else {
                                    enableRepeat = false;
                                    enableMonday = false;
                                    enableTuesday = false;
                                    enableWednesday = false;
                                    enableThursday = false;
                                    enableFriday = false;
                                    enableSaturday = false;
                                    enableSunday = false;
                                }
                                // An alarm is kept only if it has a parsed date or a positive
                                // repeat value and its time lies within 00:00 to 23:59. The device
                                // alarm id is passed unchanged, unlike the CRP and htSmart
                                // converters, which add one.
                                if (!(!enableDate && !enableRepeat) && hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59) {
                                    alarmListSettings.add(new AlarmSettings(
                                            alarm.getAlarmId(), alarm.isOpen, enableDate, alarmDate,
                                            hour, minute, enableRepeat,
                                            enableMonday, enableTuesday, enableWednesday,
                                            enableThursday, enableFriday, enableSaturday, enableSunday));
                                }
                            }
                            settingData.set(SettingType.ALARMS, alarmListSettings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        }
                    });
                    return true;
                case LOW_POWER_MODE:
                    operateManager.veepoo.readLowPower(code -> {
                    }, (LowPowerData lowPowerData) -> {
                        if (lowPowerData.getReadState() == 1) { // read success
                            // Only an open state of exactly 1 is reported as on; any other value
                            // is reported as off.
                            LowPowerModeSettings settings = new LowPowerModeSettings(lowPowerData.getOpenState() == 1);
                            settingData.set(SettingType.LOW_POWER_MODE, settings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        }
                    });
                    return true;
                case COUNTDOWN:
                    operateManager.veepoo.readCountDown(code -> {
                    }, (CountDownData countDownData) -> {
                        if (countDownData.isOprateSuccess()) { // read success
                            // The countdown is reported with whether its watch UI is open and the
                            // number of seconds the band holds.
                            CountdownSettings settings = new CountdownSettings(countDownData.isOpenWatchUI(), countDownData.getCountDownSecondWatch());
                            settingData.set(SettingType.COUNTDOWN, settings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        }
                    });
                    return true;
                case STOPWATCH:
                    // Stopwatch and find-phone (the next case) each send their own
                    // readCustomSetting call and count only SUPPORT_OPEN as on, so a SUPPORT
                    // status is reported as off for them.
                    operateManager.veepoo.readCustomSetting(code -> {
                    }, (CustomSettingData customSettingData) -> {
                        if (customSettingData.getStatus() == ECustomStatus.READ_SUCCESS) {
                            StopwatchSettings stopwatchSettings = new StopwatchSettings(customSettingData.getSecondsWatch() == EFunctionStatus.SUPPORT_OPEN);
                            settingData.set(SettingType.STOPWATCH, stopwatchSettings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        }
                    });
                    return true;
                case FIND_PHONE:
                    operateManager.veepoo.readCustomSetting(code -> {
                    }, (CustomSettingData customSettingData) -> {
                        if (customSettingData.getStatus() == ECustomStatus.READ_SUCCESS) {
                            FindPhoneSettings findPhoneSettings = new FindPhoneSettings(customSettingData.getFindPhoneUi() == EFunctionStatus.SUPPORT_OPEN);
                            settingData.set(SettingType.FIND_PHONE, findPhoneSettings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        }
                    });
                    return true;
                // These three types share one readCustomSetting reply: whichever of them is asked
                // for, all three are set on the same SettingData and sent in a single event.
                case DISCONNECT_ALERT:
                case HEART_RATE_AUTO_READING:
                case BLOOD_PRESSURE_AUTO_READING:
                    operateManager.veepoo.readCustomSetting(code -> {
                    }, (CustomSettingData customSettingData) -> {
                        if (customSettingData.getStatus() == ECustomStatus.READ_SUCCESS) {
                            EFunctionStatus eDisconnectRemind = customSettingData.getDisconnectRemind();
                            EFunctionStatus eAutoHeartDetect = customSettingData.getAutoHeartDetect();
                            EFunctionStatus eAutoBpDetect = customSettingData.getAutoBpDetect();
                            // Here both SUPPORT and SUPPORT_OPEN count as enabled; any other
                            // EFunctionStatus is reported as off.
                            settingData.set(SettingType.DISCONNECT_ALERT, new DisconnectAlertSettings(
                                    eDisconnectRemind == EFunctionStatus.SUPPORT || eDisconnectRemind == EFunctionStatus.SUPPORT_OPEN));
                            settingData.set(SettingType.HEART_RATE_AUTO_READING, new HeartRateAutoReadingSettings(
                                    eAutoHeartDetect == EFunctionStatus.SUPPORT || eAutoHeartDetect == EFunctionStatus.SUPPORT_OPEN));
                            settingData.set(SettingType.BLOOD_PRESSURE_AUTO_READING, new BloodPressureAutoReadingSettings(
                                    eAutoBpDetect == EFunctionStatus.SUPPORT || eAutoBpDetect == EFunctionStatus.SUPPORT_OPEN));
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        }
                    });
                    return true;
                case HEART_RATE_ALARM:
                    operateManager.veepoo.readHeartWarning(code -> {
                    }, (HeartWaringData heartWaringData) -> {
                        if (heartWaringData.getStatus() == EHeartWaringStatus.READ_SUCCESS) {
                            boolean open = heartWaringData.isOpen();
                            int heartLow = heartWaringData.getHeartLow();
                            int heartHigh = heartWaringData.getHeartHigh();
                            HeartRateAlarmSettings settings;
                            // Limits are passed only when positive. High and low both above zero
                            // give a full range, a high limit alone gives an upper bound, and a
                            // high limit of 0 or less drops both limits, even if a low limit is
                            // set.
                            if (heartHigh > 0) {
                                if (heartLow > 0) {
                                    settings = new HeartRateAlarmSettings(open, heartHigh, heartLow);
                                } else {
                                    settings = new HeartRateAlarmSettings(open, heartHigh);
                                }
                            } else {
                                settings = new HeartRateAlarmSettings(open);
                            }
                            settingData.set(SettingType.HEART_RATE_ALARM, settings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        }
                    });
                    return true;
                case BLOOD_PRESSURE_PERSONAL_MODE:
                    operateManager.veepoo.readDetectBP(code -> {
                    }, (BpSettingData bpSettingData) -> {
                        if (bpSettingData.getStatus() == EBPStatus.READ_SUCCESS) {
                            int systolic = bpSettingData.getHighPressure();
                            int diastolic = bpSettingData.getLowPressure();
                            // Both pressures must be positive or no event is sent; for example
                            // 120/80 with the private detect model is reported as personal mode on
                            // with those two values.
                            if (systolic > 0 && diastolic > 0) {
                                BloodPressurePersonalModeSettings settings = new BloodPressurePersonalModeSettings(
                                        bpSettingData.getModel() == EBPDetectModel.DETECT_MODEL_PRIVATE,
                                        systolic, diastolic);
                                settingData.set(SettingType.BLOOD_PRESSURE_PERSONAL_MODE, settings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                            }
                        }
                    });
                    return true;
            }
        }
        // Reached for a null veepoo field or a SettingType with no case above.
        return false;
    }

    /**
     * Converts a WristbandAlarm list into AlarmListSettings. Null or empty input and null entries
     * yield an empty list or are skipped rather than raising an error. Called from the htSmart
     * ALARMS read for every model; for TIK_TOK_2ND_GEN its result is merged into the schedule
     * list.
     */
    private AlarmListSettings htSmartAlarmListToAlarmListSettings(List<WristbandAlarm> alarms) {

        AlarmListSettings settings = new AlarmListSettings();
        if (alarms != null && alarms.size() > 0) {
            for (WristbandAlarm alarm : alarms) {
                if (alarm != null) {
                    int hour = alarm.getHour();
                    int minute = alarm.getMinute();
                    int repeatInt = alarm.getRepeat();
                    int day = alarm.getDay();
                    int month = alarm.getMonth() + 1; // java.util.Calendar: January = 0
                    int year = alarm.getYear();
                    LocalDate alarmDate;
                    // Day, month (after the +1) and year must all be positive for the alarm to
                    // count as dated; a zero in any of them means no date.
                    boolean enableDate = (day > 0 && month > 0 && year > 0);
                    boolean enableRepeat, enableMonday, enableTuesday, enableWednesday, enableThursday,
                            enableFriday, enableSaturday, enableSunday;

                    if (enableDate) {
                        alarmDate = LocalDate.of(year, month, day);
                    } else {
                        alarmDate = null;
                    }

                    // Weekday flags are read with WristbandAlarm.isRepeatEnable using mask 1 for
                    // Monday up to 64 for Sunday, the same bit order as the veepoo reader.
                    if (repeatInt > 0) {
                        enableRepeat = true;
                        enableMonday = WristbandAlarm.isRepeatEnable(repeatInt, 1);
                        enableTuesday = WristbandAlarm.isRepeatEnable(repeatInt, 2);
                        enableWednesday = WristbandAlarm.isRepeatEnable(repeatInt, 4);
                        enableThursday = WristbandAlarm.isRepeatEnable(repeatInt, 8);
                        enableFriday = WristbandAlarm.isRepeatEnable(repeatInt, 16);
                        enableSaturday = WristbandAlarm.isRepeatEnable(repeatInt, 32);
                        enableSunday = WristbandAlarm.isRepeatEnable(repeatInt, 64);
                    } else {
                        enableRepeat = false;
                        enableMonday = false;
                        enableTuesday = false;
                        enableWednesday = false;
                        enableThursday = false;
                        enableFriday = false;
                        enableSaturday = false;
                        enableSunday = false;
                    }
                    // Kept only with a date or a repeat and a time within 00:00 to 23:59; ids are
                    // shifted up by one, so a band id of 0 becomes 1.
                    if (!(!enableDate && !enableRepeat) && hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59) {
                        settings.add(new AlarmSettings(
                                alarm.getAlarmId() + 1, alarm.isEnable(), enableDate, alarmDate,
                                hour, minute, enableRepeat,
                                enableMonday, enableTuesday, enableWednesday, enableThursday, enableFriday, enableSaturday, enableSunday));
                    }
                }
            }
        }
        return settings;
    }

    /**
     * Same conversion as the alarm list, for WristbandSchedule entries, which in addition carry a
     * label and a schedule type mapped to AlarmMode. Weekday masks are again tested through
     * WristbandAlarm.isRepeatEnable. Its only caller is the TIK_TOK_2ND_GEN branch of the ALARMS
     * read.
     */
    private AlarmListSettings htSmartScheduleListToAlarmListSettings(List<WristbandSchedule> schedulerTasks) {

        AlarmListSettings settings = new AlarmListSettings();
        if (schedulerTasks != null && schedulerTasks.size() > 0) {
            for (WristbandSchedule schedule : schedulerTasks) {
                if (schedule != null) {
                    int hour = schedule.getHour();
                    int minute = schedule.getMinute();
                    int repeatInt = schedule.getRepeat();
                    int day = schedule.getDay();
                    int month = schedule.getMonth() + 1; // java.util.Calendar: January = 0
                    int year = schedule.getYear();
                    LocalDate alarmDate;
                    boolean enableDate = (day > 0 && month > 0 && year > 0);
                    boolean enableRepeat, enableMonday, enableTuesday, enableWednesday, enableThursday,
                            enableFriday, enableSaturday, enableSunday;

                    if (enableDate) {
                        alarmDate = LocalDate.of(year, month, day);
                    } else {
                        alarmDate = null;
                    }

                    if (repeatInt > 0) {
                        enableRepeat = true;
                        enableMonday = WristbandAlarm.isRepeatEnable(repeatInt, 1);
                        enableTuesday = WristbandAlarm.isRepeatEnable(repeatInt, 2);
                        enableWednesday = WristbandAlarm.isRepeatEnable(repeatInt, 4);
                        enableThursday = WristbandAlarm.isRepeatEnable(repeatInt, 8);
                        enableFriday = WristbandAlarm.isRepeatEnable(repeatInt, 16);
                        enableSaturday = WristbandAlarm.isRepeatEnable(repeatInt, 32);
                        enableSunday = WristbandAlarm.isRepeatEnable(repeatInt, 64);
                    } else {
                        enableRepeat = false;
                        enableMonday = false;
                        enableTuesday = false;
                        enableWednesday = false;
                        enableThursday = false;
                        enableFriday = false;
                        enableSaturday = false;
                        enableSunday = false;
                    }
                    if (!(!enableDate && !enableRepeat) && hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59) {
                        String note = schedule.getLabel();
                        // The schedule type decides the AlarmMode passed on with each entry.
                        AlarmMode mode = AlarmMode.fromHtSmartWristbandSchedule(schedule.getScheduleType());
                        // The label survives only for entries whose mode is AlarmMode.ALARM and
                        // whose text is not blank after trimming; every other entry gets an empty
                        // note, so the settings never hold a null note here.
                        if (mode != AlarmMode.ALARM || note == null || note.trim().isEmpty()) {
                            note = "";
                        }
                        // Ids are shifted by one as for alarms; the caller renumbers the merged
                        // list afterwards through updateIds.
                        settings.add(new AlarmSettings(
                                schedule.getScheduleId() + 1, schedule.isEnable(), enableDate, alarmDate,
                                hour, minute, enableRepeat,
                                enableMonday, enableTuesday, enableWednesday, enableThursday, enableFriday, enableSaturday, enableSunday,
                                note, mode));
                    }
                }
            }
        }
        return settings;
    }

    /**
     * Serves htSmart models and needs a CommonHtSmartDevice with a connected WristbandManager and
     * a disposable manager, else false. Six of the eight cases answer synchronously from the
     * WristbandConfig the manager returns and return true only after sending the event; a missing
     * config or sub-config breaks out of the switch and gives false. ALARMS and GAMES_INSTALLED
     * subscribe to Rx requests observed on the Android main thread, return true at once, and
     * report failures as "writeError".
     */
    boolean htSmartReadSettings(int requestId, DeviceModel model, SettingType settingType) {
        Device device = this.deviceManager.getDevice(model);
        if (device instanceof CommonHtSmartDevice) {
            CommonHtSmartDevice dev = (CommonHtSmartDevice) device;
            WristbandManager manager = dev.getWristbandManager();
            final HtSmartDisposableManager disposableManager = dev.getDisposableManager();
            if (manager != null && disposableManager != null && manager.isConnected()) {
                SettingData settingData = new SettingData(model, requestId);
                // Read once per call and shared by the config-based cases; it may be null, which
                // each of them checks before use.
                WristbandConfig wristbandConfig = manager.getWristbandConfig();
                switch (settingType) {
                    case SEDENTARY_REMINDER:
                        if (wristbandConfig != null) {
                            SedentaryConfig config = wristbandConfig.getSedentaryConfig();
                            if (config != null) {
                                boolean enabled = config.isEnable();
                                boolean disturb = config.isNotDisturbEnable();
                                // The second value passed is the band's not-disturb flag for the
                                // reminder; no interval is read on this path.
                                SedentaryReminderSettings settings = new SedentaryReminderSettings(enabled, disturb);
                                settingData.set(SettingType.SEDENTARY_REMINDER, settings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                return true;
                            }
                        }
                        break;
                    case ALARMS:
                        // The subscription is handed to the device's disposable manager under
                        // HtSmartDisposableType.ALARMS, a slot separate from SCHEDULER_TASKS and
                        // GAME_LIST.
                        disposableManager.set(HtSmartDisposableType.ALARMS,
                                manager.requestAlarmList().observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
                                    AlarmListSettings settings = this.htSmartAlarmListToAlarmListSettings(list);
                                    // For TIK_TOK_2ND_GEN the alarm list is not reported on its
                                    // own: a second request fetches the schedule list and the
                                    // event is sent from that callback, so both lists must arrive
                                    // before Flutter hears anything.
                                    if (model == DeviceModel.TIK_TOK_2ND_GEN) {
                                        disposableManager.set(HtSmartDisposableType.SCHEDULER_TASKS,
                                                manager.requestScheduleList().observeOn(AndroidSchedulers.mainThread()).subscribe(
                                                        list1 -> {
                                                            AlarmListSettings settings2 = this.htSmartScheduleListToAlarmListSettings(list1);
                                                            // Alarm entries are added to the converted schedules
                                                            // with TikTok2ndGenDevice.MAX_ALARMS as the limit,
                                                            // then the merged list is sorted by time and
                                                            // renumbered through updateIds before it is sent.
                                                            settings2.addAll(settings, TikTok2ndGenDevice.MAX_ALARMS);
                                                            settings2.orderByTime();
                                                            settings2.updateIds();
                                                            settingData.set(SettingType.ALARMS, settings2);
                                                            this.deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());

                                                            // After the merged list is reported, an empty
                                                            // WristbandAlarm list is written back through
                                                            // setAlarmList, reusing the ALARMS slot of the
                                                            // disposable manager; neither its result nor its
                                                            // errors are observed.
                                                            ArrayList<WristbandAlarm> newAlarms = new ArrayList<>();
                                                            disposableManager.set(HtSmartDisposableType.ALARMS, manager.setAlarmList(newAlarms).
                                                                    observeOn(AndroidSchedulers.mainThread()).subscribe());
                                                        },
                                                        throwable -> {
                                                            // A failed schedule request is reported as
                                                            // "writeError" with the request id, and no
                                                            // readSettingResponse follows for this request.
                                                            this.deviceManager.runFlutterEventHandler("writeError", requestId);
                                                        }));
                                    } else {
                                        // Other htSmart models report the converted alarm list
                                        // directly from the first callback.
                                        settingData.set(SettingType.ALARMS, settings);
                                        this.deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                    }
                                }, throwable -> {
                                    // A failed alarm list request is reported the same way, as
                                    // "writeError" with the request id.
                                    this.deviceManager.runFlutterEventHandler("writeError", requestId);
                                }));
                        return true;
                    case AUTO_MEASUREMENT_READING:
                        if (wristbandConfig != null) {
                            // Auto measurement reading is reported as on/off only, from the
                            // healthy config's enable flag.
                            HealthyConfig config = wristbandConfig.getHealthyConfig();
                            if (config != null) {
                                boolean enabled = config.isEnable();
                                AutoMeasurementReadingSettings settings = new AutoMeasurementReadingSettings(enabled);
                                settingData.set(SettingType.AUTO_MEASUREMENT_READING, settings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                return true;
                            }
                        }
                        break;
                    case WATER_REMINDER:
                        if (wristbandConfig != null) {
                            DrinkWaterConfig config = wristbandConfig.getDrinkWaterConfig();
                            if (config != null) {
                                boolean enable = config.isEnable();
                                // Start and end are minute-of-day values clamped to 0 to 1439
                                // before being split into hour and minute, so 1290 becomes 21:30
                                // and an out-of-range 2000 becomes 23:59.
                                int startMinutes = Math.max(0, Math.min(config.getStart(), 1439));
                                int endMinutes = Math.max(0, Math.min(config.getEnd(), 1439));
                                int minutes = config.getInterval();
                                int startHour = startMinutes / 60;
                                int startMinute = startMinutes % 60;
                                int endHour = endMinutes / 60;
                                int endMinute = endMinutes % 60;
                                WaterReminderSettings settings;
                                // A positive interval gives the full reminder with its window; an
                                // interval of 0 or below leaves only the on/off state.
                                if (minutes > 0) {
                                    settings = new WaterReminderSettings(enable, minutes, startHour, startMinute, endHour, endMinute);
                                } else {
                                    settings = new WaterReminderSettings(enable);
                                }
                                settingData.set(SettingType.WATER_REMINDER, settings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                return true;
                            }
                        }
                        break;
                    case BLOOD_PRESSURE_PERSONAL_MODE:
                        // Only these six models read blood pressure personal mode from the config;
                        // the other htSmart models fall through to false.
                        if (model == DeviceModel.SONIQ || model == DeviceModel.GEAR_CUBE
                                || model == DeviceModel.GEAR_DELUXE || model == DeviceModel.PRIME_GTR_WOMAN_2
                                || model == DeviceModel.GEAR_ESSENTIAL || model == DeviceModel.HERO_MINI) {
                            if (wristbandConfig != null) {
                                BloodPressureConfig config = wristbandConfig.getBloodPressureConfig();
                                // The private-model flag and both pressures are passed on without
                                // the positive-value check the veepoo reader applies, so zeros
                                // reach Flutter as they are.
                                if (config != null) {
                                    boolean personalMode = config.isPrivateModel();
                                    int systolic = config.getSystolicPressure();
                                    int diastolic = config.getDiastolicPressure();
                                    BloodPressurePersonalModeSettings settings = new BloodPressurePersonalModeSettings(personalMode, systolic, diastolic);
                                    settingData.set(SettingType.BLOOD_PRESSURE_PERSONAL_MODE, settings);
                                    deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                    return true;
                                }
                            }
                        }
                        break;
                    case DO_NOT_DISTURB:
                        if (wristbandConfig != null) {
                            NotDisturbConfig config = wristbandConfig.getNotDisturbConfig();
                            if (config != null) {
                                boolean enable = config.isEnableAllDay();
                                boolean periodEnable = config.isEnablePeriodTime();
                                int startMinutes = Math.max(0, Math.min(config.getStart(), 1439));
                                int endMinutes = Math.max(0, Math.min(config.getEnd(), 1439));
                                DoNotDisturbSettings settings;
                                // All-day mode takes precedence over the period flag and is
                                // reported as an enabled 00:00 to 23:59 window. Otherwise an
                                // enabled period uses the clamped start and end, and with both
                                // flags off only the disabled state is sent.
                                if (enable) {
                                    settings = new DoNotDisturbSettings(true, 0, 0, 23, 59);
                                } else if (periodEnable) {
                                    int startHour = startMinutes / 60;
                                    int startMinute = startMinutes % 60;
                                    int endHour = endMinutes / 60;
                                    int endMinute = endMinutes % 60;
                                    settings = new DoNotDisturbSettings(true, startHour, startMinute, endHour, endMinute);
                                } else {
                                    settings = new DoNotDisturbSettings(false);
                                }
                                settingData.set(SettingType.DO_NOT_DISTURB, settings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                return true;
                            }
                        }
                        break;
                    case DISPLAY_ILLUMINATION:
                        if (wristbandConfig != null) {
                            TurnWristLightingConfig config = wristbandConfig.getTurnWristLightingConfig();
                            if (config != null) {
                                boolean enable = config.isEnable();
                                // Uses the same clamp and split as the water reminder; for
                                // example, start 1320 and end 420 give 22:00 to 07:00. The window
                                // is sent even when illumination is off.
                                int startMinutes = Math.max(0, Math.min(config.getStart(), 1439));
                                int endMinutes = Math.max(0, Math.min(config.getEnd(), 1439));
                                int startHour = startMinutes / 60;
                                int startMinute = startMinutes % 60;
                                int endHour = endMinutes / 60;
                                int endMinute = endMinutes % 60;
                                DisplayIlluminationSettings settings = new DisplayIlluminationSettings(enable, startHour, startMinute, endHour, endMinute);
                                settingData.set(SettingType.DISPLAY_ILLUMINATION, settings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                return true;
                            }
                        }
                        break;
                    case GAMES_INSTALLED:
                        if (wristbandConfig != null) {
                            WristbandVersion version = wristbandConfig.getWristbandVersion();
                            // Games are read only when the band's version reports game support;
                            // otherwise the case breaks out and the method returns false.
                            if (version != null && version.isGameEnabled()) {
                                disposableManager.set(HtSmartDisposableType.GAME_LIST,
                                        manager.requestGamePushInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
                                            GameListSettings settings = new GameListSettings();
                                            if (list != null) {
                                                for (GameSpace space : list) {
                                                    if (space != null) {
                                                        // The bin flag is masked to its low eight bits, so a
                                                        // value read back as -1 is reported as 255. Null
                                                        // spaces are skipped, and a null list reports an
                                                        // empty game list.
                                                        settings.add(new GameSettings(space.getGameType(), space.getSkinNum(), (space.getBinFlag() & 0xFF),
                                                                space.getSpaceSize()));
                                                    }
                                                }
                                            }
                                            settingData.set(SettingType.GAMES_INSTALLED, settings);
                                            this.deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                        }, throwable -> {
                                            this.deviceManager.runFlutterEventHandler("writeError", requestId);
                                        }));
                                return true;
                            }
                        }
                        break;
                }
            }
        }
        // Reached when the device is not a CommonHtSmartDevice, the band is not connected, or a
        // case found nothing to report.
        return false;
    }

    /**
     * Shared by both CRP alarm query callbacks. It turns CRPAlarmInfo entries into
     * AlarmListSettings, stores them on the SettingData prepared by crpReadSettings, and sends the
     * readSettingResponse event. A null list yields an event with an empty alarm list.
     */
    public void crpOnAlarmList(SettingData settingData, List<CRPAlarmInfo> alarms) {
        AlarmListSettings alarmListSettings = new AlarmListSettings();
        for (CRPAlarmInfo alarm : (alarms != null ? alarms : new ArrayList<CRPAlarmInfo>())) {
            Date date = alarm.getDate();
            int hour = alarm.getHour();
            int minute = alarm.getMinute();
            int repeatInt = alarm.getRepeatMode();
            LocalDate alarmDate;
            boolean enableDate = (date != null);
            boolean enableRepeat, enableMonday, enableTuesday, enableWednesday, enableThursday,
                    enableFriday, enableSaturday, enableSunday;
            if (enableDate) {
                // A dated alarm's Date is split through Calendar in the default time zone, and the
                // zero-based Calendar month is raised by one for LocalDate.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                alarmDate = LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            } else {
                alarmDate = null;
            }
            // CRP repeat bits start the week on Sunday: bit 0 is Sunday and bits 1 to 6 are Monday
            // to Saturday. So 0x41 (65) means Sunday and Saturday, while 0x3E (62) means Monday to
            // Friday.
            if (repeatInt > 0) {
                enableRepeat = true;
                enableMonday = ((repeatInt & 2) != 0);
                enableTuesday = ((repeatInt & 4) != 0);
                enableWednesday = ((repeatInt & 8) != 0);
                enableThursday = ((repeatInt & 16) != 0);
                enableFriday = ((repeatInt & 32) != 0);
                enableSaturday = ((repeatInt & 0x40) != 0);
                enableSunday = ((repeatInt & 1) != 0);
            } else {
                enableRepeat = false;
                enableMonday = false;
                enableTuesday = false;
                enableWednesday = false;
                enableThursday = false;
                enableFriday = false;
                enableSaturday = false;
                enableSunday = false;
            }
            // Kept only with a date or a repeat and a valid time; ids are the band id plus one, so
            // 0 becomes 1.
            if (!(!enableDate && !enableRepeat) && hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59) {
                alarmListSettings.add(new AlarmSettings(
                        alarm.getId() + 1, alarm.isEnable(), enableDate, alarmDate,
                        hour, minute, enableRepeat,
                        enableMonday, enableTuesday, enableWednesday,
                        enableThursday, enableFriday, enableSaturday, enableSunday));
            }
        }
        settingData.set(SettingType.ALARMS, alarmListSettings);
        deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
    }

    /**
     * Serves CRP models through the device's CRPBleConnection; a different device type or a null
     * connection gives false. Most cases send an asynchronous query whose callback sends the
     * event, and they return true at once. Some cases are limited to listed models and break to
     * false for the others, and LOW_POWER_MODE answers synchronously from the device object.
     */
    boolean crpReadSettings(int requestId, DeviceModel model, SettingType settingType) {
        Device device = this.deviceManager.getDevice(model);
        if (device instanceof CommonCrpDevice) {
            CommonCrpDevice dev = (CommonCrpDevice) device;
            CRPBleConnection connection = dev.getConnection();
            if (connection != null) {
                SettingData settingData = new SettingData(model, requestId);
                switch (settingType) {
                    case DISPLAY_ILLUMINATION:
                        // Two chained queries: the quick-view on/off state is read first and
                        // captured, then the time window is queried, and both are reported
                        // together from the inner callback.
                        connection.queryQuickView(quickViewEn -> connection.queryQuickViewTime((status, quickViewTimeInfo) -> {
                            // Only a status of 2 produces an event; any other status leaves the
                            // request without a response.
                            if (status == 2) {
                                int startHour = quickViewTimeInfo.getStartHour();
                                int startMinute = quickViewTimeInfo.getStartMinute();
                                int endHour = quickViewTimeInfo.getEndHour();
                                int endMinute = quickViewTimeInfo.getEndMinute();
                                // An all-zero window is sent through the enable-only constructor;
                                // any other window is reported with its start and end.
                                DisplayIlluminationSettings displayIlluminationSettings =
                                        startHour == 0 && startMinute == 0 && endHour == 0 && endMinute == 0
                                                ? new DisplayIlluminationSettings(quickViewEn)
                                                : new DisplayIlluminationSettings(quickViewEn, startHour, startMinute, endHour, endMinute);
                                settingData.set(SettingType.DISPLAY_ILLUMINATION, displayIlluminationSettings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                            }
                        }));
                        return true;
                    case DISPLAY_LIGHT_DURATION:
                        // Display duration is read only for these six models; the others break out
                        // and get false.
                        if (model == DeviceModel.PRIME_SLIM || model == DeviceModel.LUXII_ACTIVE
                                || model == DeviceModel.ADVENTURE || model == DeviceModel.HEILOO
                                || model == DeviceModel.HEILOO_2ND_GEN || model == DeviceModel.ARTEMIS) {
                            // Only onDisplayTime sends an event, with the seconds value as given;
                            // the always-on support callback does nothing.
                            connection.queryDisplayTime(new CRPDeviceDisplayTimeCallback() {
                                @Override
                                public void onDisplayTime(int secondTime) {
                                    DisplayLightDurationSettings settings = new DisplayLightDurationSettings(secondTime);
                                    settingData.set(SettingType.DISPLAY_LIGHT_DURATION, settings);
                                    deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                }

                                @Override
                                public void onSupportAlwayOn(boolean supported) {

                                }
                            });
                            return true;
                        }
                        break;
                    case ALARMS:
                        // The device's alarm version picks the query. The new query answers
                        // through onNewAlarmList and the old one through onAlarmList, and in each
                        // case the other callback is left empty. Both paths end in crpOnAlarmList
                        // with the same SettingData.
                        if (dev.hasNewAlarmVersion()) {
                            connection.queryAllNewAlarm(new CRPAlarmCallback() {
                                @Override
                                public void onAlarmList(List<CRPAlarmInfo> alarmList) {

                                }

                                @Override
                                public void onNewAlarmList(List<CRPAlarmInfo> alarmList) {
                                    crpOnAlarmList(settingData, alarmList);
                                }
                            });
                        } else {
                            connection.queryAllAlarm(new CRPAlarmCallback() {
                                @Override
                                public void onAlarmList(List<CRPAlarmInfo> alarmList) {
                                    crpOnAlarmList(settingData, alarmList);
                                }

                                @Override
                                public void onNewAlarmList(List<CRPAlarmInfo> alarmList) {

                                }
                            });
                        }
                        return true;
                    case LOW_POWER_MODE:
                        // Read from the device object's power-saving flag, not from the band, so
                        // the event is sent before this method returns true.
                        if (model == DeviceModel.ADVENTURE || model == DeviceModel.HEILOO
                                || model == DeviceModel.HEILOO_2ND_GEN || model == DeviceModel.ARTEMIS) {
                            LowPowerModeSettings settings = new LowPowerModeSettings(dev.isPowerSavingEnabled());
                            settingData.set(SettingType.LOW_POWER_MODE, settings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                            return true;
                        }
                        break;
                    case HEART_RATE_AUTO_READING:
                        // The callback gets the band's timing value, whose unit depends on the
                        // model as checked below.
                        connection.queryTimingMeasureHeartRate(minutes -> {
                            HeartRateAutoReadingSettings settings;
                            boolean enable5min = (model == DeviceModel.SLICKFIT_OXYGEN
                                    || model == DeviceModel.GEAR_2ND_GEN || model == DeviceModel.LUXII_ACTIVE
                                    || model == DeviceModel.ADVENTURE || model == DeviceModel.HEILOO
                                    || model == DeviceModel.HEILOO_2ND_GEN || model == DeviceModel.ARTEMIS);
                            // For these seven models the band's value counts steps of five
                            // minutes, so 6 is reported as enabled every 30 minutes and 0 as
                            // disabled. The remaining CRP model, PRIME_SLIM, reports only on or
                            // off, from whether the value is positive.
                            if (enable5min) {
                                if (minutes > 0) { // 5 minutes
                                    settings = new HeartRateAutoReadingSettings(true, minutes * 5);
                                } else {
                                    settings = new HeartRateAutoReadingSettings(false);
                                }
                            } else {
                                settings = new HeartRateAutoReadingSettings(minutes > 0);
                            }
                            settingData.set(SettingType.HEART_RATE_AUTO_READING, settings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        });
                        return true;
                    case HEART_RATE_ALARM:
                        // The maximum heart rate alarm is read only for PRIME_SLIM, HEILOO_2ND_GEN
                        // and ARTEMIS; the threshold and its enabled flag are passed on as
                        // received.
                        if (model == DeviceModel.PRIME_SLIM || model == DeviceModel.HEILOO_2ND_GEN || model == DeviceModel.ARTEMIS) {
                            connection.queryMaxHeartRate((heartRate, enabled) -> {
                                HeartRateAlarmSettings settings = new HeartRateAlarmSettings(enabled, heartRate);
                                settingData.set(SettingType.HEART_RATE_ALARM, settings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                            });
                            return true;
                        }
                        break;
                    case DO_NOT_DISTURB:
                        connection.queryDoNotDistrubTime((status, periodTimeInfo) -> {
                            // Only a status of 1 leads to an event. An all-zero period is then
                            // taken as do-not-disturb off, and any other period as on with that
                            // window.
                            if (status == 1) {
                                int startHour = periodTimeInfo.getStartHour();
                                int startMinute = periodTimeInfo.getStartMinute();
                                int endHour = periodTimeInfo.getEndHour();
                                int endMinute = periodTimeInfo.getEndMinute();
                                DoNotDisturbSettings doNotDisturbSettings =
                                        startHour == 0 && startMinute == 0 && endHour == 0 && endMinute == 0
                                                ? new DoNotDisturbSettings(false)
                                                : new DoNotDisturbSettings(true, startHour, startMinute, endHour, endMinute);
                                settingData.set(SettingType.DO_NOT_DISTURB, doNotDisturbSettings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                            }
                        });
                        return true;
                    case SEDENTARY_REMINDER:
                        // The on/off state and the period come from two chained queries; the
                        // period arrives as a byte and is passed on with the enabled flag captured
                        // from the first query.
                        connection.querySedentaryReminder(enabled -> connection.querySedentaryReminderPeriod(periodInfo -> {
                            byte period = periodInfo.getPeriod();
                            SedentaryReminderSettings settings = new SedentaryReminderSettings(enabled, period);
                            settingData.set(SettingType.SEDENTARY_REMINDER, settings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        }));
                        return true;
                    case WATER_REMINDER:
                        // The reply holds the first reminder time, the reminder count and the
                        // interval, but no end time, so the end is derived below.
                        connection.queryDrinkWaterReminderPeriod(drinkWaterPeriodInfo -> {
                            boolean enable = drinkWaterPeriodInfo.isEnable();
                            int startHour = drinkWaterPeriodInfo.getStartHour();
                            int startMinute = drinkWaterPeriodInfo.getStartMinute();
                            int count = drinkWaterPeriodInfo.getCount();
                            int minutes = drinkWaterPeriodInfo.getPeriod();
                            WaterReminderSettings settings;
                            // Missing or out-of-range inputs, such as a count or interval of 0 or
                            // an hour of 24, give only the on/off state.
                            if (minutes > 0 && count > 0 && startHour >= 0 && startHour <= 23 && startMinute >= 0 && startMinute <= 59) {
                                int endHour;
                                int endMinute;
                                count--;
                                // The last reminder falls count-1 intervals after the start:
                                // starting at 08:00 with 5 reminders every 120 minutes gives 480 +
                                // 4*120 = 960, i.e. 16:00. A single reminder gives an end equal to
                                // the start.
                                endMinute = startHour * 60 + startMinute + count * minutes;
                                // Capped at 1439 so a long series cannot pass midnight: 20:00 with
                                // 4 reminders every 90 minutes would be 1200 + 270 = 1470 and
                                // becomes 23:59.
                                endMinute = Math.min(endMinute, 23 * 60 + 59);
                                // Dividing by 60.0 and truncating gives the same hour as integer
                                // division for the non-negative totals reached here; for example,
                                // 960 gives 16.
                                endHour = (int) (endMinute / 60.0);
                                endMinute = endMinute % 60;
                                settings = new WaterReminderSettings(enable, minutes, startHour, startMinute, endHour, endMinute);
                            } else {
                                settings = new WaterReminderSettings(enable);
                            }
                            settingData.set(SettingType.WATER_REMINDER, settings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        });
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Serves the PHOENIX model through the device's CommandHandle; any other model or a missing
     * handle gives false. Most cases send one read through the handle, return true at once, and
     * report the response only when it is non-null with status 0, so any other outcome sends no
     * event. Alarms go through LargeDataHandler instead, and the water reminder needs two chained
     * reads.
     */
    boolean qcReadSettings(int requestId, DeviceModel model, SettingType settingType) {
        Device device = this.deviceManager.getDevice(model);
        if (device instanceof CommonQcDevice) {
            if (model == DeviceModel.PHOENIX) {
                CommandHandle commands = ((CommonQcDevice) device).getCommandHandle();
                if (commands == null) {
                    return false;
                }
                SettingData settingData = new SettingData(model, requestId);
                switch (settingType) {
                    case DISPLAY_ILLUMINATION:
                        // Only the on/off state is reported for illumination on this model; no
                        // time window is read.
                        commands.executeReqCmd(PalmScreenReq.getReadInstance(), new ICommandResponse<PalmScreenRsp>() {
                            @Override
                            public void onDataResponse(PalmScreenRsp resultEntity) {
                                if (resultEntity != null && resultEntity.getStatus() == 0) {
                                    DisplayIlluminationSettings illuminationSettings = new DisplayIlluminationSettings(resultEntity.isEnable());
                                    settingData.set(SettingType.DISPLAY_ILLUMINATION, illuminationSettings);
                                    deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                }
                            }
                        });
                        return true;
                    case DISPLAY_LIGHT_DURATION:
                        // The display time from the response is passed on unchanged.
                        commands.executeReqCmd(DisplayTimeReq.getReadInstance(), new ICommandResponse<DisplayTimeRsp>() {
                            @Override
                            public void onDataResponse(DisplayTimeRsp resultEntity) {
                                if (resultEntity != null && resultEntity.getStatus() == 0) {
                                    DisplayLightDurationSettings settings = new DisplayLightDurationSettings(resultEntity.getDisplayTime());
                                    settingData.set(SettingType.DISPLAY_LIGHT_DURATION, settings);
                                    deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                }
                            }
                        });
                        return true;
                    // Sent as a SimpleKeyReq with a fixed key and answered as ReadSitLongRsp; a
                    // positive cycle is passed on as the reminder minutes, otherwise only the
                    // on/off state is sent.
                    case SEDENTARY_REMINDER:
                        // read the sedentary reminder setting
                        commands.executeReqCmd(new SimpleKeyReq((byte) 38), new ICommandResponse<ReadSitLongRsp>() {
                            @Override
                            public void onDataResponse(ReadSitLongRsp resultEntity) {
                                if (resultEntity != null && resultEntity.getStatus() == 0) {
                                    int minutes = resultEntity.getCycle();
                                    SedentaryReminderSettings settings;
                                    if (minutes > 0) {
                                        settings = new SedentaryReminderSettings(resultEntity.isEnable(), minutes);
                                    } else {
                                        settings = new SedentaryReminderSettings(resultEntity.isEnable());
                                    }
                                    settingData.set(SettingType.SEDENTARY_REMINDER, settings);
                                    deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                }
                            }
                        });
                        return true;
                    case ALARMS:
                        // The shared LargeDataHandler instance is enabled with initEnable before
                        // the read, and the alarm list comes back through IReadAlarmCallback
                        // rather than the command handle.
                        LargeDataHandler instance = LargeDataHandler.getInstance();
                        if (instance != null) {
                            instance.initEnable();
                            instance.readAlarmWithCallback(new IReadAlarmCallback() {
                                @Override
                                public void readAlarm(AlarmNewEntity entity) {
                                    if (entity != null) {
                                        List<AlarmNewEntity.AlarmBean> alarmBeans = entity.getData();
                                        AlarmListSettings settings = new AlarmListSettings();
                                        if (alarmBeans != null && !alarmBeans.isEmpty()) {
                                            // Each alarm starts with no date; only an enabled
                                            // alarm without weekday bits gets one below.
                                            final LocalDate baseLocalDate = null;
                                            AlarmSettings alarmSettings;
                                            int id = 0;
                                            for (AlarmNewEntity.AlarmBean bean : alarmBeans) {
                                                LocalDate localDate = baseLocalDate;
                                                int min = bean.getMin();
                                                int repeatAndOpen = bean.getRepeatAndEnable();
                                                boolean enable = ((repeatAndOpen & 128) != 0); // open = 10000000
                                                boolean repeatMul = ((repeatAndOpen & 127) != 0); // day mask = 01111111
                                                // Weekday bits follow the CRP order, with bit 0
                                                // Sunday, bits 1 to 6 Monday to Saturday, and bit 7
                                                // holding the on flag; for example 0xC1 is an
                                                // enabled alarm for Sunday and Saturday.
                                                boolean enableMonday = ((repeatAndOpen & 2) != 0);
                                                boolean enableTuesday = ((repeatAndOpen & 4) != 0);
                                                boolean enableWednesday = ((repeatAndOpen & 8) != 0);
                                                boolean enableThursday = ((repeatAndOpen & 16) != 0);
                                                boolean enableFriday = ((repeatAndOpen & 32) != 0);
                                                boolean enableSaturday = ((repeatAndOpen & 64) != 0);
                                                boolean enableSunday = ((repeatAndOpen & 1) != 0);
                                                // min is minutes since midnight, so 450 splits into
                                                // 07:30; values of 1440 or more give an hour above
                                                // 23 and are dropped by the range check below.
                                                int hour = min / 60;
                                                int minute = min % 60;
                                                // An enabled alarm with no weekday bits is dated to
                                                // its next occurrence from the phone's clock: today
                                                // if the current minute of day is still before the
                                                // alarm, otherwise tomorrow. At 08:00 (480), an
                                                // alarm at 450 is dated tomorrow and one at 600
                                                // today.
                                                if (!repeatMul && enable) {
                                                    Calendar calendar = Calendar.getInstance();
                                                    int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
                                                    int minute2 = calendar.get(Calendar.MINUTE);
                                                    localDate = LocalDate.of(
                                                            calendar.get(Calendar.YEAR),
                                                            calendar.get(Calendar.MONTH) + 1, // January = 0 => January = 1
                                                            calendar.get(Calendar.DAY_OF_MONTH));
                                                    int minutesCurrent = hour2 * 60 + minute2;
                                                    if (minutesCurrent >= min) {
                                                        localDate = localDate.plusDays(1);
                                                    }
                                                }
                                                if (hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59) {
                                                    // Ids are numbered from 1 in list order, and only
                                                    // kept alarms consume a number; the repeat flag is
                                                    // set exactly when no date was assigned.
                                                    alarmSettings = new AlarmSettings(++id, enable, (localDate != null), localDate,
                                                            hour, minute, (localDate == null),
                                                            enableMonday, enableTuesday, enableWednesday, enableThursday, enableFriday, enableSaturday, enableSunday);
                                                    settings.add(alarmSettings);
                                                }
                                            }
                                        }
                                        // A non-null entity leads to an event, with an empty list
                                        // when it holds no alarms; a null entity sends nothing.
                                        settingData.set(SettingType.ALARMS, settings);
                                        deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                    }
                                }
                            });
                        }
                        return true;
                    case HEART_RATE_AUTO_READING:
                        // Heart rate auto reading is reported as on/off only; no interval is read
                        // on this model.
                        commands.executeReqCmd(HeartRateSettingReq.getReadInstance(), new ICommandResponse<HeartRateSettingRsp>() {
                            @Override
                            public void onDataResponse(HeartRateSettingRsp resultEntity) {
                                if (resultEntity != null && resultEntity.getStatus() == 0) {
                                    HeartRateAutoReadingSettings settings = new HeartRateAutoReadingSettings(resultEntity.isEnable());
                                    settingData.set(SettingType.HEART_RATE_AUTO_READING, settings);
                                    deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                }
                            }
                        });
                        return true;
                    case BLOOD_PRESSURE_AUTO_READING:
                        // The response's multiple value is passed on beside the on/off state.
                        commands.executeReqCmd(BpSettingReq.getReadInstance(), new ICommandResponse<BpSettingRsp>() {
                            @Override
                            public void onDataResponse(BpSettingRsp resultEntity) {
                                if (resultEntity != null && resultEntity.getStatus() == 0) {
                                    BloodPressureAutoReadingSettings settings = new BloodPressureAutoReadingSettings(
                                            resultEntity.isEnable(), resultEntity.getMultiple());
                                    settingData.set(SettingType.BLOOD_PRESSURE_AUTO_READING, settings);
                                    deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                }
                            }
                        });
                        return true;
                    case DO_NOT_DISTURB:
                        commands.executeReqCmd(DndReq.getReadInstance(), new ICommandResponse<DndRsp>() {
                            @Override
                            public void onDataResponse(DndRsp resultEntity) {
                                if (resultEntity != null && resultEntity.getStatus() == 0) {
                                    StartEndTimeEntity timeEntity = resultEntity.getDndEntity();
                                    // A missing time entity is read as all zeros; together with a
                                    // disabled flag, an all-zero window makes the result
                                    // do-not-disturb off.
                                    int startHour = (timeEntity == null ? 0 : timeEntity.getStartHour());
                                    int startMinute = (timeEntity == null ? 0 : timeEntity.getStartMinute());
                                    int endHour = (timeEntity == null ? 0 : timeEntity.getEndHour());
                                    int endMinute = (timeEntity == null ? 0 : timeEntity.getEndMinute());
                                    DoNotDisturbSettings settings = (!resultEntity.isEnable()
                                            || (startHour == 0 && startMinute == 0 && endHour == 0 && endMinute == 0))
                                            ? new DoNotDisturbSettings(false)
                                            : new DoNotDisturbSettings(true, startHour, startMinute, endHour, endMinute);
                                    settingData.set(SettingType.DO_NOT_DISTURB, settings);
                                    deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                }
                            }
                        });
                        return true;
                    case WATER_REMINDER:
                        // The water reminder spans two drink alarm entries read one after the
                        // other. The entry requested with 0 gives the start time and a weekday
                        // mask, and the nested request with 7 gives the end time. The event is
                        // sent only when both reads succeed.
                        commands.executeReqCmd(new ReadDrinkAlarmReq(0), new ICommandResponse<ReadAlarmRsp>() {
                            @Override
                            public void onDataResponse(ReadAlarmRsp resultEntity) {
                                if (resultEntity != null && resultEntity.getStatus() == 0) {
                                    AlarmEntity alarmEntity = resultEntity.getAlarmEntity();
                                    if (alarmEntity != null) {
                                        boolean enableDate = (alarmEntity.getEnable() != 0);
                                        int startHour = alarmEntity.getHour();
                                        int startMinute = alarmEntity.getMinute();
                                        byte weekmask = alarmEntity.getWeekMask();
                                        commands.executeReqCmd(new ReadDrinkAlarmReq(7), new ICommandResponse<ReadAlarmRsp>() {
                                            @Override
                                            public void onDataResponse(ReadAlarmRsp resultEntity) {
                                                if (resultEntity != null && resultEntity.getStatus() == 0) {
                                                    AlarmEntity alarmEntity = resultEntity.getAlarmEntity();
                                                    if (alarmEntity != null) {
                                                        boolean enableDate2 = (alarmEntity.getEnable() != 0);
                                                        // The reminder counts as on when either entry is
                                                        // enabled, and the weekday masks of both entries are
                                                        // OR-ed together.
                                                        boolean enabled = enableDate || enableDate2;
                                                        int hour2 = alarmEntity.getHour();
                                                        int minute2 = alarmEntity.getMinute();
                                                        byte mask = (byte) (weekmask | alarmEntity.getWeekMask());
                                                        int minutesFirst = startHour * 60 + startMinute;
                                                        int minutesLast = hour2 * 60 + minute2;
                                                        // The interval is estimated from the span between
                                                        // the two times: 08:00 to 20:00 is 720 minutes,
                                                        // 720/210 rounds to 3, giving 90 minutes. A zero or
                                                        // negative span gives 0 or less and is raised to the
                                                        // 30-minute floor.
                                                        int r1 = (int) Math.round((minutesLast - minutesFirst) / 210.0);
                                                        int frequency = r1 * 30; // 30 minutes
                                                        frequency = Math.max(30, Math.min(frequency, 240)); // 30 <= f <= 240 minutes
                                                        // The mask bits are passed as bits 1 to 6 first and
                                                        // bit 0 last, the same Sunday-at-bit-0 layout as the
                                                        // alarm bits above.
                                                        WaterReminderSettings settings = new WaterReminderSettings(enabled, frequency,
                                                                startHour, startMinute, hour2, minute2,
                                                                ((mask & 2) > 0), ((mask & 4) > 0),
                                                                ((mask & 8) > 0), ((mask & 16) > 0),
                                                                ((mask & 32) > 0), ((mask & 64) > 0),
                                                                ((mask & 1) > 0));
                                                        settingData.set(SettingType.WATER_REMINDER, settings);
                                                        deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        return true;
                    case BLOOD_OXYGEN_AUTO_READING:
                        // Blood oxygen auto reading is parsed into QcBloodOxygenSettingRsp and
                        // reported as on/off only.
                        commands.executeReqCmd(BloodOxygenSettingReq.getReadInstance(), new ICommandResponse<QcBloodOxygenSettingRsp>() {
                            @Override
                            public void onDataResponse(QcBloodOxygenSettingRsp resultEntity) {
                                if (resultEntity != null && resultEntity.getStatus() == 0) {
                                    BloodOxygenAutoReadingSettings settings = new BloodOxygenAutoReadingSettings(resultEntity.isEnable());
                                    settingData.set(SettingType.BLOOD_OXYGEN_AUTO_READING, settings);
                                    deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                                }
                            }
                        });
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Serves the ATHLETE model through the device's ControlBleTools; other models or a missing
     * tool give false. Each case first registers a handler on the device for a
     * ZaldevelResponseType and then sends the matching get command. Each command's send-state
     * listener is left empty, so the value arrives only through the registered handler, which
     * sends the event. The method returns true right after the command is sent.
     */
    boolean zaldevelReadSettings(int requestId, DeviceModel model, SettingType settingType) {
        Device device = this.deviceManager.getDevice(model);
        if (device instanceof CommonZaldevelDevice) {
            if (model == DeviceModel.ATHLETE) {
                CommonZaldevelDevice controller = (CommonZaldevelDevice) device;
                ControlBleTools controlBleTools = controller.getControlBleTools();
                if (controlBleTools == null) {
                    return false;
                }
                SettingData settingData = new SettingData(model, requestId);
                switch (settingType) {
                    case DISPLAY_BRIGHTNESS:
                        // The handler is registered before the get command is sent, so a reply
                        // that comes back at once already finds it; brightness is the screen level
                        // as received.
                        controller.setCommandResponse(ZaldevelResponseType.DISPLAY_BRIGHTNESS, (ScreenSettingBean screen) -> {
                            if (screen != null) {
                                DisplayBrightnessSettings settings = new DisplayBrightnessSettings(screen.level);
                                settingData.set(SettingType.DISPLAY_BRIGHTNESS, settings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                            }
                        });
                        // The send state is ignored, so a command that cannot be sent gives
                        // neither an event nor an error.
                        controlBleTools.getScreenSetting(new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                            }
                        });
                        return true;
                    case DISPLAY_LIGHT_DURATION:
                        // Uses the same getScreenSetting command as brightness, but the handler is
                        // registered under DISPLAY_LIGHT_DURATION and reports the duration field.
                        controller.setCommandResponse(ZaldevelResponseType.DISPLAY_LIGHT_DURATION, (ScreenSettingBean screen) -> {
                            if (screen != null) {
                                DisplayLightDurationSettings settings = new DisplayLightDurationSettings(screen.duration);
                                settingData.set(SettingType.DISPLAY_LIGHT_DURATION, settings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                            }
                        });
                        controlBleTools.getScreenSetting(new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                            }
                        });
                        return true;
                    case DISPLAY_ILLUMINATION:
                        controller.setCommandResponse(ZaldevelResponseType.DISPLAY_ILLUMINATION, (WristScreenBean wrist) -> {
                            if (wrist != null) {
                                // A timing mode of 0 is reported as enabled; the sensitivity mode
                                // fills the level slot, and the start and end times form the
                                // window.
                                DisplayIlluminationSettings settings = new DisplayIlluminationSettings(
                                        (wrist.timingMode == 0), wrist.sensitivityMode,
                                        wrist.startTime.hour, wrist.startTime.minuter,
                                        wrist.endTime.hour, wrist.endTime.minuter);
                                settingData.set(SettingType.DISPLAY_ILLUMINATION, settings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                            }
                        });
                        controlBleTools.getWristScreen(new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                            }
                        });
                        return true;
                    case DO_NOT_DISTURB:
                        controller.setCommandResponse(ZaldevelResponseType.DO_NOT_DISTURB, (DoNotDisturbModeBean doNotDisturb) -> {
                            if (doNotDisturb != null) {
                                // The switch flag decides: on sends the start and end times, off
                                // sends only the disabled state.
                                DoNotDisturbSettings settings = (doNotDisturb.isSwitch
                                        ? new DoNotDisturbSettings(true,
                                        doNotDisturb.startTime.hour, doNotDisturb.startTime.minuter,
                                        doNotDisturb.endTime.hour, doNotDisturb.endTime.minuter)
                                        : new DoNotDisturbSettings(false));
                                settingData.set(SettingType.DO_NOT_DISTURB, settings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                            }
                        });
                        controlBleTools.getDoNotDisturbMode(new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                            }
                        });
                        return true;
                    case DRUG_USE_REMINDER:
                        controller.setCommandResponse(ZaldevelResponseType.DRUG_USE_REMINDER, (CommonReminderBean reminder) -> {
                            if (reminder != null) {
                                int frequency = reminder.frequency;
                                DrugUseReminderSettings settings;
                                if (frequency > 0) {
                                    // The band's frequency is divided by 60 and kept at least 1,
                                    // so 480 gives 8 and 30 gives 1; a frequency of 0 or below
                                    // leaves only the on/off state.
                                    settings = new DrugUseReminderSettings(reminder.isOn, Math.max(1, frequency / 60),
                                            reminder.startTime.hour, reminder.startTime.minuter,
                                            reminder.endTime.hour, reminder.endTime.minuter);
                                } else {
                                    settings = new DrugUseReminderSettings(reminder.isOn);
                                }
                                settingData.set(SettingType.DRUG_USE_REMINDER, settings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                            }
                        });
                        controlBleTools.getMedicationReminder(new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                            }
                        });
                        return true;
                    case WATER_REMINDER:
                        controller.setCommandResponse(ZaldevelResponseType.WATER_REMINDER, (CommonReminderBean reminder) -> {
                            if (reminder != null) {
                                int frequency = reminder.frequency;
                                WaterReminderSettings settings;
                                if (frequency > 0) {
                                    // Unlike the drug reminder, the water frequency is passed on
                                    // without conversion.
                                    settings = new WaterReminderSettings(reminder.isOn, frequency,
                                            reminder.startTime.hour, reminder.startTime.minuter,
                                            reminder.endTime.hour, reminder.endTime.minuter);
                                } else {
                                    settings = new WaterReminderSettings(reminder.isOn);
                                }
                                settingData.set(SettingType.WATER_REMINDER, settings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                            }
                        });
                        controlBleTools.getDrinkWaterReminder(new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                            }
                        });
                        return true;
                    case SEDENTARY_REMINDER:
                        controller.setCommandResponse(ZaldevelResponseType.SEDENTARY_REMINDER, (CommonReminderBean reminder) -> {
                            if (reminder != null) {
                                int frequency = reminder.frequency;
                                SedentaryReminderSettings settings;
                                // The no-disturb flag is sent in both branches; the frequency is
                                // added only when positive.
                                if (frequency > 0) {
                                    settings = new SedentaryReminderSettings(reminder.isOn, frequency, reminder.noDisturbInLaunch);
                                } else {
                                    settings = new SedentaryReminderSettings(reminder.isOn, reminder.noDisturbInLaunch);
                                }
                                settingData.set(SettingType.SEDENTARY_REMINDER, settings);
                                deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                            }
                        });
                        controlBleTools.getSedentaryReminder(new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                            }
                        });
                        return true;
                    case ALARMS:
                        // Each list element is cast to ClockInfoBean. Entries that are null or
                        // carry no data are skipped, ids count up from 1 over the alarms kept, and
                        // a null list still sends an event with no alarms.
                        controller.setCommandResponse(ZaldevelResponseType.ALARMS, (List<?> list) -> {
                            AlarmListSettings settings = new AlarmListSettings();
                            if (list != null) {
                                int id = 0;
                                for (Iterator<?> iterator = list.iterator(); iterator.hasNext(); ) {
                                    ClockInfoBean clock = (ClockInfoBean) iterator.next();
                                    if (clock != null && clock.data != null) {
                                        int hour = clock.data.time.hour;
                                        int minute = clock.data.time.minuter;
                                        // Minutes since midnight of the alarm, compared below with
                                        // the phone's current time.
                                        int alarmMinutes = hour * 60 + minute;
                                        boolean enable = clock.data.isEnable;
                                        boolean enableMonday = clock.data.isMonday;
                                        boolean enableTuesday = clock.data.isTuesday;
                                        boolean enableWednesday = clock.data.isWednesday;
                                        boolean enableThursday = clock.data.isThursday;
                                        boolean enableFriday = clock.data.isFriday;
                                        boolean enableSaturday = clock.data.isSaturday;
                                        boolean enableSunday = clock.data.isSunday;
                                        LocalDate localDate = null;
                                        // one-time alarm: date of its next occurrence
                                        if (clock.data.weekDays <= 0 && enable) {
                                            Calendar calendar = Calendar.getInstance();
                                            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                                            int currentMinute = calendar.get(Calendar.MINUTE);
                                            localDate = LocalDate.of(
                                                    calendar.get(Calendar.YEAR),
                                                    calendar.get(Calendar.MONTH) + 1,
                                                    calendar.get(Calendar.DAY_OF_MONTH));
                                            // At 22:15 (1335), an alarm at 07:00 (420) is dated
                                            // tomorrow, while one at 23:00 (1380) keeps today's
                                            // date.
                                            if (currentHour * 60 + currentMinute >= alarmMinutes) {
                                                localDate = localDate.plusDays(1);
                                            }
                                        }
                                        if (hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59) {
                                            // The repeat flag is set exactly when no date was
                                            // assigned, and the weekday flags are copied from the
                                            // clock data as they are.
                                            settings.add(new AlarmSettings(++id, enable, (localDate != null), localDate,
                                                    hour, minute, (localDate == null),
                                                    enableMonday, enableTuesday, enableWednesday, enableThursday,
                                                    enableFriday, enableSaturday, enableSunday));
                                        }
                                    }
                                }
                            }
                            settingData.set(SettingType.ALARMS, settings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        });
                        controlBleTools.getClockInfoList(new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                            }
                        });
                        return true;
                    case VIBRATION:
                        controller.setCommandResponse(ZaldevelResponseType.VIBRATION_INTENSITY, (Integer level) -> {
                            // The intensity level is shifted up by one, so 0 is reported as 1; the
                            // second value is fixed at 0.
                            VibrationSettings settings = new VibrationSettings(level + 1, 0);
                            settingData.set(SettingType.VIBRATION, settings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        });
                        controlBleTools.getDeviceVibrationIntensity(new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                            }
                        });
                        return true;
                    case LOW_POWER_MODE:
                        controller.setCommandResponse(ZaldevelResponseType.LOW_POWER_MODE, (Boolean mode) -> {
                            // The band's power-saving state is reported as the low power mode
                            // without conversion.
                            LowPowerModeSettings settings = new LowPowerModeSettings(mode);
                            settingData.set(SettingType.LOW_POWER_MODE, settings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        });
                        controlBleTools.getPowerSaving(new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                            }
                        });
                        return true;
                    case HEART_RATE_AUTO_READING:
                        // Heart rate auto reading and heart rate alarm share the
                        // HEART_RATE_MONITOR response and the getHeartRateMonitor command. This
                        // handler reads the mode and frequency, and the alarm case below reads the
                        // warning fields.
                        controller.setCommandResponse(ZaldevelResponseType.HEART_RATE_MONITOR, (HeartRateMonitorBean monitor) -> {
                            LogHelper.d("HeartRateMonitorBean *** = " +  monitor);

                            boolean enabled = (monitor.mode == 0); // 0: measurement switch is on
                            int frequency = monitor.frequency;
                            HeartRateAutoReadingSettings settings;
                            // A positive frequency is passed on as given; otherwise only the
                            // on/off state is sent.
                            if (frequency > 0) {
                                settings = new HeartRateAutoReadingSettings(enabled, frequency);
                            } else {
                                settings = new HeartRateAutoReadingSettings(enabled);
                            }
                            settingData.set(SettingType.HEART_RATE_AUTO_READING, settings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        });
                        controlBleTools.getHeartRateMonitor(new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                            }
                        });
                        return true;
                    case HEART_RATE_ALARM:
                        controller.setCommandResponse(ZaldevelResponseType.HEART_RATE_MONITOR, (HeartRateMonitorBean monitor) -> {
                            // Reads the warning flag and threshold from the same monitor bean; a
                            // threshold of 0 or below leaves only the on/off state.
                            boolean enabled = monitor.isWarning;
                            int threshold = monitor.warningValue;
                            HeartRateAlarmSettings settings;
                            if (threshold > 0) {
                                settings = new HeartRateAlarmSettings(enabled, threshold);
                            } else {
                                settings = new HeartRateAlarmSettings(enabled);
                            }
                            settingData.set(SettingType.HEART_RATE_ALARM, settings);
                            deviceManager.runFlutterEventHandler("readSettingResponse", settingData.toJsonString());
                        });
                        controlBleTools.getHeartRateMonitor(new ParsingStateManager.SendCmdStateListener() {
                            @Override
                            public void onState(SendCmdState state) {
                            }
                        });
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Entry point from the MethodChannel: picks the reader by model and replies at once with its
     * boolean, before any setting value reaches Flutter through the readSettingResponse event.
     * Each reader checks the device type again, so a model routed to the wrong reader would only
     * give false.
     */
    void readSetting(int requestId, OperateManager operateManager, DeviceModel model, SettingType type, MethodChannel.Result result) {
        switch (model) {
            case U7:
            case GEAR:
            case GEAR_SPORT:
            case GEAR_PLATINUM:
                // operateManager is needed only by the veepoo reader; the other readers look the
                // device up through deviceManager.
                result.success(this.veepooReadSettings(requestId, operateManager, model, type));
                break;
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
                // The htSmart reader also checks that the band is connected, so a disconnected
                // band of these models replies false.
                result.success(this.htSmartReadSettings(requestId, model, type));
                break;
            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case HEILOO_2ND_GEN:
            case ARTEMIS:
                result.success(this.crpReadSettings(requestId, model, type));
                break;
            case PHOENIX:
                // Only PHOENIX goes to the QC reader, and that reader accepts no other model.
                result.success(this.qcReadSettings(requestId, model, type));
                break;
            case ATHLETE:
                // Only ATHLETE goes to the zaldevel reader, and that reader accepts no other
                // model.
                result.success(this.zaldevelReadSettings(requestId, model, type));
                break;
            case ESSENTIAL_2_PLUS:
            case ESSENTIAL_3_HR:
            case HLIFE:
            case HLIFE_PLATINUM:
            case COOLFIT:
            case PRIME_PLATINUM:
            case SLIMFIT:
                // These models have no setting reads, so the reply is false without contacting the
                // band.
                result.success(false);
                break;
            case ESSENTIAL_1:
            case NONE:
                // ESSENTIAL_1 and NONE are answered with notImplemented instead of a boolean.
                result.notImplemented();
                break;
        }
    }

}
