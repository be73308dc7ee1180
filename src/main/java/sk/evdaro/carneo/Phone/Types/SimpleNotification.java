/*
 * Copies the fields of a StatusBarNotification into plain strings, replacing each missing value
 * with "" so callers need no null checks. Text fields from the notification extras are trimmed,
 * the app label is looked up through PackageManager, and channel data is read only on Android
 * versions that provide it. isValid records whether the copy has an id, a package and at least one
 * text field.
 */
package sk.evdaro.carneo.Phone.Types;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import java.util.Date;

import sk.evdaro.carneo.Managers.Types.SocialPlatform;

public class SimpleNotification {
    public int id = 0;
    public String packageName = "", tickerText = "", appInfo = "", title = "", text = "", subText = "", bigText = "", infoText = "", channel = "", channelGroup = "", tag = "";
    /**
     * Stays false when sbn is null; otherwise set by the final check in the constructor.
     */
    public boolean isValid = false;

    public SimpleNotification(Context context, StatusBarNotification sbn){
        if (sbn != null) {
            id = sbn.getId();
            packageName = notNull(sbn.getPackageName());
            tag = notNull(sbn.getTag());
            SocialPlatform platform = SocialPlatform.fromPackageName(packageName);

            Notification notification = sbn.getNotification();
            if (notification != null){
                // Hangouts and Flashscore notifications with id 0 get the current epoch seconds as
                // id, which would otherwise fail the id != 0 validity test.
                if ((platform == SocialPlatform.HANGOUTS || platform == SocialPlatform.FLASHSCORE) && id == 0) id = (int)(new Date().getTime() / 1000); // no id, use current time in seconds

                tickerText = notNull(toString(notification.tickerText));

                Bundle bundle = notification.extras;
                if (bundle != null) {
                    try { // Application name
                        PackageManager packageManager = context.getPackageManager();
                        if (packageManager != null) {
                            // An unknown package throws NameNotFoundException, which the catch
                            // swallows, leaving appInfo empty.
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                            if (applicationInfo != null)
                                appInfo = notNull(toString(packageManager.getApplicationLabel(applicationInfo)));
                        }
                    } catch (Exception ignore) {}

                    title = notNull(toString(bundle.getCharSequence(Notification.EXTRA_TITLE))).trim();
                    text = notNull(toString(bundle.getCharSequence(Notification.EXTRA_TEXT))).trim();
                    subText = notNull(toString(bundle.getCharSequence(Notification.EXTRA_SUB_TEXT))).trim();
                    bigText = notNull(toString(bundle.getCharSequence(Notification.EXTRA_BIG_TEXT))).trim();
                    infoText = notNull(toString(bundle.getCharSequence(Notification.EXTRA_INFO_TEXT))).trim();

                    // Channel ids exist from Android 8.0 (API 26) and the channel-group extra from
                    // Android 9 (API 28); on older versions both stay "".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        channel = notNull(notification.getChannelId());
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        channelGroup = notNull(toString(bundle.getCharSequence(Notification.EXTRA_CHANNEL_GROUP_ID)));
                    }
                }
            }

            // Example: id 5, package "a.b" and only a ticker text is valid; id 0, or every text
            // field empty, is not. The app label alone also counts.
            isValid = (id != 0 && !packageName.isEmpty() && (!tickerText.isEmpty() || !appInfo.isEmpty() || !title.isEmpty() || !text.isEmpty() || !subText.isEmpty() || !bigText.isEmpty() || !infoText.isEmpty()));
        }
    }

    private String toString(CharSequence value){
        return value != null ? value.toString() : null;
    }

    private String notNull(String value){
        return value != null ? value : "";
    }
}
