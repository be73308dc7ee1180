/*
 * Static front over the ScanManager singleton that forwards its callbacks to a single
 * OnScanBleListener and reports each device address only once per scan. startScan clears the seen
 * addresses, stores the listener, enables scanning and registers the shared callback, and only
 * then tells the listener the scan started. stopScan just disables scanning in ScanManager. init
 * passes the Context through to ScanManager.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dalvanex.blesdk.core.entity.BleDevice;
import com.dalvanex.blesdk.core.interfaces.OnScanBleListener;

import java.util.ArrayList;
import java.util.List;

public class BleScanner2 {

    /**
     * Only one listener is kept, so a later startScan redirects every callback to the new
     * listener.
     */
    private static OnScanBleListener listener;
    /**
     * Holds the addresses already reported in the current scan. It is searched linearly and
     * emptied at each startScan.
     */
    private static List<String> seenAddresses = new ArrayList<>();

    public static void setScanTimeout(long scanTimeout) {
        ScanManager.getInstance().setScanTimeout(scanTimeout);
    }

    static void init(Context context) {
        ScanManager.getInstance().init(context);
    }


    static ScanManager.ScanCallback2 scanCallback=new ScanManager.ScanCallback2(){

        @Override
        public void onScanTimeout() {
            listener.onScanTimeout();
        }

        @Override
        public void onDeviceFound(BleDevice bleDevice) {
            if (listener != null) {
                final String macAddress = bleDevice.mDeviceAddress;
                // Devices with a null or empty address are dropped without being reported.
                if (!TextUtils.isEmpty(macAddress)) {
                    boolean isContainsAddress = false;
                    // Because of this search, a device seen several times in one scan reaches
                    // onScanning only on its first sighting.
                    for (int i = 0; i < seenAddresses.size(); i++) {
                        final String s = seenAddresses.get(i);
                        if (s.equals(macAddress)) {
                            isContainsAddress = true;
                            break;
                        }
                    }
                    if (!isContainsAddress) {
                        seenAddresses.add(macAddress);
                        listener.onScanning(bleDevice);
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            listener.onScanStop();
        }
    };

    public static void startScan(OnScanBleListener listener) {
        // Clearing first lets devices found in an earlier scan be reported again.
        seenAddresses.clear();
        BleScanner2.listener = listener;
        ScanManager.getInstance().setScanEnabled(true);
        ScanManager.getInstance().addCallback(scanCallback);
        // The listener is stored before onScanStart fires, so device callbacks arriving right
        // after already have a target.
        BleScanner2.listener.onScanStart();
    }

    public static boolean isScanning() {
        return ScanManager.getInstance().isScanning();
    }

    public static void stopScan() {
        // The listener and seen addresses stay as they are until the next startScan resets them.
        ScanManager.getInstance().setScanEnabled(false);
    }

}
