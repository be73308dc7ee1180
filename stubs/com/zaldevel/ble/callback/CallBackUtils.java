// Stand-in for the Zaldevel watch SDK: the listeners the app registers, one static slot each.
package com.zaldevel.ble.callback;

import com.zaldevel.ble.bean.*;

import java.util.ArrayList;
import java.util.List;

public class CallBackUtils {
    public interface ActiveMeasureCallBack {
        void onMeasureStatus(ActiveMeasureStatusBean bean);

        void onMeasuring(ActiveMeasuringBean bean);

        void onMeasureResult(ActiveMeasureResultBean bean);
    }

    public interface AgpsCallBack {
        void onRequestState(boolean state);
    }

    public interface AutoSportDataCallBack {
        void onAutoSportData(List<AutoSportDataBean> list);
    }

    public interface BluetoothNameSettingCallBack {
        void onSetStatus(int status);

        void onBluetoothNameSetting(BluetoothNameSettingBean bean);
    }

    public interface CallReminderModeCallback {
        void onResult(int mode, int volume);
    }

    public interface ClassicBleConnectStatusCallBack {
        void onConnectState(ClassicBleStatusBean bean);
    }

    public interface ContactCallBack {
        void onContactResult(ArrayList<ContactBean> list);
    }

    public interface ContactLotCallBack {
        void onContactLot(ContactLotBean bean);
    }

    public interface ConnectSppCallback {
        void onSuccess();

        void onFail();
    }

    public interface DeviceMptPowerLogCallBack {
        void onMptPowerLogList(ArrayList<MptPowerLogBean> list);
    }

    public interface DisconnectReasonCallBack {
        void onReason(DeviceInfoBean bean);
    }

    public interface EmergencyContactsCallBack {
        void onEmergencyContacts(EmergencyContactBean bean);
    }

    public interface EmergencyContactSosCallBack {
        void onSosMessageNeedSent(EmergencyContactBean bean);
    }

    public interface ErrorLogCallBack {
        void onError(String msg);

        void onResult(String msg);
    }

    public interface ExamModeDetailCallback {
        void onExamDetail(ArrayList<ExamSettingsBean> list, int supportMax);
    }

    public interface FamilyContactListCallback {
        void onFamilyContactResult(FamilyContactListBean bean);

        void onLostAvatarFamilyContactResult(List<FamilyContactListBean.FamilyContactBean> list);
    }

    public interface LanguageCallback {
        void onResult(LanguageListBean bean);
    }

    public interface PhysiologicalCycleCallBack {
        void onPhysiologicalCycleResult(PhysiologicalCycleBean bean);
    }

    public interface QuickReplyCallBack {
        void onQuickReplyResult(ArrayList<String> replies);

        void onMessage(String phoneNumber, String text);
    }

    public interface RealTimeHeartRateCallback {
        void onConfigResult(RealTimeHeartRateConfigBean bean);

        void onDataResult(long timestamp, int value);
    }

    public interface RingAllDaySleepConfigCallBack {
        void onSleepConfig(RingSleepConfigBean bean);
    }

    public interface RingAutoActiveSportConfigCallBack {
        void onConfig(RingAutoActiveSportConfigBean bean);
    }

    public interface SecondaryScreenSportCallBack {
        void onSportStatus(SportStatusBean bean);

        void onSecondaryScreenSportRequestBean(SportRequestBean bean);

        void onSecondaryScreenSportResponseBean(SportResponseBean bean);

        void onSecondaryScreenWearData(SecondaryScreenWearDataBean bean);
    }

    public interface SifliDfuDeviceCallBack {
        void onSifliDfuMac(String mac);
    }

    public interface StockCallBack {
        void onStockInfoList(List<StockSymbolBean> list);

        void onWearRequestStock();
    }

    public interface UnbindDeviceCallBack {
        void unbindDeviceSuccess();
    }

    public interface UserInfoCallBack {
        void onUserInfo(UserInfo userInfo);

        void onAppWeatherSwitch(boolean on);

        void onDayTimeSleep(boolean on);
    }

