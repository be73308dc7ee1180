/*
 * Turns the sleep records of several wristband SDKs into one common SyncSleepData record holding
 * start and end times, deep, light and total minutes, a wake-up count and a sleep line string.
 * Each static from... factory reads one SDK's type, checks it, and returns null when the data is
 * missing or unusable; otherwise it returns a filled instance. Several factories build the sleep
 * line by pre-filling one NO_SLEEP character per five minutes of the whole span, then overwriting
 * each sleep segment's slots with that segment's mode character. Several also move a one-minute
 * difference between the span and the summed minutes into the larger of deep or light. toJson
 * serialises the fields as strings for syncing.
 */
package sk.evdaro.carneo.Managers.Data;

import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.htsmart.wristband2.bean.data.SleepItemData;
import com.dalvanex.blesdk.decode.entity.sleep.SleepBean;
import com.lanriren.ble.base.bean.SleepDisplay;
import com.tjdL4.tjdmain.contr.Health_Sleep;
import com.veepoo.protocol.model.datas.SleepData;
import com.zhuoting.health.bean.SleepInfo;
import com.zhuoting.health.bean.SleepMegInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.temporal.ChronoUnit;

import sk.evdaro.carneo.Managers.Device.CommonTjdSingleton;
import sk.evdaro.carneo.Managers.Device.HLifeDevice;
import sk.evdaro.carneo.Managers.Device.SlimFitDevice;
import sk.evdaro.carneo.Managers.Types.SleepMode;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeSleepMode;
import sk.evdaro.carneo.Managers.Types.kct.KctBleSleepData;
import sk.evdaro.carneo.Managers.Types.kct.KctBleSleepInterval;
import sk.evdaro.carneo.Managers.Types.kct.KctMtkSleepData;
import sk.evdaro.carneo.Managers.Types.kct.KctMtkSleepInterval;
import sk.evdaro.carneo.Managers.Types.kct.KctSleepMode;
import sk.evdaro.carneo.Managers.Types.qc.QcSleepBeanType;
import sk.evdaro.carneo.Managers.Types.tjd.TjdSleepItem;
import sk.evdaro.carneo.Utils.DateTimeUtils;

/**
 * Plain mutable result record filled by the static factories below; the factories share no state,
 * and each call builds a fresh instance.
 */
@SuppressWarnings("unused")
public class SyncSleepData {
    /**
     * Used only by fromCrpSleepInfo to shift minute-of-day values before 16:00 into the next day,
     * e.g. 02:30 = 150 becomes 1590.
     */
    private static final int MINUTES_PER_DAY = 24 * 60;

    /**
     * Stays null until a factory sets it; toJson calls format on it, so it must be set before
     * serialising.
     */
    public LocalDateTime sleepFrom;
    /**
     * Same rule as sleepFrom; every factory that returns a non-null result has assigned both
     * times.
     */
    public LocalDateTime sleepTo;
    public int deepMinutes = 0;
    public int lightMinutes = 0;
    /**
     * Usually deep plus light only, so awake time inside the span is not included, apart from the
     * adjustments some factories apply.
     */
    public int minutes = 0;
    /**
     * One SleepMode character per slot; most factories size the slots at five minutes of the span,
     * while the Kct paths use slot indices from their interval classes.
     */
    public String sleepLine = "";
    /**
     * Counting differs by factory: some count every awake segment, others only awake stretches
     * followed by sleep.
     */
    public int wakeUpTimes = 0;
    /**
     * No factory in this class assigns it, so it is serialised as 0 unless a caller sets it.
     */
    public int remMinutes = 0;

    /**
     * Copies the device's own summary fields with no recalculation; the sleep line is taken as the
     * SDK supplies it.
     */
    public static SyncSleepData fromSleepData(SleepData data) {
        if (data == null) return null;
        var result = new SyncSleepData();
        result.sleepFrom = SyncUtils.localDateTimeFromTimeData(data.getSleepDown());
        result.sleepTo = SyncUtils.localDateTimeFromTimeData(data.getSleepUp());
        result.deepMinutes = data.getDeepSleepTime();
        result.lightMinutes = data.getLowSleepTime();
        // Total is deep plus light only, so awake time between sleepFrom and sleepTo is not part
        // of it.
        result.minutes = result.deepMinutes + result.lightMinutes;
        result.sleepLine = data.getSleepLine();
        result.wakeUpTimes = data.getWakeCount();

        return result;
    }

