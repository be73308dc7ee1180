// Stand-in for the Zaldevel watch SDK: the daily weather forecast sent to the watch.
package com.zaldevel.ble.bean;

import java.util.List;

public class WeatherDayBean {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public String cityName;
    public String locationName;
    public List<Data> list;

    public static class Data {
        public int now_temperature;
        public int low_temperature;
        public int high_temperature;
        public int humidity;
        public int aqi;
        public int weather_id;
        public String weather_name;
        public int Wind_speed;
        public int wind_info;
        public int Probability_of_rainfall;
        public int ultraviolet_rays;
        public String sun_rise;
        public String sun_set;
        public int pm_ultraviolet_rays;
    }
}
