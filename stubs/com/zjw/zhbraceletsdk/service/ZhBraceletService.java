// Stand-in for the ZhBracelet watch SDK: the bound service that drives one watch (plain, no radio).
package com.zjw.zhbraceletsdk.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zjw.zhbraceletsdk.bean.AlarmInfo;
import com.zjw.zhbraceletsdk.bean.BleDeviceWrapper;
import com.zjw.zhbraceletsdk.bean.DeviceInfo;
import com.zjw.zhbraceletsdk.bean.DrinkInfo;
import com.zjw.zhbraceletsdk.bean.EcgInfo;
import com.zjw.zhbraceletsdk.bean.MedicalInfo;
import com.zjw.zhbraceletsdk.bean.MesureInfo;
import com.zjw.zhbraceletsdk.bean.MotionInfo;
import com.zjw.zhbraceletsdk.bean.OffLineEcgInfo;
import com.zjw.zhbraceletsdk.bean.PoHeartInfo;
import com.zjw.zhbraceletsdk.bean.PpgInfo;
import com.zjw.zhbraceletsdk.bean.SitInfo;
import com.zjw.zhbraceletsdk.bean.SleepInfo;
import com.zjw.zhbraceletsdk.bean.UserCalibration;
import com.zjw.zhbraceletsdk.bean.UserInfo;
import com.zjw.zhbraceletsdk.linstener.ConnectorListener;
import com.zjw.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class ZhBraceletService extends Service {

    /* Records the watch holds, filled by a test or run (empty by default); each is reported once. */
    public static final List<MotionInfo> motionInfos = new CopyOnWriteArrayList<>();
    public static final List<SleepInfo> sleepInfos = new CopyOnWriteArrayList<>();
    public static final List<PoHeartInfo> poHeartInfos = new CopyOnWriteArrayList<>();
    public static final List<OffLineEcgInfo> offLineEcgInfos = new CopyOnWriteArrayList<>();
    public static final List<EcgInfo> ecgInfos = new CopyOnWriteArrayList<>();
    public static final List<PpgInfo> ppgInfos = new CopyOnWriteArrayList<>();
    /* What the watch tells of itself; none until a test or run sets it. */
    public static volatile DeviceInfo deviceInfo;

    // The watch answers on its own thread, a moment after the call, as a real link does.
    private static final ScheduledExecutorService watch = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "watch");
        thread.setDaemon(true);
        return thread;
    });

    private final List<ConnectorListener> connectorListeners = new CopyOnWriteArrayList<>();
    private final List<SimplePerformerListener> performerListeners = new CopyOnWriteArrayList<>();
    private final IBinder binder = new LocalBinder();
    private volatile BluetoothDevice device;
    private SitInfo sitInfo;
    private DrinkInfo drinkInfo;
    private MedicalInfo medicalInfo;

    public class LocalBinder extends Binder {
        public ZhBraceletService getService() {
            return ZhBraceletService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static void log(String command) {
        Log.i("watch", "zh " + command);
    }

    private static <T> List<T> take(List<T> records) {
        List<T> taken = new ArrayList<>(records);
        records.removeAll(taken);
        return taken;
    }

    private void later(long delayMs, Consumer<SimplePerformerListener> report) {
        watch.schedule(() -> {
            if (device != null) {
                for (SimplePerformerListener listener : performerListeners) {
                    report.accept(listener);
                }
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    private void sendRecords() {
        for (MotionInfo info : take(motionInfos)) later(300, l -> l.onResponseMotionInfo(info));
        for (SleepInfo info : take(sleepInfos)) later(300, l -> l.onResponseSleepInfo(info));
        for (PoHeartInfo info : take(poHeartInfos)) later(300, l -> l.onResponsePoHeartInfo(info));
        DeviceInfo info = deviceInfo;
        if (info != null) later(300, l -> l.onResponseDeviceInfo(info));
        later(300, SimplePerformerListener::onResponseComplete);
        List<OffLineEcgInfo> recordings = take(offLineEcgInfos);
        for (OffLineEcgInfo recording : recordings) {
            later(800, SimplePerformerListener::onResponseOffLineStart);
            later(800, l -> l.onResponseOffLineInfo(recording));
        }
        if (!recordings.isEmpty()) later(800, SimplePerformerListener::onResponseOffLineEnd);
    }

    public void addConnectorListener(ConnectorListener listener) {
        connectorListeners.add(listener);
    }

    public void removeConnectorListener(ConnectorListener listener) {
        connectorListeners.remove(listener);
    }

    public void addSimplePerformerListenerLis(SimplePerformerListener listener) {
        performerListeners.add(listener);
    }

    public void removeSimplePerformerListenerLis(SimplePerformerListener listener) {
        performerListeners.remove(listener);
    }

    public boolean getBleConnectState() {
        return device != null;
    }

    /**
     * This stub connects at once with no Bluetooth link and never calls onConnectFailed, while the
     * SDK's service connects to the watch over Bluetooth.
     */
    public void BindDevice(BleDeviceWrapper wrapper) {
        log("BindDevice " + wrapper.getDevice().getAddress());
        device = wrapper.getDevice();
        for (ConnectorListener listener : connectorListeners) {
            listener.onConnect();
        }
        sendRecords();
    }

    public void UnBindDevice() {
        log("UnBindDevice");
        if (device != null) {
            device = null;
            for (ConnectorListener listener : connectorListeners) {
                listener.onDisconnect();
            }
        }
    }

    public void syncTime() {
        log("syncTime " + new Date());
        sendRecords();
    }

    public void getDeviceInfo() {
        log("getDeviceInfo");
        DeviceInfo info = deviceInfo;
        if (info != null) later(300, l -> l.onResponseDeviceInfo(info));
    }

    /**
     * In this stub, this and the setters below only log, so no command reaches a watch; the SDK's
     * service sends them to the bound watch.
     */
    public void getPoHeart() {
        log("getPoHeart");
    }

    public void openMeasurement() {
        log("openMeasurement");
        for (EcgInfo info : take(ecgInfos)) later(300, l -> l.onResponseEcgInfo(info));
        for (PpgInfo info : take(ppgInfos)) later(300, l -> l.onResponsePpgInfo(info));
    }

    public void closeMeasurement() {
        log("closeMeasurement");
    }

    public void findDevice() {
        log("findDevice");
    }

    public void setLanguagen(boolean value) {
        log("setLanguagen " + value);
    }

    public void setUnit(boolean metric) {
        log("setUnit " + metric);
    }

    public void setTimeFormat(boolean hours24) {
        log("setTimeFormat " + hours24);
    }

    public void setUserInfo(UserInfo userInfo) {
        log("setUserInfo " + userInfo);
    }

    public void setWearType(boolean leftHand) {
        log("setWearType " + leftHand);
    }

    public void setSportTarget(int steps) {
        log("setSportTarget " + steps);
    }

    public void saveAlarmData(List<AlarmInfo> alarms) {
        log("saveAlarmData " + alarms);
    }

    public void setTaiWan(boolean enabled) {
        log("setTaiWan " + enabled);
    }

    public void setMeasureInfo(MesureInfo info) {
        log("setMeasureInfo " + info);
    }

    public void setUserCalibration(UserCalibration calibration) {
        log("setUserCalibration " + calibration);
    }

    public void setPoHeart(boolean enabled) {
        log("setPoHeart " + enabled);
    }

    public void setNotDisturb(boolean enabled) {
        log("setNotDisturb " + enabled);
    }

    public void setPhoto(boolean enabled) {
        log("setPhoto " + enabled);
    }

    public SitInfo getSitInfo() {
        return sitInfo;
    }

    public void setSitInfo(SitInfo info) {
        log("setSitInfo " + info);
        sitInfo = info;
    }

    public DrinkInfo getDrinkInfo() {
        return drinkInfo;
    }

    public void setDrinkInfo(DrinkInfo info) {
        log("setDrinkInfo " + info);
        drinkInfo = info;
    }

    public MedicalInfo getMedicalInfo() {
        return medicalInfo;
    }

    public void setMedicalInfo(MedicalInfo info) {
        log("setMedicalInfo " + info);
        medicalInfo = info;
    }
}
