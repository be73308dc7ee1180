// Stand-in for the TJD watch SDK: the watch's battery level.
package com.tjdL4.tjdmain.contr;

public class BracltBatLevel {
    /** The level the watch reports; null (no answer) unless a test or run sets it. */
    public static Integer level;

    public static class BatLevel {
        public int batlevel;
    }
}
