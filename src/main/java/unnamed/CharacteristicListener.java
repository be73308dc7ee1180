/*
 * Callback type for changes to a Bluetooth GATT characteristic; it also extends ScanMarker.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicListener extends ScanMarker {

    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);

}
