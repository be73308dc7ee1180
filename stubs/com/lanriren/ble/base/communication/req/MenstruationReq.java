// Stand-in for the QC watch SDK: the menstrual cycle.
package com.lanriren.ble.base.communication.req;

public class MenstruationReq extends BaseReqCmd {
    public final boolean menstrual;
    public final int periodDays;
    public final int cycleDays;
    public final int todayInterval;
    public final int beginningInterval;
    public final boolean notify;
    public final int other1;
    public final int other2;
    public final int other3;
    public final int other4;

    public MenstruationReq(boolean menstrual, int periodDays, int cycleDays, int todayInterval, int beginningInterval,
                           boolean notify, int other1, int other2, int other3, int other4) {
        this.menstrual = menstrual;
        this.periodDays = periodDays;
        this.cycleDays = cycleDays;
        this.todayInterval = todayInterval;
        this.beginningInterval = beginningInterval;
        this.notify = notify;
        this.other1 = other1;
        this.other2 = other2;
        this.other3 = other3;
        this.other4 = other4;
    }
}
