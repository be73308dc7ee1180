/*
 * Expands a device's effective-standing record for one day into timestamped samples. Each list
 * entry becomes one sample, placed effectiveStandingFrequency minutes after the previous one and
 * starting at midnight of the record's date. Any positive entry counts as standing.
 */
package sk.evdaro.carneo.Managers.Data;

import com.zaldevel.ble.bean.EffectiveStandingBean;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

import sk.evdaro.carneo.Managers.Device.CommonZaldevelSingleton;

public class SyncStandingDataList extends SyncCustomDataList<SyncStandingData> {
    public static SyncStandingDataList fromZaldevelEffectiveStandingBean(EffectiveStandingBean bean) {
        // Null is returned for a missing bean, date or data, for a non-positive frequency, and
        // below when the date cannot be parsed.
        if (bean == null || bean.date == null || bean.effectiveStandingFrequency <= 0 ||
                bean.effectiveStandingData == null || bean.effectiveStandingData.isEmpty()) {
            return null;
        }
        LocalDate beanDate = SyncUtils.localDateFromDateTimeString(bean.date, CommonZaldevelSingleton.dateTimeInputFormatter);
        if (beanDate == null) {
            return null;
        }
        SyncStandingDataList syncStandingDataList = new SyncStandingDataList();

        int total_minutes = 0;
        for (Integer itemInt : bean.effectiveStandingData) {
            boolean isStanding = itemInt > 0;
            LocalTime itemTime = LocalTime.of(total_minutes / 60, total_minutes % 60);
            SyncStandingData syncStandingData = SyncStandingData.of(LocalDateTime.of(beanDate, itemTime), isStanding);
            syncStandingDataList.add(syncStandingData);
            total_minutes += bean.effectiveStandingFrequency;
            // Stops once the running minute count reaches a full day, so LocalTime.of never gets
            // hour 24. With frequency 30, the 48th entry sits at 23:30 and any later entries are
            // dropped.
            if (total_minutes >= 1440) {
                break;
            }
        }
        return syncStandingDataList;
    }

}
