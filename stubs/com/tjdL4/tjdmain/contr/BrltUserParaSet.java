// Stand-in for the TJD watch SDK: the user's profile on the watch.
package com.tjdL4.tjdmain.contr;

public class BrltUserParaSet {
    public static class UserParaSetData {
        public int mGender;
        public int mHeight;
        public int mWeight;
        public int mAge;
    }
}
