// Stand-in for the ZhBracelet watch SDK: notification-access helpers over the platform settings.
package com.zjw.zhbraceletsdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class ZhBraceletUtils {

    public static boolean isEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName());
    }

    public static void openNotificationAccess(Context context) {
        context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
