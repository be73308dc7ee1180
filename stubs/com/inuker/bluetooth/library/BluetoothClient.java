// Stand-in for the inuker Bluetooth LE client library: a small working client over the platform Bluetooth API.
package com.inuker.bluetooth.library;

import static com.inuker.bluetooth.library.Constants.REQUEST_FAILED;
import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_DEVICE_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connections and status listeners are kept per MAC address and shared by every client, so one
 * client sees a device another client connected. GATT operations on one device run one at a time.
 */
public class BluetoothClient {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final Map<String, Link> links = new ConcurrentHashMap<>();
    private static final Map<String, List<BleConnectStatusListener>> statusListeners = new ConcurrentHashMap<>();

    private final Context context;
    private final Map<BluetoothStateListener, BroadcastReceiver> stateReceivers = new HashMap<>();
    private Handler handler;
    private ScanCallback scanCallback;
    private SearchResponse searchResponse;
    private final Runnable searchEnd = () -> endSearch(false);

    public BluetoothClient(Context context) {
        this.context = context;
    }

    private Context context() {
        return BluetoothContext.context != null ? BluetoothContext.context : context;
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public void openBluetooth() {
        adapter().enable();
    }

    public void closeBluetooth() {
        adapter().disable();
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (listener == null || stateReceivers.containsKey(listener)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        };
        stateReceivers.put(listener, receiver);
        context().registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        BroadcastReceiver receiver = stateReceivers.remove(listener);
        if (receiver != null) {
            try {
                context().unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.computeIfAbsent(mac, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    private static void reportStatus(String mac, int status) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            for (BleConnectStatusListener listener : list) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    /** The phone's GATT connection state of the device, whichever app-side SDK made the link. */
    public int getConnectStatus(String mac) {
        android.bluetooth.BluetoothManager manager = (android.bluetooth.BluetoothManager) context().getSystemService(Context.BLUETOOTH_SERVICE);
        try {
            return manager.getConnectionState(adapter().getRemoteDevice(mac), BluetoothProfile.GATT);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Nothing times out here: if the platform never reports a connection state, the response waits
     * until disconnect. The library instead fails a connect once its timeout passes.
     */
    public void connect(String mac, BleConnectResponse response) {
        Link link = links.get(mac);
        if (link != null && link.profile != null) {
            response.onResponse(REQUEST_SUCCESS, link.profile);
            return;
        }
        if (link != null) {
            link.connectResponse = response;
            return;
        }
        link = new Link(mac, response);
        links.put(mac, link);
        try {
            link.gatt = adapter().getRemoteDevice(mac).connectGatt(context(), false, link);
        } catch (RuntimeException e) {
            link.gatt = null;
        }
        if (link.gatt == null) {
            links.remove(mac);
            response.onResponse(REQUEST_FAILED, null);
        }
    }

    public void disconnect(String mac) {
        Link link = links.remove(mac);
        if (link != null) {
            link.close();
        }
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        write(mac, service, character, value, response, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        write(mac, service, character, value, response, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    /**
     * A request that fails at once gets its response on the caller's thread. Otherwise the
     * response comes on the platform's GATT callback thread, unlike the library, which delivers
     * its callbacks on the main thread.
     */
    private void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response, int type) {
        Link link = links.get(mac);
        if (link == null || link.profile == null) {
            response.onResponse(REQUEST_FAILED);
            return;
        }
        link.submit(() -> {
            BluetoothGattCharacteristic ch = link.find(service, character);
            boolean started = false;
            if (ch != null) {
                ch.setValue(value);
                ch.setWriteType(type);
                link.writes.put(character, response);
                started = link.gatt.writeCharacteristic(ch);
            }
            if (!started) {
                link.writes.remove(character);
                response.onResponse(REQUEST_FAILED);
                link.next();
            }
        });
    }

    public void indicate(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Link link = links.get(mac);
        if (link == null || link.profile == null) {
            response.onResponse(REQUEST_FAILED);
            return;
        }
        link.submit(() -> {
            BluetoothGattCharacteristic ch = link.find(service, character);
            BluetoothGattDescriptor descriptor = ch == null ? null : ch.getDescriptor(CLIENT_CONFIG);
            boolean started = false;
            if (descriptor != null && link.gatt.setCharacteristicNotification(ch, true)) {
                link.notifies.put(character, response);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                started = link.gatt.writeDescriptor(descriptor);
            }
            if (!started) {
                link.notifies.remove(character);
                response.onResponse(REQUEST_FAILED);
                link.next();
            }
        });
    }

    /**
     * This runs a single BLE scan for request.duration ms, where the library runs each of the
     * request's classic or BLE search tasks in turn.
     */
    public void search(SearchRequest request, SearchResponse response) {
        endSearch(true);
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            response.onSearchCanceled();
            return;
        }
        Set<String> found = new HashSet<>();
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (result.getDevice() != null && found.add(result.getDevice().getAddress())) {
                    response.onDeviceFounded(new SearchResult(result.getDevice()));
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                endSearch(true);
            }
        };
        try {
            scanner.startScan(callback);
        } catch (RuntimeException e) {
            response.onSearchCanceled();
            return;
        }
        scanCallback = callback;
        searchResponse = response;
        response.onSearchStarted();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(searchEnd, request.duration);
    }

    public void stopSearch() {
        endSearch(true);
    }

    private void endSearch(boolean canceled) {
        ScanCallback callback = scanCallback;
        SearchResponse response = searchResponse;
        scanCallback = null;
        searchResponse = null;
        if (callback == null) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(searchEnd);
        }
        try {
            BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(callback);
            }
        } catch (RuntimeException ignored) {
        }
        if (canceled) {
            response.onSearchCanceled();
        } else {
            response.onSearchStopped();
        }
    }

    /** One device's GATT connection. */
    private static class Link extends BluetoothGattCallback {
        final String mac;
        BluetoothGatt gatt;
        BleConnectResponse connectResponse;
        volatile BleGattProfile profile;
        final Map<UUID, BleWriteResponse> writes = new ConcurrentHashMap<>();
        final Map<UUID, BleNotifyResponse> notifies = new ConcurrentHashMap<>();
        private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
        private boolean busy;

        Link(String mac, BleConnectResponse connectResponse) {
            this.mac = mac;
            this.connectResponse = connectResponse;
        }

        BluetoothGattCharacteristic find(UUID service, UUID character) {
            BluetoothGattService s = gatt.getService(service);
            return s == null ? null : s.getCharacteristic(character);
        }

        void submit(Runnable op) {
            synchronized (this) {
                queue.add(op);
                if (busy) {
                    return;
                }
                busy = true;
            }
            next();
        }

        void next() {
            Runnable op;
            synchronized (this) {
                op = queue.poll();
                busy = op != null;
            }
            if (op != null) {
                op.run();
            }
        }

        void close() {
            gatt.disconnect();
            gatt.close();
            profile = null;
            BleConnectResponse pending = connectResponse;
            connectResponse = null;
            if (pending != null) {
                pending.onResponse(REQUEST_FAILED, null);
            }
            reportStatus(mac, STATUS_DISCONNECTED);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (!g.discoverServices()) {
                    links.remove(mac, this);
                    close();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && links.remove(mac, this)) {
                close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BleConnectResponse response = connectResponse;
            connectResponse = null;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                links.remove(mac, this);
                close();
                if (response != null) {
                    response.onResponse(REQUEST_FAILED, null);
                }
                return;
            }
            List<BleGattService> services = new ArrayList<>();
            for (BluetoothGattService s : g.getServices()) {
                List<BleGattCharacter> characters = new ArrayList<>();
                for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                    characters.add(new BleGattCharacter(c.getUuid()));
                }
                services.add(new BleGattService(s.getUuid(), characters));
            }
            profile = new BleGattProfile(services);
            reportStatus(mac, STATUS_DEVICE_CONNECTED);
            if (response != null) {
                response.onResponse(REQUEST_SUCCESS, profile);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            BleWriteResponse response = writes.remove(ch.getUuid());
            if (response != null) {
                response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED);
            }
            next();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            BleNotifyResponse response = notifies.get(descriptor.getCharacteristic().getUuid());
            if (response != null) {
                response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED);
            }
            next();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            BleNotifyResponse response = notifies.get(ch.getUuid());
            if (response != null) {
                response.onNotify(ch.getService().getUuid(), ch.getUuid(), ch.getValue());
            }
        }
    }
}
