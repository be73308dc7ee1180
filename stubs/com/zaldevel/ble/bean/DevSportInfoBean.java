// Stand-in for the Zaldevel watch SDK: one workout recorded by the watch.
package com.zaldevel.ble.bean;

import java.util.List;

public class DevSportInfoBean {
    private List<DeviceSportSwimEntity> deviceSportSwimEntities;
    private String heatMapRangePoint;
    private String map_data;
    private String recordGpsTime;
    private int recordGpsVersion;
    private String recordPointDataId;
    private int recordPointDataType;
    private int recordPointDataValid1;
    private int recordPointDataValid2;
    private int recordPointEncryption;
    private long recordPointIdTime;
    private List<RecordPointSportData> recordPointSportData;
    private String recordPointSportDataServer;
    private int recordPointSportType;
    private int recordPointTimeZone;
    private int recordPointTypeDescription;
    private int recordPointVersion;
    private int recordReportVersion;
    private int reportAvgHeart;
    private int reportAvgHeight;
    private long reportAvgPace;
    private long reportAvgSpeed;
    private int reportAvgStepSpeed;
    private int reportAvgSwolf;
    private long reportCal;
    private int reportCumulativeDecline;
    private int reportCumulativeRise;
    private int reportDataValid1;
    private int reportDataValid2;
    private int reportDataValid3;
    private int reportDataValid4;
    private int reportDataValid5;
    private long reportDistance;
    private long reportDuration;
    private int reportEncryption;
    private int reportEndCornerTimestamp;
    private int reportEnergyConsumption;
    private int reportFaceAboutNum;
    private long reportFastPace;
    private float reportFastSpeed;
    private int reportGpsEncryption;
    private int reportGpsValid1;
    private long reportHeartAerobic;
    private long reportHeartAnaerobic;
    private long reportHeartFatBurning;
    private long reportHeartLimitTime;
    private long reportHeartWarmUp;
    private int reportHeatMapAngle;
    private int reportMaxHeart;
    private int reportMaxHeight;
    private int reportMaxOxygenIntake;
    private int reportMaxStepSpeed;
    private int reportMaxSwimFrequency;
    private int reportMinHeart;
    private int reportMinHeight;
    private int reportOptimalSwolf;
    private int reportPoolWidth;
    private int reportRecoveryTime;
    private long reportSlowestPace;
    private long reportSportEndTime;
    private long reportSportStartTime;
    private int reportStartCornerTimestamp;
    private int reportSwimStyle;
    private long reportTotalStep;
    private int reportTotalSwimNum;
    private int reportTrainingEffect;
    private int reportTrainingLoad;
    private int reportVO2max;

    public static class DeviceSportSwimEntity {
    }

    public static class RecordPointSportData {
        public long time;
        public int step;
        public float cal;
        public int distance;
        public int heart;
        public long altitude;
        public int height;
        public int heightType;
        public boolean isFullKilometer;
        public boolean isMile;
    }

    public void setDeviceSportSwimEntities(List<DeviceSportSwimEntity> deviceSportSwimEntities) {
        this.deviceSportSwimEntities = deviceSportSwimEntities;
    }

    public void setHeatMapRangePoint(String heatMapRangePoint) {
        this.heatMapRangePoint = heatMapRangePoint;
    }

    public String getMap_data() {
        return map_data;
    }

    public void setMap_data(String map_data) {
        this.map_data = map_data;
    }

    public String getRecordGpsTime() {
        return recordGpsTime;
    }

    public void setRecordGpsTime(String recordGpsTime) {
        this.recordGpsTime = recordGpsTime;
    }

    public void setRecordGpsVersion(int recordGpsVersion) {
        this.recordGpsVersion = recordGpsVersion;
    }

    public void setRecordPointDataId(String recordPointDataId) {
        this.recordPointDataId = recordPointDataId;
    }

    public void setRecordPointDataType(int recordPointDataType) {
        this.recordPointDataType = recordPointDataType;
    }

    public void setRecordPointDataValid1(int recordPointDataValid1) {
        this.recordPointDataValid1 = recordPointDataValid1;
    }

    public void setRecordPointDataValid2(int recordPointDataValid2) {
        this.recordPointDataValid2 = recordPointDataValid2;
    }

    public void setRecordPointEncryption(int recordPointEncryption) {
        this.recordPointEncryption = recordPointEncryption;
    }

