/*
 * Top-level forecast response parsed from a loosely typed object. It holds cod, message, cnt, the
 * list of time steps and the city. fromObject returns null only for null input or a wrapper error.
 * Otherwise it fills a missing list or city with an empty one, so getList and getCity are non-null
 * for parsed results.
 */
package sk.evdaro.carneo.Managers.Types;

import java.util.List;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;

public final class WeatherForecastObject {
    private final String cod;
    private final int message;
    private final int cnt;
    private final List<WeatherForecastListItem> list;
    private final WeatherForecastCity city;

    public String getCod() {
        return cod;
    }

    public int getMessage() {
        return message;
    }

    public int getCnt() {
        return cnt;
    }

    public List<WeatherForecastListItem> getList() {
        return list;
    }

    public WeatherForecastCity getCity() {
        return city;
    }

    public WeatherForecastObject(String cod, int message, int cnt, List<WeatherForecastListItem> list, WeatherForecastCity city) {
        this.cod = cod;
        this.message = message;
        this.cnt = cnt;
        this.list = list;
        this.city = city;
    }

    /**
     * cod is read as a string, while message and cnt are read as ints.
     */
    public static WeatherForecastObject fromObject(Object object) {
        if(object == null)
            return null;

        DeviceMethodArgument argument = new DeviceMethodArgument(object);

        if(argument.hasError())
            return null;

        // WeatherForecastList returns null only when "list" is null. A non-list value still gives
        // an empty list, so the fallback below covers only the absent case.
        List<WeatherForecastListItem> list = WeatherForecastList.fromObject(argument.getObject("list"));
        WeatherForecastCity city = WeatherForecastCity.fromObject(argument.getObject("city"));

        return new WeatherForecastObject(
                argument.getString("cod"),
                argument.getInt("message"),
                argument.getInt("cnt"),
                list != null ? list : WeatherForecastList.empty(),
                city != null ? city : WeatherForecastCity.empty()
        );
    }

    /**
     * Placeholder with blank cod, zero counts, an empty list and an empty city.
     */
    public static WeatherForecastObject empty() {
        return new WeatherForecastObject(
                "",
                0,
                0,
                WeatherForecastList.empty(),
                WeatherForecastCity.empty()
        );
    }
}
