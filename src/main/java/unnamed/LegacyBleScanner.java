/*
 * Wraps the platform's older LE scan call behind the BleScanner contract. startScan registers one
 * shared callback with the default adapter, forwards each advertisement to the current listener,
 * and asks ScanThrottle whether the scan took. A refused start bumps a consecutive-failure counter
 * and reports codes 2 and then 101, while stopScan unregisters the same callback. The adapter must
 * exist and be enabled, or both calls return silently after storing the listener.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * BleScanner based on the BluetoothAdapter LE scan API.
 */
public class LegacyBleScanner extends BleScanner {

    private ScanCallback2 listener;
    /**
     * Counts consecutive refused starts; a successful start resets it to 0, and restartScan resets
     * it once it reaches 5.
     */
    private int retryCount;
    @SuppressWarnings("deprecation")
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] data) {
            if (listener != null) {
                scanning = true;
                listener.onScanResult(device, rssi, data);
            }
        }
    };
    private boolean scanning;

    //reports failure code 101, giving up after five attempts
    private void restartScan() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && (mBluetoothAdapter.isEnabled())) {
            ScanThrottle.resetScanState();
            // On the fifth straight refusal the counter returns to 0 and no 101 is reported, so
            // only the earlier code 2 reaches the listener.
            if (retryCount >= 5) {
                retryCount = 0;
                return;
            }
            this.scanning = false;
            if (listener != null) {
                listener.onScanFailed(101);
            }
        }
    }

    /**
     * start scan
     * @param listener ScanCallBack2
     */
    @SuppressWarnings("deprecation")
    @Override
    public void startScan(ScanCallback2 listener) {
        this.listener = listener;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) return;
        // Note: Android 4.3 or 4.4 not support BluetoothLEScanner
        mBluetoothAdapter.startLeScan(leScanCallback);
        scanning = true;
        // The flag was set optimistically above; a refusal here clears it again.
        boolean canStart = ScanThrottle.isScanStarted(leScanCallback);
        if (!canStart) {
            this.retryCount++;
            this.scanning = false;
            if (listener != null) {
                listener.onScanFailed(2);
                restartScan();
            }
            return;
        } else {
            this.retryCount = 0;
        }
    }

    /**
     * stop scan
     * @param listener ScanCallback2
     */
    @SuppressWarnings("deprecation")
    @Override
    public void stopScan(ScanCallback2 listener) {
        this.listener = listener;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) return;
        mBluetoothAdapter.stopLeScan(leScanCallback);
        scanning = false;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }
}
