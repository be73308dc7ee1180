/*
 * Translates broadcast intents with BLE event actions into calls on overridable hook methods,
 * reading the device, UUID and payload from intent extras. Changed-characteristic values are
 * passed to LargeDataParser. A disconnect or no-callback event clears LargeDataHandler's map.
 * Other hooks are empty, for subclasses to fill in.
 */
package com.lanriren.ble.base.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanriren.ble.base.communication.LargeDataHandler;

public class QCBluetoothCallbackBigDataCloneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions that match no case are ignored. A null action makes the string switch throw
        // NullPointerException.
        switch (action) {
            case "com.qc.characteristic_write_qc":
                onCommandSend(intent.getByteArrayExtra("DATA"));
                break;
            case "com.qc.sdk.ble.characteristic_read":
                onCharacteristicRead(intent.getStringExtra("CHARACTER_UUID"),
                        intent.getByteArrayExtra("VALUE"));

                break;
            case "com.qc.characteristic_changed_qc":
                onCharacteristicChange(intent.getStringExtra("ADDRESS"),
                        intent.getStringExtra("CHARACTER_UUID"),
                        intent.getByteArrayExtra("VALUE"));
                break;
            case "com.qc.sdk.ble.service_discovered":
                onServiceDiscovered();
                break;
            case "com.qc.sdk.ble.gatt_connected":
                connectStatue((BluetoothDevice) intent.getParcelableExtra("DEVICE"),true);
                break;
            case "com.qc.sdk.ble.gatt_disconnected":
            // A disconnect and a missing callback follow the same path, both reporting false.
            case "com.qc.sdk.ble.BLE_NO_CALLBACK":
                connectStatue((BluetoothDevice) intent.getParcelableExtra("DEVICE"),false);
                break;

        }
    }

    public void connectStatue(BluetoothDevice device,boolean connectStatue){
        // A connect event (true) does nothing here. Only a false status calls cleanMap.
        if(!connectStatue){
            LargeDataHandler.getInstance().cleanMap();
        }
    }

    public void onServiceDiscovered() {
    }

    /**
     * onReceive never calls this hook.
     */
    public void onCharacteristicChangeFilter(String address, String uuid,byte[] value) {
    }

    public void onCharacteristicChange(String address, String uuid,byte[] value) {
        // Only the UUID and value are passed on; the address is not used here.
        LargeDataParser.getInstance().parseBigLargeData(uuid, value);
    }

    public void onCharacteristicRead(String characterId,byte[] value) {
    }


    public void onCommandSend(byte[] value) {
    }


}
