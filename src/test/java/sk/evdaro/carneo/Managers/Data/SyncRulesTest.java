/*
 * Tests for the CRP sleep and step converters and for SyncData's optional skipping of a repeated
 * heart-rate reading. The CRP night is the same one FamilySyncRulesTest builds for HtSmart, given
 * as minutes of the day instead of timestamps, so the expected sums match.
 */
package sk.evdaro.carneo.Managers.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.conn.bean.CRPSleepInfo.DetailBean;
import com.caltenex.ble.conn.bean.CRPStepsCategoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.threeten.bp.LocalDateTime;

/** The rules that turn what a watch reports into the data the app sends with "synchronized". */
public class SyncRulesTest {
    /**
     * CRP sleep stage codes as passed to DetailBean here.
     */
    private static final int WAKE = 0, LIGHT = 1, DEEP = 2;

    private static String repeat(char c, int n) {
        return String.valueOf(c).repeat(n);
    }

    @Test
    public void crpNightIsCarriedPastMidnightTrimmedOfWakeEndsAndDrawnInFiveMinuteSlots() {
        LocalDateTime day = LocalDateTime.of(2024, 3, 1, 12, 0);
        // minutes of the day, unsorted as the watch may send them: 21:50 wake, 22:00 light,
        // 23:00 wake, 23:10 deep, 01:00 light, 06:00 wake
        List<DetailBean> parts = new ArrayList<>(List.of(
                new DetailBean(LIGHT, 60, 360), new DetailBean(WAKE, 1310, 1320),
                new DetailBean(LIGHT, 1320, 1380), new DetailBean(WAKE, 1380, 1390),
                new DetailBean(DEEP, 1390, 60), new DetailBean(WAKE, 360, 390)));
        // Parts are start and end minutes of the day: 60-360 is 01:00-06:00 on 2 March, and the
        // deep part 1390-60 ends before it starts, so it runs 23:10 to 01:00 the next day.
        SyncSleepData sleep = SyncSleepData.fromCrpSleepInfo(day, new CRPSleepInfo(parts));

        // The 21:50 and 06:00 wakes at the ends are trimmed, so the night runs 22:00 to 06:00;
        // light 60 + 300 = 360, deep 110, total 470, and the 23:00 wake counts as the one waking.
        assertEquals(LocalDateTime.of(2024, 3, 1, 22, 0), sleep.sleepFrom);
        assertEquals(LocalDateTime.of(2024, 3, 2, 6, 0), sleep.sleepTo);
        assertEquals(360, sleep.lightMinutes);
        assertEquals(110, sleep.deepMinutes);
        assertEquals(470, sleep.minutes);
        assertEquals(1, sleep.wakeUpTimes);
        // 96 five-minute slots over 22:00-06:00, with light as '0', wake as '2' and deep as '1'.
        assertEquals(repeat('0', 12) + repeat('2', 2) + repeat('1', 22) + repeat('0', 60), sleep.sleepLine);

        // only wake, or no parts at all, is no sleep
        assertNull(SyncSleepData.fromCrpSleepInfo(day, new CRPSleepInfo(new ArrayList<>(List.of(new DetailBean(WAKE, 1320, 1380))))));
        assertNull(SyncSleepData.fromCrpSleepInfo(day, new CRPSleepInfo(new ArrayList<>())));
    }

    @Test
    public void crpStepSlotsStopAtNowAndTakeDistanceFromTheStepRatio() throws Exception {
        LocalDateTime yesterday = LocalDateTime.now().minusDays(1);
        // Three 30-minute slots from yesterday's midnight with 100, 0 and 250 steps, and 0.7 as
        // the step ratio.
        SyncStepDataList steps = SyncStepDataList.fromCrpStepsCategoryInfo(yesterday,
                new CRPStepsCategoryInfo(2, 30, List.of(100, 0, 250)), 0.7);
        // The slot with zero steps is still listed.
        assertEquals(3, steps.size());
        // 250 steps x 0.7 = 175.
        assertEquals("175", steps.get(2).toJson().getString("distance"));
        // Slot 2 starts 2 x 30 minutes after midnight, at 01:00.
        assertEquals(yesterday.toLocalDate().atTime(1, 0).format(SyncUtils.syncDateTimeFormatter), steps.get(2).toJson().getString("day"));

        // slots later than now are not read
        LocalDateTime tomorrow = LocalDateTime.now().plusDays(1);
        // Every slot of tomorrow is later than now, so none are read.
        assertEquals(0, SyncStepDataList.fromCrpStepsCategoryInfo(tomorrow, new CRPStepsCategoryInfo(0, 30, List.of(5)), 0.7).size());
    }

    @Test
    public void syncDataSkipsARepeatedReadingOnlyWhenAsked() throws Exception {
        SyncData data = new SyncData();
        LocalDateTime at = LocalDateTime.of(2024, 3, 2, 8, 0);
        SyncHeartRateData first = SyncHeartRateData.fromHalfHourRateData(
                new com.veepoo.protocol.model.datas.HalfHourRateData(time(at), 70));
        data.addHeartRateData(first, true);
        // With true, a reading at a time already held is skipped, so this 90 at 08:00 is dropped;
        // the same reading added with false is kept, leaving 70 then 90.
        data.addHeartRateData(SyncHeartRateData.fromHalfHourRateData(
                new com.veepoo.protocol.model.datas.HalfHourRateData(time(at), 90)), true);
        data.addHeartRateData(SyncHeartRateData.fromHalfHourRateData(
                new com.veepoo.protocol.model.datas.HalfHourRateData(time(at), 90)), false);
        assertEquals(2, data.toJson().getJSONArray("heartRateData").length());
        assertEquals("70", data.toJson().getJSONArray("heartRateData").getJSONObject(0).getString("heartRate"));
    }

    /**
     * Builds a Veepoo TimeData for the date, then sets its hour and minute.
     */
    private static com.veepoo.protocol.model.datas.TimeData time(LocalDateTime at) {
        com.veepoo.protocol.model.datas.TimeData t = new com.veepoo.protocol.model.datas.TimeData(at.getYear(), at.getMonthValue(), at.getDayOfMonth());
        t.hour = at.getHour();
        t.minute = at.getMinute();
        return t;
    }
}
