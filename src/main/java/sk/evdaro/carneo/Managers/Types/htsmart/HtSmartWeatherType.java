/*
 * Weather condition codes kept as int constants from UNKNOWN (0x00) to FOG_OR_SMOG (0x0C), 13
 * values with no gaps, so a code doubles as an index into a 13-entry table.
 */
package sk.evdaro.carneo.Managers.Types.htsmart;

public final class HtSmartWeatherType {
    public static final int UNKNOWN = 0x00;
    public static final int SUNNY = 0x01;
    public static final int PARTLY_CLOUDY = 0x02;
    public static final int CLOUDY = 0x03;
    public static final int SHOWER = 0x04;
    public static final int THUNDERSTORM = 0x05;
    public static final int LIGHT_RAIN = 0x06;
    public static final int MODERATE_RAIN = 0x07;
    public static final int FREEZING_RAIN = 0x08;
    public static final int LIGHT_SNOW = 0x09;
    public static final int HEAVY_SNOW = 0x0A;
    public static final int SANDSTORM = 0x0B;
    public static final int FOG_OR_SMOG = 0x0C;
}
