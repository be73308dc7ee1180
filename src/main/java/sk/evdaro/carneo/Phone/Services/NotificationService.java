/*
 * Filters notifications posted on the phone, reduces each accepted one to a title and a multi-line
 * body, and rebroadcasts it inside the app as a local Intent. onPostedNotification applies its
 * checks in order: per-platform rules and a package ignore list drop noise, the title falls back
 * through several fields, the body joins the non-empty texts, and a time-bounded cache held by the
 * instance suppresses repeats before propagate sends the broadcast. Removed notifications are
 * ignored.
 */
package sk.evdaro.carneo.Phone.Services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import sk.evdaro.carneo.Helpers.CacheHelper;
import sk.evdaro.carneo.Helpers.CachedData;
import sk.evdaro.carneo.Helpers.CachedNotification;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Types.SocialPlatform;
import sk.evdaro.carneo.Phone.Types.SimpleNotification;

public class NotificationService extends PhoneNotificationService  {
    /**
     * Action string that in-app receivers must register for to get the broadcasts sent by
     * propagate.
     */
    public static String INTENT_ACTION_NAME = "Carneo.Notification";
    /**
     * Lifetime of dedup cache entries, converted to milliseconds (5 → 5000) when the cache is
     * built.
     */
    public static int CACHED_SECONDS = 5;
    /**
     * Entries ending in "*" match any package starting with the text before the star; others must
     * match exactly.
     */
    private static final List<String> packageIgnoreList = Arrays.asList(
            "com.xiaomi.*",
            "com.android.*"
    );
    /**
     * Exact package names whose ignore-list match is skipped, so checking moves on to the next
     * pattern.
     */
    private static final List<String> packageIgnoreListExceptions = Arrays.asList(
            "com.xiaomi.smarthome"
    );

    CacheHelper<CachedNotification> cache = new CacheHelper<>(CACHED_SECONDS * 1000L);

