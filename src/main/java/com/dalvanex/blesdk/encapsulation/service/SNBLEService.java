/*
 * An Android started service that sets up six record parsers when created and registers one
 * callback with PacketReader. Each raw byte array that the callback receives is handed, unchanged,
 * to every parser in a fixed order. On destroy, the callback is unregistered. Subclasses are
 * started and stopped through the static helpers, which take the concrete class.
 */
package com.dalvanex.blesdk.encapsulation.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import unnamed.CommandDataParser;
import unnamed.DataCallback;
import unnamed.DeviceInfoResponseParser;
import unnamed.HealthDataParser;
import unnamed.HistoryDataParser;
import unnamed.PacketReader;
import unnamed.RecordListener;
import unnamed.SensorDataParser;
import unnamed.SleepDataParser;

public class SNBLEService extends Service {
    //数据解析回调
    private RecordListener deviceDataHandler; //设备信息数据
    private RecordListener healthDataHandler; //健康数据
    private RecordListener sleepDataHandler; //睡眠数据
    private RecordListener sensorDataHandler; //传感器数据
    private RecordListener commandDataHandler; //命令帧数据
    private RecordListener historyDataHandler; // 历史数据

    public SNBLEService() { }

    /**
     * 关闭SNBLEService
     *
     * @param context 应用场景上下文
     * @param bleService 自定义实现的BLEService
     */
    public static void stopBleService(Context context, Class<? extends SNBLEService> bleService) {
        // Builds an explicit intent for the given subclass, so the matching service component is
        // the one stopped.
        Intent intent = new Intent(context, bleService);
        context.stopService(intent);
    }

    /**
     * 开启SNBLEService
     *
     * @param context 应用场景上下文
     * @param bleService 自定义实现的BLEService
     */
    public static void startBleService(Context context, Class<? extends SNBLEService> bleService) {
        // Starts the given subclass. Android calls onCreate only on the first start, so the
        // parsers and the callback are set up once per service instance.
        Intent intent = new Intent(context, bleService);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind. The service is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化业务解析类
        sleepDataHandler = new SleepDataParser();
        healthDataHandler = new HealthDataParser();
        commandDataHandler = new CommandDataParser();
        sensorDataHandler = new SensorDataParser();
        deviceDataHandler = new DeviceInfoResponseParser();
        historyDataHandler = new HistoryDataParser();

        //注册数据回调
        PacketReader.registerCallback(dataCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销数据回调
        PacketReader.unregisterCallback(dataCallback);
    }

    /**
     * 真实数据
     */
    private DataCallback dataCallback = new DataCallback()
    {
        // The callback object is created with the service instance, before onCreate runs.
        // PacketReader only sees it once it is registered.
        @Override
        public void onData(byte[] paramArrayOfByte)
        {
            // The same array goes to all six parsers with no filtering here. Each parser receives
            // every packet, in this order.
            deviceDataHandler.onRecord(paramArrayOfByte);
            sleepDataHandler.onRecord(paramArrayOfByte);
            healthDataHandler.onRecord(paramArrayOfByte);
            commandDataHandler.onRecord(paramArrayOfByte);
            sensorDataHandler.onRecord(paramArrayOfByte);
            historyDataHandler.onRecord(paramArrayOfByte);
        }
    };
}