    /**
     * Each mTimeSlpDiz entry marks a time where the mode changes, so consecutive pairs form
     * intervals carrying the first entry's mode and the last entry only supplies an end time. The
     * intervals are trimmed of awake edges, cut at the latest long awake gap, then summed and
     * drawn into a five-minute sleep line.
     */
    public static SyncSleepData fromHealthSleepData(Health_Sleep.HealthSleepData data) {
        if (data == null) return null;
        var result = new SyncSleepData();

        var mTimeSlpDizList = data.mTimeSlpDiz;
        // A null or empty list gives no result; a single entry also ends in null, because the pair
        // loop below produces no items.
        if (mTimeSlpDizList == null || mTimeSlpDizList.size() == 0) {
            return null;
        }

        List<TjdSleepItem> sleepItems = new ArrayList<>();
        var mTimeSlpDizListSize = mTimeSlpDizList.size();
        // Stops one before the end because every interval needs the following entry as its end.
        for (int i = 0; i < mTimeSlpDizListSize - 1; i++) {
            var entryStart = mTimeSlpDizList.get(i);
            var entryEnd = mTimeSlpDizList.get(i + 1);
            // A null entry only skips the pairs it belongs to, which can leave a hole between the
            // surrounding items.
            if (entryStart == null || entryEnd == null) continue;

            try {
                LocalDateTime sleepFrom = LocalDateTime.parse(entryStart.mRcdTime, CommonTjdSingleton.generalDateTimeFormatter);
                LocalDateTime sleepTo = LocalDateTime.parse(entryEnd.mRcdTime, CommonTjdSingleton.generalDateTimeFormatter);
                // One backwards pair rejects the whole night rather than just that interval.
                if (sleepFrom.isAfter(sleepTo)) {
                    return null;
                }

                // The mode is a base-10 string; a parse failure here or a bad date string is
                // caught below and also rejects the whole night.
                int sleepModeInteger = Integer.parseInt(entryStart.mSlpMode, 10);
                SleepMode mode = SleepMode.fromTjdSleepMode(sleepModeInteger);
                sleepItems.add(new TjdSleepItem(sleepFrom, sleepTo, mode));

            } catch (Exception e) {
                return null;
            }
        }
        int itemsSize = sleepItems.size();
        if (itemsSize == 0) {
            return null;
        }

        var lastItem = sleepItems.get(itemsSize - 1);
        // Compares against the current system date, so the same data can be accepted or rejected
        // depending on when the sync runs; an end at 05:59 today gives null, one at 06:00 is kept.
        if (LocalDate.now().isEqual(lastItem.sleepTo.toLocalDate()) && lastItem.sleepTo.getHour() < 6) {
            // sleep ending today before 06:00 is not taken
            return null;
        }

        // Repeats until a full pass removes nothing, because taking one pair off can expose a new
        // awake item at an edge, e.g. [NO, LIGHT, NO, DEEP] loses NO, then LIGHT+NO, leaving
        // [DEEP].
        boolean sleepItemsChanged;
        do {
            sleepItemsChanged = false;

            // remove 'no sleep' items from start of list
            while (sleepItems.size() > 0 && sleepItems.get(0).sleepMode == SleepMode.NO_SLEEP) {
                sleepItems.remove(0);
                sleepItemsChanged = true;
            }
            // remove 'no sleep' items from end of list
            while (sleepItems.size() > 0 && sleepItems.get(sleepItems.size() - 1).sleepMode == SleepMode.NO_SLEEP) {
                sleepItems.remove(sleepItems.size() - 1);
                sleepItemsChanged = true;
            }
            // remove Light sleep + No sleep at the beginning
            while (sleepItems.size() > 1 && sleepItems.get(0).sleepMode == SleepMode.LIGHT_SLEEP && sleepItems.get(1).sleepMode == SleepMode.NO_SLEEP) {
                sleepItems.remove(0);
                sleepItems.remove(0);
                sleepItemsChanged = true;
            }
            // remove No sleep + Light sleep at the end
            while (sleepItems.size() > 1 && sleepItems.get(sleepItems.size() - 2).sleepMode == SleepMode.NO_SLEEP && sleepItems.get(sleepItems.size() - 1).sleepMode == SleepMode.LIGHT_SLEEP) {
                sleepItems.remove(sleepItems.size() - 1);
                sleepItems.remove(sleepItems.size() - 1);
                sleepItemsChanged = true;
            }
        } while (sleepItemsChanged);

        // find and remove "gap" in sleep items with at least 20 minutes without sleep and 3 hours or more of sleep after the gap
        // we will only calculate the sleep duration from the last such gap
        int sleepItemsSize = sleepItems.size();
        // After trimming, the first and last items are never NO_SLEEP, so only the inner items
        // from the second-to-last down to index 1 are tested; scanning backwards means the latest
        // qualifying gap wins.
        for (int index = sleepItemsSize - 2; index > 0; index--) {
            var item = sleepItems.get(index);
            if (item.sleepMode == SleepMode.NO_SLEEP && item.minutes >= 20) {
                // ok, that is long enough gap. Now check if there are 3 hours of sleep after the gap
                var sleepItemsAfterGap = sleepItems.subList(index + 1, sleepItemsSize);
                // Adds every item after the gap, including later NO_SLEEP items, so awake time
                // counts toward the three hours.
                int afterGap = 0;
                for (var afterItem : sleepItemsAfterGap) {
                    afterGap += afterItem.minutes;
                }

                if (afterGap >= (3 * 60)) {
                    // ok, 3 hours of sleep after the gap
                    sleepItems = sleepItemsAfterGap;
                    break;
                }
            }
        }

        sleepItemsSize = sleepItems.size();
        if (sleepItemsSize == 0) {
            return null;
        }

        // The span runs from the first kept item's start to the last kept item's end; cloned so
        // the result does not share the items' date-time objects.
        result.sleepFrom = DateTimeUtils.cloneLocalDateTime(sleepItems.get(0).sleepFrom);
        result.sleepTo = DateTimeUtils.cloneLocalDateTime(sleepItems.get(sleepItemsSize - 1).sleepTo);
        long sleepEntireMinutes = ChronoUnit.MINUTES.between(result.sleepFrom, result.sleepTo);

        // One character per five minutes, rounded, e.g. a 452-minute span gives round(90.4) = 90
        // characters, all NO_SLEEP until overwritten.
        int lineLength = (int) Math.round(sleepEntireMinutes / 5.0);
        StringBuilder sleepLine = new StringBuilder();
        char[] supplement = new char[lineLength];
        Arrays.fill(supplement, SleepMode.NO_SLEEP.toChar());
        sleepLine.append(supplement);

        for (int index = 0; index < sleepItemsSize; index++) {
            var item = sleepItems.get(index);
            var lastMode = item.sleepMode;
            var minutes = item.minutes;
            // Zero or negative-length items are skipped before the wake-up check, so they neither
            // count nor draw.
            if (minutes <= 0) continue;

            if (lastMode != SleepMode.NO_SLEEP) {
                char modeChar = lastMode.toChar();

                // Number of wake up times shall count the number of awake charts
                // after the initial one
                if (index > 0 && sleepItems.get(index - 1).sleepMode == SleepMode.NO_SLEEP) {
                    result.wakeUpTimes += 1;
                }

                result.minutes += minutes;
                if (lastMode == SleepMode.LIGHT_SLEEP) {
                    result.lightMinutes += minutes;
                } else {
                    result.deepMinutes += minutes;
                }

                // fill sleepLine with lastMode
                long fillStart = ChronoUnit.MINUTES.between(result.sleepFrom, item.sleepFrom);
                long fillEnd = ChronoUnit.MINUTES.between(result.sleepFrom, item.sleepTo);

                // Offsets round to the nearest slot, e.g. an item from minute 32 to 78 fills slots
                // round(6.4) = 6 up to round(15.6) = 16, exclusive; the check below keeps writes
                // inside the line.
                int lineStart = (int) Math.round(fillStart / 5.0);
                int lineEnd = (int) Math.round(fillEnd / 5.0);

                for (int fill = lineStart; fill < lineEnd; fill++) {
                    if (fill >= 0 && fill < lineLength) {
                        sleepLine.setCharAt(fill, modeChar);
                    }
                }
            }
        }

        result.sleepLine = sleepLine.toString();
        // Awake items are not in result.minutes, so the difference is normally the awake time;
        // only a difference of exactly one minute is treated as rounding, e.g. span 451 and sum
        // 450 give 451 total with the extra minute on the larger part, or on light when they tie.
        long minutesDiff = sleepEntireMinutes - result.minutes;
        if (minutesDiff == 1 || minutesDiff == -1) {
            // off by one minute: add the difference to the larger part
            result.minutes = result.minutes + (int) minutesDiff;
            if (result.deepMinutes > result.lightMinutes) {
                result.deepMinutes += (int) minutesDiff;
            } else {
                result.lightMinutes += (int) minutesDiff;
            }
        }
        return result;
    }

