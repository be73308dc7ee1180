/*
 * One forecast time step parsed from a loosely typed object. fromObject delegates each nested
 * section to its own parser and swaps every null result for that type's empty() value. As a
 * result, main, weather, clouds, wind, rain and sys are never null in a parsed or empty item. The
 * other fields come straight from DeviceMethodArgument getters.
 */
package sk.evdaro.carneo.Managers.Types;

import java.util.List;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;

public final class WeatherForecastListItem {
    private final long dt;
    private final WeatherForecastMain main;
    private final List<WeatherForecastWeatherItem> weather;
    private final WeatherForecastClouds clouds;
    private final WeatherForecastWind wind;
    private final int visibility;
    private final double pop;
    private final WeatherForecastRain rain;
    private final WeatherForecastSys sys;
    private final String dtTxt;

    public long getDt() {
        return dt;
    }

    public WeatherForecastMain getMain() {
        return main;
    }

    public List<WeatherForecastWeatherItem> getWeather() {
        return weather;
    }

    public WeatherForecastClouds getClouds() {
        return clouds;
    }

    public WeatherForecastWind getWind() {
        return wind;
    }

    public int getVisibility() {
        return visibility;
    }

    public double getPop() {
        return pop;
    }

    public WeatherForecastRain getRain() {
        return rain;
    }

    public WeatherForecastSys getSys() {
        return sys;
    }

    public String getDtTxt() {
        return dtTxt;
    }

    public WeatherForecastListItem(long dt, WeatherForecastMain main, List<WeatherForecastWeatherItem> weather, WeatherForecastClouds clouds, WeatherForecastWind wind, int visibility, double pop, WeatherForecastRain rain, WeatherForecastSys sys, String dtTxt) {
        this.dt = dt;
        this.main = main;
        this.weather = weather;
        this.clouds = clouds;
        this.wind = wind;
        this.visibility = visibility;
        this.pop = pop;
        this.rain = rain;
        this.sys = sys;
        this.dtTxt = dtTxt;
    }

    /**
     * Unlike the sibling parsers, this one does not check hasError. Any non-null input therefore
     * produces an item, built from whatever the getters return. For example, if "rain" is absent,
     * WeatherForecastRain.fromObject(null) returns null and the item gets a rain of 0.
     */
    public static WeatherForecastListItem fromObject(Object object) {
        if(object == null)
            return null;

        DeviceMethodArgument argument = new DeviceMethodArgument(object);
        WeatherForecastMain main = WeatherForecastMain.fromObject(argument.getObject("main"));
        // "weather" is a list: WeatherForecastWeather returns an empty list for non-list input and
        // null only for null input.
        List<WeatherForecastWeatherItem> weatherList = WeatherForecastWeather.fromObject(argument.getObject("weather"));
        WeatherForecastClouds clouds = WeatherForecastClouds.fromObject(argument.getObject("clouds"));
        WeatherForecastWind wind = WeatherForecastWind.fromObject(argument.getObject("wind"));
        WeatherForecastRain rain = WeatherForecastRain.fromObject(argument.getObject("rain"));
        WeatherForecastSys sys = WeatherForecastSys.fromObject(argument.getObject("sys"));

        return new WeatherForecastListItem(
                argument.getLong("dt"),
                main != null ? main : WeatherForecastMain.empty(),
                weatherList != null ? weatherList : WeatherForecastWeather.empty(),
                clouds != null ? clouds : WeatherForecastClouds.empty(),
                wind != null ? wind : WeatherForecastWind.empty(),
                argument.getInt("visibility"),
                argument.getDouble("pop"),
                rain != null ? rain : WeatherForecastRain.empty(),
                sys != null ? sys : WeatherForecastSys.empty(),
                argument.getString("dt_txt")
        );
    }

    /**
     * Fully non-null placeholder with zero numbers, empty nested parts and a blank dt_txt.
     */
    public static WeatherForecastListItem empty() {
        return new WeatherForecastListItem(
                0,
                WeatherForecastMain.empty(),
                WeatherForecastWeather.empty(),
                WeatherForecastClouds.empty(),
                WeatherForecastWind.empty(),
                0,
                0,
                WeatherForecastRain.empty(),
                WeatherForecastSys.empty(),
                ""
        );
    }
}
