// Stand-in for the SN watch SDK: the SDK's manager playing the watch; it answers commands, remembers settings and reports only what the public lists hold.
package com.dalvanex.blesdk.encapsulation.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalvanex.blesdk.decode.entity.device.DeviceInfoBean;
import com.dalvanex.blesdk.decode.entity.health.BloodOxygenValue;
import com.dalvanex.blesdk.decode.entity.health.BloodPressureValue;
import com.dalvanex.blesdk.decode.entity.health.HeartRateBean;
import com.dalvanex.blesdk.decode.entity.health.HeartRateValue;
import com.dalvanex.blesdk.decode.entity.sleep.SleepBean;
import com.dalvanex.blesdk.decode.entity.sport.SportBean;
import com.dalvanex.blesdk.decode.entity.sport.SportModeBean;
import com.dalvanex.blesdk.decode.entity.sport.SportValue;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;
import com.dalvanex.blesdk.encapsulation.service.SNBLEService;
import com.dalvanex.blesdk.interfaces.OnDeviceCommStatusListener;
import com.dalvanex.blesdk.interfaces.OnDeviceConnectListener;
import com.dalvanex.blesdk.interfaces.OnDeviceDataReceiveListener;
import com.dalvanex.blesdk.interfaces.OnDeviceEventListener;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ByteUtils;
import unnamed.CmdImpl;
import unnamed.EventBus;
import unnamed.PackageVerifier;
import unnamed.PacketReader;
import unnamed.PrefsBase;
import unnamed.Result;
import unnamed.Subscribe;

public class SNBLEManager {

    private static final String TAG = "watch";

    /** What the watch reports; a test or run fills these, all empty by default. */
    public static DeviceInfoBean deviceInfo;
    public static SportValue realTimeSport;
    public static final List<SportBean> sportHistory = new CopyOnWriteArrayList<>();
    public static final List<SleepBean> sleepHistory = new CopyOnWriteArrayList<>();
    public static final List<HeartRateBean> heartRateHistory = new CopyOnWriteArrayList<>();
    public static final List<SportModeBean> sportModeHistory = new CopyOnWriteArrayList<>();
    public static final List<HeartRateValue> heartRateReadings = new CopyOnWriteArrayList<>();
    public static final List<BloodOxygenValue> bloodOxygenReadings = new CopyOnWriteArrayList<>();
    public static final List<BloodPressureValue> bloodPressureReadings = new CopyOnWriteArrayList<>();
    /** The last frame of each setting written, keyed by its header (and slot) in hex. */
    public static final Map<String, byte[]> written = new ConcurrentHashMap<>();

    /** Command name and payload layout: 1, 2, 4 = unsigned bytes, s = signed byte, t = text part. */
    private static final Map<Integer, String[]> commands = new HashMap<>();

    static {
        String[][] table = {
                {"0101", "getDeviceInfo", ""}, {"0201", "setDeviceTime", "211111"},
                {"0202", "setDeviceUserInfo", "1122111114"}, {"0203", "setAlarmReminderInfo", "111111"},
                {"0204", "setScheduleReminderInfo", "112111111"}, {"0205", "setSedentaryReminderInfo", "1111112"},
                {"0206", "setDrinkReminderInfo", "1111112"}, {"0207", "setDeviceNightModeInfo", "11111"},
                {"0208", "setDeviceConfigInfo", "111111"}, {"0209", "setDeviceWeatherInfo", "11sss"},
                {"0300", "setCameraModeStatus", "1"}, {"0302", "setHeartRateStatus", "1"},
                {"0303", "setBloodOxygenStatus", "1"}, {"0304", "setBloodPressureStatus", "1"},
                {"0307", "setFindDeviceStatus", "1"}, {"0401", "setCallMessage", "11t"},
                {"0402", "setSMSMessage", "11t"}, {"0403", "setAppMessage", "11t"},
                {"1000", "getRealTimeSportData", ""}, {"1001", "getHistorySportData", ""},
                {"1002", "getHistorySleepData", ""}, {"1003", "getHistoryHeartRateData", ""},
                {"1008", "getHistorySportModelData", ""}};
        for (String[] c : table) commands.put(Integer.parseInt(c[0], 16), new String[]{c[1], c[2]});
    }

    private static final SNBLEManager instance = new SNBLEManager();

    private final List<OnDeviceCommStatusListener> commListeners = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream messageText = new ByteArrayOutputStream();
    private Context context;
    private boolean initialized;
    private volatile boolean connected;
    private volatile boolean connecting;
    private String address;
    private OnDeviceConnectListener connectListener;
    private OnDeviceDataReceiveListener dataListener;
    private OnDeviceEventListener eventListener;

