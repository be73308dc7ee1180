/*
 * Immutable latitude and longitude pair. fromObject returns null unless both keys are present, and
 * empty() gives 0,0 for callers that need a placeholder.
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;

public final class WeatherForecastLatLon {
    private final double lat;
    private final double lon;

    public double getLat() { return lat; }

    public double getLon() {
        return lon;
    }

    public WeatherForecastLatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public static WeatherForecastLatLon fromObject(Object object) {
        if(object == null)
            return null;

        DeviceMethodArgument argument = new DeviceMethodArgument(object);

        // Requires no wrapper error and both "lat" and "lon" keys, so an object with only one
        // coordinate yields null. The 0 passed to getDouble is a default value.
        return !argument.hasError() && argument.exists("lat") && argument.exists("lon")
                ? new WeatherForecastLatLon(argument.getDouble("lat", 0), argument.getDouble("lon", 0))
                : null;
    }

    public static WeatherForecastLatLon empty() {
        return new WeatherForecastLatLon(0, 0);
    }
}
