// Stand-in for the Veepoo watch SDK: told when the phone's Bluetooth is switched on or off.
package com.veepoo.protocol.listener.base;

public interface IABluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
