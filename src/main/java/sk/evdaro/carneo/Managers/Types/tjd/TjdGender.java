/*
 * Gender codes numbered from 0, one lower than the codes in SnGender.
 */
package sk.evdaro.carneo.Managers.Types.tjd;

public final class TjdGender {
  public static final int MALE = 0;
  public static final int FEMALE = 1;
}
