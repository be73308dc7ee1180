/*
 * Runs BLE scans through the platform's BluetoothLeScanner, relaying each advertisement's device,
 * signal strength and raw record bytes to the listener stored by the latest startScan or stopScan
 * call. One shared ScanCallback handles both results and failures. startScanner picks scan
 * settings by SDK level, and startScan then asks ScanThrottle whether the scan took, counting
 * consecutive refusals. Platform failure codes are passed straight to the listener, and an
 * already-started failure triggers a stop-and-start on a background thread. The scanning flag is
 * written both by the callback and by the calling thread.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;

/**
 * BleScanner based on BluetoothLeScanner (Android 5.0+).
 */
public class ModernBleScanner extends BleScanner {

    private ScanCallback2 listener;
    private boolean scanning;
    /**
     * Counts consecutive throttle refusals in startScan; it is reset to 0 on success or once
     * restartScan sees it reach 5.
     */
    private int retryCount;
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanFailed(final int errorCode) {
            scanning = false;

            if (listener != null) {
                listener.onScanFailed(errorCode);
            }

            // Recovery runs off the callback's thread; registration failures are given up on, and
            // any other code except already-started does nothing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (errorCode == SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                        return;
                    }
                    if (errorCode == SCAN_FAILED_ALREADY_STARTED) {
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (mBluetoothAdapter != null && (mBluetoothAdapter.isEnabled())) {
                            BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
                            if (scanner == null) {
                                return;
                            }
                            // Unregisters this callback before registering it again; this retry
                            // bypasses ScanThrottle and leaves retryCount unchanged.
                            scanning = false;
                            scanner.stopScan(scanCallback);
                            startScanner(scanner);
                        }
                    }
                }
            }).start();
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (result != null) {
                scanning = true;
                if (listener != null) {
                    ScanRecord scanRecord = result.getScanRecord();
                    byte[] data;
                    // A result without a scan record is reported with an empty array instead of
                    // being skipped.
                    if (scanRecord == null) {
                        data = new byte[0];
                    } else {
                        data = scanRecord.getBytes();
                    }
                    listener.onScanResult(
                            result.getDevice(),
                            result.getRssi(),
                            data
                    );
                }
            }
        }
    };

     private void startScanner(BluetoothLeScanner scanner) {
         try {
             // From Android 6.0 every match is delivered, and a thrown start is turned into an
             // internal-error failure that reaches the listener but triggers no recovery; on 5.x
             // only the scan mode is set.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                 ScanSettings settings =
                         new ScanSettings.Builder()
                                 .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                                 .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                 .build();
                 try {
                     scanner.startScan(null, settings, this.scanCallback);
                 } catch (Throwable e) {
                     e.printStackTrace();
                     this.scanCallback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
                 }
             } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                 scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings
                         .SCAN_MODE_LOW_LATENCY).build(), this.scanCallback);
             }
         } catch (IllegalStateException ignored) {
         }

     }

    //stops the scan and reports failure code 101, giving up after five attempts
    private void restartScan() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && (mBluetoothAdapter.isEnabled())) {
            BluetoothLeScanner scanner =
                    mBluetoothAdapter.getBluetoothLeScanner();
            if (scanner == null) {
                return;
            }
            ScanThrottle.resetScanState();
            // With five straight refusals the counter resets and the method returns before
            // stopping the scan, so nothing at all is reported for that attempt.
            if (retryCount >= 5) {
                retryCount = 0;
                return;
            }
            // stopScan re-stores the current listener, so the listener field is unchanged before
            // 101 is reported.
            stopScan(this.listener);
            scanning = false;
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
        BluetoothLeScanner scanner =
                mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        this.scanning = true;
        startScanner(scanner);
        boolean canStart = ScanThrottle.isScanStarted(this.scanCallback);
        if (!canStart) {
            // Unlike the older scanner, no code 2 is sent here; the listener only hears 101 from
            // restartScan, for refusals one to four.
            this.retryCount++;
            this.scanning = false;
            restartScan();
        } else {
            this.retryCount = 0;
        }
    }

    /**
     * stop scan
     * @param listener ScanCallback2
     */
    @Override
    public void stopScan(ScanCallback2 listener) {
        this.listener = listener;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) return;
        BluetoothLeScanner scanner =
                mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        scanner.stopScan(scanCallback);
        this.scanning = false;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }
}
