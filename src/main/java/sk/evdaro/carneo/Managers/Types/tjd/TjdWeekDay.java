/*
 * Weekday bit flags with one bit per day and SUNDAY in the lowest bit, so days combine by OR into
 * one mask: MONDAY | FRIDAY gives 0x22.
 */
package sk.evdaro.carneo.Managers.Types.tjd;

import java.util.Arrays;
import java.util.List;

public class TjdWeekDay {
  public static final byte MONDAY = 2;
  public static final byte TUESDAY = 4;
  public static final byte WEDNESDAY = 0x8;
  public static final byte THURSDAY = 0x10;
  public static final byte FRIDAY = 0x20;
  public static final byte SATURDAY = 0x40;
  public static final byte SUNDAY = 0x1;

  /**
   * Lists the flags Monday first and Sunday last, which is not bit order; Arrays.asList returns a
   * fixed-size list, so adding or removing items throws.
   */
  public static List<Byte> getValues() {
    return Arrays.asList(MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY);
  }
}
