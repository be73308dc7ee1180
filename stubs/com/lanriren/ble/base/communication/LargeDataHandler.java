// Stand-in for the QC watch SDK: the watch's large data (sleep, blood oxygen, alarms, custom face); without a connected watch the callbacks get null.
package com.lanriren.ble.base.communication;

import android.util.Log;

import com.lanriren.ble.base.bean.SleepDisplay;
import com.lanriren.ble.base.bluetooth.BleOperateManager;
import com.lanriren.ble.base.communication.bigData.AlarmNewEntity;
import com.lanriren.ble.base.communication.bigData.BloodOxygenEntity;
import com.lanriren.ble.base.communication.bigData.CustomWatchFaceEntity;
import com.lanriren.ble.base.communication.bigData.IBloodOxygenCallback;
import com.lanriren.ble.base.communication.bigData.IReadAlarmCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LargeDataHandler {
    // The watch's records; a test or run fills them, empty by default.
    public static final List<SleepDisplay> sleeps = new CopyOnWriteArrayList<>();
    public static final List<BloodOxygenEntity> bloodOxygens = new CopyOnWriteArrayList<>();

    private static final LargeDataHandler instance = new LargeDataHandler();

    private volatile AlarmNewEntity alarms = new AlarmNewEntity();

    public static LargeDataHandler getInstance() {
        return instance;
    }

    public void initEnable() {
        Log.d("watch", "large data on");
    }

    public void disEnable() {
        Log.d("watch", "large data off");
    }

    public void cleanMap() {
        Log.d("watch", "large data clean");
    }

    public void syncSleepList(int days, ILargeDataSleepResponse response) {
        if (reached("sleep sync " + days)) for (SleepDisplay sleep : sleeps) response.sleepData(sleep);
        response.sleepData(null);
    }

    public void syncBloodOxygenWithCallback(IBloodOxygenCallback callback) {
        callback.readBloodOxygen(reached("blood oxygen sync") ? new ArrayList<>(bloodOxygens) : null);
    }

    public void readAlarmWithCallback(IReadAlarmCallback callback) {
        callback.readAlarm(reached("alarms read") ? alarms : null);
    }

    public void writeAlarm(AlarmNewEntity entity) {
        if (reached("alarms write " + entity)) alarms = entity;
    }

    public void writeCustomWatch(CustomWatchFaceEntity entity) {
        reached("custom face write " + entity);
    }

    /** Whether a watch is connected to get the command, which is then logged. */
    private static boolean reached(String command) {
        boolean connected = BleOperateManager.getInstance(null).isConnected();
        if (connected) Log.d("watch", command);
        return connected;
    }
}
