/*
 * Integer language codes with gaps between values; SLOVAK_1_7 has the same value as GERMAN, so a
 * code of 2 alone does not tell them apart.
 */
package sk.evdaro.carneo.Managers.Types.sn;

public final class SnLanguage {
  public static final int CHINESE = 0;
  public static final int ENGLISH = 1;
  public static final int GERMAN = 2;
  public static final int SLOVAK = 24;
  public static final int CZECH = 25;
  public static final int HUNGARIAN = 26;
  public static final int SLOVAK_1_7 = 2;
}