    /**
     * Each early return drops the notification without a broadcast; only one that passes every
     * filter and is not a cached duplicate reaches propagate.
     */
    @Override
    protected void onPostedNotification(final Context context, SimpleNotification notification, Date notificationDate) {
        String packageName = notification.packageName;
        SocialPlatform platform = SocialPlatform.fromPackageName(packageName);
        int notificationId = notification.id;

        if (platform == SocialPlatform.CARNEO){
            return; // ignore
        }

        LogHelper.d(platform + ", packageName: " + packageName +
                ", notificationId: " + notificationId +
                ", channelId: " + notification.channel +
                ", channelGroupId: " + notification.channelGroup +
                ", tag: " + notification.tag);

        // ignore some notifications
        if (platform == SocialPlatform.OTHER || platform == SocialPlatform.NONE ||
           (platform == SocialPlatform.FACEBOOK && (notificationId < 10000 || notificationId >= 20000))
           || (platform == SocialPlatform.MESSENGER && (notificationId == 20001 || notification.tag.contains("ranker_group")))
           || (platform == SocialPlatform.WHATSAPP && (notificationId == 11 || notification.tag.isEmpty()))
           || (platform == SocialPlatform.VIBER && notificationId == -270)
           || (platform == SocialPlatform.EMAIL_OTHER && packageName.equals("com.nanooqit.economiaemail") && notificationId >= 1000000000)
           || (platform == SocialPlatform.ICQ && notificationId < 0)
           || (platform == SocialPlatform.MI_HOME && notificationId == 999 && notification.text != null && (notification.text.equals("Mi Home") || notification.text.startsWith("Closing Notification shade switches")))
        ){
            // Reached when the package maps to OTHER or NONE or a platform-specific id, tag or
            // text rule matches, for example a Facebook id outside 10000–19999.
            LogHelper.d("Notification ignored.");
            return;
        }

        // Example: for "com.android.*" the prefix is "com.android." (12 chars), so
        // "com.android.chrome" matches, while "com.android" itself is too short (11 < 13) and
        // passes.
        for(String s : packageIgnoreList){
            if (s.equals(packageName) || (s.endsWith("*") && packageName.length() >= s.length() && packageName.substring(0, s.length() - 1).equals(s.substring(0, s.length() - 1)))){
                if (packageIgnoreListExceptions.contains(packageName)){
                    LogHelper.d("Notification listed in exceptions of ignore list.");
                    continue;
                }
                LogHelper.d("Notification ignored (listed in ignore list).");
                return;
            }
        }

        // Fallback for an empty title: app label, then the platform's default name, then ticker
        // text; the result can still be empty.
        String title = notification.title;
        if (title.isEmpty()) {
            title = notification.appInfo;
            if (title.isEmpty()) {
                title = platform.getDefaultName();
                if (title.isEmpty()) title = notification.tickerText;
            }
        }
        String body;

        List<String> lines = new ArrayList<>();
        // For Flashscore the title becomes the first body line and is then blanked, so receivers
        // see it only inside the body.
        if (platform == SocialPlatform.FLASHSCORE && !title.isEmpty()){
            lines.add(title);
            title = ""; // hide title
        }
        if (!notification.text.isEmpty()) lines.add(notification.text);
        if (!notification.infoText.isEmpty()) lines.add(notification.infoText);
        // Sub text is skipped for Hangouts when it contains "@", and for Teams whenever main text
        // is present.
        if (!notification.subText.isEmpty() &&
                (platform != SocialPlatform.HANGOUTS || !notification.subText.contains("@")) &&
                (platform != SocialPlatform.MS_TEAMS || (notification.text.isEmpty())))
            lines.add(notification.subText);
        // Big text is skipped when identical to text, so the same line is not shown twice, and for
        // Teams whenever text is present.
        if (!notification.bigText.isEmpty() && !notification.text.equals(notification.bigText) &&
                (platform != SocialPlatform.MS_TEAMS || notification.text.isEmpty()))
            lines.add(notification.bigText);
        body = TextUtils.join("\n", lines);

        if (platform == SocialPlatform.GMAIL) {
            if (body.isEmpty()) {
                LogHelper.d("Notification ignored (empty email body (Gmail) ... message was deleted).");
                return;
            }
        } else if (platform == SocialPlatform.HANGOUTS) {
            if (notification.text.isEmpty()){
                // ignore notification - empty message
                LogHelper.d("Notification ignored (empty text message for Hangouts / Google Chat).");
                return;
            }
        }

        // check duplicity
        boolean canceled = false;
        // The cached entry wraps package, title and body with the post time; refresh runs before
        // isCached on each post, and only an entry not found is added.
        if (cache != null) {
            CachedNotification notificationInfo = new CachedNotification(packageName, title, body);
            CachedData<CachedNotification> data = new CachedData<>(notificationDate, notificationInfo);
            cache.refresh();

            if (cache.isCached(data)){
                canceled = true;
                LogHelper.d("Notification propagation was canceled for duplicity.");

            } else {
                cache.add(data);
            }
        }
        if (!canceled){
            LogHelper.d(cache != null ? "Propagate notification..." : "Propagate notification... (cache is not available)");
            propagate(context, notificationId, packageName, platform, title, body, notificationDate);
        }
    }

    @Override
    protected void onRemovedNotification(final Context context, SimpleNotification notification, Date notificationDate) {
        // nop
    }

    /**
     * Sends through LocalBroadcastManager, so only receivers in this process see it; returns true
     * when at least one receiver matched. Platform travels as its enum ordinal, so receivers must
     * decode it with the same SocialPlatform order; a null date becomes "".
     */
    private boolean propagate(final Context context, int id, String packageName, SocialPlatform platform, String title, String body, Date date) {
        Intent intent = new Intent(NotificationService.INTENT_ACTION_NAME);
        intent.putExtra("id", id);
        intent.putExtra("packageName", packageName);
        intent.putExtra("platform", platform.ordinal());
        intent.putExtra("title", title);
        intent.putExtra("body", body);
        intent.putExtra("date", date != null ? date.toString() : "");

        // broadcast it for all listeners in this application
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
