/*
 * Turns a raw "weather" value into WeatherForecastWeatherItem entries. Null input returns null,
 * and any other input returns a possibly empty list.
 */
package sk.evdaro.carneo.Managers.Types;

import java.util.ArrayList;
import java.util.List;

public final class WeatherForecastWeather {
    public static List<WeatherForecastWeatherItem> fromObject(Object object) {
        if(object == null)
            return null;

        List<WeatherForecastWeatherItem> weatherItemList = new ArrayList<>();

        // Input that is not an ArrayList yields an empty list. Elements whose parse returns null
        // are dropped, so the result holds only parsed items.
        if(object instanceof ArrayList) {
            for (Object item : ((ArrayList) object)) {
                WeatherForecastWeatherItem weatherItem = WeatherForecastWeatherItem.fromObject(item);

                if (weatherItem != null)
                    weatherItemList.add(weatherItem);
            }
        }

        return weatherItemList;
    }

    public static List<WeatherForecastWeatherItem> empty() {
        return new ArrayList<>();
    }
}
