// Stand-in for the SN watch SDK: the link to the watch, as the write queue asks about it.
package unnamed;

import com.dalvanex.blesdk.encapsulation.ble.SNBLEManager;

public class BleManager {
    private static final BleManager connection = new BleManager();

    public static BleManager getConnection() { return connection; }

    public boolean isDisconnected() { return !SNBLEManager.getInstance().isConnected(); }
}
