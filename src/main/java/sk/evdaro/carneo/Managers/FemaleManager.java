/*
 * Turns one female-health setting request from the Flutter side into the command format of the
 * wristband family the model belongs to, then answers the MethodChannel result. setFemaleStatus
 * picks a family by DeviceModel ordinal: one group goes through the Veepoo handle on
 * OperateManager, one through the HtSmart WristbandManager config, one through a CRP BLE
 * connection, and one model through a QC command handle. A true result only means a command was
 * handed to the device. Failures the device reports later arrive as a "writeError" event tagged
 * with operationId. Dates that the chosen status needs are checked first; if one is missing, the
 * call sends "writeError" and false without writing anything.
 */
package sk.evdaro.carneo.Managers;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPPhysiologcalPeriodInfo;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.config.WomenHealthyConfig;
import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.ICommandResponse;
import com.lanriren.ble.base.communication.req.MenstruationReq;
import com.lanriren.ble.base.communication.rsp.MenstruationDataRsp;
import com.lanriren.ble.base.communication.rsp.SetTimeRsp;
import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.enums.EWomenOprateStatus;
import com.veepoo.protocol.model.enums.EWomenStatus;
import com.veepoo.protocol.model.settings.WomenSetting;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoUnit;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.CommonQcDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.FemaleStatus;
import sk.evdaro.carneo.Managers.Types.Gender;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;
import sk.evdaro.carneo.Utils.DateTimeUtils;

/**
 * Has no fields of its own and reaches devices and the Flutter event handler through the
 * deviceManager passed to BaseManager.
 */
final class FemaleManager extends BaseManager {

    FemaleManager(DeviceManager deviceManager) {
        super(deviceManager);
    }

