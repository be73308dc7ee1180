// Stand-in for the CRP watch SDK: female cycle settings.
package com.caltenex.ble.conn.bean;

import java.util.Date;

public class CRPPhysiologcalPeriodInfo {
    private int physiologcalPeriod;
    private int menstrualPeriod;
    private Date startDate;
    private boolean menstrualReminder;
    private boolean ovulationReminder;
    private boolean ovulationDayReminder;
    private boolean ovulationEndReminder;
    private int reminderHour;
    private int reminderMinute;

    public void setPhysiologcalPeriod(int physiologcalPeriod) { this.physiologcalPeriod = physiologcalPeriod; }
    public void setMenstrualPeriod(int menstrualPeriod) { this.menstrualPeriod = menstrualPeriod; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public void setMenstrualReminder(boolean menstrualReminder) { this.menstrualReminder = menstrualReminder; }
    public void setOvulationReminder(boolean ovulationReminder) { this.ovulationReminder = ovulationReminder; }
    public void setOvulationDayReminder(boolean ovulationDayReminder) { this.ovulationDayReminder = ovulationDayReminder; }
    public void setOvulationEndReminder(boolean ovulationEndReminder) { this.ovulationEndReminder = ovulationEndReminder; }
    public int getReminderHour() { return reminderHour; }
    public void setReminderHour(int reminderHour) { this.reminderHour = reminderHour; }
    public int getReminderMinute() { return reminderMinute; }
    public void setReminderMinute(int reminderMinute) { this.reminderMinute = reminderMinute; }

    @Override
    public String toString() {
        return "cycle=" + physiologcalPeriod + " period=" + menstrualPeriod + " start=" + startDate
                + " reminders=" + menstrualReminder + "/" + ovulationReminder + "/" + ovulationDayReminder + "/" + ovulationEndReminder
                + " at " + reminderHour + ":" + reminderMinute;
    }
}