    /**
     * Builds the times from a date string plus the begin and end clock strings, then walks the
     * mlist segments in list order, appending characters rather than placing them by time.
     * Afterwards the whole span between the times is split into deep and light.
     */
    public static SyncSleepData fromSleepInfo(SleepInfo sleepInfo) {
        if (sleepInfo == null) return null;
        var result = new SyncSleepData();

        // The clock strings get ":00" appended so the text matches HLifeDevice.dateTimeFormatter
        // with seconds.
        String sFrom = sleepInfo.timeFormet + " " + sleepInfo.beginFormet + ":00";
        String sTo = sleepInfo.timeFormet + " " + sleepInfo.endFormet + ":00";

        try {
            result.sleepFrom = LocalDateTime.parse(sFrom, HLifeDevice.dateTimeFormatter);
            result.sleepTo = LocalDateTime.parse(sTo, HLifeDevice.dateTimeFormatter);
            // Plain string comparison with the same date prefix, so an end clock that sorts before
            // the start, like 06:40 after 23:10, is read as the next morning.
            if (sTo.compareTo(sFrom) < 0) {
                result.sleepTo = result.sleepTo.plusDays(1);
            }
        } catch (Exception e) {
            // silently
        }

        // Parse failures are swallowed above and leave a time null, which turns into a null result
        // here.
        if (result.sleepFrom == null || result.sleepTo == null) {
            // invalid sleep data
            return null;
        }

        StringBuilder sleepLine = new StringBuilder();
        int size = sleepInfo.mlist.size();
        for (int i=0; i < size; i++) {
            SleepMegInfo entry = sleepInfo.mlist.get(i);
            // sleepLong is divided by 60 and rounded, e.g. 1770 gives round(29.5) = 30 minutes.
            int minutes = (int) Math.round(entry.sleepLong / 60.0);
            char hchar = SleepMode.NO_SLEEP.toChar();
            // Every awake segment counts as a wake-up, including one at the start or end, and its
            // minutes are not added to any total.
            if (entry.sleepType == HLifeSleepMode.NO_SLEEP.ordinal()) {
                result.wakeUpTimes++;
            } else if (entry.sleepType == HLifeSleepMode.DEEP_SLEEP.ordinal()) {
                result.deepMinutes += minutes;
                hchar = SleepMode.DEEP_SLEEP.toChar();
            } else if (entry.sleepType == HLifeSleepMode.LIGHT_SLEEP.ordinal()) {
                hchar = SleepMode.LIGHT_SLEEP.toChar();
                result.lightMinutes += minutes;
            }

            // Types matching none of the three modes still append NO_SLEEP characters; segments
            // whose rounded minutes are 2 or less add no characters.
            int lineLength = (int) Math.round(minutes / 5.0);
            if (lineLength > 0) {
                char[] supplement = new char[lineLength];
                Arrays.fill(supplement, hchar);
                sleepLine.append(supplement);
            }
        }
        result.sleepLine = sleepLine.toString();
        result.minutes = result.deepMinutes + result.lightMinutes;
        long sleepEntireMinutes = ChronoUnit.MINUTES.between(result.sleepFrom, result.sleepTo);
        // After this block the total equals the full span, so awake minutes are folded into deep
        // and light; noSleep is negative when the segments add up to more than the span.
        if (sleepEntireMinutes != result.minutes) {
            // distribute the difference to the whole sleep time between deep and light
            // sleep proportionally
            var noSleep = (int) sleepEntireMinutes - result.minutes;
            int lightNoSleep;
            int deepNoSleep;
            // With no sleep minutes the split stays at half and half, and since 0.5 is not greater
            // than 0.5 the light branch below rounds first.
            double deepPercent = 0.5;
            double lightPercent = 0.5;
            if (result.minutes > 0) {
                deepPercent = result.deepMinutes / (double) result.minutes;
                lightPercent = 1.0 - deepPercent;
            }
            // The larger share is rounded and the smaller takes the remainder so the two parts sum
            // exactly to noSleep, e.g. deep 120, light 300, span 480: noSleep 60, light gets
            // round(42.86) = 43 and deep 17.
            if (deepPercent > lightPercent) {
                deepNoSleep = (int) Math.round(deepPercent * noSleep);
                lightNoSleep = noSleep - deepNoSleep;
            } else {
                lightNoSleep = (int) Math.round(lightPercent * noSleep);
                deepNoSleep = noSleep - lightNoSleep;
            }
            result.deepMinutes += deepNoSleep;
            result.lightMinutes += lightNoSleep;
            result.minutes = result.deepMinutes + result.lightMinutes;
        }

        return result;
    }

    /**
     * Reads "HH:mm" start times and numeric types, dates them around the given day, sorts them and
     * chains each item's end to the next start. Type 1 and type 5 markers, where present, bound
     * the sleep; only types 2 and 3 count as sleep.
     */
    public static SyncSleepData fromZhBraceletSleepInfo(LocalDate date, com.zjw.zhbraceletsdk.bean.SleepInfo data) {
        // Both patterns are anchored, so a time needs exactly two digits on each side of the colon
        // and a type must be all digits.
        Pattern patternTime = Pattern.compile("^([\\d]{2}):([\\d]{2})$");
        Pattern patternType = Pattern.compile("^(\\d+)$");
        if (data == null) return null;
        var result = new SyncSleepData();
        var sleepDataList = data.getSleepData();
        if (sleepDataList == null || sleepDataList.size() == 0) return null;

        List<SyncSleepDataBean> syncSleepData = new ArrayList<>(sleepDataList.size());
        for (com.zjw.zhbraceletsdk.bean.SleepData item : sleepDataList) {
            var matchTime = patternTime.matcher(item.getStartTime());
            var matchType = patternType.matcher(item.getSleep_type());

            // Items whose time or type does not match, or whose numbers fail to parse, are dropped
            // without a trace.
            if (matchTime.find() && matchType.find()) {
                try {
                    String hourString = matchTime.group(1);
                    String minutesString = matchTime.group(2);
                    String typeString = matchType.group(1);

                    if (hourString != null && minutesString != null && typeString != null) {
                        int hour = Integer.parseInt(hourString, 10);
                        int minutes = Integer.parseInt(minutesString, 10);
                        int type = Integer.parseInt(typeString, 10);

                        LocalDate curDate = date;
                        // Hours 17 to 23 are dated to the previous day, e.g. with date D "23:15"
                        // becomes D-1 23:15 while "03:40" and "16:30" stay on D.
                        if (hour > 16) {
                            // hour after 16 belongs to the day before
                            curDate =  date.minusDays(1);
                        }
                        LocalDateTime curTime = LocalDateTime.of(curDate, LocalTime.of(hour, minutes));

                        syncSleepData.add(new SyncSleepDataBean(curTime, type));
                    }
                } catch (Exception e) {
                    // silently
                }
            }
        }

        // order by start asc
        Collections.sort(syncSleepData, (a, b) -> ((SyncSleepDataBean)a).start.compareTo(((SyncSleepDataBean)b).start));
        int syncSleepDataSize = syncSleepData.size();
        // Each item ends where the next one starts; the last item of the full list gets no end
        // from this loop.
        for (int i = 0; i < syncSleepDataSize - 1; i++) {
            syncSleepData.get(i).setEnd(syncSleepData.get(i + 1).start);
        }

        // Only the first type 1 and the first type 5 are recorded; later markers are treated as
        // ordinary items.
        int sleepStartIndex = -1;
        int sleepEndIndex = -1;
        for (int i=0; i<syncSleepDataSize; i++) {
            var curr = syncSleepData.get(i);
            if (sleepStartIndex == -1 && curr.type == 1) {
                // sleep start
                sleepStartIndex = i;
            }
            if (sleepEndIndex == -1 && curr.type == 5) {
                // sleep end
                sleepEndIndex = i;
            }
        }
        // The marker items themselves are excluded from the kept range; an end marker at or before
        // the start marker rejects the data, and with neither marker the whole list is kept.
        if (sleepStartIndex != -1 && sleepEndIndex != -1) {
            if (sleepStartIndex >= sleepEndIndex) {
                return null;
            }
            syncSleepData = syncSleepData.subList(sleepStartIndex + 1, sleepEndIndex);
        } else if (sleepStartIndex == -1 && sleepEndIndex != -1) {
            syncSleepData = syncSleepData.subList(0, sleepEndIndex);
        } else if (sleepStartIndex != -1 && sleepEndIndex == -1) {
            syncSleepData = syncSleepData.subList(sleepStartIndex + 1, syncSleepDataSize);
        }

        if (syncSleepData.size() == 0) return null;
        // Drops the final item when it has no end; removing from a subList also removes it from
        // the backing list.
        if (syncSleepData.get(syncSleepData.size() - 1).end == null) {
            syncSleepData.remove(syncSleepData.size() - 1);
        }
        if (syncSleepData.size() == 0) return null;

        result.sleepFrom = DateTimeUtils.cloneLocalDateTime(syncSleepData.get(0).start);
        result.sleepTo = DateTimeUtils.cloneLocalDateTime(syncSleepData.get(syncSleepData.size() - 1).end);
        long sleepEntireMinutes = ChronoUnit.MINUTES.between(result.sleepFrom, result.sleepTo);
        // Same five-minute layout as the other factories, e.g. a 300-minute span gives 60 NO_SLEEP
        // characters before filling.
        int lineLength = (int) Math.round(sleepEntireMinutes / 5.0);
        StringBuilder sleepLine = new StringBuilder();
        char[] supplement = new char[lineLength];
        Arrays.fill(supplement, SleepMode.NO_SLEEP.toChar());
        sleepLine.append(supplement);

        int size = syncSleepData.size();
        for (int i=0; i<size; i++) {
            SyncSleepDataBean dat = syncSleepData.get(i);
            var type = dat.type;
            var minutes = dat.minutes;
            if (minutes <= 0) continue;

            // Only types 2 (light) and 3 (deep) are counted and drawn; every other type leaves its
            // slots as NO_SLEEP.
            switch (type) {
                case 2:
                case 3:
                    // Number of wake up times shall count the number of awake charts
                    // after the initial one
                    if (i > 0) {
                        var prev = syncSleepData.get(i - 1);
                        // Types 0 and 4 are the ones treated as awake when deciding whether a
                        // sleep item follows a wake.
                        if (prev.type == 0 || prev.type == 4) {
                            result.wakeUpTimes += 1;
                        }
                    }

                    result.minutes += minutes;
                    if (type == 2) {
                        result.lightMinutes += minutes;
                    } else {
                        result.deepMinutes += minutes;
                    }

                    // fill sleepLine with the sleep mode
                    long fillStart = ChronoUnit.MINUTES.between(result.sleepFrom, dat.start);
                    long fillEnd = ChronoUnit.MINUTES.between(result.sleepFrom, dat.end);

                    // Offsets from sleepFrom round to the nearest five-minute slot, e.g. minutes
                    // 47 to 120 fill slots 9 to 23.
                    int lineStart = (int) Math.round(fillStart / 5.0);
                    int lineEnd = (int) Math.round(fillEnd / 5.0);

                    for (int idx = lineStart; idx < lineEnd; idx++) {
                        if (idx >= 0 && idx < lineLength) {
                            sleepLine.setCharAt(idx, SleepMode.fromZhBraceletSleepMode(type).toChar());
                        }
                    }
                    break;
            }
        }

        result.sleepLine = sleepLine.toString();
        // Only a one-minute gap between span and sum is absorbed; ties add it to light.
        long minutesDiff = sleepEntireMinutes - result.minutes;
        if (minutesDiff == 1 || minutesDiff == -1) {
            // off by one minute: add the difference to the larger part
            result.minutes = result.minutes + (int) minutesDiff;
            if (result.deepMinutes > result.lightMinutes) {
                result.deepMinutes += (int) minutesDiff;
            } else {
                result.lightMinutes += (int) minutesDiff;
            }
        }
        return result;
    }

