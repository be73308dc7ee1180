/*
 * Base notification listener: wraps each posted or removed status-bar notification in a
 * SimpleNotification and, only when it is valid, forwards it with the current time to overridable
 * hooks that do nothing here.
 */
package sk.evdaro.carneo.Phone.Services;

import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.Date;

import sk.evdaro.carneo.Phone.Types.SimpleNotification;

public class PhoneNotificationService extends NotificationListenerService {
    /**
     * Application context captured in onCreate; it is null until onCreate runs.
     */
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        SimpleNotification notification = new SimpleNotification(context, sbn);
        // The timestamp is the moment this listener receives the notification, not the
        // notification's own post time.
        if (notification.isValid) onPostedNotification(context, notification, new Date());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        SimpleNotification notification = new SimpleNotification(context, sbn);
        if (notification.isValid) onRemovedNotification(context, notification, new Date());
    }

    protected void onPostedNotification(final Context context, SimpleNotification notification, Date notificationDate) {}

    protected void onRemovedNotification(final Context context, SimpleNotification notification, Date notificationDate) {}
}
