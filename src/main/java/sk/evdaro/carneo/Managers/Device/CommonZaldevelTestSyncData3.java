/*
 * Builds one hard-coded sport record and hands it to a SyncData container. The record is a summary
 * of timing, calorie and heart totals plus nineteen per-sample points. Both public sync overloads
 * run through syncDevSportInfoBean, which fills a DevSportInfoBean, and then
 * processDevSportInfoBean, which converts it with SyncSportData and adds the result. No state is
 * kept between calls, so every call builds a fresh bean from the same literals.
 */
package sk.evdaro.carneo.Managers.Device;

import com.zaldevel.ble.bean.DevSportInfoBean;

import java.util.ArrayList;
import java.util.List;

import sk.evdaro.carneo.Managers.Data.SyncData;
import sk.evdaro.carneo.Managers.Data.SyncSportData;

// Feeds a fixed sample sport record into the synchronization data.
public class CommonZaldevelTestSyncData3
{
    /**
     * Final step of every sync path: converts the bean with
     * SyncSportData.fromZaldevelDevSportInfoBean and appends the result to the container.
     */
    private void processDevSportInfoBean(DevSportInfoBean devSportInfoBean, SyncData syncData)
    {
        // If either argument is null, the method returns without converting anything, so a null
        // container passed to sync(SyncData) ends here with no effect.
        if (devSportInfoBean != null && syncData != null)
        {
            syncData.addSportData(SyncSportData.fromZaldevelDevSportInfoBean(devSportInfoBean));
        }
    }

