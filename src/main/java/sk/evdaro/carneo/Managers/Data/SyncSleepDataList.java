/*
 * Holds sleep sessions, accepting only complete ones that are no more than an hour ahead of the
 * clock, and re-sorts after every insert by start time and then end time. fromKctMtkArrayList
 * builds such a list by parsing raw records, ordering them and grouping consecutive sleep records
 * into sessions. Those sessions go through the same filtered add.
 */
package sk.evdaro.carneo.Managers.Data;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.temporal.ChronoUnit;

import sk.evdaro.carneo.Managers.Types.kct.KctMtkSleepData;
import sk.evdaro.carneo.Managers.Types.kct.KctSleepMode;

//sleep data list class, kept sorted by sleep start and end
public class SyncSleepDataList extends AbstractList<SyncSleepData> {

    /**
     * Only add, get and size are implemented, so set and remove throw
     * UnsupportedOperationException from AbstractList.
     */
    private final ArrayList<SyncSleepData> list = new ArrayList<>();

    /**
     * The index only places the item before the sort, so its final position depends on its times;
     * add(E) from AbstractList also ends up here. A session is kept only if both times are set and
     * neither is more than one hour after now, and anything else is ignored without an error.
     */
    @Override
    public void add(int index, SyncSleepData sleepData) {
        LocalDateTime now = LocalDateTime.now().plusHours(1);
        if (sleepData != null && sleepData.sleepFrom != null && sleepData.sleepTo != null
                && !now.isBefore(sleepData.sleepFrom) && !now.isBefore(sleepData.sleepTo)) {
            list.add(index, sleepData);

            Collections.sort(list, (o1, o2) -> {
                int c = dateTimeCompare(o1.sleepFrom, o2.sleepFrom);
                return c == 0 ? dateTimeCompare(o1.sleepTo, o2.sleepTo) : c;
            });
        }
    }

    /**
     * Orders nulls first and treats equal instants as equal.
     */
    private int dateTimeCompare(LocalDateTime dt1, LocalDateTime dt2) {
        if ((dt1 == null && dt2 == null) || (dt1 != null && dt2 != null && dt1.isEqual(dt2))) return 0;
        return dt1 == null ? -1 : dt2 == null ? 1 : dt1.compareTo(dt2);
    }

    @Override
    public SyncSleepData get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    /**
     * Entries are written in the list's sorted order.
     */
    public JSONArray toJson() {
        JSONArray array = new JSONArray();

        for (int i = 0, max = list.size(); i < max; i++) {
            array.put(list.get(i).toJson());
        }

        return array;
    }

    /**
     * Non-map and unparsable records are dropped before grouping.
     */
    public static SyncSleepDataList fromKctMtkArrayList(ArrayList sleeps) {
        if (sleeps == null) return null;

        ArrayList<KctMtkSleepData> arrayList = new ArrayList<>();

        for (int i = 0, max = sleeps.size(); i < max; i++) {
            Object value = sleeps.get(i);
            if (value instanceof HashMap) {
                KctMtkSleepData data = KctMtkSleepData.fromMap((HashMap) value);
                if (data != null) arrayList.add(data);
            }
        }

        Collections.sort(arrayList, KctMtkSleepData.comparator);

        SyncSleepDataList sessions = new SyncSleepDataList();

        LocalDateTime start = null;
        LocalDateTime last = null;
        ArrayList<KctMtkSleepData> tmpList = new ArrayList<>();

        for (int i = 0, max = arrayList.size(); i < max; i++) {
            KctMtkSleepData data = arrayList.get(i);
            if (start == null) {
                // A session opens at the first record whose mode is not NO_SLEEP; NO_SLEEP records
                // before that are ignored.
                if (data.sleepMode != KctSleepMode.NO_SLEEP) {
                    start = data.dateTime;
                    last = start;
                    tmpList.add(data);
                }
            }
            else {
                // The NO_SLEEP record is kept as the session's closing record before the session
                // is built.
                if (data.sleepMode == KctSleepMode.NO_SLEEP) {
                    tmpList.add(data);
                    SyncSleepData session = SyncSleepData.fromKctMtkData(start, tmpList);
                    if (session != null) sessions.add(session);
                    tmpList.clear();
                    start = null;
                    last = null;
                }
                else {

                    //check time since last data
                    if (last != null) {
                        int minutes = (int) ChronoUnit.MINUTES.between(last, data.dateTime);
                        // A gap of six hours or more closes the session: with the last record at
                        // 23:00 and the next at 05:30 the gap is 390 minutes. The record after the
                        // gap is dropped and does not open a new session.
                        if (minutes >= 360) {// -> 6 hours
                            //close the session, the current data is not used
                            SyncSleepData session = SyncSleepData.fromKctMtkData(start, tmpList);
                            if (session != null) sessions.add(session);
                            tmpList.clear();
                            start = null;
                            last = null;
                            continue;
                        }
                    }
                    //still sleeping - keep adding until we reach end or no-sleep step
                    tmpList.add(data);
                    last = data.dateTime;
                }
            }
        }

        return sessions;
    }
}
