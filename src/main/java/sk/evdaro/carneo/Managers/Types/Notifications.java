/*
 * Holds the notification channel and id constants. Channel ids are built from fully qualified
 * class names plus ".channel.id", so moving or renaming those classes changes the ids.
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.Managers.Receivers.ScaleAlarmReceiver;
import sk.evdaro.carneo.Managers.Services.ForegroundService;

public abstract class Notifications {

    public static final String MESSAGES_CHANNEL_ID = ForegroundService.class.getName() + ".channel.id";
    public static final String MESSAGES_CHANNEL_NAME = "Messages";
    public static final String NOTIFICATION_CHANNEL_ID = ScaleAlarmReceiver.class.getName() + ".channel.id";
    public static final String NOTIFICATION_CHANNEL_NAME = "Notifications";
    /**
     * The three ids differ, so service, scale and device notifications do not replace one another.
     */
    public static final int SERVICE_NOTIFICATION_ID = 1001;
    public static final int SCALE_NOTIFICATION_ID = 1002;
    public static final int DEVICE_NOTIFICATION_ID = 1003;
}
