/*
 * Function identifiers in which names share values: MAC_ADDRESS and OXYGEN are both 1, and WEATHER
 * and TEMPERATURE are both 2.
 */
package sk.evdaro.carneo.Managers.Types.tjd;

public class TjdSupportedFunction {
  public static final int MAC_ADDRESS = 1;
  public static final int OXYGEN = 1;
  public static final int WEATHER = 2;
  public static final int TEMPERATURE = 2;
  public static final int CONTACTS = 6;
}