    /**
     * Builds the sample bean field by field and then passes it on. The summary totals are written
     * as literals, not computed from the sample points, so editing the points leaves the totals as
     * they were.
     */
    private void syncDevSportInfoBean(SyncData syncData)
    {
        DevSportInfoBean devSportInfoBean1 = new DevSportInfoBean();
        devSportInfoBean1.setMap_data("");
        devSportInfoBean1.setRecordPointDataId("89-CD-02-66-04-32-E8");
        // Same millisecond value as the start time set below, so the record id time and the sport
        // start coincide.
        devSportInfoBean1.setRecordPointIdTime(1711459721000L);
        devSportInfoBean1.setRecordPointTimeZone(1);
        devSportInfoBean1.setRecordGpsVersion(0);
        devSportInfoBean1.setRecordPointVersion(2);
        devSportInfoBean1.setRecordReportVersion(2);
        devSportInfoBean1.setRecordPointTypeDescription(1);
        devSportInfoBean1.setRecordPointSportType(122);
        devSportInfoBean1.setRecordPointDataType(0);
        devSportInfoBean1.setRecordPointEncryption(0);
        devSportInfoBean1.setRecordPointDataValid1(192);
        devSportInfoBean1.setRecordPointDataValid2(0);
        devSportInfoBean1.setReportGpsEncryption(0);
        devSportInfoBean1.setReportGpsValid1(0);
        devSportInfoBean1.setRecordGpsTime("");
        devSportInfoBean1.setReportEncryption(0);
        devSportInfoBean1.setReportDataValid1(254);
        devSportInfoBean1.setReportDataValid2(62);
        devSportInfoBean1.setReportDataValid3(0);
        devSportInfoBean1.setReportDataValid4(0);
        devSportInfoBean1.setReportDataValid5(0);
        devSportInfoBean1.setReportSportStartTime(1711459721000L);
        // End minus start is 1711459913000 - 1711459721000 = 192000 ms, i.e. 192 seconds.
        devSportInfoBean1.setReportSportEndTime(1711459913000L);
        // Set directly rather than derived from the start and end times, so changing either time
        // does not change this value.
        devSportInfoBean1.setReportDuration(189);
        devSportInfoBean1.setReportDistance(0);
        // Equals the sum of the per-sample cal values: samples 3, 5, 8, 11, 13, 15 and 18 each
        // carry 1 and the rest 0, giving 7.
        devSportInfoBean1.setReportCal(7);
        devSportInfoBean1.setReportFastPace(0);
        devSportInfoBean1.setReportAvgPace(0);
        devSportInfoBean1.setReportSlowestPace(0);
        devSportInfoBean1.setReportAvgSpeed(0);
        devSportInfoBean1.setReportFastSpeed(0);
        devSportInfoBean1.setReportTotalStep(0);
        devSportInfoBean1.setReportMaxStepSpeed(0);
        devSportInfoBean1.setReportAvgStepSpeed(0);
        // Matches the per-sample heart values: they sum to 1676, and 1676 / 19 ≈ 88.2, which
        // truncates to 88.
        devSportInfoBean1.setReportAvgHeart(88);
        // 96 is the highest sample heart (samples 4 and 14), and the 81 below is the lowest
        // (samples 7 and 8). Editing those samples needs these totals updated by hand.
        devSportInfoBean1.setReportMaxHeart(96);
        devSportInfoBean1.setReportMinHeart(81);
        devSportInfoBean1.setReportCumulativeRise(0);
        devSportInfoBean1.setReportCumulativeDecline(0);
        devSportInfoBean1.setReportAvgHeight(0);
        devSportInfoBean1.setReportMaxHeight(0);
        devSportInfoBean1.setReportMinHeight(0);
        devSportInfoBean1.setReportTrainingEffect(0);
        devSportInfoBean1.setReportMaxOxygenIntake(0);
        devSportInfoBean1.setReportVO2max(0);
        devSportInfoBean1.setReportEnergyConsumption(0);
        devSportInfoBean1.setReportRecoveryTime(0);
        devSportInfoBean1.setReportHeartLimitTime(0);
        devSportInfoBean1.setReportHeartAnaerobic(0);
        devSportInfoBean1.setReportHeartAerobic(132);
        devSportInfoBean1.setReportHeartFatBurning(52);
        devSportInfoBean1.setReportHeartWarmUp(0);
        devSportInfoBean1.setReportTrainingLoad(0);
        devSportInfoBean1.setReportTotalSwimNum(0);
        devSportInfoBean1.setReportSwimStyle(0);
        devSportInfoBean1.setReportMaxSwimFrequency(0);
        devSportInfoBean1.setReportFaceAboutNum(0);
        devSportInfoBean1.setReportAvgSwolf(0);
        devSportInfoBean1.setReportOptimalSwolf(0);
        devSportInfoBean1.setReportPoolWidth(0);
        devSportInfoBean1.setReportStartCornerTimestamp(0);
        devSportInfoBean1.setReportEndCornerTimestamp(0);
        devSportInfoBean1.setReportHeatMapAngle(0);
        devSportInfoBean1.setHeatMapRangePoint("");
        // Kept verbatim as a dash-separated byte string and passed through as is. It is not built
        // from the sample list below, so it does not follow edits to the points.
        devSportInfoBean1.setRecordPointSportDataServer("13-00-00-00-89-CD-02-66-5D-00-57-00-5A-00-59-01-60-00-5E-01-54-00-51-00-51-01-52-00-52-00-52-01-5C-00-59-01-60-00-5A-01-59-00-57-00-5C-01");
        // Each block below adds a new point and then fills it through get(i). The index must
        // therefore equal the number of points already added; removing or reordering a block
        // shifts every later index.
        final List<DevSportInfoBean.RecordPointSportData> recordPointSportData = new ArrayList<DevSportInfoBean.RecordPointSportData>();

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(0).altitude = 0;
        // Sample times are in seconds, while the report times are in milliseconds: 1711459721 is
        // the start time 1711459721000 divided by 1000.
        recordPointSportData.get(0).time = 1711459721;
        recordPointSportData.get(0).cal = 0;
        recordPointSportData.get(0).step = 0;
        recordPointSportData.get(0).heart = 93;
        recordPointSportData.get(0).isFullKilometer = false;
        recordPointSportData.get(0).heightType = 0;
        recordPointSportData.get(0).height = 0;
        recordPointSportData.get(0).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(1).altitude = 0;
        // Each sample is 10 seconds after the previous one, 1711459721 + 10 = 1711459731, and the
        // same step continues through every later point.
        recordPointSportData.get(1).time = 1711459731;
        recordPointSportData.get(1).cal = 0;
        recordPointSportData.get(1).step = 0;
        recordPointSportData.get(1).heart = 87;
        recordPointSportData.get(1).isFullKilometer = false;
        recordPointSportData.get(1).heightType = 0;
        recordPointSportData.get(1).height = 0;
        recordPointSportData.get(1).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(2).altitude = 0;
        recordPointSportData.get(2).time = 1711459741;
        recordPointSportData.get(2).cal = 0;
        recordPointSportData.get(2).step = 0;
        recordPointSportData.get(2).heart = 90;
        recordPointSportData.get(2).isFullKilometer = false;
        recordPointSportData.get(2).heightType = 0;
        recordPointSportData.get(2).height = 0;
        recordPointSportData.get(2).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(3).altitude = 0;
        recordPointSportData.get(3).time = 1711459751;
        recordPointSportData.get(3).cal = 1;
        recordPointSportData.get(3).step = 0;
        recordPointSportData.get(3).heart = 89;
        recordPointSportData.get(3).isFullKilometer = false;
        recordPointSportData.get(3).heightType = 0;
        recordPointSportData.get(3).height = 0;
        recordPointSportData.get(3).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(4).altitude = 0;
        recordPointSportData.get(4).time = 1711459761;
        recordPointSportData.get(4).cal = 0;
        recordPointSportData.get(4).step = 0;
        recordPointSportData.get(4).heart = 96;
        recordPointSportData.get(4).isFullKilometer = false;
        recordPointSportData.get(4).heightType = 0;
        recordPointSportData.get(4).height = 0;
        recordPointSportData.get(4).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(5).altitude = 0;
        recordPointSportData.get(5).time = 1711459771;
        recordPointSportData.get(5).cal = 1;
        recordPointSportData.get(5).step = 0;
        recordPointSportData.get(5).heart = 94;
        recordPointSportData.get(5).isFullKilometer = false;
        recordPointSportData.get(5).heightType = 0;
        recordPointSportData.get(5).height = 0;
        recordPointSportData.get(5).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(6).altitude = 0;
        recordPointSportData.get(6).time = 1711459781;
        recordPointSportData.get(6).cal = 0;
        recordPointSportData.get(6).step = 0;
        recordPointSportData.get(6).heart = 84;
        recordPointSportData.get(6).isFullKilometer = false;
        recordPointSportData.get(6).heightType = 0;
        recordPointSportData.get(6).height = 0;
        recordPointSportData.get(6).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(7).altitude = 0;
        recordPointSportData.get(7).time = 1711459791;
        recordPointSportData.get(7).cal = 0;
        recordPointSportData.get(7).step = 0;
        recordPointSportData.get(7).heart = 81;
        recordPointSportData.get(7).isFullKilometer = false;
        recordPointSportData.get(7).heightType = 0;
        recordPointSportData.get(7).height = 0;
        recordPointSportData.get(7).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(8).altitude = 0;
        recordPointSportData.get(8).time = 1711459801;
        recordPointSportData.get(8).cal = 1;
        recordPointSportData.get(8).step = 0;
        recordPointSportData.get(8).heart = 81;
        recordPointSportData.get(8).isFullKilometer = false;
        recordPointSportData.get(8).heightType = 0;
        recordPointSportData.get(8).height = 0;
        recordPointSportData.get(8).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(9).altitude = 0;
        recordPointSportData.get(9).time = 1711459811;
        recordPointSportData.get(9).cal = 0;
        recordPointSportData.get(9).step = 0;
        recordPointSportData.get(9).heart = 82;
        recordPointSportData.get(9).isFullKilometer = false;
        recordPointSportData.get(9).heightType = 0;
        recordPointSportData.get(9).height = 0;
        recordPointSportData.get(9).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(10).altitude = 0;
        recordPointSportData.get(10).time = 1711459821;
        recordPointSportData.get(10).cal = 0;
        recordPointSportData.get(10).step = 0;
        recordPointSportData.get(10).heart = 82;
        recordPointSportData.get(10).isFullKilometer = false;
        recordPointSportData.get(10).heightType = 0;
        recordPointSportData.get(10).height = 0;
        recordPointSportData.get(10).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(11).altitude = 0;
        recordPointSportData.get(11).time = 1711459831;
        recordPointSportData.get(11).cal = 1;
        recordPointSportData.get(11).step = 0;
        recordPointSportData.get(11).heart = 82;
        recordPointSportData.get(11).isFullKilometer = false;
        recordPointSportData.get(11).heightType = 0;
        recordPointSportData.get(11).height = 0;
        recordPointSportData.get(11).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(12).altitude = 0;
        recordPointSportData.get(12).time = 1711459841;
        recordPointSportData.get(12).cal = 0;
        recordPointSportData.get(12).step = 0;
        recordPointSportData.get(12).heart = 92;
        recordPointSportData.get(12).isFullKilometer = false;
        recordPointSportData.get(12).heightType = 0;
        recordPointSportData.get(12).height = 0;
        recordPointSportData.get(12).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(13).altitude = 0;
        recordPointSportData.get(13).time = 1711459851;
        recordPointSportData.get(13).cal = 1;
        recordPointSportData.get(13).step = 0;
        recordPointSportData.get(13).heart = 89;
        recordPointSportData.get(13).isFullKilometer = false;
        recordPointSportData.get(13).heightType = 0;
        recordPointSportData.get(13).height = 0;
        recordPointSportData.get(13).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(14).altitude = 0;
        recordPointSportData.get(14).time = 1711459861;
        recordPointSportData.get(14).cal = 0;
        recordPointSportData.get(14).step = 0;
        recordPointSportData.get(14).heart = 96;
        recordPointSportData.get(14).isFullKilometer = false;
        recordPointSportData.get(14).heightType = 0;
        recordPointSportData.get(14).height = 0;
        recordPointSportData.get(14).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(15).altitude = 0;
        recordPointSportData.get(15).time = 1711459871;
        recordPointSportData.get(15).cal = 1;
        recordPointSportData.get(15).step = 0;
        recordPointSportData.get(15).heart = 90;
        recordPointSportData.get(15).isFullKilometer = false;
        recordPointSportData.get(15).heightType = 0;
        recordPointSportData.get(15).height = 0;
        recordPointSportData.get(15).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(16).altitude = 0;
        recordPointSportData.get(16).time = 1711459881;
        recordPointSportData.get(16).cal = 0;
        recordPointSportData.get(16).step = 0;
        recordPointSportData.get(16).heart = 89;
        recordPointSportData.get(16).isFullKilometer = false;
        recordPointSportData.get(16).heightType = 0;
        recordPointSportData.get(16).height = 0;
        recordPointSportData.get(16).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(17).altitude = 0;
        recordPointSportData.get(17).time = 1711459891;
        recordPointSportData.get(17).cal = 0;
        recordPointSportData.get(17).step = 0;
        recordPointSportData.get(17).heart = 87;
        recordPointSportData.get(17).isFullKilometer = false;
        recordPointSportData.get(17).heightType = 0;
        recordPointSportData.get(17).height = 0;
        recordPointSportData.get(17).distance = 0;

        recordPointSportData.add(new DevSportInfoBean.RecordPointSportData());
        recordPointSportData.get(18).altitude = 0;
        // The last point, index 18, is at 1711459901, which is 180 seconds after the first. It is
        // 12 seconds before the end time, 1711459913000 / 1000 = 1711459913.
        recordPointSportData.get(18).time = 1711459901;
        recordPointSportData.get(18).cal = 1;
        recordPointSportData.get(18).step = 0;
        recordPointSportData.get(18).heart = 92;
        recordPointSportData.get(18).isFullKilometer = false;
        recordPointSportData.get(18).heightType = 0;
        recordPointSportData.get(18).height = 0;
        recordPointSportData.get(18).distance = 0;

        // Attaches the nineteen points; nothing here recalculates the summary fields from them.
        devSportInfoBean1.setRecordPointSportData(recordPointSportData);
        // Swim entries are given as an empty list instead of being left unset, which matches the
        // swim-related report fields all being 0.
        final List<DevSportInfoBean.DeviceSportSwimEntity> emptyList = new ArrayList<DevSportInfoBean.DeviceSportSwimEntity>();
        devSportInfoBean1.setDeviceSportSwimEntities(emptyList);
        processDevSportInfoBean(devSportInfoBean1, syncData);
    }

    /**
     * Creates a new container, fills it with the single sample record and returns it, so the
     * caller always gets exactly what this class added.
     */
    public SyncData sync()
    {
        SyncData syncData = new SyncData();
        sync(syncData);
        return syncData;
    }

    /**
     * Appends to a caller-supplied container. Each call builds another bean and passes another
     * converted record to addSportData, so calling it twice hands over two identical records.
     */
    public void sync(SyncData syncData)
    {
        syncDevSportInfoBean(syncData);
    }
}
