// Stand-in for the MediaTek wearable SDK (KCT watches): sends call and SMS notices to the watch.
package com.mediatek.ctrl.notification;

import android.content.Context;
import android.util.Log;

public class NotificationController {
    private static final NotificationController instance = new NotificationController();

    public static NotificationController getInstance(Context context) {
        return instance;
    }

    public void sendCallMessage(String number, String content, String name, int count) {
        Log.i("watch", "mtk sendCallMessage " + number + " " + content + " " + name + " " + count);
    }

    public void sendSmsMessage(String text, String sender) {
        Log.i("watch", "mtk sendSmsMessage " + sender + " " + text);
    }
}
