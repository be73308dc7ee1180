package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Receives a changed GATT characteristic and also counts as a ScanMarker.
 */
public interface CharacteristicCallback extends ScanMarker {
    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);

}
