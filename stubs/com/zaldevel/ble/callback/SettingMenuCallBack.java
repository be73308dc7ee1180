// Stand-in for the Zaldevel watch SDK: settings read from the watch.
package com.zaldevel.ble.callback;
import com.zaldevel.ble.bean.*;
import java.util.List;

public interface SettingMenuCallBack {
    void onBodyTemperatureSettingResult(BodyTemperatureSettingBean bean);

    void onClassicBleStateSetting(ClassicBluetoothStateBean bean);

    void onClockInfoResult(List<ClockInfoBean> list, int total);

    void onContinuousBloodOxygenSetting(ContinuousBloodOxygenSettingsBean bean);

    void onDoNotDisturbModeResult(DoNotDisturbModeBean bean);

    void onDrinkWaterReminderResult(CommonReminderBean bean);

    void onEventInfoResult(List<EventInfoBean> list, int total);

    void onFindWearSettings(FindWearSettingsBean bean);

    void onHaveMealsReminderResult(CommonReminderBean bean);

    void onHeartRateMonitorResult(HeartRateMonitorBean bean);

    void onMedicationReminderResult(CommonReminderBean bean);

    void onMotionRecognitionResult(boolean isOn, boolean oneTRec);

    void onNotificationSetting(NotificationSettingsBean bean);

    void onOverlayScreenResult(boolean isOpen);

    void onPowerSavingResult(boolean isOpen);

    void onPressureModeResult(PressureModeBean bean);

    void onRapidEyeMovementResult(boolean isOn);

    void onSchedulerResult(SchedulerBean bean);

    void onSchoolModeResult(SchoolBean bean);

    void onScreenDisplayResult(ScreenDisplayBean bean);

    void onScreenSettingResult(ScreenSettingBean bean);

    void onSedentaryReminderResult(CommonReminderBean bean);

    void onSimpleSettingResult(SimpleSettingSummaryBean bean);

    void onSleepModeResult(SleepModeBean bean);

    void onSleepReminder(SleepReminder bean);

    void onVibrationDurationResult(int duration);

    void onVibrationResult(int intensity);

    void onWashHandReminderResult(CommonReminderBean bean);

    void onWorldClockResult(List<WorldClockBean> list);

    void onWristScreenResult(WristScreenBean bean);
}
