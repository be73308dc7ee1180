/*
 * Converts blood-pressure records from several wristband SDKs into a SyncBloodPressureDataList of
 * SyncBloodPressureData items. Each factory returns null when its source is null. Otherwise it
 * converts the source item by item through a SyncBloodPressureData factory and collects the
 * results. The Q&C variant computes systolic pressure from each sample's value and the user's age,
 * then diastolic pressure from the systolic value.
 */
package sk.evdaro.carneo.Managers.Data;

import com.htsmart.wristband2.bean.data.BloodPressureData;
import com.lanriren.ble.base.communication.entity.BpDataEntity;
import com.lanriren.ble.base.util.CalcBloodPressureByHeart;
import com.tjdL4.tjdmain.contr.Health_HeartBldPrs;
import com.veepoo.protocol.model.datas.HalfHourBpData;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

import sk.evdaro.carneo.Managers.Model.UserProfile;

public class SyncBloodPressureDataList extends SyncCustomDataList<SyncBloodPressureData> {
    public static SyncBloodPressureDataList fromHalfHourBpDataList(List<HalfHourBpData> halfHourBpDataList) {
        if (halfHourBpDataList == null) {
            return null;
        }

        SyncBloodPressureDataList list = new SyncBloodPressureDataList();

        for (HalfHourBpData halfHourBpData : halfHourBpDataList) {
            // AbstractList.add(item) forwards to add(size(), item), and that override drops a null
            // conversion result, so unconvertible records are skipped without a check here.
            list.add(SyncBloodPressureData.fromHalfHourBpData(halfHourBpData));
        }

        return list;
    }

    public static SyncBloodPressureDataList fromTjdBloodPrsDataList(List<Health_HeartBldPrs.BldPrsDiz> bloodPrsList) {
        if (bloodPrsList == null) {
            return null;
        }

        SyncBloodPressureDataList list = new SyncBloodPressureDataList();

        for (Health_HeartBldPrs.BldPrsDiz bloodPrsData : bloodPrsList) {
            SyncBloodPressureData data = SyncBloodPressureData.fromTjdBloodPrsData(bloodPrsData);
            if (data != null) {
                list.add(data);
            }
        }

        return list;
    }

    public static SyncBloodPressureDataList fromHtSmartBloodPressureDataList(List<BloodPressureData> bloodPressureDataList) {
        if (bloodPressureDataList == null) {
            return null;
        }

        SyncBloodPressureDataList list = new SyncBloodPressureDataList();

        for (BloodPressureData bloodPressureData : bloodPressureDataList) {
            list.add(SyncBloodPressureData.fromHtSmartBloodPressureData(bloodPressureData));
        }

        return list;
    }

    /**
     * The user is needed because the pressure calculation takes the user's age, so a missing
     * profile yields null rather than a list.
     */
    public static SyncBloodPressureDataList fromQcBloodPressureEntity(BpDataEntity bp, UserProfile user) {
        if (bp == null || user == null) {
            return null;
        }
        ArrayList<BpDataEntity.BpValue> list = bp.getBpValues();
        if (list == null) {
            return null;
        }

        SyncBloodPressureDataList result = new SyncBloodPressureDataList();
        // One calendar date from the entity is shared by all samples; each sample only carries its
        // minute of that day.
        LocalDate date = LocalDate.of(bp.getYear(), bp.getMouth(), bp.getDay());
        for (int i = 0; i < list.size(); i++) {
            BpDataEntity.BpValue item = list.get(i);
            if (item == null) {
                continue;
            }

            int itemMinute = item.getTimeMinute();
            int value = item.getValue();
            // A negative minute or a non-positive value is skipped, so only positive readings
            // reach the pressure calculation.
            if (itemMinute < 0 || value <= 0) {
                continue;
            }

            // The minute count is split into hour and minute, e.g. 615 becomes 10:15 on the
            // entity's date.
            LocalDateTime datetime = LocalDateTime.of(date, LocalTime.of(itemMinute / 60, itemMinute % 60));
            int sbp = CalcBloodPressureByHeart.cal_sbp(value, user.getAge());
            // Diastolic pressure is derived from the computed systolic value alone, so the two
            // stay consistent for the same sample.
            int dbp = CalcBloodPressureByHeart.cal_dbp(sbp);
            SyncBloodPressureData data = SyncBloodPressureData.fromBloodPressure(datetime, sbp, dbp);

            result.add(data);
        }

        return result;
    }
}
