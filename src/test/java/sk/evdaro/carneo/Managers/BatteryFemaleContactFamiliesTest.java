/*
 * Drives contacts, female status, battery and low-power calls through WatchFamilies on HtSmart and
 * CRP models, and checks both the watch lines and the replies sent to Flutter. The number passed
 * after the model comes back in the list that await returns, as 2 does for writeResult. The vendor
 * classes keep their state in static fields, so those fields are reset after every test.
 */
package sk.evdaro.carneo.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sk.evdaro.carneo.Managers.WatchFamilies.watch;

import com.caltenex.ble.conn.CRPBleConnection;
import com.htsmart.wristband2.WristbandManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sk.evdaro.carneo.Managers.Types.DeviceModel;

/** Contacts, female status, battery and low power on the families beyond Veepoo. */
@RunWith(RobolectricTestRunner.class)
public class BatteryFemaleContactFamiliesTest {
    private final WatchFamilies f = new WatchFamilies();

    /**
     * Resets the battery level, the extended-contacts flag and the stored contacts, which are
     * static and would otherwise carry into the next test.
     */
    @After
    public void resetWatches() {
        CRPBleConnection.battery = null;
        WristbandManager.watch.version.extContacts = false;
        WristbandManager.contacts.clear();
    }

    @Test
    public void htSmartContactsLeaveOutBlankAndDeletedOnesAndNeedExtendedContacts() throws Exception {
        f.start(DeviceModel.TIK_TOK_2ND_GEN);
        String contacts = "[{\"name\": \" Jana \", \"number\": \"+421900123456\"}, {\"name\": \"  \", \"number\": \"+421900000001\"},"
                + " {\"name\": \"Old\", \"number\": \"+421900000002\", \"change\": 3}]";
        // Without extended contacts support, the update answers false and no contacts list is
        // written.
        assertEquals(false, f.call("contactsUpdate", DeviceModel.TIK_TOK_2ND_GEN, 1, "contacts", contacts, "clearContacts", 0));
        assertTrue(watch().toString(), WatchFamilies.none("setContactsList"));

        WristbandManager.watch.version.extContacts = true;
        // With it, Jana's name is trimmed, and both the blank name and the entry with change 3 are
        // left out; writeResult then carries operation 2.
        assertEquals(true, f.call("contactsUpdate", DeviceModel.TIK_TOK_2ND_GEN, 2, "contacts", contacts, "clearContacts", 0));
        assertTrue(watch().toString(), WatchFamilies.got("setContactsList [{\"name\":\"Jana\",\"number\":\"+421900123456\"}]"));
        assertEquals(List.of(2), f.await("writeResult"));
    }

    @Test
    public void htSmartPregnancyIsStoredFromItsStartBeforeTheBirth() throws Exception {
        f.start(DeviceModel.GEAR_DELUXE);
        assertEquals(true, f.call("femaleSetStatus", DeviceModel.GEAR_DELUXE, 1, "enabled", 1, "femaleStatus", 2, "expectedBirthOfChild", "2030-07-15"));
        // Takes the first women's health config written, or an empty string, so the assertion
        // message shows what was written. Oct 18, 2029 is 270 days before 15 July 2030: 13 days
        // left in October, 151 from November to March, and 106 from April to 15 July.
        String written = watch().stream().filter(l -> l.startsWith("setWomenHealthyConfig")).findFirst().orElse("");
        // mode 3 is pregnancy; its start is 270 days before the expected birth
        assertTrue(written, written.startsWith("setWomenHealthyConfig {\"mode\":3,") && written.contains("\"menstruationLatest\":\"Oct 18, 2029,"));
        // without the birth date nothing is written and a write error goes to Flutter
        f.call("femaleSetStatus", DeviceModel.GEAR_DELUXE, 2, "enabled", 1, "femaleStatus", 2);
        // The second call's answer is not checked; only the missing write and the writeError for
        // operation 2 are.
        assertTrue(watch().toString(), WatchFamilies.none("setWomenHealthyConfig"));
        assertEquals(List.of(2), f.await("writeError"));
    }

    @Test
    public void crpBatteryLevelReachesFlutterAndLowPowerReachesTheWatch() throws Exception {
        // The battery level is set before the watch starts, so the query answers 80.
        CRPBleConnection.battery = 80;
        f.start(DeviceModel.HEILOO);
        assertEquals(true, f.call("batteryStatus", DeviceModel.HEILOO, 1));
        // The query line goes to the watch, and the level returns to Flutter as
        // batteryStatusResponse with 80.
        assertTrue(watch().toString(), WatchFamilies.got("queryDeviceBattery"));
        assertEquals(List.of(80), f.await("batteryStatusResponse"));

        assertEquals(true, f.call("lowPowerSet", DeviceModel.HEILOO, 2, "enabled", 1));
        // enabled 1 becomes sendBatterySaving true on the watch.
        assertTrue(watch().toString(), watch().contains("sendBatterySaving true"));
        // Gear 2nd Gen, of the same family, has no low power mode
        assertEquals(false, f.call("lowPowerSet", DeviceModel.GEAR_2ND_GEN, 3, "enabled", 1));
    }
}
