// Stand-in for the MediaTek wearable SDK (KCT watches): one channel of messages to and from the watch.
package com.mediatek.wearable;

import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

public class Controller {
    private final String name;
    private final int cmdType;
    private final HashSet<String> receiverTags = new HashSet<>();

    public Controller(String name, int cmdType) {
        this.name = name;
        this.cmdType = cmdType;
    }

    public void init() {
        WearableManager.getInstance().getControllers().add(this);
    }

    public void tearDown() {
        WearableManager.getInstance().getControllers().remove(this);
    }

    public void onConnectionStateChange(int state) {
    }

    public void send(String tag, byte[] msg, boolean encrypt, boolean acknowledged, int length) {
        Log.i("watch", "mtk " + name + " send " + tag + " " + Arrays.toString(msg));
    }

    public void onReceive(byte[] msg) {
    }

    public int getCmdType() {
        return cmdType;
    }

    public HashSet<String> getReceiverTags() {
        return receiverTags;
    }
}
