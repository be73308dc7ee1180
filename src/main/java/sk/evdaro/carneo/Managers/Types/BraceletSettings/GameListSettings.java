/*
 * Holds an ordered list of game entries and flattens them into one string map, prefixing each
 * entry's keys with its position, so the third game's skin becomes key "2:skin".
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameListSettings extends BaseSettings
{
    final List<GameSettings> games = new ArrayList<>();

    public GameListSettings()
    {
        // Nothing
    }

    public void add(final GameSettings game)
    {
        games.add(game);
    }

    @Override
    public Map<String, String> serialize()
    {
        final Map<String, String> result = new HashMap<>();
        int i = 0;
        for (final GameSettings game : games) {
            final Map<String, String> gameResult = game.serialize();
            for (final String key : gameResult.keySet()) {
                String value = gameResult.get(key);
                // Null values become empty strings; the index counts from 0 in insertion order.
                result.put(i + ":" + key, value != null ? value : "");
            }
            i++;
        }
        return result;
    }
}
