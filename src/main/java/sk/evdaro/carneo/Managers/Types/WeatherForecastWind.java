/*
 * Immutable holder for wind speed and direction in degrees. fromObject builds it from a raw
 * argument object through DeviceMethodArgument, and empty gives a zero instance for callers that
 * got null.
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;

public final class WeatherForecastWind {
    private final double speed;
    private final int deg;

    public double getSpeed() {
        return speed;
    }

    public int getDeg() {
        return deg;
    }

    public WeatherForecastWind(double speed, int deg) {
        this.speed = speed;
        this.deg = deg;
    }

    /**
     * Returns null for null input or a parse error. Callers use empty(), which holds 0.
     */
    public static WeatherForecastWind fromObject(Object object) {
        if(object == null)
            return null;

        // The object is wrapped once, and the fields are read only when the wrapper reports no
        // error.
        DeviceMethodArgument argument = new DeviceMethodArgument(object);

        if(argument.hasError())
            return null;

        // speed is read as a double and deg as an int, from the keys "speed" and "deg".
        return new WeatherForecastWind(argument.getDouble("speed"), argument.getInt("deg"));
    }

    /**
     * A new zero-speed, zero-degree instance is made on every call.
     */
    public static WeatherForecastWind empty() {
        return new WeatherForecastWind(0, 0);
    }
}
