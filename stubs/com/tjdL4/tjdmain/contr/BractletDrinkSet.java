// Stand-in for the TJD watch SDK: the drink reminder.
package com.tjdL4.tjdmain.contr;

public class BractletDrinkSet {
    public static class DrinkSetData {
        public int allminutes;
    }
}
