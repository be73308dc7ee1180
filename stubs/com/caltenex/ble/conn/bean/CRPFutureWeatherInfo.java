// Stand-in for the CRP watch SDK: weather forecast by day.
package com.caltenex.ble.conn.bean;

import java.util.List;

public class CRPFutureWeatherInfo {
    private List<FutureBean> future;

    public void setFuture(List<FutureBean> future) { this.future = future; }

    @Override
    public String toString() { return String.valueOf(future); }

    public static class FutureBean {
        private final int weatherId;
        private final int lowTemperature;
        private final int highTemperature;

        public FutureBean(int weatherId, int lowTemperature, int highTemperature) {
            this.weatherId = weatherId;
            this.lowTemperature = lowTemperature;
            this.highTemperature = highTemperature;
        }

        @Override
        public String toString() { return weatherId + " " + lowTemperature + ".." + highTemperature; }
    }
}
