/*
 * Holds four integers for one game entry, id, skin, position and space, and writes them to a
 * string map as decimal strings; GameListSettings prefixes these keys with the entry's index.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

public class GameSettings extends BaseSettings
{
    final int id;
    final int skin;
    final int position;
    final int space;

    public GameSettings(final int id,
                        final int skin,
                        final int position,
                        final int space)
    {
        this.id = id;
        this.skin = skin;
        this.position = position;
        this.space = space;
    }

    @Override
    public Map<String, String> serialize()
    {
        // No range or uniqueness check is made on any of the four values.
        final Map<String, String> result = new HashMap<>();
        result.put("id", Integer.toString(id));
        result.put("skin", Integer.toString(skin));
        result.put("position", Integer.toString(position));
        result.put("space", Integer.toString(space));
        return result;
    }
}
