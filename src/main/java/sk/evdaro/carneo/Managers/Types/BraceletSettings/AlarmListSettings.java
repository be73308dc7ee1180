/*
 * Keeps an ordered list of alarms that can be added one at a time or copied from another list
 * under a size cap, sorted by time of day, renumbered, and flattened into one string map that
 * BaseSettings.toString renders as JSON. Sorting with orderByTime before calling updateIds makes
 * the ids follow time order.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmListSettings extends BaseSettings
{
    final List<AlarmSettings> alarms = new ArrayList<>();

    public AlarmListSettings()
    {
        // Nothing
    }

    public boolean isEmpty()
    {
        return alarms.isEmpty();
    }

    public void add(final AlarmSettings alarm)
    {
        alarms.add(alarm);
    }

    /**
     * The limit caps this list's total size, not the number copied: holding 3 alarms with limit 5,
     * only the first 2 of 4 source alarms are added. The same alarm objects then sit in both
     * lists.
     */
    public void addAll(final AlarmListSettings alarmListSettings, final int limit)
    {
        for (final AlarmSettings alarm : alarmListSettings.alarms) {
            if (alarms.size() >= limit) {
                break;
            }

            alarms.add(alarm);
        }
    }

    public void orderByTime()
    {
        // Ties are broken by hour, then minute, then enabled state (negated so enabled alarms come
        // first), then id.
        Collections.sort(alarms, (lhs, rhs) -> {
            // Compare by hour
            int order = Integer.compare(lhs.hour, rhs.hour);
            if (order == 0) {
                // Compare by minute
                order = Integer.compare(lhs.minute, rhs.minute);
                if (order == 0) {
                    // Enabled alarms first
                    order = -Boolean.compare(lhs.enabled, rhs.enabled);
                }
                if (order == 0) {
                    // Compare by id
                    order = Integer.compare(lhs.id, rhs.id);
                }
            }
            return order;
        });
    }

    /**
     * Ids restart at 1 in the current list order, so three alarms get 1, 2 and 3.
     */
    public void updateIds()
    {
        int id = 0;
        for (final AlarmSettings alarm : alarms) {
            alarm.id = ++id;
        }
    }

    @Override
    public Map<String, String> serialize()
    {
        final Map<String, String> result = new HashMap<>();
        int i = 0;
        for (final AlarmSettings alarm : alarms) {
            final Map<String, String> alarmResult = alarm.serialize();
            for (final String key : alarmResult.keySet()) {
                String value = alarmResult.get(key);
                // Each key is prefixed with the alarm's zero-based position, so the second alarm's
                // hour is stored under "1:hour"; null values become empty strings.
                result.put(i + ":" + key, value != null ? value : "");
            }
            i++;
        }
        return result;
    }
}
