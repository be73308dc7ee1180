/*
 * Names the kind of result a device response carries: status and settings reads, then synchronized
 * data streams and their progress.
 */
package sk.evdaro.carneo.Managers.Types.zaldevel;

public enum  ZaldevelResponseType {
    BATTERY_STATUS,
    DEVICE_INFO,
    DISPLAY_LIGHT_DURATION,
    DISPLAY_BRIGHTNESS,
    DISPLAY_ILLUMINATION,
    DO_NOT_DISTURB,
    SEDENTARY_REMINDER,
    WATER_REMINDER,
    DRUG_USE_REMINDER,
    ALARMS,
    LOW_POWER_MODE,
    VIBRATION_INTENSITY,
    HEART_RATE_MONITOR,

    /**
     * Kinds from here on carry synced history or sync progress.
     */
    SYNC_DATA_PROGRESS,
    SYNC_DAILY_DATA,
    SYNC_SLEEP,
    SYNC_CONTINUOUS_HR,
    SYNC_OFFLINE_HR,
    SYNC_CONTINUOUS_O2,
    SYNC_OFFLINE_O2,
    SYNC_STANDING,
    SYNC_CONTINUOUS_TEMPERATURE,
    SYNC_OFFLINE_TEMPERATURE,
    SYNC_SPORT_PROGRESS,
    SYNC_SPORT_DATA
}
