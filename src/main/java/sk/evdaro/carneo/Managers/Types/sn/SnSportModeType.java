/*
 * Converts a numeric sport mode code into a SportType.
 */
package sk.evdaro.carneo.Managers.Types.sn;

import sk.evdaro.carneo.Managers.Types.SportType;

public class SnSportModeType {
  /**
   * Codes 1 through 11 map one to one onto sport types, each tested in turn until one matches.
   */
  public static SportType toSportType(int sportModeBeanType) {

    if (sportModeBeanType == 1) {
      return SportType.WALKING;
    }
    if (sportModeBeanType == 2) {
      return SportType.RUNNING;
    }
    if (sportModeBeanType == 3) {
      return SportType.CLIMBING;
    }
    if (sportModeBeanType == 4) {
      return SportType.CYCLING;
    }
    if (sportModeBeanType == 5) {
      return SportType.TABLE_TENNIS;
    }
    if (sportModeBeanType == 6) {
      return SportType.BASKETBALL;
    }
    if (sportModeBeanType == 7) {
      return SportType.FOOTBALL;
    }
    if (sportModeBeanType == 8) {
      return SportType.BADMINTON;
    }
    if (sportModeBeanType == 9) {
      return SportType.TREADMILL;
    }
    if (sportModeBeanType == 10) {
      return SportType.TENNIS;
    }
    if (sportModeBeanType == 11) {
      return SportType.SWIMMING;
    }
    // Any other code, including 0 and negative values, falls back to RUNNING, so an unknown mode
    // cannot be told apart from code 2.
    return SportType.RUNNING;
  }
}
