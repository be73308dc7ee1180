/*
 * Bluetooth helpers built on BluetoothManager: adapter and device lookup by MAC address, a
 * process-wide cache of device names keyed by upper-cased MAC, and an adapter restart. restartBle
 * empties the name cache along with disabling the adapter, so later lookups query devices again.
 */
package sk.evdaro.carneo.Utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothUtils {
    /**
     * Static, so cached names persist across calls until restartBle clears them.
     */
    private static final Map<String, String> bluetoothNamesCache = new HashMap<>();
    /**
     * Created lazily on the first restart and bound to the main looper, so the delayed checks run
     * on the main thread.
     */
    private static Handler restartHandler;

    public static BluetoothAdapter getBluetoothAdapter(Context context){
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }

    /**
     * getRemoteDevice rejects a malformed address with IllegalArgumentException, which this method
     * does not catch.
     */
    public static BluetoothDevice getBluetoothDeviceFromMacAddress(Context context, String macAddress){
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        return adapter != null ? adapter.getRemoteDevice(macAddress) : null;
    }

    public static String getBluetoothDeviceNameFromMacAddress(Context context, String macAddress){
        BluetoothDevice device = getBluetoothDeviceFromMacAddress(context, macAddress);
        return device != null ? device.getName() : null;
    }

    /**
     * First non-empty name wins: an existing entry is never overwritten, and null or empty names
     * are not stored.
     */
    public static void cacheBluetoothDeviceName(String macAddresses, String name){
        if (macAddresses != null) {
            macAddresses = macAddresses.toUpperCase();
            if (name != null && name.length() > 0 && !bluetoothNamesCache.containsKey(macAddresses)) bluetoothNamesCache.put(macAddresses, name);
        }
    }

    /**
     * On a miss with a context, asks the device for its name and caches it; a null name is
     * returned but not cached, so the next call queries again.
     */
    public static String getCachedBluetoothDeviceName(Context context, String macAddresses){
        if (macAddresses != null) {
            macAddresses = macAddresses.toUpperCase();
            if (bluetoothNamesCache.containsKey(macAddresses)) return bluetoothNamesCache.get(macAddresses);
            else if (context != null) {
                try {
                    String name = getBluetoothDeviceNameFromMacAddress(context, macAddresses);
                    cacheBluetoothDeviceName(macAddresses, name);
                    return name;
                } catch (Exception ignore) {}
            }
        }
        return null;
    }

    /**
     * Disables an enabled adapter, then after 2 s enables it if it is off; if it is still on, one
     * more check follows 2 s later. A disabled or missing adapter is left alone.
     */
    public static void restartBle(Context context){
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        AtomicBoolean restarted = new AtomicBoolean(false);

        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
            bluetoothNamesCache.clear();if (restartHandler == null) restartHandler = new Handler(Looper.getMainLooper());

            restartHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!bluetoothAdapter.isEnabled()) {
                        bluetoothAdapter.enable();
                    } else {
                        if (restarted.compareAndSet(false, true)) {
                            restartHandler.postDelayed(this, 2000); // still enabled, check once more
                        }
                    }
                }
            }, 2000);
        }
    }
}
