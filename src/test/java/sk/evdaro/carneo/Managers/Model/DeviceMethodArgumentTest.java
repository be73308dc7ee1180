/*
 * Checks how DeviceMethodArgument reads a JSON text or a map: which inputs it accepts, how text
 * values turn into numbers, booleans, lists and dates, and when a default or null comes back
 * instead.
 */
package sk.evdaro.carneo.Managers.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.threeten.bp.LocalDate;

public class DeviceMethodArgumentTest {

    @Test
    public void onlyJsonObjectsAndMapsAreArguments() {
        DeviceMethodArgument json = new DeviceMethodArgument("{\"a\":5,\"b\":\"5\"}");
        assertFalse(json.hasError());
        // In the JSON form the number 5 under "a" does not count as present, while the text "5"
        // under "b" reads as the int 5; a map's Integer reads directly.
        assertFalse(json.exists("a"));
        assertEquals(5, json.getInt("b"));
        assertTrue(new DeviceMethodArgument("[1]").hasError());
        assertTrue(new DeviceMethodArgument(7).hasError());
        assertTrue(new DeviceMethodArgument(null).hasError());
        Map<String, Object> map = new HashMap<>();
        map.put("n", 3);
        assertEquals(3, new DeviceMethodArgument(map).getInt("n"));
    }

    @Test
    public void numbersThatDoNotParseGiveTheDefault() {
        DeviceMethodArgument argument = new DeviceMethodArgument(
                "{\"one\":\"1\",\"two\":\"2\",\"half\":\"1.5\",\"big\":\"3000000000\"}");
        assertTrue(argument.getBoolean("one"));
        // Only the text "1" reads as true; "2" gives false, not an error.
        assertFalse(argument.getBoolean("two"));
        assertTrue(argument.getBoolean("missing", true));
        assertEquals(9, argument.getInt("half", 9));
        // 3000000000 is past the int range, so getInt falls back to 9 while getLong reads it.
        assertEquals(9, argument.getInt("big", 9));
        assertEquals(3000000000L, argument.getLong("big"));
        assertEquals(1.5, argument.getDouble("half"), 0);
    }

    @Test
    public void listsAndDatesFollowTheirTextForms() {
        DeviceMethodArgument argument = new DeviceMethodArgument(
                "{\"list\":\"[a, b,,c]\",\"plain\":\"a,b\",\"day\":\"2021-05-04\",\"iso\":\"2021-05-04T10:00:00\"}");
        assertEquals(Arrays.asList("a", "b", "c"), argument.getStringList("list"));
        // A list needs its brackets; items are trimmed and empty ones dropped, so "[a, b,,c]"
        // gives a, b and c.
        assertNull(argument.getStringList("plain"));
        assertEquals(LocalDate.of(2021, 5, 4), argument.getLocalDate("day"));
        // Neither the ISO form with T nor a bare date reads as a date-time.
        assertNull(argument.getLocalDateTime("iso"));
        assertNull(argument.getLocalDateTime("day"));
    }
}
