/*
 * Immutable city record parsed from a loosely typed object through DeviceMethodArgument.
 * fromObject returns null for null input or when the wrapper reports an error. A missing or
 * invalid coordinate is replaced by WeatherForecastLatLon.empty(), so a parsed city always has a
 * coord. empty() supplies a zero-and-blank placeholder, which WeatherForecastObject uses when no
 * city can be parsed.
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;

public final class WeatherForecastCity {
    private final int id;
    private final String name;
    private final WeatherForecastLatLon coord;
    private final String country;
    private final int population;
    private final int timezone;
    private final long sunrise;
    private final long sunset;

    public int getId() { return id; }

    public String getName() { return name; }

    public WeatherForecastLatLon getCoord() { return coord; }

    public String getCountry() { return country; }

    public int getPopulation() { return population; }

    public int getTimezone() { return timezone; }

    public long getSunrise() {
        return sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    public WeatherForecastCity(int id, String name, WeatherForecastLatLon coord, String country, int population, int timezone, long sunrise, long sunset) {
        this.id = id;
        this.name = name;
        this.coord = coord;
        this.country = country;
        this.population = population;
        this.timezone = timezone;
        this.sunrise = sunrise;
        this.sunset = sunset;
    }

    /**
     * Reads id, population and timezone as ints, and sunrise and sunset as longs. Each value comes
     * from the named key of the wrapped object, through DeviceMethodArgument's own getters.
     */
    public static WeatherForecastCity fromObject(Object object) {
        if(object == null)
            return null;

        DeviceMethodArgument argument = new DeviceMethodArgument(object);

        if(argument.hasError())
            return null;

        // The nested "coord" object is parsed separately; a null result here becomes the 0,0
        // placeholder below instead of a null field.
        WeatherForecastLatLon lonLat = WeatherForecastLatLon.fromObject(argument.getObject("coord"));

        return new WeatherForecastCity(argument.getInt("id"),
                argument.getString("name"),
                lonLat != null ? lonLat : WeatherForecastLatLon.empty(),
                argument.getString("country"),
                argument.getInt("population"),
                argument.getInt("timezone"),
                argument.getLong("sunrise"),
                argument.getLong("sunset")
        );
    }

    /**
     * Placeholder with zero numbers, empty strings and a 0,0 coordinate, for callers that need a
     * non-null city.
     */
    public static WeatherForecastCity empty() {
        return new WeatherForecastCity(
                0,
                "",
                WeatherForecastLatLon.empty(),
                "",
                0,
                0,
                0,
                0
        );
    }
}
