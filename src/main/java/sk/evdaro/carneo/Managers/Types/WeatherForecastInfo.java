/*
 * Immutable snapshot of the current conditions, held by WeatherForecast as getCurrent(). Beside
 * the minimum and maximum it records a date-time and a single current temperature.
 */
package sk.evdaro.carneo.Managers.Types;

import org.threeten.bp.LocalDateTime;

public final class WeatherForecastInfo {
    private final LocalDateTime dateTime;
    private final double minTemperature;
    private final double maxTemperature;
    private final double temperature;
    private final WeatherGroup weatherGroup;

    public LocalDateTime getDateTime() { return dateTime; }

    public double getMinTemperature() {
        return minTemperature;
    }

    public double getMaxTemperature() {
        return maxTemperature;
    }

    public double getTemperature() { return temperature; }

    public WeatherGroup getWeatherGroup() { return weatherGroup; }

    /**
     * Keeps all five values as passed; the three temperatures are not compared or converted here.
     */
    public WeatherForecastInfo(LocalDateTime dateTime, double minTemperature, double maxTemperature, double temperature, WeatherGroup weatherGroup) {
        this.dateTime = dateTime;
        this.minTemperature = minTemperature;
        this.maxTemperature = maxTemperature;
        this.temperature = temperature;
        this.weatherGroup = weatherGroup;
    }
}
