/*
 * Handles a device-synchronization alarm when it fires. It rebuilds the alarm data from the intent
 * extras, shows a high-priority alarm notification for the user's device model, and then edits the
 * stored alarm list. The notification steps must run in order: setupNotificationBuilder creates
 * the builder, updateNotificationText fills in title, text and image, and showNotification posts
 * it. The list is then opened, passed through setLastAlarm, removeOutOfDate and removeUserData for
 * this user, saved and closed.
 */
package sk.evdaro.carneo.Managers.Receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import sk.evdaro.carneo.Managers.Types.AlarmClockDeviceData;
import sk.evdaro.carneo.Managers.Types.AlarmClockList;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.Notifications;
import sk.evdaro.carneo.R;

public class DeviceAlarmReceiver extends BroadcastReceiver {

    public static String INTENT_RECEIVER_NAME = "sk.evdaro.carneo.service.device_alarm_intent";
    /**
     * Rebuilt by setupNotificationBuilder on each broadcast; until then it is null, which makes
     * updateNotificationText and showNotification do nothing.
     */
    protected NotificationCompat.Builder notificationBuilder = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmClockDeviceData acData = AlarmClockDeviceData.createFromIntent(intent);
        int userId = acData.getUserId();
        DeviceModel deviceModel = acData.getDeviceModel();
        String title = acData.getTitle();
        String text = acData.getMessage();

        // A model of DeviceModel.NONE suppresses the notification, but the list handling below
        // still runs.
        if(deviceModel != DeviceModel.NONE) {
            setupNotificationBuilder(context);
            updateNotificationText(context, title, text, deviceModel.getImage());
            showNotification(context, userId);
        }

        AlarmClockList alarmClockList = new AlarmClockList();

        alarmClockList.open(context);
        alarmClockList.setLastAlarm();
        alarmClockList.removeOutOfDate();
        // Only the deviceSynchronization entries for this userId are removed; entries of other
        // categories and other users stay in the list.
        alarmClockList.removeUserData(AlarmClockList.Category.deviceSynchronization, userId);
        alarmClockList.save(context);
        alarmClockList.close();
    }

    protected void setupNotificationBuilder(Context context) {
        // Tapping the notification broadcasts ServiceActionReceiver's action; request code 0 with
        // FLAG_UPDATE_CURRENT makes every builder reuse one PendingIntent.
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent serviceActionReceiverIntent = new Intent(ServiceActionReceiver.INTENT_RECEIVER_NAME);
        PendingIntent serviceActionReceiverPendingIntent;
        serviceActionReceiverPendingIntent = PendingIntent.getBroadcast(context, 0, serviceActionReceiverIntent, pendingFlags);

        // setDefaults(-1) equals DEFAULT_ALL, turning on the default sound, vibration and lights.
        // The notification also cancels itself when tapped.
        notificationBuilder = new NotificationCompat.Builder(context, Notifications.NOTIFICATION_CHANNEL_ID)
                .setDefaults(-1)
                .setContentTitle(context.getText(R.string.app_name))
                .setSmallIcon(R.drawable.ic_carneo_24dp)
                .setColor(Color.DKGRAY)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(serviceActionReceiverPendingIntent)
                .setSound(alarmSound)
                .setAutoCancel(true)
                .setOngoing(false);
    }

    public void updateNotificationText(Context context, String title, String text, int image) {
        if (notificationBuilder != null) {
            // An image of 0 means no image: the plain title and text are used, and any custom view
            // left from an earlier call is cleared.
            if (image != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CharSequence applicationName = context.getText(R.string.app_name);
                    // From Lollipop on, a custom layout shows the app name, title, text and image.
                    // The standard title becomes the app name and the standard text keeps the
                    // message. Large icon and style are cleared so they do not compete with the
                    // custom view.
                    RemoteViews customNotificationView = new RemoteViews(context.getPackageName(), R.layout.custom_sync_notification);
                    customNotificationView.setTextViewText(R.id.applicationName, applicationName);
                    customNotificationView.setTextViewText(R.id.contentTitle, title);
                    customNotificationView.setTextViewText(R.id.contentText, text);
                    customNotificationView.setImageViewResource(R.id.largeImage, image);

                    notificationBuilder.setCustomContentView(customNotificationView)
                        .setContentTitle(applicationName)
                        .setContentText(text)
                        .setLargeIcon(null)
                        .setStyle(null);
                } else {
                    // Before Lollipop the image resource is decoded into a large icon; a decode
                    // failure is swallowed and leaves the icon null, so the notification still
                    // shows without it.
                    Bitmap largeIcon = null;

                    try{ largeIcon = BitmapFactory.decodeResource(context.getResources(), image); }
                    catch(Exception e) {}

                    notificationBuilder.setContentTitle(title)
                            .setContentText(text)
                            .setLargeIcon(largeIcon);
                }
            } else {
                notificationBuilder.setCustomContentView(null)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setLargeIcon(null);
            }
        }
    }

    protected void showNotification(Context context, int userId) {
        // Each user gets its own notification slot: userId 5 gives id 1003005. Alarms for
        // different users therefore stay side by side, while a repeat for the same user replaces
        // the earlier notification.
        int notificationId = 1003000 + userId;
        if(notificationBuilder != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                if(notificationManager != null)
                    notificationManager.notify(notificationId, notificationBuilder.build());
            } else {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                notificationManagerCompat.notify(notificationId, notificationBuilder.build());
            }
        }
    }
}
