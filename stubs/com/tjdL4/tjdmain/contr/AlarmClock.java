// Stand-in for the TJD watch SDK: an alarm slot of the watch.
package com.tjdL4.tjdmain.contr;

public class AlarmClock {
    public static class AlarmClockData {
        public int clockId_int;
        public int clock_switch;
        public int interval;
        public byte[] weeks;
        public int hours;
        public int minutes;
    }
}
