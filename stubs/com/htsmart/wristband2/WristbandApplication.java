// Stand-in for the HtSmart watch SDK: entry point that holds the one WristbandManager and the real RxBleClient.
package com.htsmart.wristband2;

import android.app.Application;

import com.polidea.rxandroidble2.RxBleClient;

public class WristbandApplication {

    private static Application application;
    private static WristbandManager manager;
    private static RxBleClient rxBleClient;

    public static void init(Application app) {
        application = app;
        if (manager == null)
            manager = new WristbandManager();
    }

    public static void setDebugEnable(boolean enable) {
    }

    public static WristbandManager getWristbandManager() {
        return manager;
    }

    public static synchronized RxBleClient getRxBleClient() {
        if (rxBleClient == null)
            rxBleClient = RxBleClient.create(application);
        return rxBleClient;
    }
}
