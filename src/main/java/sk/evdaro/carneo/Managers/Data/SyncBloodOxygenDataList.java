/*
 * Converts blood-oxygen records from several wristband SDK formats into a list of
 * SyncBloodOxygenData. Each factory returns null for a null, empty or unparseable source, and
 * otherwise returns a list built entry by entry. The sources give times in different ways:
 * per-sample timestamps, one value per hour of a date, a series at a fixed minute interval across
 * a date, and offline samples with their own timestamps. Samples whose value is zero or below are
 * either skipped or become null entries, depending on the factory.
 */
package sk.evdaro.carneo.Managers.Data;

import androidx.annotation.Nullable;

import com.htsmart.wristband2.bean.data.OxygenData;
import com.lanriren.ble.base.communication.bigData.BloodOxygenEntity;
import com.zaldevel.ble.bean.ContinuousBloodOxygenBean;
import com.zaldevel.ble.bean.OfflineBloodOxygenBean;

import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

import sk.evdaro.carneo.Managers.Device.CommonQcSingleton;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelSingleton;

public class SyncBloodOxygenDataList extends SyncCustomDataList<SyncBloodOxygenData> {

    @Nullable
    public static SyncBloodOxygenDataList fromHtSmartOxygenDataList(@Nullable final List<OxygenData> list) {
        if (list == null) return null;

        final SyncBloodOxygenDataList ret = new SyncBloodOxygenDataList();
        for (OxygenData e : list) {
            // The converted entry goes to add without a check, so an invalid sample reaches add as
            // null.
            final SyncBloodOxygenData oxygenData = SyncBloodOxygenData.fromHtSmartOxygenData(e);
            ret.add(oxygenData);
        }
        return ret;
    }

    @Nullable
    public static SyncBloodOxygenDataList fromQcBloodOxygenEntity(@Nullable final BloodOxygenEntity entity) {
        if (entity == null) return null;
        final String dateStr = entity.getDateStr();
        final List<Integer> oxygenArray = entity.getMinArray(); // hourly oxygen values despite the getter name
        if ((dateStr == null) || dateStr.isEmpty() ||
                (oxygenArray == null) || oxygenArray.isEmpty()
        ) {
            return null;
        }
        // parse
        final LocalDate date;
        try {
            date = LocalDate.parse(dateStr, CommonQcSingleton.getDateFormatter());
        } catch (Exception ignored) {
            // A date string that the QC formatter rejects makes the whole list null, not an empty
            // list.
            return null;
        }

        final SyncBloodOxygenDataList ret = new SyncBloodOxygenDataList();
        // Index i is placed at hour i of the parsed date, so index 0 is midnight and index 13 is
        // 13:00.
        final LocalDateTime epoch = LocalDateTime.of(date, LocalTime.of(0, 0, 0));
        // At most 24 entries are read, so any values past one day are ignored.
        final int min = Math.min(24, oxygenArray.size());
        Integer oxy;
        for (int i = 0; i < min; ++i) {
            // Each element is unboxed to int for fromBloodOxygen, so elements must be non-null.
            // Values of zero or below come back as null entries.
            oxy = oxygenArray.get(i);
            ret.add(SyncBloodOxygenData.fromBloodOxygen(epoch.plusHours((long) i), oxy));
        }
        return ret;
    }

    @Nullable
    public static SyncBloodOxygenDataList fromZaldevelContinuousBloodOxygenBean(@Nullable final ContinuousBloodOxygenBean bean) {
        if (
                (bean == null) ||
                        (bean.date == null) ||
                        (bean.bloodOxygenFrequency <= 0) ||
                        (bean.bloodOxygenData == null) || bean.bloodOxygenData.isEmpty()
        ) {
            return null;
        }
        final LocalDate date = SyncUtils.localDateFromDateTimeString(bean.date, CommonZaldevelSingleton.dateTimeInputFormatter);
        if (date == null) return null;
        // cycle over the minutes of the day
        SyncBloodOxygenDataList ret = new SyncBloodOxygenDataList();
        // min counts minutes since midnight. It grows by the frequency for every element, skipped
        // or not, so an element's position alone fixes its time. With frequency 5, index 2 is
        // 00:10.
        int min = 0;
        for (Integer value : bean.bloodOxygenData) {
            // Minute 1440 or later would mean hour 24, which LocalTime.of rejects. With frequency
            // 60, the 25th value is skipped rather than failing.
            if ((value <= 0) || (min >= 1440)) {
                min += bean.bloodOxygenFrequency;
                continue;
            }
            ret.add(SyncBloodOxygenData.of(LocalDateTime.of(date, LocalTime.of(min / 60, min % 60)), value));
            min += bean.bloodOxygenFrequency;
        }
        return ret;
    }

    @Nullable
    public static SyncBloodOxygenDataList fromZaldevelOfflineBloodOxygenBean(@Nullable final OfflineBloodOxygenBean bean) {
        if ((bean == null) || (bean.list == null) || bean.list.isEmpty()) {
            return null;
        }
        // data
        SyncBloodOxygenDataList data = new SyncBloodOxygenDataList();
        for (OfflineBloodOxygenBean.MeasureData md : bean.list) {
            // Null entries and values of zero or below are skipped, not added.
            if ((md == null) || (md.measureData <= 0)) continue;
            // The long cast comes before multiplying by 1000. A value of 1,700,000,000 therefore
            // becomes 1,700,000,000,000 instead of overflowing int arithmetic.
            data.add(SyncBloodOxygenData.of(SyncUtils.localDateTimeFromTimestamp((long)md.measureTimestamp * 1000), md.measureData));
        }
        return data;
    }

}
