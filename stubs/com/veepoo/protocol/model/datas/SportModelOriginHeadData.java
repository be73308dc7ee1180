// Stand-in for the Veepoo watch SDK: the header of one recorded sport session.
package com.veepoo.protocol.model.datas;

public class SportModelOriginHeadData {
    private final int crc;
    private final int sportType;
    private final TimeData startTime;
    private final TimeData stopTime;
    private final int pauseTime;

    public SportModelOriginHeadData(int crc, int sportType, TimeData startTime, TimeData stopTime, int pauseTime) {
        this.crc = crc;
        this.sportType = sportType;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.pauseTime = pauseTime;
    }

    public int getCrc() {
        return crc;
    }

    public int getSportType() {
        return sportType;
    }

    public TimeData getStartTime() {
        return startTime;
    }

    public TimeData getStopTime() {
        return stopTime;
    }

    public int getPauseTime() {
        return pauseTime;
    }
}
