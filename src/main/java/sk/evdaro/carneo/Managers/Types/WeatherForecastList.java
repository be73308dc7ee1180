/*
 * Turns a raw list into WeatherForecastListItem entries. Null input returns null, and any other
 * input returns a list that may be empty.
 */
package sk.evdaro.carneo.Managers.Types;

import java.util.ArrayList;
import java.util.List;

public final class WeatherForecastList {
    public static List<WeatherForecastListItem> fromObject(Object object) {
        if(object == null)
            return null;

        List<WeatherForecastListItem> items = new ArrayList<>();

        // Input that is not an ArrayList gives an empty list, not null. Elements that parse to
        // null are skipped rather than kept as gaps.
        if(object instanceof ArrayList) {
            for (Object item : ((ArrayList) object)) {
                WeatherForecastListItem listItem = WeatherForecastListItem.fromObject(item);

                if (listItem != null)
                    items.add(listItem);
            }
        }

        return items;
    }

    public static List<WeatherForecastListItem> empty() {
        return new ArrayList<>();
    }
}
