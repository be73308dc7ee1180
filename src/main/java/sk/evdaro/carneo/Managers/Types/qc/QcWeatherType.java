/*
 * Weather kinds; takeUmbrella is true only for RAIN and LIGHTNING.
 */
package sk.evdaro.carneo.Managers.Types.qc;

public enum QcWeatherType {
    UNKNOWN,
    SUNNY,
    CLOUDY,
    RAIN,
    SNOW,
    HAZE,
    LIGHTNING;

    public boolean takeUmbrella() {
        return this == QcWeatherType.RAIN
                || this == QcWeatherType.LIGHTNING;
    }
}