    /**
     * Which arguments matter depends on the branch: menstruationStart for MENSTRUATION and
     * PREGNANCY_PREPARATION (and always for CRP), expectedBirthOfChild for PREGNANCY, and
     * birthOfChild plus childGender for MOTHER. result is answered once, synchronously, before any
     * device callback fires.
     */
    void setFemaleStatus(int operationId, OperateManager operateManager, DeviceModel model, boolean enabledNotifications, FemaleStatus status, int cycleInterval, int periodInterval, LocalDate menstruationStart, LocalDate expectedBirthOfChild, Gender childGender, LocalDate birthOfChild, MethodChannel.Result result) {
        // Looked up once before the switch but used only by the HtSmart, CRP and QC branches; the
        // Veepoo branch goes through operateManager.veepoo instead.
        final Device device = deviceManager.getDevice(model);
        // Cases are DeviceModel ordinals
        switch (model.ordinal()) {
            // Veepoo family: if the operate handle is null, nothing is sent and the answer is
            // false.
            case 1:
            case 6:
            case 8:
            case 9:
                if (operateManager.veepoo != null) {
                    WomenSetting setting;
                    // When notifications are off, the status and dates are ignored, and a NONE
                    // setting dated today with zero intervals is sent instead.
                    if (enabledNotifications) {
                        // Null when no start date was given; MENSTRUATION and
                        // PREGNANCY_PREPARATION reject that, while PREGNANCY and MOTHER estimate a
                        // replacement.
                        TimeData timeData = menstruationStart != null ?
                                new TimeData(menstruationStart.getYear(), menstruationStart.getMonthValue(), menstruationStart.getDayOfMonth()) : null;
                        switch (status) {
                            case MENSTRUATION:
                                if (timeData == null) {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                    result.success(false);
                                    return;
                                }
                                setting = new WomenSetting(
                                        FemaleStatus.toVeepooVariant(status),
                                        periodInterval,
                                        cycleInterval,
                                        timeData
                                );
                                break;
                            case PREGNANCY_PREPARATION:
                                if (timeData == null) {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                    result.success(false);
                                    return;
                                }
                                // Preparation is sent as plain MENES with the caller's intervals
                                // rather than through toVeepooVariant, so the watch tracks it like
                                // an ordinary cycle.
                                setting = new WomenSetting(
                                        EWomenStatus.MENES,
                                        periodInterval,
                                        cycleInterval,
                                        timeData
                                );
                                break;
                            case PREGNANCY:
                                if (expectedBirthOfChild == null) {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                    result.success(false);
                                    return;
                                }
                                TimeData prepBirthTimeData = new TimeData(expectedBirthOfChild.getYear(), expectedBirthOfChild.getMonthValue(), expectedBirthOfChild.getDayOfMonth());
                                if (timeData == null) {
                                    // Estimate the last menstruation as nine months before the expected birth
                                    timeData = new TimeData(expectedBirthOfChild.getYear(), expectedBirthOfChild.getMonthValue(), expectedBirthOfChild.getDayOfMonth());
                                    // A birth month of 9 or less borrows a year, and the month
                                    // formula works out to month minus 9 wrapped into 1..12. For
                                    // example, month 5 becomes month 8 of the previous year, and
                                    // month 11 becomes month 2 of the same year; the day is always
                                    // reset to 1.
                                    timeData.year -= timeData.month > 9 ? 0 : 1;
                                    timeData.month = ((timeData.month + 12 - 1 - 9) % 12) + 1;
                                    timeData.day = 1;
                                }
                                // This constructor takes no cycle or period lengths, so for
                                // pregnancy only the last menstruation and the expected birth
                                // reach the watch.
                                setting = new WomenSetting(
                                        FemaleStatus.toVeepooVariant(status),
                                        timeData,
                                        prepBirthTimeData
                                );
                                break;
                            case MOTHER:
                                if (birthOfChild == null) {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                    result.success(false);
                                    return;
                                }
                                TimeData birthTimeData = new TimeData(birthOfChild.getYear(), birthOfChild.getMonthValue(), birthOfChild.getDayOfMonth());
                                if (timeData == null) {
                                    // Estimate the last menstruation as nine months before the birth
                                    timeData = new TimeData(birthOfChild.getYear(), birthOfChild.getMonthValue(), birthOfChild.getDayOfMonth());
                                    // Same nine-month arithmetic as the PREGNANCY branch, applied
                                    // to the actual birth date.
                                    timeData.year -= timeData.month > 9 ? 0 : 1;
                                    timeData.month = ((timeData.month + 12 - 1 - 9) % 12) + 1;
                                    timeData.day = 1;
                                }
                                setting = new WomenSetting(
                                        FemaleStatus.toVeepooVariant(status),
                                        periodInterval,
                                        cycleInterval,
                                        timeData,
                                        Gender.toVeepooVariant(childGender),
                                        birthTimeData
                                );
                                break;
                            // Any other status leaves setting null, and it is still passed to
                            // settingWomenState below.
                            default:
                                setting = null;
                                break;
                        }
                    } else {
                        LocalDate currentDate = LocalDate.now();
                        TimeData timeData = new TimeData(currentDate.getYear(), currentDate.getMonthValue(), currentDate.getDayOfMonth());
                        setting = new WomenSetting(EWomenStatus.NONE, 0, 0, timeData);
                    }
                    // The first listener receives the write status code, where any nonzero code
                    // counts as an error. The second listener receives the device's own answer.
                    // The call to result.success below does not wait for either listener.
                    operateManager.veepoo.settingWomenState(code -> {
                                if (code != 0) {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                }
                            },
                            womenData -> {
                                EWomenOprateStatus oprateStatus = womenData.getOprateStatus();
                                // SETTING_SUCCESS and UNKONW both count as success, and
                                // SETTING_FAIL is tolerated only when switching the feature off.
                                final boolean success = oprateStatus == EWomenOprateStatus.SETTING_SUCCESS
                                        || oprateStatus == EWomenOprateStatus.UNKONW
                                        || (!enabledNotifications && oprateStatus == EWomenOprateStatus.SETTING_FAIL);
                                if (!success) {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                }
                            },
                            setting
                    );
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            // HtSmart family: the existing config is read from the wristband, modified and written
            // back.
            case 12:
            case 25:
            case 24:
            case 28:
            case 31:
            case 32:
            case 33:
                if (device instanceof CommonHtSmartDevice) {
                    final CommonHtSmartDevice htSmartDevice = (CommonHtSmartDevice) device;
                    final WristbandManager wristbandManager = htSmartDevice.getWristbandManager();
                    final HtSmartDisposableManager disposableManager = htSmartDevice.getDisposableManager();
                    if (wristbandManager != null && disposableManager != null) {
                        if (wristbandManager.isConnected()) {
                            WristbandConfig wristbandConfig = wristbandManager.getWristbandConfig();
                            if (wristbandConfig != null) {
                                WomenHealthyConfig womenHealthyConfig = wristbandConfig.getWomenHealthyConfig();
                                // If the wristband has no women-health config yet, a new one is
                                // used, so the write still goes ahead.
                                if (womenHealthyConfig == null) womenHealthyConfig = new WomenHealthyConfig();
                                if (enabledNotifications) {
                                    womenHealthyConfig.setMode(FemaleStatus.toHtSmartVariant(status));
                                    if (status == FemaleStatus.MENSTRUATION
                                            || status == FemaleStatus.PREGNANCY_PREPARATION) {
                                        // Checked after setMode, but returning here sends nothing
                                        // to the wristband and answers false.
                                        if (menstruationStart == null) {
                                            deviceManager.runFlutterEventHandler("writeError", operationId);
                                            result.success(false);
                                            return;
                                        }
                                        womenHealthyConfig.setMenstruationCycle(cycleInterval);
                                        womenHealthyConfig.setMenstruationDuration(periodInterval);
                                        // The advance and remind-time values are fixed here and
                                        // not taken from the caller.
                                        womenHealthyConfig.setMenstruationAdvance(3);
                                        womenHealthyConfig.setRemindTime(600);
                                        womenHealthyConfig.setMenstruationLatest(DateTimeUtils.localDateToDate(menstruationStart));
                                    } else if (status == FemaleStatus.PREGNANCY) {
                                        if (expectedBirthOfChild == null) {
                                            deviceManager.runFlutterEventHandler("writeError", operationId);
                                            result.success(false);
                                            return;
                                        }
                                        womenHealthyConfig.setPregnancyRemindType(0);
                                        // The last menstruation is set to 270 days before the
                                        // expected birth. For MOTHER, only the mode is set and no
                                        // dates are sent.
                                        womenHealthyConfig.setMenstruationLatest(DateTimeUtils.localDateToDate(expectedBirthOfChild.minusDays(270)));
                                    }

                                } else {
                                    // Mode 0 is written when notifications are off; the other
                                    // config values are left as read from the wristband.
                                    womenHealthyConfig.setMode(0);
                                }
                                // The subscription is stored under WOMEN_HEALTHY_CONFIG in the
                                // device's disposable manager. Errors are observed on the main
                                // thread and become "writeError", while success does nothing
                                // further. true is returned as soon as the write has been
                                // subscribed.
                                disposableManager.set(
                                        HtSmartDisposableType.WOMEN_HEALTHY_CONFIG,
                                        wristbandManager.setWomenHealthyConfig(womenHealthyConfig)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(() -> {
                                                }, e -> {
                                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                                }));
                                result.success(true);
                                return;
                            }
                        } else {
                            // A disconnected wristband raises "writeError" and then falls through
                            // to false. A null manager or a null config falls through to false
                            // without the event.
                            deviceManager.runFlutterEventHandler("writeError", operationId);
                        }
                    }
                }
                result.success(false);
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 29:
            case 30:
                // CRP family: status is not read at all, and menstruationStart is required even
                // when notifications are off.
                if (device instanceof CommonCrpDevice) {
                    CommonCrpDevice commonCrpDevice = (CommonCrpDevice) device;
                    CRPBleConnection connection = commonCrpDevice.getConnection();
                    if (connection != null && menstruationStart != null) {
                        // The start date is taken as midnight in the default time zone.
                        Calendar cal = new GregorianCalendar(
                                menstruationStart.getYear(),
                                menstruationStart.getMonthValue() - 1, // Months are 0-based
                                menstruationStart.getDayOfMonth(),
                                0, 0, 0
                        );
                        CRPPhysiologcalPeriodInfo info = new CRPPhysiologcalPeriodInfo();
                        info.setPhysiologcalPeriod(cycleInterval);
                        info.setMenstrualPeriod(periodInterval);
                        info.setStartDate(cal.getTime());
                        // All four reminders follow enabledNotifications, so switching off keeps
                        // the cycle data on the watch and only disables its reminders.
                        info.setMenstrualReminder(enabledNotifications);
                        info.setOvulationReminder(enabledNotifications);
                        info.setOvulationDayReminder(enabledNotifications);
                        info.setOvulationEndReminder(enabledNotifications);
                        // The reminder time is fixed at 14:14.
                        info.setReminderHour(14);
                        info.setReminderMinute(14);
                        connection.sendPhysiologcalPeriod(info);

                        // The read-back only logs the stored reminder time; it does not affect the
                        // result, which is already decided.
                        connection.queryPhysiologcalPeriod(crpPhysiologcalPeriodInfo -> {
                            LogHelper.d("Reminder Hour: " + crpPhysiologcalPeriodInfo.getReminderHour());
                            LogHelper.d("Reminder Minute: " + crpPhysiologcalPeriodInfo.getReminderMinute());
                        });
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                break;
            // QC model: needs a command handle and a supported-features record reporting
            // menstruation support; otherwise the answer is false.
            case 26:
                if (device instanceof CommonQcDevice) {
                    CommonQcDevice qcDevice = (CommonQcDevice) device;
                    CommandHandle commandHandle = qcDevice.getCommandHandle();
                    SetTimeRsp setTimeRsp = qcDevice.getSupportedFeatures();
                    if (commandHandle != null && setTimeRsp != null && setTimeRsp.mSupportMenstruation) {
                        final MenstruationReq menstruationReq;
                        final LocalDate today = LocalDate.now();
                        // Days from the last start to today, or -1 without a start date. For
                        // example, a start 10 days ago with a 28-day cycle gives todayInterval 10
                        // and beginningInterval 10 - 28 + 1 = -17.
                        int todayInterval = menstruationStart != null ? (int) ChronoUnit.DAYS.between(menstruationStart, today) : -1;
                        int beginningInterval = todayInterval - cycleInterval + 1;
                        // Real cycle data is sent only for MENSTRUATION with positive lengths and
                        // a start date that is not in the future.
                        boolean isMenstrual = status == FemaleStatus.MENSTRUATION
                                && cycleInterval > 0 && periodInterval > 0
                                && menstruationStart != null
                                && !today.isBefore(menstruationStart) // Today is equal to or after the menstruation start
                                && todayInterval >= 0;
                        // Otherwise a default 28-day cycle with a 7-day period and zero offsets is
                        // sent. beginningInterval was computed before this override, but it is
                        // only used when isMenstrual is true and the cycle is therefore unchanged.
                        cycleInterval = !isMenstrual ? 28 : cycleInterval;
                        // The trailing four arguments are fixed values that do not depend on the
                        // request.
                        menstruationReq = new MenstruationReq(
                                isMenstrual,
                                isMenstrual ? periodInterval : 7,
                                cycleInterval,
                                isMenstrual ? todayInterval : 0,
                                isMenstrual ? beginningInterval : 0,
                                enabledNotifications,
                                2,
                                2,
                                10,
                                0
                        );
                        // The device's response is ignored, so the true below reflects only that
                        // the request was queued.
                        commandHandle.executeReqCmd(menstruationReq, new ICommandResponse<MenstruationDataRsp>() {
                            @Override
                            public void onDataResponse(MenstruationDataRsp resultEntity) {
                            }
                        });
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                break;
            // These models have no female-health command and always answer false.
            case 13:
            case 34:
            case 3:
            case 16:
            case 4:
            case 5:
            case 7:
            case 10:
            case 11:
            case 15:
            case 17:
            case 18:
            case 27:
            case 14:
            case 35:
                result.success(false);
                break;
            // Ordinals 0 and 2 answer notImplemented rather than false.
            case 2:
            case 0:
                result.notImplemented();
                break;
            // Ordinals not listed above leave the method without calling result at all.
            default:
                break;
        }
    }
}
