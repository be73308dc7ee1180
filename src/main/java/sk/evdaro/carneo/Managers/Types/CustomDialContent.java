/*
 * Lists what a custom watch face can show and maps each choice to two watch SDKs. One mapping
 * gives an integer code, the other a QcDisplayType. Each SDK supports only some values, and
 * unsupported ones map to that SDK's neutral value.
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.Managers.Types.qc.QcDisplayType;

public enum CustomDialContent {

    NONE,
    DATE,
    SLEEP,
    HEART_RATE,
    STEPS,
    CALORIES,
    WEATHER;

    /**
     * Values outside 0–6 decode as NONE.
     */
    public static CustomDialContent fromInteger(int value) {
        for (CustomDialContent customDialContent : CustomDialContent.values()) {
            if (value == customDialContent.ordinal()) {
                return customDialContent;
            }
        }
        return CustomDialContent.NONE;
    }

    /**
     * DATE through STEPS give 1 to 4. NONE, CALORIES and WEATHER all give 0.
     */
    public int toCrpWatchFaceContent() {
        switch (this) {
            case DATE: return 1;
            case SLEEP: return 2;
            case HEART_RATE: return 3;
            case STEPS: return 4;
            // CALORIES not implemented
            // WEATHER not implemented
            default: return 0;
        }
    }

    /**
     * NONE, DATE and SLEEP all give QcDisplayType.NO_CHANGE.
     */
    public QcDisplayType toQcWatchFaceContent() {
        switch (this) {
            case HEART_RATE: return QcDisplayType.HEART_RATE;
            case STEPS: return QcDisplayType.STEPS;
            case CALORIES: return QcDisplayType.CALORIES;
            case WEATHER: return QcDisplayType.WEATHER;
            // DATE not implemented
            // SLEEP not implemented
            default: return QcDisplayType.NO_CHANGE;
        }
    }
}
