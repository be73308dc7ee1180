// Stand-in for the TJD watch SDK: the watch's function switches.
package com.tjdL4.tjdmain.contr;

public class BractletFuncSet {
    public static class FuncSetData {
        public boolean mSW_manage;
        public boolean mSW_sed;
        public boolean mSW_drink;
        public boolean mSW_antilost;
    }
}
