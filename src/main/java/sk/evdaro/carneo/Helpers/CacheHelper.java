package sk.evdaro.carneo.Helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Keeps timestamped entries for a fixed time window so that repeated objects can be detected.
 * Callers add entries, call refresh to drop those older than the window, and ask isCached whether
 * an equal object is still held. refresh sorts the list first, and its pruning depends on that
 * order.
 */
public class CacheHelper<T extends Comparable<T>> {

    private final List<CachedData<T>> list;
    /**
     * Window length in the units of Date.getTime, which is milliseconds.
     */
    private final long safeTime;

    public CacheHelper(long safeTime)
    {
        this.safeTime = safeTime;
        this.list = new ArrayList<>();
    }

    public void refresh()
    {
        // Example: with safeTime 5000 and the current time at 10000, checkTime is 5000. Entries
        // stamped 3000 and 4999 are removed, while one stamped exactly 5000 is kept, because only
        // strictly older entries count.
        long checkTime = new Date().getTime() - this.safeTime;

        this.sort();

        if (this.list.size() > 0)
        {
            int index = -1;

            // list is sorted by timestamp, so expired entries form a prefix
            for (CachedData<T> notification : this.list)
            {
                if (notification.compareTimestamp(checkTime) < 0)
                    index++;
                else
                    break;
            }

            if (index >= 0)
                this.list.subList(0, index+1).clear();
        }
    }

    public boolean isCached(CachedData<T> data)
    {
        boolean result = false;

        // Matching uses compareObject only, so timestamps are ignored and any stored object that
        // compares equal is a hit.
        for (CachedData<T> notification : this.list)
        {
            if (notification.compareObject(data) == 0)
            {
                result = true;
                break;
            }
        }

        return result;
    }

    public void add(CachedData<T> data)
    {
        if (data != null)
            this.list.add(data);
    }

    private void sort()
    {
        Collections.sort(this.list, (o1, o2) -> {

            int result = o1.compareTimestamp(o2);

            if (result == 0)
                result = o1.compareObject(o2);

            return result;
        });
    }
}
