/*
 * Immutable summary of a forecast: the city name, current conditions, today's daily info and
 * further days looked up by integer key. The tomorrow and day-after getters read keys 1 and 2 from
 * the same map that getForecast indexes.
 */
package sk.evdaro.carneo.Managers.Types;

import java.util.Map;

public final class WeatherForecast {
    private final String city;
    /**
     * Keyed by day offset, as getTomorrow (1) and getAfterTomorrow (2) show. A missing key makes
     * those getters return null.
     */
    final Map<Integer, WeatherForecastDailyInfo> forecasts;
    private final WeatherForecastInfo current;
    private final WeatherForecastDailyInfo today;

    public String getCity() { return city; }

    public WeatherForecastInfo getCurrent() { return current; }

    public WeatherForecastDailyInfo getToday() { return today; }

    public WeatherForecastDailyInfo getTomorrow() { return forecasts.get(1); }

    public WeatherForecastDailyInfo getAfterTomorrow() { return forecasts.get(2); }

    public WeatherForecastDailyInfo getForecast(int index) {
        return forecasts.get(index);
    }

    /**
     * Counts 0 when no map was given, but the map getters still dereference forecasts directly.
     */
    public int getForecastCount() {
        return forecasts != null ? forecasts.size() : 0;
    }

    public WeatherForecast(String city, WeatherForecastInfo current, WeatherForecastDailyInfo today, Map<Integer, WeatherForecastDailyInfo> forecasts) {
        this.city = city;
        this.current = current;
        this.today = today;
        this.forecasts = forecasts;
    }
}
