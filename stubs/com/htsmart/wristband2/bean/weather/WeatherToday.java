// Stand-in for the HtSmart watch SDK: today's weather sent to the watch.
package com.htsmart.wristband2.bean.weather;

public class WeatherToday {

    private int lowTemperature;
    private int highTemperature;
    private int currentTemperature;
    private int weatherCode;

    public void setLowTemperature(int lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public void setHighTemperature(int highTemperature) {
        this.highTemperature = highTemperature;
    }

    public void setCurrentTemperature(int currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }
}
