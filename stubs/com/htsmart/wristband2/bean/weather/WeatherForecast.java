// Stand-in for the HtSmart watch SDK: a forecast day sent to the watch.
package com.htsmart.wristband2.bean.weather;

public class WeatherForecast {

    private int lowTemperature;
    private int highTemperature;
    private int weatherCode;

    public void setLowTemperature(int lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public void setHighTemperature(int highTemperature) {
        this.highTemperature = highTemperature;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }
}