    public void setRecordPointIdTime(long recordPointIdTime) {
        this.recordPointIdTime = recordPointIdTime;
    }

    public List<RecordPointSportData> getRecordPointSportData() {
        return recordPointSportData;
    }

    public void setRecordPointSportData(List<RecordPointSportData> recordPointSportData) {
        this.recordPointSportData = recordPointSportData;
    }

    public void setRecordPointSportDataServer(String recordPointSportDataServer) {
        this.recordPointSportDataServer = recordPointSportDataServer;
    }

    public int getRecordPointSportType() {
        return recordPointSportType;
    }

    public void setRecordPointSportType(int recordPointSportType) {
        this.recordPointSportType = recordPointSportType;
    }

    public void setRecordPointTimeZone(int recordPointTimeZone) {
        this.recordPointTimeZone = recordPointTimeZone;
    }

    public void setRecordPointTypeDescription(int recordPointTypeDescription) {
        this.recordPointTypeDescription = recordPointTypeDescription;
    }

    public void setRecordPointVersion(int recordPointVersion) {
        this.recordPointVersion = recordPointVersion;
    }

    public void setRecordReportVersion(int recordReportVersion) {
        this.recordReportVersion = recordReportVersion;
    }

    public void setReportAvgHeart(int reportAvgHeart) {
        this.reportAvgHeart = reportAvgHeart;
    }

    public void setReportAvgHeight(int reportAvgHeight) {
        this.reportAvgHeight = reportAvgHeight;
    }

    public void setReportAvgPace(long reportAvgPace) {
        this.reportAvgPace = reportAvgPace;
    }

    public void setReportAvgSpeed(long reportAvgSpeed) {
        this.reportAvgSpeed = reportAvgSpeed;
    }

    public void setReportAvgStepSpeed(int reportAvgStepSpeed) {
        this.reportAvgStepSpeed = reportAvgStepSpeed;
    }

    public void setReportAvgSwolf(int reportAvgSwolf) {
        this.reportAvgSwolf = reportAvgSwolf;
    }

    public long getReportCal() {
        return reportCal;
    }

    public void setReportCal(long reportCal) {
        this.reportCal = reportCal;
    }

    public void setReportCumulativeDecline(int reportCumulativeDecline) {
        this.reportCumulativeDecline = reportCumulativeDecline;
    }

    public void setReportCumulativeRise(int reportCumulativeRise) {
        this.reportCumulativeRise = reportCumulativeRise;
    }

    public void setReportDataValid1(int reportDataValid1) {
        this.reportDataValid1 = reportDataValid1;
    }

    public void setReportDataValid2(int reportDataValid2) {
        this.reportDataValid2 = reportDataValid2;
    }

    public void setReportDataValid3(int reportDataValid3) {
        this.reportDataValid3 = reportDataValid3;
    }

    public void setReportDataValid4(int reportDataValid4) {
        this.reportDataValid4 = reportDataValid4;
    }

    public void setReportDataValid5(int reportDataValid5) {
        this.reportDataValid5 = reportDataValid5;
    }

    public long getReportDistance() {
        return reportDistance;
    }

    public void setReportDistance(long reportDistance) {
        this.reportDistance = reportDistance;
    }

    public long getReportDuration() {
        return reportDuration;
    }

    public void setReportDuration(long reportDuration) {
        this.reportDuration = reportDuration;
    }

    public void setReportEncryption(int reportEncryption) {
        this.reportEncryption = reportEncryption;
    }

    public void setReportEndCornerTimestamp(int reportEndCornerTimestamp) {
        this.reportEndCornerTimestamp = reportEndCornerTimestamp;
    }

    public void setReportEnergyConsumption(int reportEnergyConsumption) {
        this.reportEnergyConsumption = reportEnergyConsumption;
    }

    public void setReportFaceAboutNum(int reportFaceAboutNum) {
        this.reportFaceAboutNum = reportFaceAboutNum;
    }

    public void setReportFastPace(long reportFastPace) {
        this.reportFastPace = reportFastPace;
    }

    public void setReportFastSpeed(float reportFastSpeed) {
        this.reportFastSpeed = reportFastSpeed;
    }

    public void setReportGpsEncryption(int reportGpsEncryption) {
        this.reportGpsEncryption = reportGpsEncryption;
    }

