/*
 * Holds one sleep period with its mode and its length in whole minutes, worked out once in the
 * constructor.
 */
package sk.evdaro.carneo.Managers.Types.tjd;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.temporal.ChronoUnit;

import sk.evdaro.carneo.Managers.Types.SleepMode;
import sk.evdaro.carneo.Utils.DateTimeUtils;

public class TjdSleepItem {
  public LocalDateTime sleepFrom, sleepTo;
  public SleepMode sleepMode;
  public int minutes;

  public TjdSleepItem(LocalDateTime from, LocalDateTime to, SleepMode mode) {
    this.sleepFrom = DateTimeUtils.cloneLocalDateTime(from);
    this.sleepTo = DateTimeUtils.cloneLocalDateTime(to);
    this.sleepMode = mode;
    this.minutes = 0;
    // Minutes stay 0 when either bound is null or to is not after from; otherwise the count is
    // truncated, so 22:00:00 to 22:01:59 gives 1, and it is not recomputed if the public fields
    // change later.
    if (from != null && to != null && from.isBefore(to)) {
      this.minutes = (int) ChronoUnit.MINUTES.between(from, to);
    }
  }
}
