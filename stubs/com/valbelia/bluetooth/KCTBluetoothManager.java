// Stand-in for the KCT watch SDK: the link to one watch (plain, no radio); it reads each command packet, remembers what is written and answers.
package com.valbelia.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.command.KCTBluetoothCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class KCTBluetoothManager {

    /* Watches in range, filled by a test or run (empty by default). */
    public static final List<BluetoothLeDevice> nearby = new CopyOnWriteArrayList<>();
    /* Reports the watch holds, by answer type (e.g. -93 steps, 13 MTK sleep pages), filled by a test or run;
       each read answers with the next one queued for its type, or with no values when none is. */
    public static final Map<Integer, Queue<Object[]>> reports = new ConcurrentHashMap<>();

    private static final Map<String, Integer> WRITE_ANSWERS = new HashMap<>();
    private static final Map<String, Integer> READ_ANSWERS = new HashMap<>();
    private static final int[] SYN_DATA_ANSWERS = {0, -94, -92, -93, -91};

    static {
        Object[] writes = {"setAlertMode", 101, "settime", 16916480, "setSystemData", 16917760, "setUnit", 16908544,
                "setInformation", 16917248, "setGestureData", 74, "setAlarmClock", 16916736, "setSedentary", 16917760,
                "setDrink", 16918528, "setAutoHeartData", -110, "setDisturb", 100, "setAntiLost", 16917504,
                "setTakePhoto", 70, "synWeatherData", 48, "sendMTKUnit", 35, "sendMTKSynUserInfo", 21};
        for (int i = 0; i < writes.length; i += 2) WRITE_ANSWERS.put((String) writes[i], (Integer) writes[i + 1]);
        Object[] reads = {"getBatteryStatus", 65, "getFirmwareData", 19, "sendMTKConfig", 0, "synRealData", -84,
                "sendMTKHeart", 14, "sendMTKBurstSleep", 13, "retMTKBurstSleep", 13, "sendMTKBurstRun", 11,
                "retMTKBurstRun", 11, "sendMTKCurrentAllRun", 10};
        for (int i = 0; i < reads.length; i += 2) READ_ANSWERS.put((String) reads[i], (Integer) reads[i + 1]);
    }

    private static final KCTBluetoothManager instance = new KCTBluetoothManager();

    private final List<IConnectListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> written = new ConcurrentHashMap<>();
    private volatile int state = 4;
    private volatile int deviceType;
    private volatile BluetoothDevice device;

    public static KCTBluetoothManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        Log.i("watch", "kct init");
    }

    public void destroy() {
        state = 4;
        device = null;
    }

    public void registerListener(IConnectListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(IConnectListener listener) {
        listeners.remove(listener);
    }

    public int getConnectState() {
        return state;
    }

    public BluetoothDevice getConnectDevice() {
        return device;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Nothing is scanned; start=true hands every watch in nearby to each listener at once, and
     * start=false only logs, whereas a real Bluetooth scan finds devices over time until it is
     * stopped.
     */
    public void scanDevice(boolean start) {
        Log.i("watch", "kct scanDevice " + start);
        if (start) {
            for (BluetoothLeDevice found : nearby) {
                for (IConnectListener listener : listeners) listener.onScanDevice(found);
            }
        }
    }

    /**
     * The connection always succeeds at once, for any device, with state 2 and then 3 and no
     * failure path, whereas a real Bluetooth connection can fail or time out.
     */
    public void connect(BluetoothDevice bluetoothDevice, int type) {
        Log.i("watch", "kct connect " + bluetoothDevice.getAddress() + " type=" + type);
        setState(2);
        device = bluetoothDevice;
        deviceType = type;
        for (IConnectListener listener : listeners) listener.onConnectDevice(bluetoothDevice);
        setState(3);
    }

    public void disConnect_a2d() {
        Log.i("watch", "kct disConnect");
        device = null;
        setState(4);
    }

    private void setState(int newState) {
        state = newState;
        for (IConnectListener listener : listeners) listener.onConnectState(newState);
    }

    public void sendCommand_a2d(byte[] bytes, boolean wait) {
        sendCommand_a2d(bytes);
    }

    public void sendCommand_a2d(byte[] bytes) {
        Object[] packet = KCTBluetoothCommand.unpack(bytes);
        if (packet == null || state != 3) return;
        String name = (String) packet[0];
        Object[] values = Arrays.copyOfRange(packet, 1, packet.length);
        Log.i("watch", "kct " + name + " " + Arrays.deepToString(values));
        if (WRITE_ANSWERS.containsKey(name)) {
            written.put(name, values);
            answer(WRITE_ANSWERS.get(name));
        } else if (name.equals("getBraceletSet")) {
            Object[] alarms = written.get("setAlarmClock");
            answer(47, alarms != null ? alarms[0] : new ArrayList<>());
        } else if (name.equals("synData")) {
            answerReport(SYN_DATA_ANSWERS[(Integer) values[0]]);
        } else if (READ_ANSWERS.containsKey(name)) {
            answerReport(READ_ANSWERS.get(name));
        }
    }

    private void answerReport(int type) {
        Queue<Object[]> queued = reports.get(type);
        Object[] report = queued != null ? queued.poll() : null;
        answer(type, report != null ? report : new Object[0]);
    }

    private void answer(int type, Object... results) {
        byte[] bytes = KCTBluetoothCommand.pack(type, true, results);
        for (IConnectListener listener : listeners) listener.onCommand_d2a(bytes);
    }
}
