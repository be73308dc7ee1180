// Stand-in for the SN watch SDK: runs one Bluetooth LE scan over the platform API, with an optional timeout.
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvanex.blesdk.core.entity.BleDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScanManager {

    public interface ScanCallback2 {
        void onScanTimeout();

        void onDeviceFound(BleDevice bleDevice);

        void onFinish();
    }

    private static final ScanManager instance = new ScanManager();

    private final List<ScanCallback2> callbacks = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    /** 0 means no timeout. */
    private long scanTimeout;
    private BluetoothLeScanner scanner;

    private final ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            for (ScanCallback2 c : callbacks) c.onDeviceFound(new BleDevice(result.getDevice()));
        }
    };

    public static ScanManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setScanTimeout(long scanTimeout) {
        this.scanTimeout = scanTimeout;
    }

    public void addCallback(ScanCallback2 callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public synchronized boolean isScanning() {
        return scanner != null;
    }

    public synchronized void setScanEnabled(boolean enabled) {
        if (enabled == (scanner != null)) return;
        if (enabled) {
            BluetoothAdapter adapter = context != null
                    ? ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()
                    : BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) return;
            scanner = adapter.getBluetoothLeScanner();
            scanner.startScan(leCallback);
            if (scanTimeout > 0) {
                DelayedTaskScheduler.schedule(handler, scanTimeout, () -> {
                    stop();
                    for (ScanCallback2 c : callbacks) c.onScanTimeout();
                });
            }
        } else {
            DelayedTaskScheduler.cancelPending(handler);
            stop();
            for (ScanCallback2 c : callbacks) c.onFinish();
        }
    }

    private synchronized void stop() {
        if (scanner == null) return;
        try {
            scanner.stopScan(leCallback);
        } catch (IllegalStateException ignored) {
            // the adapter was turned off meanwhile
        }
        scanner = null;
    }
}
