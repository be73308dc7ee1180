// Stand-in for the QC watch SDK: the user's daily targets.
package com.lanriren.ble.base.communication.req;

public class TargetSettingReq extends BaseReqCmd {
    public final int steps;
    public final int calories;
    public final int distance;
    public final int sportMinutes;
    public final int sleepMinutes;

    private TargetSettingReq(int steps, int calories, int distance, int sportMinutes, int sleepMinutes) {
        this.steps = steps;
        this.calories = calories;
        this.distance = distance;
        this.sportMinutes = sportMinutes;
        this.sleepMinutes = sleepMinutes;
    }

    public static TargetSettingReq getWriteInstance(int steps, int calories, int distance, int sportMinutes, int sleepMinutes) {
        return new TargetSettingReq(steps, calories, distance, sportMinutes, sleepMinutes);
    }
}
