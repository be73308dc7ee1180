/*
 * Base for the app's long-running background service. On creation it publishes itself through a
 * static instance, shows a persistent notification with id 1001 (attached via startForeground on
 * Android 8+) and holds a partial wake lock until destroyed. A client binds through LocalBinder
 * and must then register an IMessageHandler. Every bind, start command and unbind clears the
 * handler. Calls from Flutter arrive through handleFlutterMethod and go out to the client through
 * sendMessageToClient.
 */
package sk.evdaro.carneo.Managers.Services;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Interfaces.IMessageHandler;
import sk.evdaro.carneo.Managers.Receivers.ServiceActionReceiver;
import sk.evdaro.carneo.Managers.Types.Notifications;
import sk.evdaro.carneo.R;

public abstract class ForegroundService extends Service {

    private static final String TAG = "carneo:wakelocktag";

    /**
     * Returned from onBind so a client in the same process can reach the service object directly.
     */
    public class LocalBinder extends Binder {
        public ForegroundService getService() {
            return ForegroundService.this;
        }
    }

    /**
     * Set in onCreate and cleared in onDestroy; getInstance and isRunning read it, and a newer
     * instance overwrites an older one.
     */
    protected static ForegroundService instance;
    /**
     * Static counter incremented before each handler call, so the first message carries id 1, and
     * a call that throws still uses up an id.
     */
    protected static int messageId;
    protected int startId;
    protected NotificationCompat.Builder notificationBuilder = null;
    private final IBinder localBinder = new LocalBinder();
    /**
     * Reset on every bind, start command and unbind, so a client has to call setMessageHandler
     * after binding before any message can reach it.
     */
    private IMessageHandler messageHandler = null;
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LogHelper.d("Service: onCreate");

        // On Android 8 and later the notification is attached with startForeground under id 1001.
        // Earlier versions only post it as an ordinary notification with that id, and onDestroy
        // cancels it.
        setupNotificationBuilder();
        if(notificationBuilder != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(1001, notificationBuilder.build());
            } else {
                showNotification();
            }
        }

        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running for the service's lifetime and is released
            // in onDestroy; if it cannot be taken, the error is logged and the service continues
            // without it.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.acquire();
        } catch(Exception ex) {
            LogHelper.d("Wake lock error: " + ex.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogHelper.d("Service: onBind");
        clearMessageHandler();
        return localBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.d("Service: onStartCommand: start id " + startId + ": " + intent);
        this.startId = startId;
        clearMessageHandler();
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogHelper.d("Service: onUnbind");
        clearMessageHandler();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LogHelper.d("Service: onDestroy");
        instance = null;

        // Only the pre-Android 8 notification is cancelled here; the one attached by
        // startForeground is removed by the system when the service stops.
        if(notificationBuilder != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            hideNotification();
        }

        super.onDestroy();

        try {
            if(wakeLock != null) {
                if(wakeLock.isHeld())
                    wakeLock.release();
            }
        } catch(Exception e) {
        } finally {
            wakeLock = null;
        }
    }

    /**
     * Subclasses may override this; isRunning treats a false result or an exception as not
     * running.
     */
    protected boolean ping() {
        return true;
    }

    public static ForegroundService getInstance() {
        return isRunning() ? instance : null;
    }

    public static boolean isRunning() {
        try {
            return instance != null && instance.ping();
        }
        catch(Exception ex) {
            return false;
        }
    }

    /**
     * Only "sendMessage" is handled: an Integer argument becomes the data of a message named
     * "sendMessage", and result.success receives whether it was delivered. Any other method
     * returns null without touching result, leaving the caller to answer.
     */
    public Object handleFlutterMethod(MethodCall call, Activity activity, MethodChannel.Result result) {
        LogHelper.d("Service: handleFlutterMethod");

        if(call != null && call.method != null) {
            if(call.method.equals("sendMessage")) {
                boolean sent = false;
                if(call.arguments instanceof Integer) {
                    int messageId = (Integer)call.arguments;
                    sent = sendMessageToClient(call.method, messageId);
                }
                result.success(sent);
                return sent;
            }
        }

        return null;
    }

    public boolean sendMessageToClient(String name, Object data) {
        LogHelper.d("Service: sendMessageToClient");

        if(isClientConnected()) {
            try {
                // Exceptions from the handler are swallowed and reported as false.
                messageHandler.handleMessage(++messageId, name, data);
                return true;
            } catch(Exception e) {
            }
        }

        return false;
    }

    protected boolean isClientBound() {
        return messageHandler != null;
    }

    public boolean isClientConnected() {
        // A bound handler counts as connected only if its ping returns true; a ping that throws
        // counts as disconnected.
        try { return isClientBound() && messageHandler.ping(); }
        catch(Exception e) { return false; }
    }

    public IMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(IMessageHandler handler) {
        messageHandler = handler;
    }

    public void clearMessageHandler() {
        messageHandler = null;
    }

    protected void setupNotificationBuilder() {
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        Intent serviceActionReceiverIntent = new Intent(ServiceActionReceiver.INTENT_RECEIVER_NAME);
        PendingIntent serviceActionReceiverPendingIntent;
        serviceActionReceiverPendingIntent = PendingIntent.getBroadcast(this, 0, serviceActionReceiverIntent, pendingFlags);

        // Low priority, ongoing and never auto-cancelled, so the notification stays while the
        // service runs.
        notificationBuilder = new NotificationCompat.Builder(this, Notifications.MESSAGES_CHANNEL_ID)
                .setContentTitle(getText(R.string.app_name))
                .setContentText(getText(R.string.background_service))
                .setSmallIcon(R.drawable.ic_carneo_24dp)
                .setColor(Color.DKGRAY)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setContentIntent(serviceActionReceiverPendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
                .setShowWhen(false);
    }

    protected void showNotification() {
        if(notificationBuilder != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
                if(notificationManager != null)
                    notificationManager.notify(1001, notificationBuilder.build());
            } else {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
                notificationManagerCompat.notify(1001, notificationBuilder.build());
            }
        }
    }

    protected void hideNotification() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            if(notificationManager != null)
                notificationManager.cancel(1001);
        } else {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            notificationManagerCompat.cancel(1001);
        }
    }

    public void updateNotificationText(String title, String text, int image) {
        if (notificationBuilder != null) {
            if (image != 0) {
                // From Lollipop the device layout shows app name, title, text and image, and the
                // standard title and text become the app name and title. Before Lollipop a decoded
                // large icon is used, and a decode failure leaves it null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CharSequence applicationName = this.getText(R.string.app_name);
                    RemoteViews customNotificationView = new RemoteViews(this.getPackageName(), R.layout.custom_device_notification);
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
                    Bitmap largeIcon = null;

                    try {
                        largeIcon = BitmapFactory.decodeResource(this.getResources(), image);
                    } catch (Exception e) {
                    }

                    notificationBuilder.setContentTitle(title)
                            .setContentText(text)
                            .setLargeIcon(largeIcon);
                }
            } else {
                // Image 0 removes any custom view so the plain title and text are shown.
                notificationBuilder.setCustomContentView(null)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setLargeIcon(null);
            }
            // Reposting under id 1001 replaces the current service notification, including the one
            // attached by startForeground.
            showNotification();
        }
    }
}
