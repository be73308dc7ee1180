/*
 * Weather kinds; declaration order fixes each ordinal, from SUNNY at 0 to CLOUDY at 4.
 */
package sk.evdaro.carneo.Managers.Types.tjd;

public enum TjdWeatherType {
  SUNNY,
  HALF_CLOUDY,
  RAINY,
  SNOWY,
  CLOUDY
}
