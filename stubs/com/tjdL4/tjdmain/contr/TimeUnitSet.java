// Stand-in for the TJD watch SDK: time format and units settings.
package com.tjdL4.tjdmain.contr;

public class TimeUnitSet {
    public static class TimeUnitSetData {
        public int Sett1;
        public int Sett2;
        public int Sett3;
    }
}
