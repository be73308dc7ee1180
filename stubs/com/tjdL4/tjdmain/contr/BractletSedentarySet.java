// Stand-in for the TJD watch SDK: the long sit reminder.
package com.tjdL4.tjdmain.contr;

public class BractletSedentarySet {
    public static class SedentarySetData {
        public int allminutes;
    }
}
