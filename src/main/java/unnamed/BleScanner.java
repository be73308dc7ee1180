/*
 * Picks one shared Bluetooth LE scanner implementation by Android version and defines scan start,
 * stop, status and a result/failure callback.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

public abstract class BleScanner {

	public static BleScanner getInstance() {
		if (instance != null) {
			return instance;
		}

		// API 21 and newer gets ModernBleScanner; the choice is made once and reused.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			instance = new ModernBleScanner();
		} else {
			instance = new LegacyBleScanner();
		}

		return instance;
	}

	public abstract void startScan(ScanCallback2 scanCallback2);

	public abstract void stopScan(ScanCallback2 scanCallback2);

	public abstract boolean isScanning();

	private static BleScanner instance;

	public static abstract class ScanCallback2 {

		/**
		 * Empty defaults let subclasses override only the events they need.
		 */
		public void onScanResult(BluetoothDevice btDevice, int rssi, byte[] data) {}

		public void onScanFailed(int errorCode) {}

	}
}
