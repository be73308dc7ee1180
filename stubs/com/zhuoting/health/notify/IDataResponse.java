// Stand-in for the H-Life watch SDK: data the watch reports.
package com.zhuoting.health.notify;

import com.zhuoting.health.bean.BloodInfo;
import com.zhuoting.health.bean.ClockInfo;
import com.zhuoting.health.bean.HeartInfo;
import com.zhuoting.health.bean.SleepInfo;
import com.zhuoting.health.bean.SportInfo;

import java.util.List;

public interface IDataResponse {
    void onDeviceSupportFunction(byte sportSupport, byte heartRateSupport, byte staturationSupport, byte bloodPressureSopport, byte bloodPressureCalibrationMode, byte sleepSupport, byte awumode);
    void onSportMode(int distance, int curSteps, int calories, int duration);
    void onQueryAlarmClock(byte maxAlarmNum, byte curAlarmNum, List<ClockInfo> clockInfoList);
    void onSynchronizedHistorySport(int hasData, int pregress, int currentDay);
    void onSynchronizedHistorySleep(int hasData, int pregress, int currentDay);
    void onSynchronizedHistoryHeartRate(int hasData, int pregress, int currentDay);
    void onSynchronizedHistoryBloodPressure(int hasData, int pregress, int currentDay);
    void onSynchronizedTodaySport(int hasData, int pregress, int currentDay);
    void onSynchronizedTodaySleep(int hasData, int pregress, int currentDay);
    void onSynchronizedTodayHeartRate(int hasData, int pregress, int currentDay);
    void onSynchronizedTodayBloodPressure(int hasData, int pregress, int currentDay);
    void onFirmWareInfoResponse(byte combined, int one, byte two, byte three, byte four, byte five, byte six, byte seven, int bin);
    void onCurrentBP(byte Statuscode, int sbp, int dbp);
    void onCurrentHR(byte Statuscode, int HRCount);
    void onOptoelectronic(byte[] optoelectronic);
    void onHistorySport(List<SportInfo> mList);
    void onHistorySleep(List<SleepInfo> mList);
    void onHistoryHeartRate(List<HeartInfo> mList);
    void onTodaySport(List<SportInfo> mList);
    void onTodaySleep(SleepInfo mInfo);
    void onTodayHeartRate(List<HeartInfo> mList);
    void onHistoryBloodPressure(List<BloodInfo> mList);
    void onTodayBloodPressure(List<BloodInfo> mList);
    void onDeviceMac(String mac);
    void onDeviceName(String name);
    void onRealTimeOxygen(int Oxygen);
    void onQuerySamplingFreqResponse(int freq);
    void onRealTimeBloodPressure(int sbp, int dbp, int heartRate);
    void onElectrocardiogram(List<Integer> mList);
    void onRealTimeHeartRate(int hr);
    void onRealTimeSportData(int steps, int distance, int calories);
    void onDeviceBaseInfo(int deviceId, int subVersion, int mainVersion, byte electricityStatus, byte electricity, byte bindStatus, byte synchronizedFlag);
}