    /**
     * Reads untyped HashMap records of mode, hour and minute for one night, sorts them, and turns
     * each record and its successor into an interval. Sleep intervals are dated around the given
     * day, summed, and drawn into a fixed line that is then cut down to the sleep span.
     */
    public static SyncSleepData fromKctBleData(int day, int month, int year, ArrayList data) {
        if (data == null) return null;
        var sleepData = new ArrayList<KctBleSleepData>();
        for (int i=0, n=data.size(); i<n; i++) {
            var item = data.get(i);
            // Entries that are not maps, or whose three values are not Integers, are skipped
            // silently.
            if (!(item instanceof HashMap)) continue;
            HashMap<String, Object> sData = ((HashMap<String, Object>) item);

            var objIntSleepMode = sData.get("sleepMode");
            var objIntHour = sData.get("sleepHour");
            var objIntMinute = sData.get("sleepMinute");
            if (!(objIntSleepMode instanceof Integer)) continue;
            if (!(objIntHour instanceof Integer)) continue;
            if (!(objIntMinute instanceof Integer)) continue;

            int intSleepMode = (int) objIntSleepMode;
            int intHour = (int) objIntHour;
            int intMinute = (int) objIntMinute;

            sleepData.add(new KctBleSleepData(KctSleepMode.fromInteger(intSleepMode), intHour, intMinute));
        }
        Collections.sort(sleepData, KctBleSleepData.comparator);
        var sleepIntervals = new ArrayList<KctBleSleepInterval>();
        for (int i = 0, n = sleepData.size(); i < n; i++) {
            KctBleSleepData curr = sleepData.get(i);
            KctBleSleepData next = null;
            if (i < n - 1) next = sleepData.get(i + 1);
            // The last record gets -1 as its end hour and minute; the interval is kept only if
            // getDuration reports a positive length.
            KctBleSleepInterval newInterval = new KctBleSleepInterval(
                    curr.sleepMode,
                    curr.hour,
                    curr.minute,
                    (next != null) ? next.hour : -1,
                    (next != null) ? next.minute : -1);
            if (newInterval.getDuration() > 0) {
                sleepIntervals.add(newInterval);
            }
        }

        // 12 * 24 * 2 = 576 characters pre-filled with NO_SLEEP; indices from getSleepLineIndex
        // outside 0..575 are ignored when filling.
        int dayIndexCount = 12 * 24 * 2;
        StringBuilder sleepLine = new StringBuilder(dayIndexCount);
        char[] supplement = new char[dayIndexCount];
        Arrays.fill(supplement, SleepMode.NO_SLEEP.toChar());
        sleepLine.append(supplement);
        LocalDateTime lastDateTimeTo = null;
        LocalDateTime lastDateTimeFrom = null;
        int wakeUpTimes = 0;
        int minutes = 0;
        int deepMinutes = 0;
        int lightMinutes = 0;
        for (int i = 0, n = sleepIntervals.size(); i < n; i++) {
            KctBleSleepInterval interval = sleepIntervals.get(i);
            var dateTimeFrom = LocalDateTime.of(year, month, day, interval.startHour, interval.startMinute);
            var dateTimeTo = LocalDateTime.of(year, month, day, interval.endHour, interval.endMinute);
            int duration = interval.getDuration();
            KctSleepMode sleepMode = interval.sleepMode;

            // Hours before noon belong to the next day, e.g. for day D 22:30 stays on D and 01:15
            // becomes D+1 01:15; the end time is shifted by the same rule on its own.
            if (interval.startHour < 12) {
                // over night sleep
                dateTimeFrom = dateTimeFrom.plusDays(1);
            }
            if (interval.endHour < 12) {
                // over night sleep
                dateTimeTo = dateTimeTo.plusDays(1);
            }

            if (sleepMode != KctSleepMode.NO_SLEEP) {
                // The first sleep interval fixes the start; later sleep intervals that directly
                // follow a NO_SLEEP interval count as a wake-up.
                if (lastDateTimeFrom == null) {
                    lastDateTimeFrom = dateTimeFrom;
                } else {
                    if (i > 0 && sleepIntervals.get(i - 1).sleepMode == KctSleepMode.NO_SLEEP) {
                        // previous interval has been no sleep. This is a wake up.
                        wakeUpTimes++;
                    }
                }
                // Updated only by sleep intervals, so sleepTo is the end of the last non-awake
                // interval even when awake intervals follow.
                lastDateTimeTo = dateTimeTo;

                minutes += duration;
                // Every mode other than LIGHT_SLEEP, apart from NO_SLEEP, counts as deep.
                if (sleepMode == KctSleepMode.LIGHT_SLEEP) lightMinutes += duration;
                else deepMinutes += duration;

                // fill sleep line
                int indexFrom = KctBleSleepInterval.getSleepLineIndex(dateTimeFrom);
                int indexTo = KctBleSleepInterval.getSleepLineIndex(dateTimeTo);

                for (int index = indexFrom; index < indexTo; index++) {
                    if (index < 0 || index >= dayIndexCount) continue;
                    sleepLine.setCharAt(index, SleepMode.fromKctSleepMode(sleepMode).toChar());
                }
            }
        }

        // No sleep interval, or sleep intervals that add up to zero minutes, gives no result.
        if (lastDateTimeFrom == null || lastDateTimeTo == null || minutes == 0) {
            // invalid data
            return null;
        }

        // return values
        var finalDateTimeFrom = lastDateTimeFrom;
        var finalDateTimeTo = lastDateTimeTo;
        // The start index is clamped to 0..575 and the end to 0..576 so substring stays in range;
        // if the start ends up past the end, the sleep line is left empty.
        var finalSleepLineIndexFrom = Math.max(0, Math.min(KctBleSleepInterval.getSleepLineIndex(finalDateTimeFrom), dayIndexCount - 1));
        var finalSleepLineIndexTo = Math.max(0, Math.min(KctBleSleepInterval.getSleepLineIndex(finalDateTimeTo), dayIndexCount));
        String finalSleepLine = "";
        if (finalSleepLineIndexFrom <= finalSleepLineIndexTo) {
            finalSleepLine = sleepLine.substring(finalSleepLineIndexFrom, finalSleepLineIndexTo);
        }

        var result = new SyncSleepData();
        result.sleepFrom = finalDateTimeFrom;
        result.sleepTo = finalDateTimeTo;
        result.deepMinutes = deepMinutes;
        result.lightMinutes = lightMinutes;
        result.minutes = result.deepMinutes + result.lightMinutes;
        result.sleepLine = finalSleepLine;
        result.wakeUpTimes = wakeUpTimes;

        return result;
    }

