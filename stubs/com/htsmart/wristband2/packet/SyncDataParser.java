// Stand-in for the HtSmart watch SDK: reads the records out of a sync packet.
package com.htsmart.wristband2.packet;

import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.data.BloodPressureData;
import com.htsmart.wristband2.bean.data.HeartRateData;
import com.htsmart.wristband2.bean.data.OxygenData;
import com.htsmart.wristband2.bean.data.SleepData;
import com.htsmart.wristband2.bean.data.SportData;
import com.htsmart.wristband2.bean.data.StepData;
import com.htsmart.wristband2.bean.data.TemperatureData;
import com.htsmart.wristband2.bean.data.TodayTotalData;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is parsed here: each method casts the given list, whose items must already be records,
 * and ignores config. The SDK decodes raw sync packets.
 */
@SuppressWarnings("unchecked")
public class SyncDataParser {

    public static List<StepData> parserStepData(List<?> datas, WristbandConfig config) {
        return new ArrayList<>((List<StepData>) datas);
    }

    public static List<SleepData> parserSleepData(List<?> datas, WristbandConfig config) {
        return new ArrayList<>((List<SleepData>) datas);
    }

    public static List<SportData> parserSportData(List<?> datas, WristbandConfig config) {
        return new ArrayList<>((List<SportData>) datas);
    }

    public static List<HeartRateData> parserHeartRateData(List<?> datas) {
        return new ArrayList<>((List<HeartRateData>) datas);
    }

    public static List<OxygenData> parserOxygenData(List<?> datas) {
        return new ArrayList<>((List<OxygenData>) datas);
    }

    public static List<BloodPressureData> parserBloodPressureData(List<?> datas) {
        return new ArrayList<>((List<BloodPressureData>) datas);
    }

    public static List<TemperatureData> parserTemperatureData(List<?> datas) {
        return new ArrayList<>((List<TemperatureData>) datas);
    }

    public static TodayTotalData parserTotalData(List<?> datas) {
        return (TodayTotalData) datas.get(0);
    }
}
