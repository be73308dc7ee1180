/*
 * Handles a scale-measurement alarm when it fires. It rebuilds the alarm data from the intent
 * extras and always shows a high-priority alarm notification. It then opens the stored alarm list,
 * applies setLastAlarm and removeOutOfDate, removes this user's scaleMeasurement entries, and
 * saves and closes the list. The notification is built in three steps that must run in order:
 * setupNotificationBuilder, updateNotificationText and showNotification. The two later steps do
 * nothing while the builder is null.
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

import sk.evdaro.carneo.Managers.Types.AlarmClockList;
import sk.evdaro.carneo.Managers.Types.AlarmClockScaleData;
import sk.evdaro.carneo.Managers.Types.Notifications;
import sk.evdaro.carneo.Managers.Types.ScaleModel;
import sk.evdaro.carneo.R;

public class ScaleAlarmReceiver extends BroadcastReceiver {

    public static String INTENT_RECEIVER_NAME = "sk.evdaro.carneo.service.scale_alarm_intent";
    /**
     * Null until setupNotificationBuilder runs, and replaced by a new builder on every broadcast.
     */
    protected NotificationCompat.Builder notificationBuilder = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmClockScaleData acData = AlarmClockScaleData.createFromIntent(intent);
        int userId = acData.getUserId();
        ScaleModel scaleModel = acData.getScaleModel();
        String title = acData.getTitle();
        String text = acData.getMessage();
        // The image id comes from the alarm's scaleModel.getImage, which is given VITAL_PLUS's
        // image id as its argument.
        ScaleModel scale = ScaleModel.VITAL_PLUS;

        setupNotificationBuilder(context);
        updateNotificationText(context, title, text, scaleModel.getImage(scale.getImage()));
        // Unlike the device alarm, there is no model check here, so a notification is posted for
        // every scale alarm.
        showNotification(context);

        AlarmClockList alarmClockList = new AlarmClockList();

        alarmClockList.open(context);
        alarmClockList.setLastAlarm();
        alarmClockList.removeOutOfDate();
        // Only the scaleMeasurement entries for this userId are removed; the save that follows
        // runs before close.
        alarmClockList.removeUserData(AlarmClockList.Category.scaleMeasurement, userId);
        alarmClockList.save(context);
        alarmClockList.close();
    }

    protected void setupNotificationBuilder(Context context) {
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent serviceActionReceiverIntent = new Intent(ServiceActionReceiver.INTENT_RECEIVER_NAME);
        PendingIntent serviceActionReceiverPendingIntent;
        // A tap on the notification broadcasts ServiceActionReceiver's action; request code 0
        // means this PendingIntent is shared with the app's other notifications that use it.
        serviceActionReceiverPendingIntent = PendingIntent.getBroadcast(context, 0, serviceActionReceiverIntent, pendingFlags);

        // setDefaults(-1) is DEFAULT_ALL, so the default sound, vibration and lights apply, with
        // the default notification sound also set explicitly; the notification is dismissed when
        // tapped.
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
            // An image of 0 skips the custom layout, clears any earlier custom view and uses the
            // plain title and text.
            if (image != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CharSequence applicationName = context.getText(R.string.app_name);
                    // The scale layout carries the app name, title, text and image. In the
                    // standard fields, the title is the app name and the collapsed text shows the
                    // title rather than the message. Large icon and style are cleared.
                    RemoteViews customNotificationView = new RemoteViews(context.getPackageName(), R.layout.custom_scale_notification);
                    customNotificationView.setTextViewText(R.id.applicationName, applicationName);
                    customNotificationView.setTextViewText(R.id.contentTitle, title);
                    customNotificationView.setTextViewText(R.id.contentText, text);
                    customNotificationView.setImageViewResource(R.id.largeImage, image);

                    notificationBuilder.setCustomContentView(customNotificationView)
                            .setContentTitle(applicationName)
                            .setContentText(title)
                            .setLargeIcon(null)
                            .setStyle(null);
                } else {
                    // Before Lollipop the image is decoded as a bitmap large icon; any exception
                    // is ignored and the notification is posted without an icon.
                    Bitmap largeIcon = null;

                    try{
                        largeIcon = BitmapFactory.decodeResource(context.getResources(), image);
                    }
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

    protected void showNotification(Context context) {
        if(notificationBuilder != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                if(notificationManager != null)
                    notificationManager.notify(1002, notificationBuilder.build());
            } else {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                notificationManagerCompat.notify(1002, notificationBuilder.build());
            }
        }
    }
}
