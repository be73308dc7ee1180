/*
 * Defines integer constants for detailed weather conditions, grouped by leading digit as the
 * section comments note. For thunderstorm, drizzle, rain, snow and atmosphere, integer division by
 * 100 gives the group (2, 3, 5, 6 or 7). The 8xx range holds two groups, though: 800 alone is
 * clear and 801 to 804 are clouds, so 800 has to be tested separately. The numbering has gaps,
 * such as 203 to 209, so a value inside a group's range is not necessarily a named constant.
 */
package sk.evdaro.carneo.Managers.Types;

/**
 * Contains only static constants, with no instance fields or methods.
 */
public final class WeatherType
{
    // Group 2xx: Thunderstorm
    public static final int THUNDERSTORM_WITH_LIGHT_RAIN = 200;
    public static final int THUNDERSTORM_WITH_RAIN = 201;
    public static final int THUNDERSTORM_WITH_HEAVY_RAIN = 202;
    public static final int LIGHT_THUNDERSTORM = 210;
    public static final int THUNDERSTORM = 211;
    public static final int HEAVY_THUNDERSTORM = 212;
    public static final int RAGGED_THUNDERSTORM = 221;
    /**
     * Thunderstorm with drizzle, 230 to 232, stays in the 2xx range, so the number alone does not
     * place it with drizzle at 3xx.
     */
    public static final int THUNDERSTORM_WITH_LIGHT_DRIZZLE = 230;
    public static final int THUNDERSTORM_WITH_DRIZZLE = 231;
    public static final int THUNDERSTORM_WITH_HEAVY_DRIZZLE = 232;

    // Group 3xx: Drizzle
    public static final int LIGHT_INTENSITY_DRIZZLE = 300;
    public static final int DRIZZLE = 301;
    public static final int HEAVY_INTENSITY_DRIZZLE = 302;
    public static final int LIGHT_INTENSITY_DRIZZLE_RAIN = 310;
    public static final int DRIZZLE_RAIN = 311;
    public static final int HEAVY_INTENSITY_DRIZZLE_RAIN = 312;
    public static final int SHOWER_RAIN_AND_DRIZZLE = 313;
    public static final int HEAVY_SHOWER_RAIN_AND_DRIZZLE = 314;
    public static final int SHOWER_DRIZZLE = 321;

    // Group 5xx: Rain
    public static final int LIGHT_RAIN = 500;
    public static final int MODERATE_RAIN = 501;
    public static final int HEAVY_INTENSITY_RAIN = 502;
    public static final int VERY_HEAVY_RAIN = 503;
    public static final int EXTREME_RAIN = 504;
    public static final int FREEZING_RAIN = 511;
    public static final int LIGHT_INTENSITY_SHOWER_RAIN = 520;
    public static final int SHOWER_RAIN = 521;
    public static final int HEAVY_INTENSITY_SHOWER_RAIN = 522;
    public static final int RAGGED_SHOWER_RAIN = 531;

    // Group 6xx: Snow
    public static final int LIGHT_SNOW = 600;
    public static final int SNOW = 601;
    public static final int HEAVY_SNOW = 602;
    /**
     * Sleet and mixed rain and snow, 611 to 616, are numbered in the 6xx snow range, not the 5xx
     * rain range.
     */
    public static final int SLEET = 611;
    public static final int LIGHT_SHOWER_SLEET = 612;
    public static final int SHOWER_SLEET = 613;
    public static final int LIGHT_RAIN_AND_SNOW = 615;
    public static final int RAIN_AND_SNOW = 616;
    public static final int LIGHT_SHOWER_SNOW = 620;
    public static final int SHOWER_SNOW = 621;
    public static final int HEAVY_SHOWER_SNOW = 622;

    // Group 7xx: Atmosphere
    public static final int MIST = 701;
    public static final int SMOKE = 711;
    public static final int HAZE = 721;
    public static final int SAND_OR_DUST_WHIRLS = 731;
    public static final int FOG = 741;
    public static final int SAND = 751;
    public static final int DUST = 761;
    public static final int VOLCANIC_ASH = 762;
    public static final int SQUALLS = 771;
    /**
     * SQUALLS and TORNADO share the 7xx range with mist and fog, so by number they count as
     * atmosphere.
     */
    public static final int TORNADO = 781;

    // Group 800: Clear
    public static final int CLEAR_SKY = 800;

    // Group 80x: Clouds
    public static final int FEW_CLOUDS = 801;
    public static final int SCATTERED_CLOUDS = 802;
    public static final int BROKEN_CLOUDS = 803;
    public static final int OVERCAST_CLOUDS = 804;
}
