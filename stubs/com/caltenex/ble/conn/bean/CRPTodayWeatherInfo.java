// Stand-in for the CRP watch SDK: current weather.
package com.caltenex.ble.conn.bean;

public class CRPTodayWeatherInfo {
    private final String city;
    private final String text1;
    private final String text2;
    private final int value;
    private final int temp;
    private final int weatherId;

    public CRPTodayWeatherInfo(String city, String text1, String text2, int value, int temp, int weatherId) {
        this.city = city;
        this.text1 = text1;
        this.text2 = text2;
        this.value = value;
        this.temp = temp;
        this.weatherId = weatherId;
    }

    @Override
    public String toString() {
        return "city=" + city + " text1=" + text1 + " text2=" + text2 + " value=" + value + " temp=" + temp + " weather=" + weatherId;
    }
}
