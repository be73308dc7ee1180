/*
 * Defines coarse weather categories, with a conversion from an ordinal integer and conversions to
 * several device-specific weather enums or integer codes. Each converter is a switch that folds
 * the eight groups into the target's values, and most send UNKNOWN, plus any group they don't
 * list, through default. The integer form depends on declaration order, so reordering the
 * constants changes what stored numbers mean.
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.Managers.Types.kct.KctBleWeatherType;
import sk.evdaro.carneo.Managers.Types.kct.KctMtkWeatherType;
import sk.evdaro.carneo.Managers.Types.qc.QcWeatherType;
import sk.evdaro.carneo.Managers.Types.sn.SnWeatherType;
import sk.evdaro.carneo.Managers.Types.tjd.TjdWeatherType;

public enum WeatherGroup
{
    UNKNOWN,
    THUNDERSTORM,
    DRIZZLE,
    RAIN,
    SNOW,
    ATMOSPHERE,
    CLEAR,
    CLOUDS;

    /**
     * Compares against each constant's ordinal in turn; 0 and any out-of-range value fall through
     * to UNKNOWN, so 3 gives RAIN while 8 or -1 give UNKNOWN.
     */
    public static WeatherGroup fromInteger(int i)
    {
        if (i == THUNDERSTORM.ordinal()) {
            return THUNDERSTORM;
        } else if (i == DRIZZLE.ordinal()) {
            return DRIZZLE;
        } else if (i == RAIN.ordinal()) {
            return RAIN;
        } else if (i == SNOW.ordinal()) {
            return SNOW;
        } else if (i == ATMOSPHERE.ordinal()) {
            return ATMOSPHERE;
        } else if (i == CLEAR.ordinal()) {
            return CLEAR;
        } else if (i == CLOUDS.ordinal()) {
            return CLOUDS;
        } else {
            return UNKNOWN;
        }
    }

    /**
     * THUNDERSTORM, DRIZZLE and RAIN all become RAINY, and UNKNOWN and ATMOSPHERE both become
     * HALF_CLOUDY.
     */
    public TjdWeatherType toTjdWeatherType()
    {
        switch (this) {
            case THUNDERSTORM:
            case DRIZZLE:
            case RAIN:
                return TjdWeatherType.RAINY;
            case SNOW:
                return TjdWeatherType.SNOWY;
            case CLEAR:
                return TjdWeatherType.SUNNY;
            case CLOUDS:
                return TjdWeatherType.CLOUDY;
            case UNKNOWN:
            case ATMOSPHERE:
            default:
                return TjdWeatherType.HALF_CLOUDY;
        }
    }

    /**
     * Only four target values are used: CLOUDS, ATMOSPHERE and UNKNOWN all reach CLOUDY through
     * default.
     */
    public KctBleWeatherType toKctBleWeatherType()
    {
        switch (this) {
            case CLEAR:
                return KctBleWeatherType.SUNNY;
            case THUNDERSTORM:
            case DRIZZLE:
            case RAIN:
                return KctBleWeatherType.RAIN;
            case SNOW:
                return KctBleWeatherType.SNOW;
            default:
                return KctBleWeatherType.CLOUDY;
        }
    }

    /**
     * isDayTime only changes the result for CLEAR and CLOUDS; UNKNOWN goes to PARTLY_CLOUDY, which
     * no named group uses.
     */
    public KctMtkWeatherType toKctMtkWeatherType(boolean isDayTime)
    {
        switch (this) {
            case THUNDERSTORM:
                return KctMtkWeatherType.THUNDERSTORM_1;
            case DRIZZLE:
                return KctMtkWeatherType.SHOWERS_2;
            case RAIN:
                return KctMtkWeatherType.RAIN;
            case SNOW:
                return KctMtkWeatherType.SNOW_1;
            case CLEAR:
                return isDayTime ? KctMtkWeatherType.SUNNY_AT_DAY : KctMtkWeatherType.SUNNY_AT_NIGHT;
            case CLOUDS:
                return isDayTime ? KctMtkWeatherType.CLOUDY_AT_DAY : KctMtkWeatherType.CLOUDY_AT_NIGHT;
            case ATMOSPHERE:
                return KctMtkWeatherType.MIST;
            default:
                return KctMtkWeatherType.PARTLY_CLOUDY;
        }
    }

    /**
     * Assumes daytime, so CLEAR gives SUNNY_AT_DAY and CLOUDS gives CLOUDY_AT_DAY.
     */
    public KctMtkWeatherType toKctMtkWeatherType()
    {
        return toKctMtkWeatherType(true);
    }

    /**
     * Each named group gets its own value; UNKNOWN falls through to PARTLY_CLOUDY.
     */
    public SnWeatherType toDalvanexWeatherType()
    {
        switch (this) {
            case THUNDERSTORM:
                return SnWeatherType.RAINSTORM;
            case DRIZZLE:
                return SnWeatherType.LIGHT_RAIN;
            case RAIN:
                return SnWeatherType.RAIN;
            case SNOW:
                return SnWeatherType.MEDIUM_SNOW;
            case CLEAR:
                return SnWeatherType.SUNNY;
            case CLOUDS:
                return SnWeatherType.CLOUDY;
            case ATMOSPHERE:
                return SnWeatherType.FOG;
            default:
                return SnWeatherType.PARTLY_CLOUDY;
        }
    }

    /**
     * Returns bare integers rather than an enum; the seven named groups map to distinct values and
     * UNKNOWN returns 2, which none of them uses. For example, RAIN gives 7.
     */
    public int toHtSmartWeatherType()
    {
        switch (this) {
            case THUNDERSTORM:
                return 5;
            case DRIZZLE:
                return 6;
            case RAIN:
                return 7;
            case SNOW:
                return 9;
            case CLEAR:
                return 1;
            case CLOUDS:
                return 3;
            case ATMOSPHERE:
                return 12;
            default:
                return 2;
        }
    }

    /**
     * DRIZZLE and RAIN share 3, and UNKNOWN returns 2, a value no named group uses; for example,
     * CLOUDS gives 0.
     */
    public int toCrpWeatherType()
    {
        switch (this) {
            case CLEAR:
                return 5;
            case THUNDERSTORM:
                return 6;
            case DRIZZLE:
            case RAIN:
                return 3;
            case SNOW:
                return 4;
            case CLOUDS:
                return 0;
            case ATMOSPHERE:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * DRIZZLE and RAIN both become RAIN, while UNKNOWN keeps a distinct QcWeatherType.UNKNOWN
     * instead of being folded into a cloud value.
     */
    public QcWeatherType toQcWeatherType()
    {
        switch (this) {
            case THUNDERSTORM:
                return QcWeatherType.LIGHTNING;
            case DRIZZLE:
            case RAIN:
                return QcWeatherType.RAIN;
            case SNOW:
                return QcWeatherType.SNOW;
            case CLEAR:
                return QcWeatherType.SUNNY;
            case CLOUDS:
                return QcWeatherType.CLOUDY;
            case ATMOSPHERE:
                return QcWeatherType.HAZE;
            default:
                return QcWeatherType.UNKNOWN;
        }
    }
}
