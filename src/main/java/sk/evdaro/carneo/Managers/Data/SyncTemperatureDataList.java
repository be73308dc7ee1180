/*
 * Builds lists of SyncTemperatureData from an HtSmart list, a Zaldevel per-day series at a fixed
 * minute interval, or Zaldevel timestamped offline measurements. Each factory returns null when
 * its input is null or has nothing to read, and otherwise returns a new list. Zaldevel values are
 * stored as both the body and the wrist reading.
 */
package sk.evdaro.carneo.Managers.Data;

import com.htsmart.wristband2.bean.data.TemperatureData;
import com.zaldevel.ble.bean.ContinuousTemperatureBean;
import com.zaldevel.ble.bean.OfflineTemperatureDataBean;

import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

import sk.evdaro.carneo.Managers.Device.CommonZaldevelSingleton;

public class SyncTemperatureDataList extends SyncCustomDataList<SyncTemperatureData>  {

    public SyncTemperatureDataList() {
        super();
    }

    ///////////////////////////
    // Conversion from other data types
    /////////////////////////

    // Convert HtSmart TemperatureData list

    public static SyncTemperatureDataList fromHtSmartTemperatureDataList(List<TemperatureData> htSmartTemperatureDataList) {
        if (htSmartTemperatureDataList != null) {
            SyncTemperatureDataList result = new SyncTemperatureDataList();
            for(TemperatureData data: htSmartTemperatureDataList) {
                // Adds each converted item as returned, one per input item, without filtering.
                result.add(SyncTemperatureData.fromHtSmartTemperatureData(data));
            }
            return result;
        }
        return null;
    }

    // Convert ZaldevelContinuousTemperatureBean

    public static SyncTemperatureDataList fromZaldevelContinuousTemperatureBean(ContinuousTemperatureBean continuousTemperatureBean) {
        if (continuousTemperatureBean != null && continuousTemperatureBean.date != null &&
                continuousTemperatureBean.temperatureFrequency > 0 && continuousTemperatureBean.temperatureData != null &&
                !continuousTemperatureBean.temperatureData.isEmpty()
        ) {
            // Keeps only the date of the parsed string. Text that fails to parse makes the whole
            // call return null.
            LocalDate day = SyncUtils.localDateFromDateTimeString(continuousTemperatureBean.date, CommonZaldevelSingleton.dateTimeInputFormatter);
            if (day == null) {
                return null;
            }
            SyncTemperatureDataList result = new SyncTemperatureDataList();
            int cumulativeMinutes = 0;
            for(Integer value: continuousTemperatureBean.temperatureData) {
                // Values of 0 or less are skipped, but the clock below still advances, so later
                // values keep their position in the day.
                if (value > 0) {
                    // The same integer reading is stored as both body and wrist.
                    result.add(SyncTemperatureData.of(LocalDateTime.of(day, LocalTime.of(cumulativeMinutes / 60, cumulativeMinutes % 60)), value,value));
                }
                cumulativeMinutes += continuousTemperatureBean.temperatureFrequency;
                // With a frequency of 5, the 288th value lands at 23:55 and the loop then stops.
                // Any further values are never read.
                if (cumulativeMinutes >= 1440) {
                    // count with 1440 minutes (24 hours), ignore data out of this range
                    break;
                }
            }
            return result;
        }
        return null;
    }

    // Convert ZaldevelOfflineTemperatureDataBean

    public static SyncTemperatureDataList fromZaldevelOfflineTemperatureDataBean(OfflineTemperatureDataBean offlineTemperatureDataBean) {
        if (offlineTemperatureDataBean != null && offlineTemperatureDataBean.list != null && !offlineTemperatureDataBean.list.isEmpty()) {
            SyncTemperatureDataList result = new SyncTemperatureDataList();
            for(OfflineTemperatureDataBean.MeasureData measureData: offlineTemperatureDataBean.list) {
                // Null entries and non-positive readings are skipped.
                if (measureData != null && measureData.measureData > 0) {
                    // The timestamp is multiplied by 1000 because localDateTimeFromTimestamp
                    // expects milliseconds.
                    LocalDateTime dateTime = SyncUtils.localDateTimeFromTimestamp(measureData.measureTimestamp * 1000L);
                    result.add(SyncTemperatureData.of(dateTime,measureData.measureData,measureData.measureData));
                }
            }
            return result;
        }
        return null;
    }
}
