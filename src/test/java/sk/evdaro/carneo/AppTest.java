/*
 * Launches the app with AppHost playing Flutter's side, then checks that serviceStart and
 * serviceTest, called in that order, each reply true.
 */
package sk.evdaro.carneo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void serviceRunsAndAnswersAfterStart() throws Exception {
        AppHost host = new AppHost().launch();
        assertEquals(true, host.call("serviceStart", null).value);
        assertEquals(true, host.call("serviceTest", null).value);
    }
}
