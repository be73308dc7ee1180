/*
 * Immutable pair of a numeric weather id and a short text label. fromObject builds it from a raw
 * argument object through DeviceMethodArgument, reading the keys "id" and "main".
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;

public final class WeatherForecastWeatherItem {
    private final int id;
    private final String main;

    public int getId() {
        return id;
    }

    public String getMain() {
        return main;
    }

    public WeatherForecastWeatherItem(int id, String main) {
        this.id = id;
        this.main = main;
    }

    /**
     * Returns null for null input or a parse error; WeatherForecastWeather drops such items.
     */
    public static WeatherForecastWeatherItem fromObject(Object object) {
        if(object == null)
            return null;

        // Wrapping happens before the error check, and the fields are read only when the wrapper
        // reports no error.
        DeviceMethodArgument argument = new DeviceMethodArgument(object);

        if(argument.hasError())
            return null;

        // Only id and main are read. Any other keys in the object are ignored.
        return new WeatherForecastWeatherItem(argument.getInt("id"), argument.getString("main"));
    }
}
