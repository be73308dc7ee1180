// Stand-in for the H-Life watch SDK: the SDK's application object.
package com.zhuoting.health;

import android.app.Application;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Accepts a heart waveform sample rate above 0. */
    public boolean initHeart(int sampleRate) {
        return sampleRate > 0;
    }
}
