// Stand-in for the QC watch SDK: reads the watch's workouts.
package com.lanriren.ble.base.communication.sport;

import android.util.Log;

import com.lanriren.ble.base.bluetooth.BleOperateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SportPlusHandle {
    /** Code of the answer that carries the finished workouts. */
    private static final int SUMMARY = 2;

    /** The watch's finished workouts; a test or run fills it, empty by default. */
    public static final List<SportPlusEntity> sports = new CopyOnWriteArrayList<>();

    private IOpResult result;

    public interface IOpResult {
        void onSummary(int code, List<SportPlusEntity> finishSportEntities);
    }

    public void init(IOpResult result) {
        this.result = result;
    }

    public void cmdSummary(int from) {
        Log.d("watch", "sport summary from " + from);
        if (result == null || !BleOperateManager.getInstance(null).isConnected()) return;
        List<SportPlusEntity> all = new ArrayList<>(sports);
        result.onSummary(SUMMARY, new ArrayList<>(all.subList(Math.min(from, all.size()), all.size())));
    }
}
