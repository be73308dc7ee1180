/*
 * Thin wrapper around the LEService passed to the constructor. Every public method forwards to the
 * LEService method of the same name and returns its result unchanged, so connection, scanning,
 * bonding, RSSI and sync behaviour all come from that service.
 */
package com.quadetec.ms.sdk.modules;

import android.bluetooth.BluetoothDevice;

import com.quadetec.ms.sdk.MSSDK;
import com.quadetec.ms.sdk.ble.LEService;

public class BLEModule {
    
    private LEService le = null;

    public BLEModule(LEService le) {
        this.le = le;
    }
    
    /*******************
     * BLE INTERFACE
     *******************/
    public void connect(String address) {
        this.le.connect(address);
    }
    
    public void connect(BluetoothDevice device) {
        this.le.connect(device);
    }
    
    public void disconnect() {
        this.le.disconnect();
    }
    
    public int getConnectionState() {
       return this.le.getConnectionState();
    }
    
    public BluetoothDevice getConnectedDevice() {
        return this.le.getConnectedDevice();
    }
    
    public boolean getBondState() {
        return this.le.getBondState();
    }
    
    public boolean getDeviceRSSI() {
        return this.le.getDeviceRSSI();
    }

    /**
     * The timeout is passed through unchanged, so its unit is whatever LEService expects.
     */
    public boolean scan(long timeout) {
        return this.le.scan(timeout);
    }

    public void stopScan() {
        this.le.stopScan();
    }


    /*******************
     * BLE PROTOCOL
     *******************/
    public boolean setBatteryNotification(boolean enble){
        // The setting is stored in the static MSSDK field before the request goes out, so the
        // field holds the new value even if the service call returns false.
        MSSDK.NOTIFICATION_BATTERY = enble;
        return this.le.setBatteryNotification(enble);
    }

    public boolean requestSync() {
        return this.le.requestSync();
    }
    
    public void startConnectionFlow() {
        this.le.startConnectionFlow();
    }
}
