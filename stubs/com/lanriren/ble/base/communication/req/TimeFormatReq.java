// Stand-in for the QC watch SDK: the clock format, units and the user's body.
package com.lanriren.ble.base.communication.req;

public class TimeFormatReq extends BaseReqCmd {
    public final boolean is24Hour;
    public final int unit;
    public final int gender;
    public final int age;
    public final int height;
    public final int weight;
    public final int other1;
    public final int other2;
    public final int other3;

    private TimeFormatReq(boolean is24Hour, int unit, int gender, int age, int height, int weight,
                          int other1, int other2, int other3) {
        this.is24Hour = is24Hour;
        this.unit = unit;
        this.gender = gender;
        this.age = age;
        this.height = height;
        this.weight = weight;
        this.other1 = other1;
        this.other2 = other2;
        this.other3 = other3;
    }

    public static TimeFormatReq getWriteInstance(boolean is24Hour, int unit, int gender, int age, int height, int weight,
                                                 int other1, int other2, int other3) {
        return new TimeFormatReq(is24Hour, unit, gender, age, height, weight, other1, other2, other3);
    }
}
