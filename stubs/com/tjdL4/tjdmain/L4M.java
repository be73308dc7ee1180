// Stand-in for the TJD watch SDK: set-up, link state, result listener and the data sync.
package com.tjdL4.tjdmain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class L4M {
    /** What the app saved as the user's units, height and weight. */
    public static final Map<String, String> user = new HashMap<>();

    public interface BTResultListenr {
        void On_Result(String cmd, String sub, Object value);
    }

    /** Receives the SDK's "tjdsmart.ToUi" broadcasts; d1 tells the link state. */
    public abstract static class BTStReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            OnRec(intent.getAction(), intent.getStringExtra("ToUi_d1"));
        }

        public abstract void OnRec(String stat, String d1);
    }

    public static void InitData(Context context, int a, int b) {
        WatchLink.context = context;
    }

    public static void SetResultListener(BTResultListenr listener) {
        WatchLink.listener = listener;
    }

    public static int Get_Connect_flag() {
        return WatchLink.flag;
    }

    public static String GetConnectedMAC() {
        return WatchLink.connected() ? WatchLink.mac : null;
    }

    public static void SaveUser_Unit(String unit) {
        user.put("unit", unit);
    }

    public static void SaveUser_Height(String height) {
        user.put("height", height);
    }

    public static void SaveUser_Weight(String weight) {
        user.put("weight", weight);
    }

    /** Syncs the watch's records; the health listeners get progress 100 twice when it ends. */
    public static void SysnALLData() {
        WatchLink.log("sync all data");
        if (!WatchLink.connected()) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            WatchLink.later(() -> {
                for (Dev.UpdateUiListenerImpl listener : Dev.enabledListeners()) {
                    listener.UpdateUi(200, "100");
                }
            });
        }
    }
}
