/*
 * Rain volume read from the "3h" key. fromObject returns null for null or error input, and empty()
 * gives 0.
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;

public final class WeatherForecastRain {
    /**
     * The leading underscore is needed because a Java identifier cannot start with the digit in
     * "3h".
     */
    private final double _3h;

    public double get3h() {
        return _3h;
    }

    public WeatherForecastRain(double _3h) {
        this._3h = _3h;
    }

    public static WeatherForecastRain fromObject(Object object) {
        if(object == null)
            return null;

        DeviceMethodArgument argument = new DeviceMethodArgument(object);

        if(argument.hasError())
            return null;

        // The key is read as a double through DeviceMethodArgument.getDouble.
        return new WeatherForecastRain(argument.getDouble("3h"));
    }

    public static WeatherForecastRain empty() {
        return new WeatherForecastRain(0);
    }
}
