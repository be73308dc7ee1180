/*
 * Lazily creates one shared BluetoothClient bound to the application instance, with a second null
 * check inside the lock. invalidateClient clears the field, so the next getClient call builds a
 * new client.
 */
package sk.evdaro.carneo.Managers.Types.hlife;

import com.inuker.bluetooth.library.BluetoothClient;
import com.zhuoting.health.MyApplication;

public class HLifeClientManager {

    private static BluetoothClient mClient;

    public static BluetoothClient getClient() {
        if (mClient == null) {
            synchronized (HLifeClientManager.class) {
                if (mClient == null) {
                    mClient = new BluetoothClient(MyApplication.getInstance());
                }
            }
        }
        return mClient;
    }

    public static void invalidateClient() {
        mClient = null;
    }

}