    public interface VoiceCallBack {
        void onStatus(int status);

        void onRawBodyResult(byte[] body);
    }

    public interface WatchFaceCallBack {
        void setWatchFace(boolean success);

        void removeWatchFace(boolean success);
    }

    public interface WatchFaceInstallCallBack {
        void onresult(WatchFaceInstallResultBean bean);
    }

    public interface WatchFaceListCallBack {
        void onResponse(List<WatchFaceListBean> list);
    }

    public interface WeatherCallBack {
        void onRequestWeather();
    }

    public static ActiveMeasureCallBack activeMeasureCallBack;
    public static AgpsCallBack agpsCallBack;
    public static AutoSportDataCallBack autoSportDataCallBack;
    public static BindDeviceStateCallBack bindDeviceStateCallBack;
    public static BluetoothNameSettingCallBack bluetoothNameSettingCallBack;
    public static CallReminderModeCallback callReminderModeCallback;
    public static CallStateCallBack callStateCallBack;
    public static ClassicBleConnectStatusCallBack classicBleConnectStatusCallBack;
    public static ContactCallBack collectContactCallBack;
    public static ConnectSppCallback connectSppCallback;
    public static ConnectTrackingCallBack connectTrackingCallBack;
    public static ContactCallBack contactCallBack;
    public static ContactLotCallBack contactLotCallBack;
    public static DeviceBatteryReportingCallBack deviceBatteryReportingCallBack;
    public static DeviceInfoCallBack deviceInfoCallBack;
    public static DeviceLargeFileStatusListener deviceLargeFileStatusListener;
    public static DeviceMptPowerLogCallBack deviceMptPowerLogCallBack;
    public static DeviceWatchFaceFileStatusListener deviceWatchFaceFileStatusListener;
    public static DisconnectReasonCallBack disconnectReasonCallBack;
    public static DiyWatchFaceCallBack diyWatchFaceCallBack;
    public static Object ecgCallBack;
    public static EmergencyContactSosCallBack emergencyContactSosCallBack;
    public static EmergencyContactsCallBack emergencyContactsCallBack;
    public static ErrorLogCallBack errorLogCallBack;
    public static ExamModeDetailCallback examModeDetailCallback;
    public static FamilyContactListCallback familyContactListCallback;
    public static FirmwareLogStateCallBack firmwareLogStateCallBack;
    public static Object firmwareTrackingLogCallBack;
    public static FitnessDataCallBack fitnessDataCallBack;
    public static LanguageCallback languageCallback;
    public static MicroCallBack microCallBack;
    public static MusicCallBack musicCallBack;
    public static PhysiologicalCycleCallBack physiologicalCycleCallBack;
    public static QuickReplyCallBack quickReplyCallBack;
    public static RealTimeDataCallBack realTimeDataCallback;
    public static RealTimeHeartRateCallback realTimeHeartRateCallback;
    public static RequestDeviceBindStateCallBack requestDeviceBindStateCallBack;
    public static RingAllDaySleepConfigCallBack ringAllDaySleepConfigCallBack;
    public static RingAutoActiveSportConfigCallBack ringAutoActiveSportConfigCallBack;
    public static SecondaryScreenSportCallBack secondaryScreenSportCallBack;
    public static SettingMenuCallBack settingMenuCallBack;
    public static SifliDfuDeviceCallBack sifliDfuDeviceCallBack;
    public static SportCallBack sportCallBack;
    public static SportParsingProgressCallBack sportParsingProgressCallBack;
    public static StockCallBack stockCallBack;
    public static UnbindDeviceCallBack unbindDeviceCallBack;
    public static UploadBigDataListener uploadBigDataListener;
    public static UserInfoCallBack userInfoCallBack;
    public static VerifyUserIdCallBack verifyUserIdCallBack;
    public static VoiceCallBack voiceCallBack;
    public static WatchFaceCallBack watchFaceCallBack;
    public static WatchFaceInstallCallBack watchFaceInstallCallBack;
    public static WatchFaceListCallBack watchFaceListCallBack;
    public static WeatherCallBack weatherCallBack;
}
