/*
 * Four weather categories, with ordinals 0 to 3.
 */
package sk.evdaro.carneo.Managers.Types.kct;

public enum KctBleWeatherType {
    SUNNY,
    CLOUDY,
    RAIN,
    SNOW
}
