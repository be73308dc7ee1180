/*
 * Immutable per-day forecast entry holding the date, minimum and maximum temperatures and a
 * weather group. It is the value type that WeatherForecast stores for today and keys by day
 * offset.
 */
package sk.evdaro.carneo.Managers.Types;

import org.threeten.bp.LocalDate;

public final class WeatherForecastDailyInfo {
    private final LocalDate date;
    private final double minTemperature;
    private final double maxTemperature;
    private final WeatherGroup weatherGroup;

    public LocalDate getDate() { return date; }

    public double getMinTemperature() {
        return minTemperature;
    }

    public double getMaxTemperature() {
        return maxTemperature;
    }

    public WeatherGroup getWeatherGroup() { return weatherGroup; }

    /**
     * Stores the values as given, with no check that min does not exceed max.
     */
    public WeatherForecastDailyInfo(LocalDate date, double minTemperature, double maxTemperature, WeatherGroup weatherGroup) {
        this.date = date;
        this.minTemperature = minTemperature;
        this.maxTemperature = maxTemperature;
        this.weatherGroup = weatherGroup;
    }
}
