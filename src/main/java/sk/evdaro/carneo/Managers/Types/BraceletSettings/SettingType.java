/*
 * Lists the bracelet setting kinds that SettingData lowercases into JSON keys, with UNKNOWN as the
 * fallback, and parses a name back into a constant.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

public enum SettingType {

    UNKNOWN,
    DISPLAY_STYLE,
    DISPLAY_LIGHT_DURATION,
    DISPLAY_ILLUMINATION,
    DISPLAY_BRIGHTNESS,
    DO_NOT_DISTURB,
    SEDENTARY_REMINDER,
    WATER_REMINDER,
    DRUG_USE_REMINDER,
    ALARMS,
    DISCONNECT_ALERT,
    LOW_POWER_MODE,
    VIBRATION,
    COUNTDOWN,
    STOPWATCH,
    FIND_PHONE,
    HEART_RATE_AUTO_READING,
    HEART_RATE_ALARM,
    BLOOD_PRESSURE_AUTO_READING,
    BLOOD_PRESSURE_PERSONAL_MODE,
    BLOOD_OXYGEN_AUTO_READING,
    AUTO_MEASUREMENT_READING,
    GAMES_INSTALLED;

    public static SettingType fromString(String text) {
        if (text == null)
            return UNKNOWN;

        // Compares against each constant's name in lowercase and is case-sensitive, so "vibration"
        // matches VIBRATION, while "Vibration", null or any unmatched text returns UNKNOWN.
        for (SettingType e : SettingType.values())
            if (text.equals(e.toString().toLowerCase()))
                return e;

        return UNKNOWN;
    }
}
