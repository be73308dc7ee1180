/*
 * Pairs an object with the time in milliseconds at which it was recorded. It offers
 * package-private comparisons by time or by object, which CacheHelper uses.
 */
package sk.evdaro.carneo.Helpers;

import java.util.Date;

public class CachedData<T extends Comparable<T>> {

    private final long timestamp;
    private final T object;

    public CachedData(Date timestamp, T object)
    {
        // The time is read once as a primitive long, so later changes to the Date do not affect
        // the entry.
        this.timestamp = timestamp.getTime();
        this.object = object;
    }

    int compareTimestamp(CachedData<T> cacheData)
    {
        return Long.compare(this.timestamp, cacheData.timestamp);
    }

    int compareTimestamp(long timestamp)
    {
        return Long.compare(this.timestamp, timestamp);
    }

    int compareObject(CachedData<T> cacheData)
    {
        return this.object.compareTo(cacheData.object);
    }
}