    /**
     * Pairs each record with the next, using full date-times, to form intervals that carry the
     * first record's mode. Slot indices are taken relative to startSleepDateTime, which also
     * becomes sleepFrom.
     */
    public static SyncSleepData fromKctMtkData(LocalDateTime startSleepDateTime, ArrayList<KctMtkSleepData> sleepData) {
        if (sleepData == null) return null;
        var sleepIntervals = new ArrayList<KctMtkSleepInterval>();
        int highestLineIndex = 0;
        // Runs to size - 1, so the last record only supplies an end time, and a list of one or
        // zero records yields no intervals.
        for (int i = 0, n = sleepData.size() - 1; i < n; i++) {
            KctMtkSleepData curr = sleepData.get(i);
            KctMtkSleepData next = sleepData.get(i + 1);

            var newInterval = new KctMtkSleepInterval(
                    curr.sleepMode,
                    curr.dateTime,
                    next.dateTime);

            if (newInterval.getDuration() > 0) {
                sleepIntervals.add(newInterval);

                // Tracks the largest slot index of any kept interval's endpoints so the line is
                // just long enough, e.g. a highest index of 95 gives 96 characters.
                highestLineIndex = Math.max(
                        highestLineIndex,
                        Math.max(
                                KctMtkSleepInterval.getSleepLineIndex(startSleepDateTime, curr.dateTime),
                                KctMtkSleepInterval.getSleepLineIndex(startSleepDateTime, next.dateTime)
                        )
                );
            }
        }
        int dayIndexCount = highestLineIndex + 1;
        StringBuilder sleepLine = new StringBuilder(dayIndexCount);
        char[] supplement = new char[dayIndexCount];
        Arrays.fill(supplement, SleepMode.NO_SLEEP.toChar());
        sleepLine.append(supplement);
        LocalDateTime lastDateTimeTo = null;
        int minutes = 0;
        int deepMinutes = 0;
        int lightMinutes = 0;
        // Every sleep interval with a positive duration is summed here; NO_SLEEP intervals are
        // left out. Sleep modes other than LIGHT_SLEEP go to deepMinutes.
        for (int i = 0, n = sleepIntervals.size(); i < n; i++) {
            KctMtkSleepInterval interval = sleepIntervals.get(i);
            int duration = interval.getDuration();
            KctSleepMode sleepMode = interval.sleepMode;

            // Set for every kept interval, awake ones included, so sleepTo is the end of the last
            // interval whatever its mode.
            lastDateTimeTo = interval.endDateTime;

            if (sleepMode != KctSleepMode.NO_SLEEP) {
                minutes += duration;
                if (sleepMode == KctSleepMode.LIGHT_SLEEP) lightMinutes += duration;
                else deepMinutes += duration;
            }

            // fill sleep line
            int indexFrom = KctMtkSleepInterval.getSleepLineIndex(startSleepDateTime, interval.startDateTime);
            int indexTo = KctMtkSleepInterval.getSleepLineIndex(startSleepDateTime, interval.endDateTime);

            // Fills from indexFrom through indexTo inclusive, and awake intervals are drawn too,
            // so a slot shared by two intervals takes the later interval's character.
            for (int index = indexFrom; index <= indexTo; index++) {
                if (index < 0 || index >= dayIndexCount) continue;
                sleepLine.setCharAt(index, SleepMode.fromKctSleepMode(sleepMode).toChar());
            }
        }

        // Returns null when no interval has positive duration or none of them is sleep.
        if (startSleepDateTime == null || lastDateTimeTo == null || minutes == 0) {
            // invalid data
            return null;
        }

        // return values
        var finalDateTimeFrom = startSleepDateTime;
        var finalDateTimeTo = lastDateTimeTo;
        String finalSleepLine = sleepLine.toString();

        var result = new SyncSleepData();
        result.sleepFrom = finalDateTimeFrom;
        result.sleepTo = finalDateTimeTo;
        result.deepMinutes = deepMinutes;
        result.lightMinutes = lightMinutes;
        result.minutes = result.deepMinutes + result.lightMinutes;
        result.sleepLine = finalSleepLine;
        // This path does not count wake-ups.
        result.wakeUpTimes = 0;

        return result;
    }

