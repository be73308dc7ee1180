/*
 * Single "pod" string from a sys object. fromObject returns null for null or error input, and
 * empty() gives an empty string.
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;

public final class WeatherForecastSys {
    private final String pod;

    public String getPod() { return pod; }

    public WeatherForecastSys(String pod) {
        this.pod = pod;
    }

    /**
     * Returns null rather than a default, so WeatherForecastListItem decides when to use empty().
     */
    public static WeatherForecastSys fromObject(Object object) {
        if(object == null)
            return null;

        DeviceMethodArgument argument = new DeviceMethodArgument(object);

        if(argument.hasError())
            return null;

        return new WeatherForecastSys(argument.getString("pod"));
    }

    public static WeatherForecastSys empty() {
        return new WeatherForecastSys("");
    }
}
