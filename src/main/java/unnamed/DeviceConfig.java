/*
 * Named static accessors over the Prefs store. They save the customer id and device version as
 * ints, and read the device MAC as a string that defaults to empty.
 */
package unnamed;

public class DeviceConfig extends PrefsBase {

    public static void setCustomerId(int customerId) {
        putInt2("customerId", customerId);
    }

    public static String getDeviceMac(){
        return getValue("deviceMac","");
    }

    public static void setDeviceVersion(int version) {
        putInt2("deviceVersion", version);
    }

}