    /**
     * Walks the segments in list order, appending five-minute characters and summing minutes by
     * status, then takes the begin and end times from the bean. The device's own deep and light
     * totals can replace the summed ones.
     */
    public static SyncSleepData fromSleepDetailsBean(SleepBean.SleepDetailsBean sleepDetailsBean) {
        if (sleepDetailsBean == null) return null;
        var result = new SyncSleepData();
        StringBuilder sleepLine = new StringBuilder();
        List<SleepBean.SleepDetailsBean.SleepData> sleepData = sleepDetailsBean.getSleepData();
        for (SleepBean.SleepDetailsBean.SleepData dat : sleepData) {
            int minutes = dat.getMinutes();
            int status = dat.getStatus();
            char hchar = SleepMode.NO_SLEEP.toChar();
            // Status 2 counts a wake-up for every awake segment, 1 is deep and 0 is light; any
            // other status appends NO_SLEEP characters and adds no minutes.
            if (status == 2) {
                result.wakeUpTimes++;
            } else if (status == 1) {
                result.deepMinutes += minutes;
                hchar = SleepMode.DEEP_SLEEP.toChar();
            } else if (status == 0) {
                result.lightMinutes += minutes;
                hchar = SleepMode.LIGHT_SLEEP.toChar();
            }

            // A segment of 2 minutes or less rounds to zero characters and leaves no mark, so the
            // line can be shorter than the span.
            int lineLength = (int) Math.round(minutes / 5.0);
            if (lineLength > 0) {
                char[] supplement = new char[lineLength];
                Arrays.fill(supplement, hchar);
                sleepLine.append(supplement);
            }
        }

        try {
            // Parse failures are swallowed and leave a time null, which then rejects the data
            // below.
            result.sleepFrom = LocalDateTime.parse(sleepDetailsBean.getBeginDateTime(), SlimFitDevice.generalDateTimeFormatter);
            result.sleepTo = LocalDateTime.parse(sleepDetailsBean.getEndDateTime(), SlimFitDevice.generalDateTimeFormatter);
        } catch (Exception e) {
            // silently
        }

        if (result.sleepFrom == null || result.sleepTo == null) {
            // invalid sleep data
            return null;
        }
        // Keeps the larger of the summed and reported values per mode, e.g. segments adding up to
        // 95 deep minutes with a reported 100 gives 100.
        result.deepMinutes = Math.max(result.deepMinutes, sleepDetailsBean.getDeep());
        result.lightMinutes = Math.max(result.lightMinutes, sleepDetailsBean.getLight());
        result.minutes = result.deepMinutes + result.lightMinutes;
        result.sleepLine = sleepLine.toString();
        long sleepEntireMinutes = ChronoUnit.MINUTES.between(result.sleepFrom, result.sleepTo);
        // Only a difference of exactly one minute from the span is moved into the larger part, or
        // into light on a tie.
        long minutesDiff = sleepEntireMinutes - result.minutes;
        if (minutesDiff == 1 || minutesDiff == -1) {
            // off by one minute: add the difference to the larger part
            result.minutes = result.minutes + (int) minutesDiff;
            if (result.deepMinutes > result.lightMinutes) {
                result.deepMinutes += (int) minutesDiff;
            } else {
                result.lightMinutes += (int) minutesDiff;
            }
        }
        return result;
    }

    /**
     * Sorts a copy of the items, trims awake items from both ends, and takes the earliest valid
     * start and latest valid end as the span. Each non-awake item then adds its rounded minutes
     * and fills its slots on a five-minute line measured in milliseconds from the start.
     */
    public static SyncSleepData fromHtSmartSleepData(com.htsmart.wristband2.bean.data.SleepData data) {
        if (data == null) return null;
        var result = new SyncSleepData();

        List<SleepItemData> items = data.getItems();
        if (items == null || items.size() == 0) {
            return null;
        }
        // A copy, so sorting and trimming leave the SDK's own list untouched.
        var syncSleepData = new ArrayList<SleepItemData>(items);

        // order by startTime asc, endTime asc
        Collections.sort(syncSleepData, (a, b) -> {
            int res = Long.compare(a.getStartTime(), b.getStartTime());
            if (res == 0) {
                res = Long.compare(a.getEndTime(), b.getEndTime());
            }
            return res;
        });

        // status 3 is wake, status 2 is light sleep
        // first, we need to remove from sleep wake data from start:
        while (syncSleepData.size() > 0 && syncSleepData.get(0).getStatus() == 3) {
            syncSleepData.remove(0);
        }
        // and from end:
        while (syncSleepData.size() > 0 && syncSleepData.get(syncSleepData.size() - 1).getStatus() == 3) {
            syncSleepData.remove(syncSleepData.size() - 1);
        }
        if (syncSleepData.size() == 0) return null;

        long startTime = -1;
        long endTime = -1;
        for (SleepItemData syncSleepHeader : syncSleepData) {
            long sstart = syncSleepHeader.getStartTime();
            long send = syncSleepHeader.getEndTime();
            // Items with a non-positive time or an end before the start are ignored when finding
            // the span, and again in the loop below.
            if (sstart <= 0 || send <= 0 || send < sstart) continue;

            if (startTime < 0 || startTime > sstart) {
                startTime = sstart;
            }

            if (endTime < 0 || endTime < send) {
                endTime = send;
            }
        }
        // No valid item, or a span of zero length, means no usable data.
        if (startTime < 0 || startTime == endTime) {
            // invalid data
            return null;
        }

        result.sleepFrom = SyncUtils.localDateTimeFromTimestamp(startTime);
        result.sleepTo = SyncUtils.localDateTimeFromTimestamp(endTime);
        long sleepEntireMilliSeconds = endTime - startTime;
        // Milliseconds are rounded to whole minutes first, e.g. 27,030,000 ms gives round(450.5) =
        // 451 minutes and a line of round(90.2) = 90 characters.
        double sleepEntireMinutes = Math.round(sleepEntireMilliSeconds / 60000.0);
        int lineLength = (int) Math.round(sleepEntireMinutes / 5.0);
        StringBuilder sleepLine = new StringBuilder();
        char[] supplement = new char[lineLength];
        Arrays.fill(supplement, SleepMode.NO_SLEEP.toChar());
        sleepLine.append(supplement);

        int size = syncSleepData.size();
        for (int i=0; i<size; i++) {
            var dat = syncSleepData.get(i);
            long sstart = dat.getStartTime();
            long send = dat.getEndTime();
            if (sstart <= 0 || send <= 0 || send < sstart) continue;

            long sleepMilliSeconds = send - sstart;
            double minutes = Math.round(sleepMilliSeconds / 60000.0);
            int type = dat.getStatus();
            if (type == 3) {
                // wake
                continue;
            }

            // Number of wake up times shall count the number of awake charts
            // after the initial one
            if (i > 0 && syncSleepData.get(i - 1).getStatus() == 3) {
                result.wakeUpTimes++;
            }
            result.minutes += (int) minutes;

            // Status 2 is light; any other non-awake status counts as deep.
            if (type == 2) {
                result.lightMinutes += (int) minutes;
            } else {
                result.deepMinutes += (int) minutes;
            }

            // Offsets are divided by 300,000 ms, which is five minutes, and rounded to the nearest
            // slot.
            int lineStart = (int) Math.round((sstart - startTime) / (5 * 60 * 1000.0));
            int lineEnd = (int) Math.round((send - startTime) / (5 * 60 * 1000.0));

            for (int idx = lineStart; idx < lineEnd; idx++) {
                if (idx >= 0 && idx < lineLength) {
                    sleepLine.setCharAt(idx, SleepMode.fromHtSmartSleepMode(type).toChar());
                }
            }
        }

        result.sleepLine = sleepLine.toString();
        // The minute difference is taken from the converted date-times, so it can differ by one
        // from the rounded span used for the line.
        long minuteDiff = ChronoUnit.MINUTES.between(result.sleepFrom, result.sleepTo) - result.minutes;
        if (minuteDiff == 1 || minuteDiff == -1) {
            // off by one minute: add the difference to the larger part
            result.minutes = result.minutes + (int) minuteDiff;
            if (result.deepMinutes > result.lightMinutes) {
                result.deepMinutes += (int) minuteDiff;
            } else {
                result.lightMinutes += (int) minuteDiff;
            }
        }
        return result;
    }

