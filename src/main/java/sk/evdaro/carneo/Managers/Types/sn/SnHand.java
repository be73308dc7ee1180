/*
 * Integer codes for the left and right hand, numbered from zero.
 */
package sk.evdaro.carneo.Managers.Types.sn;

public final class SnHand {
  public static final int LEFT = 0;
  public static final int RIGHT = 1;
}
