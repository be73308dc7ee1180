/*
 * Immutable holder for a forecast's current, minimum and maximum temperature and its humidity.
 * fromObject builds it by wrapping a raw argument object in DeviceMethodArgument. empty gives an
 * all-zero instance that callers can use when parsing yields nothing.
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;

public final class WeatherForecastMain {
    private final double temp;
    private final double tempMin;
    private final double tempMax;
    private final int humidity;

    public double getTemp() {
        return temp;
    }

    public double getTempMin() {
        return tempMin;
    }

    public double getTempMax() {
        return tempMax;
    }

    public int getHumidity() {
        return humidity;
    }

    public WeatherForecastMain(double temp, double tempMin, double tempMax, int humidity) {
        this.temp = temp;
        this.tempMin = tempMin;
        this.tempMax = tempMax;
        this.humidity = humidity;
    }

    /**
     * Returns null for null input or a parse error. Callers use empty(), which holds 0.
     */
    public static WeatherForecastMain fromObject(Object object) {
        if(object == null)
            return null;

        // The raw object is wrapped once. Its fields are read only after the wrapper has reported
        // no error.
        DeviceMethodArgument argument = new DeviceMethodArgument(object);

        if(argument.hasError())
            return null;

        // The snake_case keys temp, temp_min, temp_max and humidity fill the camelCase fields.
        // What comes back for a missing key is up to DeviceMethodArgument's getters.
        return new WeatherForecastMain(argument.getDouble("temp"), argument.getDouble("temp_min"),
                argument.getDouble("temp_max"), argument.getInt("humidity"));
    }

    /**
     * A new instance is made on every call, with 0 for every temperature and for humidity.
     */
    public static WeatherForecastMain empty() {
        return new WeatherForecastMain(0, 0, 0, 0);
    }
}