    /**
     * Start and end values are treated as minutes of the day, shifted so the night follows the
     * evening, then sorted and trimmed of awake items at both ends. The span is rebuilt on the
     * calendar date of the given date-time, and sleep items are summed and drawn into a
     * five-minute line.
     */
    public static SyncSleepData fromCrpSleepInfo(LocalDateTime date, CRPSleepInfo data) {
        if (data == null) return null;
        var result = new SyncSleepData();

        List<CRPSleepInfo.DetailBean> items = data.getDetails();
        if (items == null || items.size() == 0) {
            return null;
        }
        // The new list shares the DetailBean objects with data, so the shifted times written below
        // are also visible in the caller's objects.
        var syncSleepData = new ArrayList<CRPSleepInfo.DetailBean>(items);

        for (CRPSleepInfo.DetailBean sleep : syncSleepData) {
            int startTime = sleep.getStartTime();
            int endTime = sleep.getEndTime();

            // Values before 16:00 get 1440 added, e.g. 23:00 = 1380 stays while 02:30 = 150
            // becomes 1590, so sorting puts the morning after the evening.
            if (startTime < (16 * 60)) {
                startTime += MINUTES_PER_DAY;
            }
            if (endTime < (16 * 60)) {
                endTime += MINUTES_PER_DAY;
            }

            sleep.setStartTime(startTime);
            sleep.setEndTime(endTime);
        }

        // order by startTime asc, endTime asc
        Collections.sort(syncSleepData, (a, b) -> {
            int res = Long.compare(a.getStartTime(), b.getStartTime());
            if (res == 0) {
                res = Long.compare(a.getEndTime(), b.getEndTime());
            }
            return res;
        });

        // first we need to remove from sleep wake data from start:
        while (syncSleepData.size() > 0 && syncSleepData.get(0).getType() == 0) {
            syncSleepData.remove(0);
        }
        // and from end:
        while (syncSleepData.size() > 0 && syncSleepData.get(syncSleepData.size() - 1).getType() == 0) {
            syncSleepData.remove(syncSleepData.size() - 1);
        }
        if (syncSleepData.size() == 0) return null;

        int startTime = -1;
        int endTime = -1;
        for (CRPSleepInfo.DetailBean syncSleepHeader : syncSleepData) {
            int sstart = syncSleepHeader.getStartTime();
            int send = syncSleepHeader.getEndTime();
            // Unlike the loop below, this does not skip items whose end is before their start.
            if (sstart < 0 || send < 0) continue;

            if (startTime < 0 || startTime > sstart) {
                startTime = sstart;
            }

            if (endTime < 0 || endTime < send) {
                endTime = send;
            }
        }
        if (startTime < 0 || startTime == endTime) {
            // invalid data
            return null;
        }

        // Only the calendar date of the given value is used; a shifted value of 1440 or more moves
        // to the next day, e.g. a span of 1380 to 1590 becomes 23:00 on that date to 02:30 the day
        // after.
        result.sleepFrom = DateTimeUtils.cloneLocalDateTime(date);
        int startMinuteOfDay = startTime;
        if (startTime >= MINUTES_PER_DAY) {
            result.sleepFrom = result.sleepFrom.plusDays(1);
            startMinuteOfDay = startTime - MINUTES_PER_DAY;
        }

        result.sleepFrom = LocalDateTime.of(
                result.sleepFrom.toLocalDate(),
                LocalTime.of(
                        (int) (startMinuteOfDay / 60),
                        (int) (startMinuteOfDay % 60),
                        0
                )
        );

        result.sleepTo = DateTimeUtils.cloneLocalDateTime(date);
        int endMinuteOfDay = endTime;
        if (endTime >= MINUTES_PER_DAY) {
            result.sleepTo = result.sleepTo.plusDays(1);
            endMinuteOfDay = endTime - MINUTES_PER_DAY;
        }

        result.sleepTo = LocalDateTime.of(
                result.sleepTo.toLocalDate(),
                LocalTime.of(
                        (int) (endMinuteOfDay / 60),
                        (int) (endMinuteOfDay % 60),
                        0
                )
        );

        // The span is in minutes, e.g. 1590 - 1380 = 210 minutes gives a 42-character line.
        long sleepEntireMinutes = endTime - startTime;
        int lineLength = (int) Math.round(sleepEntireMinutes / 5.0);
        StringBuilder sleepLine = new StringBuilder();
        char[] supplement = new char[lineLength];
        Arrays.fill(supplement, SleepMode.NO_SLEEP.toChar());
        sleepLine.append(supplement);

        int size = syncSleepData.size();
        for (int i=0; i<size; i++) {
            var dat = syncSleepData.get(i);
            int sstart = dat.getStartTime();
            int send = dat.getEndTime();
            if (sstart < 0 || send < 0 || send < sstart) continue;

            int minutes = send - sstart;
            int type = dat.getType();
            if (type == 0) {
                continue;
            }

            // Number of wake up times shall count the number of awake charts
            // after the initial one
            if (i > 0 && syncSleepData.get(i - 1).getType() == 0) {
                result.wakeUpTimes++;
            }

            result.minutes += minutes;

            // Type 1 is light; any other non-awake type counts as deep.
            if (type == 1) {
                result.lightMinutes += minutes;
            } else {
                result.deepMinutes += minutes;
            }

            // Offsets are already in minutes, so dividing by 5 and rounding gives the slot, e.g.
            // offsets 35 to 92 fill slots 7 to 18.
            int lineStart = (int) Math.round((sstart - startTime) / 5.0);
            int lineEnd = (int) Math.round((send - startTime) / 5.0);

            for (int idx = lineStart; idx < lineEnd; idx++) {
                if (idx >= 0 && idx < lineLength) {
                    sleepLine.setCharAt(idx, SleepMode.fromCrpSleepMode(type).toChar());
                }
            }
        }

        result.sleepLine = sleepLine.toString();
        // Moves a one-minute mismatch between the span and the sum into the larger part, or into
        // light on a tie.
        long minuteDiff = ChronoUnit.MINUTES.between(result.sleepFrom, result.sleepTo) - result.minutes;
        if (minuteDiff == 1 || minuteDiff == -1) {
            // off by one minute: add the difference to the larger part
            result.minutes = result.minutes + (int) minuteDiff;
            if (result.deepMinutes > result.lightMinutes) {
                result.deepMinutes += (int) minuteDiff;
            } else {
                result.lightMinutes += (int) minuteDiff;
            }
        }
        return result;
    }

