/*
 * On Android 8.0 and later, registers two notification channels when the application starts. One
 * is a quiet, low-importance channel for device messages. The other is a high-importance channel
 * with the default notification sound, vibration and a light colour. The channel IDs come from
 * Notifications, so code that posts notifications can target either channel.
 */
package sk.evdaro.carneo.App;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import sk.evdaro.carneo.Managers.Types.Notifications;

public class MyApplication extends MyFlutterApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // NotificationChannel and createNotificationChannel exist only from API 26 (O). On older
        // releases this block is skipped and no channels are made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Notifications.MESSAGES_CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_LOW);
            //nastavenia kanyla pre spravy od zariadenia
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.enableLights(false);
            // The usage attribute marks the sound as notification audio, so it plays at the
            // notification volume.
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            //vytvorenie kanyla pre notifikacie
            NotificationChannel notificationChannel = new NotificationChannel(Notifications.NOTIFICATION_CHANNEL_ID,
                    "Notifications",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(sound, attributes);
            notificationChannel.enableVibration(true);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(0xFF00AEEF);

            // The system keeps a channel's sound and vibration once it is created, so changing
            // these settings here does not change channels already on a device. getSystemService
            // may return null, and then no channel is registered.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
                notificationManager.createNotificationChannel(notificationChannel);
            }

        }
    }
}
