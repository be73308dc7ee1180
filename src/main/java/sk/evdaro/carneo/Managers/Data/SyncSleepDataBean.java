/*
 * Holds a typed sleep span whose minutes field is derived from start and end. Minutes is
 * recomputed only by the three-argument constructor, setEnd or updateDuration, so assigning the
 * public fields directly leaves it stale.
 */
package sk.evdaro.carneo.Managers.Data;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.temporal.ChronoUnit;

//sleep data class
public class SyncSleepDataBean {
    public LocalDateTime start;
    public LocalDateTime end;
    public int minutes;
    public int type;

    /**
     * Leaves end null and minutes 0 until setEnd is called.
     */
    public SyncSleepDataBean(LocalDateTime start, int type) {
        clear();

        this.start = start;
        this.type = type;
    }

    public SyncSleepDataBean(LocalDateTime start, LocalDateTime end, int type) {
        clear();

        this.start = start;
        this.end = end;
        this.type = type;

        updateDuration();
    }

    public void clear() {
        this.start = null;
        this.end = null;
        this.minutes = 0;
        this.type = 0;
    }

    public void setEnd(LocalDateTime end) {
        this.end = end;
        updateDuration();
    }

    public void updateDuration() {
        // Counts whole minutes, truncated; an end before the start gives a negative count, and if
        // either bound is null the previous value is kept.
        if (start != null && end != null) this.minutes = (int) ChronoUnit.MINUTES.between(start, end);
    }
}