    /**
     * Uses the device's own deep, light and wake-up figures, with times in epoch seconds converted
     * in the system default zone. When segments are present, only the wake-up count and the sleep
     * line are rebuilt from them.
     */
    public static SyncSleepData fromQcSleepDisplay(SleepDisplay data) {
        if (data == null) return null;

        long sleepTime = data.getSleepTime();
        long wakeTime = data.getWakeTime();
        // Integer division in whole minutes, so a span under 60 seconds is rejected.
        long sleepDuration = (wakeTime - sleepTime) / 60;
        if (sleepDuration <= 0) return null;

        var result = new SyncSleepData();
        var sleepTimeFrom = LocalDateTime.ofInstant(Instant.ofEpochMilli(sleepTime * 1000), ZoneId.systemDefault());
        var sleepTimeTo = LocalDateTime.ofInstant(Instant.ofEpochMilli(wakeTime * 1000), ZoneId.systemDefault());

        result.sleepFrom = sleepTimeFrom;
        result.sleepTo = sleepTimeTo;
        // Durations are seconds rounded to minutes, e.g. 5430 s gives round(90.5) = 91.
        result.deepMinutes = (int) Math.round(data.getDeepSleepDuration() / 60.0);
        result.lightMinutes = (int) Math.round(data.getShallowSleepDuration() / 60.0);
        result.minutes = result.deepMinutes + result.lightMinutes;
        result.wakeUpTimes = data.getWakingCount();

        List<SleepDisplay.SleepDataBean> sleepList = data.getList();
        // Without segments the result keeps the device's wake count and an empty sleep line.
        if (sleepList == null || sleepList.isEmpty()) {
            return result;
        }

        // The segments show the same wake-ups as the device's waking count, so they are counted instead.
        result.wakeUpTimes = 0;
        int sleepListLength = sleepList.size();
        // Five-minute slots over the whole span, e.g. 450 minutes gives 90 characters.
        int dayIndexCount = (int) Math.round(sleepDuration / 5.0);
        StringBuilder sleepLine = new StringBuilder();
        char[] supplement = new char[dayIndexCount];
        Arrays.fill(supplement, SleepMode.NO_SLEEP.toChar());
        sleepLine.append(supplement);

        for (int i=0; i<sleepListLength; i++) {
            SleepDisplay.SleepDataBean dat = sleepList.get(i);
            if (dat == null) continue;

            var sleepMode = SleepMode.fromQcSleepMode(QcSleepBeanType.fromInteger(dat.getType()));
            long sstart = dat.getSleepStart();
            long send = dat.getSleepEnd();

            // Whole minutes by integer division; segments shorter than a minute are skipped.
            long minutes = (send - sstart) / 60;
            if (minutes <= 0) continue;

            if (sleepMode != SleepMode.NO_SLEEP) {
                // Number of wake up times shall count the number of awake charts
                // after the initial one
                if (i > 0) {
                    SleepDisplay.SleepDataBean prevDat = sleepList.get(i - 1);
                    if (prevDat != null && (SleepMode.fromQcSleepMode(QcSleepBeanType.fromInteger(prevDat.getType())) == SleepMode.NO_SLEEP)) {
                        result.wakeUpTimes += 1;
                    }
                }

                // Offsets in seconds divided by 300 give five-minute slots, rounded; deep and
                // light totals are not recomputed from the segments.
                int lineStart = (int) Math.round((sstart - sleepTime) / 300.0);
                int lineEnd = (int) Math.round((send - sleepTime) / 300.0);

                for (int idx = lineStart; idx < lineEnd; idx++) {
                    if (idx >= 0 && idx < dayIndexCount) {
                        sleepLine.setCharAt(idx, sleepMode.toChar());
                    }
                }
            }
        }
        result.sleepLine = sleepLine.toString();

        return result;
    }

    /**
     * Takes times in epoch seconds and the device's deep and light totals, then rebuilds only the
     * wake-up count and sleep line from the distribution list. Non-positive times or a
     * non-positive reported duration reject the data.
     */
    public static SyncSleepData fromZaldevelSleepBean(com.zaldevel.ble.bean.SleepBean data) {
        if (data == null) return null;

        if (data.startSleepTimestamp <= 0 || data.endSleepTimestamp <= 0 || data.sleepDuration <= 0) return null;

        long sleepTime = data.startSleepTimestamp;
        long wakeTime = data.endSleepTimestamp;
        // Measured from the timestamps rather than the reported sleepDuration, in whole minutes by
        // integer division.
        long sleepDuration = (wakeTime - sleepTime) / 60;
        if (sleepDuration <= 0) return null;

        var result = new SyncSleepData();
        var sleepTimeFrom = SyncUtils.localDateTimeFromTimestamp(sleepTime * 1000);
        var sleepTimeTo = SyncUtils.localDateTimeFromTimestamp(wakeTime * 1000);

        result.sleepFrom = sleepTimeFrom;
        result.sleepTo = sleepTimeTo;
        result.deepMinutes = data.deepSleepTime;
        result.lightMinutes = data.lightSleepTime;
        result.minutes = result.deepMinutes + result.lightMinutes;
        // Starts at zero because wake-ups come only from the segment list; with no list the result
        // has no wake-ups and an empty line.
        result.wakeUpTimes = 0;

        var sleepList = data.list;
        if (sleepList == null || sleepList.isEmpty()) {
            return result;
        }

        int sleepListLength = sleepList.size();
        int dayIndexCount = (int) Math.round(sleepDuration / 5.0);
        StringBuilder sleepLine = new StringBuilder();
        char[] supplement = new char[dayIndexCount];
        Arrays.fill(supplement, SleepMode.NO_SLEEP.toChar());
        sleepLine.append(supplement);

        for (int i=0; i<sleepListLength; i++) {
            com.zaldevel.ble.bean.SleepBean.SleepDistributionData dat = sleepList.get(i);
            if (dat == null) continue;

            var sleepMode = SleepMode.fromZaldevelSleepDistributionType(dat.sleepDistributionType);
            long sstart = dat.startTimestamp;
            // Each segment stores its duration in minutes, so its end in seconds is the start plus
            // duration * 60.
            long send = dat.startTimestamp + dat.sleepDuration * 60L;

            var minutes = dat.sleepDuration;
            if (minutes <= 0) continue;

            if (sleepMode != SleepMode.NO_SLEEP) {
                // Number of wake up times shall count the number of awake charts
                // after the initial one
                if (i > 0) {
                    com.zaldevel.ble.bean.SleepBean.SleepDistributionData prevDat = sleepList.get(i - 1);
                    if (prevDat != null && (SleepMode.fromZaldevelSleepDistributionType(prevDat.sleepDistributionType) == SleepMode.NO_SLEEP)) {
                        result.wakeUpTimes += 1;
                    }
                }

                // Offsets in seconds divided by 300 and rounded give five-minute slots, e.g. 1,000
                // s to 4,600 s after the start fills slots 3 to 15.
                int lineStart = (int) Math.round((sstart - sleepTime) / 300.0);
                int lineEnd = (int) Math.round((send - sleepTime) / 300.0);

                for (int idx = lineStart; idx < lineEnd; idx++) {
                    if (idx >= 0 && idx < dayIndexCount) {
                        sleepLine.setCharAt(idx, sleepMode.toChar());
                    }
                }
            }
        }
        result.sleepLine = sleepLine.toString();

        return result;
    }

    /**
     * Every value goes into the JSON as a string, numbers included; sleepFrom and sleepTo must be
     * non-null or format throws.
     */
    public JSONObject toJson() {
        var value = new HashMap<String, String>();
        value.put("sleepFrom", sleepFrom.format(SyncUtils.syncDateTimeFormatter));
        value.put("sleepTo", sleepTo.format(SyncUtils.syncDateTimeFormatter));
        value.put("deepMinutes", Integer.toString(deepMinutes));
        value.put("lightMinutes", Integer.toString(lightMinutes));
        value.put("minutes", Integer.toString(minutes));
        value.put("sleepLine", sleepLine);
        value.put("wakeUpTimes", Integer.toString(wakeUpTimes));
        value.put("remMinutes", Integer.toString(remMinutes));

        return new JSONObject(value);
    }
}
