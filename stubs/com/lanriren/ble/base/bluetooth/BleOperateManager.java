// Stand-in for the QC watch SDK: the link to the watch; a connect reaches the watch at once.
package com.lanriren.ble.base.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.util.SparseArray;

import com.lanriren.ble.base.communication.Constants;
import com.lanriren.ble.base.communication.ICommandResponse;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class BleOperateManager {
    /** Versions the watch reports once connected; a test or run sets them, empty by default. */
    public static volatile String firmwareVersion = "";
    public static volatile String hardwareVersion = "";

    private static BleOperateManager instance;

    private final SparseArray<ICommandResponse> notifyListeners = new SparseArray<>();
    private volatile String connectedAddress;

    public static synchronized BleOperateManager getInstance(Application application) {
        if (instance == null) instance = new BleOperateManager();
        return instance;
    }

    public void init() {
        Log.d("watch", "init");
    }

    public SparseArray<ICommandResponse> getNotifySparseArray() {
        return notifyListeners;
    }

    public void addNotifyListener(int key, ICommandResponse listener) {
        notifyListeners.put(key, listener);
    }

    public void removeNotifyListener(int key) {
        notifyListeners.remove(key);
    }

    public void connectDirectly(String address) {
        Log.d("watch", "connect " + address);
        IBleListener listener = BleBaseControl.getInstance().getListener();
        if (listener != null) listener.startConnect();
        connectedAddress = address;
        if (listener != null) {
            listener.bleGattConnected(device(address));
            readVersion(listener, address, Constants.CHAR_FIRMWARE_REVISION, firmwareVersion);
            readVersion(listener, address, Constants.CHAR_HW_REVISION, hardwareVersion);
        }
    }

    public void setNeedConnect(boolean needConnect) {
        Log.d("watch", "reconnect " + needConnect);
    }

    public boolean isConnected() {
        return connectedAddress != null;
    }

    public void disconnect() {
        String address = connectedAddress;
        if (address == null) return;
        Log.d("watch", "disconnect " + address);
        connectedAddress = null;
        IBleListener listener = BleBaseControl.getInstance().getListener();
        if (listener != null) listener.bleGattDisconnect(device(address));
    }

    public void interrupt() {
        Log.d("watch", "interrupt");
    }

    public void stop() {
        Log.d("watch", "stop");
    }

    private static void readVersion(IBleListener listener, String address, UUID uuid, String version) {
        if (!version.isEmpty()) {
            listener.bleCharacteristicRead(address, uuid.toString(), 0, version.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static BluetoothDevice device(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return (adapter != null && BluetoothAdapter.checkBluetoothAddress(address)) ? adapter.getRemoteDevice(address) : null;
    }
}
