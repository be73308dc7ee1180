// Stand-in for the Zaldevel watch SDK: health records read from the watch.
package com.zaldevel.ble.callback;
import com.zaldevel.ble.bean.*;
import java.util.List;

public interface FitnessDataCallBack {
    void onProgress(int progress, int total);

    void onDailyData(DailyBean bean);

    void onSleepData(SleepBean bean);

    void onContinuousHeartRateData(ContinuousHeartRateBean bean);

    void onOfflineHeartRateData(OfflineHeartRateBean bean);

    void onContinuousBloodOxygenData(ContinuousBloodOxygenBean bean);

    void onOfflineBloodOxygenData(OfflineBloodOxygenBean bean);

    void onContinuousPressureData(ContinuousPressureBean bean);

    void onOfflinePressureData(OfflinePressureDataBean bean);

    void onContinuousTemperatureData(ContinuousTemperatureBean bean);

    void onOfflineTemperatureData(OfflineTemperatureDataBean bean);

    void onEffectiveStandingData(EffectiveStandingBean bean);

    void onActivityDurationData(ActivityDurationBean bean);

    void onExaminationData(ExaminationBean bean);

    void onOffEcgData(OffEcgDataBean bean);

    void onRingAutoActiveSportData(AutoActiveSportBean bean);

    void onRingHealthScore(RingHealthScoreBean bean);

    void onRingOverallDayMovementData(OverallDayMovementData data);

    void onRingSleepNAP(List<RingSleepNapBean> list);

    void onRingSleepResult(RingSleepResultBean bean);

    void onRingTodayActiveTypeData(TodayActiveTypeData data);

    void onRingTodayRespiratoryRateData(TodayRespiratoryRateData data);
}
