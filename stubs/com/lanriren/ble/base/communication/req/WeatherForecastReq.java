// Stand-in for the QC watch SDK: one day of the weather forecast.
package com.lanriren.ble.base.communication.req;

public class WeatherForecastReq extends BaseReqCmd {
    public final int index;
    public final long timeStamp;
    public final int minDegree;
    public final int maxDegree;
    public final int weatherType;
    public final boolean takeUmbrella;

    private WeatherForecastReq(WeatherForecastBuilder builder) {
        index = builder.index;
        timeStamp = builder.timeStamp;
        minDegree = builder.minDegree;
        maxDegree = builder.maxDegree;
        weatherType = builder.weatherType;
        takeUmbrella = builder.takeUmbrella;
    }

    public static WeatherForecastReq getWriteInstance(WeatherForecastBuilder builder) {
        return new WeatherForecastReq(builder);
    }

    public static class WeatherForecastBuilder {
        private int index;
        private long timeStamp;
        private int minDegree;
        private int maxDegree;
        private int weatherType;
        private boolean takeUmbrella;

        public WeatherForecastBuilder setIndex(int index) {
            this.index = index;
            return this;
        }

        public WeatherForecastBuilder setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WeatherForecastBuilder setMinDegree(int minDegree) {
            this.minDegree = minDegree;
            return this;
        }

        public WeatherForecastBuilder setMaxDegree(int maxDegree) {
            this.maxDegree = maxDegree;
            return this;
        }

        public WeatherForecastBuilder setWeatherType(int weatherType) {
            this.weatherType = weatherType;
            return this;
        }

        public WeatherForecastBuilder setTakeUmbrella(boolean takeUmbrella) {
            this.takeUmbrella = takeUmbrella;
            return this;
        }
    }
}
