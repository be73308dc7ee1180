/*
 * Drives sportStart and sportStop through the app's channel as Flutter would, and checks the
 * result. For model 8, each call answers true and the matching multi-sport command appears under
 * the "watch" log tag. For model 2, sportStart answers "notImplemented", and an argument that is
 * not a map answers false.
 */
package sk.evdaro.carneo.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sk.evdaro.carneo.AppHost;
import sk.evdaro.carneo.Managers.Types.SportType;

/** Sport start and stop through the channel, routed by model. */
@RunWith(RobolectricTestRunner.class)
public class SportRoutingTest {

    /**
     * Sends the method with the given deviceModel and CYCLING's ordinal as sportType, and returns
     * the value of the reply.
     */
    private static Object call(AppHost host, String method, int model) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("deviceModel", model);
        arguments.put("sportType", SportType.CYCLING.ordinal());
        return host.call(method, arguments).value;
    }

    /**
     * True when any message logged under the "watch" tag contains the text.
     */
    private static boolean watchLogged(String text) {
        return ShadowLog.getLogsForTag("watch").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void gearPlatinumStartsAndStopsTheVeepooMultiSportAndEssential1IsNotImplemented() throws Exception {
        AppHost host = new AppHost().launch();
        host.connect(8);
        assertEquals(true, call(host, "sportStart", 8));
        assertTrue(watchLogged("startMultSportModel"));
        assertEquals(true, call(host, "sportStop", 8));
        assertTrue(watchLogged("stopSportModel"));
        assertEquals("notImplemented", call(host, "sportStart", 2));
        // A plain string instead of an argument map is answered with false.
        assertEquals(false, host.call("sportStop", "not a map").value);
    }
}