    public static SNBLEManager getInstance() {
        return instance;
    }

    /** Starts the SDK when the app key passes the licence check. */
    public void initSDK(Context context, String appKey) {
        this.context = context.getApplicationContext();
        PrefsBase.init(this.context, "SNBleSDK");
        initialized = new PackageVerifier().verify(this.context, appKey);
        if (initialized) {
            EventBus.getDefault().register(this);
            SNBLEService.startBleService(this.context, SNBLEService.class);
        }
    }

    public boolean isSDKInitialized() {
        return initialized;
    }

    public void releaseSDK() {
        disconnect();
        if (initialized) {
            EventBus.getDefault().unregister(this);
            SNBLEService.stopBleService(context, SNBLEService.class);
        }
        initialized = false;
    }

    public void setOnDeviceDataReceiveListener(OnDeviceDataReceiveListener listener) {
        dataListener = listener;
    }

    public void setOnDeviceEventListener(OnDeviceEventListener listener) {
        eventListener = listener;
    }

    @Subscribe
    public void onResult(Result<?> result) {
        if (result.getData() != null) {
            if (dataListener != null) dataListener.onDataReceive(result.getCode(), result.getData());
        } else if (eventListener != null) {
            eventListener.onEvent(result.getCode());
        }
    }

    /** Connects to any valid address: onConnected, then onNotifyEnable, on the main thread. */
    public synchronized boolean connect(final String macAddress, final OnDeviceConnectListener listener) {
        if (!initialized || connected || connecting || macAddress == null || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            return false;
        }
        Log.i(TAG, "connect " + macAddress);
        connecting = true;
        address = macAddress;
        connectListener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (SNBLEManager.this) {
                if (!connecting || connectListener != listener) return;
                connecting = false;
                connected = true;
            }
            listener.onConnected();
            listener.onNotifyEnable();
        });
        return true;
    }

    public synchronized void disconnect() {
        if (!connected && !connecting) return;
        Log.i(TAG, "disconnect " + address);
        connected = false;
        connecting = false;
        final OnDeviceConnectListener listener = connectListener;
        connectListener = null;
        if (listener != null) new Handler(Looper.getMainLooper()).post(listener::onDisconnected);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public String getDeviceMacAddress() {
        return connected ? address : null;
    }

    public void removeListener(OnDeviceCommStatusListener listener) {
        commListeners.remove(listener);
    }

    public void sendCMD(List<byte[]> cmds) {
        for (byte[] cmd : cmds) sendCMD(cmd, null);
    }

    public void sendCMD(byte[] cmd) {
        sendCMD(cmd, null);
    }

    /** Every registered listener hears the outcome of the write; then the watch's replies follow. */
    public void sendCMD(byte[] cmd, OnDeviceCommStatusListener listener) {
        if (listener != null && !commListeners.contains(listener)) commListeners.add(listener);
        List<byte[]> replies = new ArrayList<>();
        boolean ok = connected && receive(cmd, replies);
        for (OnDeviceCommStatusListener l : commListeners) l.onResponse(ok);
        for (byte[] reply : replies) {
            Log.i(TAG, "reply " + ByteUtils.toHexString(reply));
            PacketReader.read(reply);
        }
    }

    /** The watch side: logs the command with its values, keeps settings, builds replies. */
    private synchronized boolean receive(byte[] cmd, List<byte[]> replies) {
        String[] command = cmd != null && cmd.length >= 3 && cmd[0] == SNCMD.HEAD
                ? commands.get(((cmd[1] & 0xff) << 8) | (cmd[2] & 0xff)) : null;
        if (command == null) {
            Log.w(TAG, "unknown command " + ByteUtils.toHexString(cmd));
            return false;
        }
        List<Object> values = new ArrayList<>();
        int pos = 3;
        try {
            for (char c : command[1].toCharArray()) {
                if (c == 's') {
                    values.add((int) cmd[pos++]);
                } else if (c == 't') {
                    messageText.write(cmd, pos, cmd.length - pos);
                    pos = cmd.length;
                } else {
                    int v = 0;
                    for (int i = c - '0'; i > 0; i--) v = (v << 8) | (cmd[pos++] & 0xff);
                    values.add(v);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            pos = -1;
        }
        if (pos != cmd.length) {
            Log.w(TAG, command[0] + " malformed " + ByteUtils.toHexString(cmd));
            return false;
        }
        Log.i(TAG, command[0] + " " + values);
        int group = cmd[1];
        if (group == 0x04 && (Integer) values.get(0) == (Integer) values.get(1) - 1) {
            String[] text = new String(messageText.toByteArray(), StandardCharsets.UTF_8).split("\0", 2);
            messageText.reset();
            Log.i(TAG, command[0] + " title=\"" + text[0] + "\" content=\"" + (text.length > 1 ? text[1] : "") + "\"");
        }
        if (group == 0x02 || group == 0x03) {
            boolean slotted = group == 0x02 && (cmd[2] == 0x03 || cmd[2] == 0x04 || cmd[2] == 0x09);
            written.put(ByteUtils.toHexString(ByteUtils.copyRange(cmd, 0, slotted ? 3 : 2)), cmd);
        }
        boolean on = cmd.length > 3 && cmd[3] == 1;
        switch (command[0]) {
            case "getDeviceInfo":
                if (deviceInfo != null) {
                    // battery status, customer id and feature bits are not kept by the bean: sent as 0
                    replies.add(new CmdImpl.Frame(0x01, 0x02).u16(deviceInfo.getDeviceID()).u8(deviceInfo.getDeviceVersion())
                            .u8(0).u8(deviceInfo.getDeviceBatteryLevel()).u16(0).u8(0).build());
                }
                break;
            case "getRealTimeSportData":
                SportValue v = realTimeSport;
                if (v != null) replies.add(new CmdImpl.Frame(0x10, 0x00).u32(v.getStep()).u32(v.getDistance()).u32(v.getCalorie()).build());
                break;
            case "getHistorySportData": {
                CmdImpl.Frame f = new CmdImpl.Frame(0x10, 0x01).u8(sportHistory.size());
                for (SportBean b : sportHistory) {
                    items(f, b.getSteps());
                    items(f, b.getDistances());
                    items(f, b.getCalories());
                }
                replies.add(f.build());
                break;
            }
            case "getHistorySleepData": {
                CmdImpl.Frame f = new CmdImpl.Frame(0x10, 0x02).u8(sleepHistory.size());
                for (SleepBean b : sleepHistory) {
                    f.u8(b.getSleepDetailsBeans().size());
                    for (SleepBean.SleepDetailsBean d : b.getSleepDetailsBeans()) {
                        f.dateTime(d.getBeginDateTime()).dateTime(d.getEndDateTime()).u16(d.getDeep()).u16(d.getLight()).u16(d.getSleepData().size());
                        for (SleepBean.SleepDetailsBean.SleepData s : d.getSleepData()) f.u8(s.getStatus()).u16(s.getMinutes());
                    }
                }
                replies.add(f.build());
                break;
            }
            case "getHistoryHeartRateData": {
                CmdImpl.Frame f = new CmdImpl.Frame(0x10, 0x03).u8(heartRateHistory.size());
                for (HeartRateBean b : heartRateHistory) {
                    f.u16(b.getHeartRateDetails().size());
                    for (HeartRateBean.HeartRateDetailsBean d : b.getHeartRateDetails()) f.dateTime(d.getDateTime()).u8(d.getValue());
                }
                replies.add(f.build());
                break;
            }
            case "getHistorySportModelData": {
                CmdImpl.Frame f = new CmdImpl.Frame(0x10, 0x08).u16(sportModeHistory.size());
                for (SportModeBean b : sportModeHistory) {
                    f.u8(b.getModeType()).dateTime(b.getBeginDateTime()).dateTime(b.getEndDateTime())
                            .u32(b.getStep()).u32(b.getDistance()).u32(b.getCalorie()).u8(b.getHeartRateAvg());
                }
                replies.add(f.build());
                break;
            }
            case "setHeartRateStatus":
                if (on) for (HeartRateValue r : heartRateReadings) replies.add(new CmdImpl.Frame(0x20, 0x02).u8(r.getHeartRate()).build());
                break;
            case "setBloodOxygenStatus":
                if (on) for (BloodOxygenValue r : bloodOxygenReadings) replies.add(new CmdImpl.Frame(0x20, 0x03).u8(r.getBloodOxygen()).build());
                break;
            case "setBloodPressureStatus":
                if (on) for (BloodPressureValue r : bloodPressureReadings) replies.add(new CmdImpl.Frame(0x20, 0x04).u8(r.getSystolic()).u8(r.getDiastolic()).build());
                break;
        }
        return true;
    }

    private static void items(CmdImpl.Frame f, List<? extends SportBean.Item> items) {
        f.u16(items.size());
        for (SportBean.Item i : items) f.dateTime(i.getDateTime()).u32(i.getValue());
    }
}
