// Stand-in for the TJD watch SDK: the weather shown on the watch.
package com.tjdL4.tjdmain.contr;

public class BracltWeatherSet {
    public static class WeatherSetData {
        public String wCityName;
        public int wType;
        public int wMegathermal;
        public int wHypothermia;
        public int wAverage;
        public int wCurrent;
    }
}