    public void setReportGpsValid1(int reportGpsValid1) {
        this.reportGpsValid1 = reportGpsValid1;
    }

    public long getReportHeartAerobic() {
        return reportHeartAerobic;
    }

    public void setReportHeartAerobic(long reportHeartAerobic) {
        this.reportHeartAerobic = reportHeartAerobic;
    }

    public long getReportHeartAnaerobic() {
        return reportHeartAnaerobic;
    }

    public void setReportHeartAnaerobic(long reportHeartAnaerobic) {
        this.reportHeartAnaerobic = reportHeartAnaerobic;
    }

    public long getReportHeartFatBurning() {
        return reportHeartFatBurning;
    }

    public void setReportHeartFatBurning(long reportHeartFatBurning) {
        this.reportHeartFatBurning = reportHeartFatBurning;
    }

    public long getReportHeartLimitTime() {
        return reportHeartLimitTime;
    }

    public void setReportHeartLimitTime(long reportHeartLimitTime) {
        this.reportHeartLimitTime = reportHeartLimitTime;
    }

    public long getReportHeartWarmUp() {
        return reportHeartWarmUp;
    }

    public void setReportHeartWarmUp(long reportHeartWarmUp) {
        this.reportHeartWarmUp = reportHeartWarmUp;
    }

    public void setReportHeatMapAngle(int reportHeatMapAngle) {
        this.reportHeatMapAngle = reportHeatMapAngle;
    }

    public void setReportMaxHeart(int reportMaxHeart) {
        this.reportMaxHeart = reportMaxHeart;
    }

    public void setReportMaxHeight(int reportMaxHeight) {
        this.reportMaxHeight = reportMaxHeight;
    }

    public void setReportMaxOxygenIntake(int reportMaxOxygenIntake) {
        this.reportMaxOxygenIntake = reportMaxOxygenIntake;
    }

    public void setReportMaxStepSpeed(int reportMaxStepSpeed) {
        this.reportMaxStepSpeed = reportMaxStepSpeed;
    }

    public void setReportMaxSwimFrequency(int reportMaxSwimFrequency) {
        this.reportMaxSwimFrequency = reportMaxSwimFrequency;
    }

    public void setReportMinHeart(int reportMinHeart) {
        this.reportMinHeart = reportMinHeart;
    }

    public void setReportMinHeight(int reportMinHeight) {
        this.reportMinHeight = reportMinHeight;
    }

    public void setReportOptimalSwolf(int reportOptimalSwolf) {
        this.reportOptimalSwolf = reportOptimalSwolf;
    }

    public void setReportPoolWidth(int reportPoolWidth) {
        this.reportPoolWidth = reportPoolWidth;
    }

    public void setReportRecoveryTime(int reportRecoveryTime) {
        this.reportRecoveryTime = reportRecoveryTime;
    }

    public void setReportSlowestPace(long reportSlowestPace) {
        this.reportSlowestPace = reportSlowestPace;
    }

    public void setReportSportEndTime(long reportSportEndTime) {
        this.reportSportEndTime = reportSportEndTime;
    }

    public long getReportSportStartTime() {
        return reportSportStartTime;
    }

    public void setReportSportStartTime(long reportSportStartTime) {
        this.reportSportStartTime = reportSportStartTime;
    }

    public void setReportStartCornerTimestamp(int reportStartCornerTimestamp) {
        this.reportStartCornerTimestamp = reportStartCornerTimestamp;
    }

    public void setReportSwimStyle(int reportSwimStyle) {
        this.reportSwimStyle = reportSwimStyle;
    }

    public long getReportTotalStep() {
        return reportTotalStep;
    }

    public void setReportTotalStep(long reportTotalStep) {
        this.reportTotalStep = reportTotalStep;
    }

    public void setReportTotalSwimNum(int reportTotalSwimNum) {
        this.reportTotalSwimNum = reportTotalSwimNum;
    }

    public void setReportTrainingEffect(int reportTrainingEffect) {
        this.reportTrainingEffect = reportTrainingEffect;
    }

    public void setReportTrainingLoad(int reportTrainingLoad) {
        this.reportTrainingLoad = reportTrainingLoad;
    }

    public void setReportVO2max(int reportVO2max) {
        this.reportVO2max = reportVO2max;
    }
}
