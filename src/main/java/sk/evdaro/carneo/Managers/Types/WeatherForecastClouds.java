/*
 * Wraps the single "all" integer of a clouds object. fromObject returns null for null or error
 * input, and empty() gives 0 for use as a fallback.
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;

public final class WeatherForecastClouds {
    private final int all;

    public int getAll() {
        return all;
    }

    public WeatherForecastClouds(int all) {
        this.all = all;
    }

    /**
     * Returning null, not a default, lets callers such as WeatherForecastListItem choose when to
     * substitute empty().
     */
    public static WeatherForecastClouds fromObject(Object object) {
        if(object == null)
            return null;

        DeviceMethodArgument argument = new DeviceMethodArgument(object);

        if(argument.hasError())
            return null;

        return new WeatherForecastClouds(argument.getInt("all"));
    }

    public static WeatherForecastClouds empty() {
        return new WeatherForecastClouds(0);
    }
}
