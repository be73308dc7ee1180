/*
 * Keeps one SyncData per device address in a HashMap and creates it on the first getCache for that
 * address. Later calls with the same address return that same object, so data accumulates across
 * calls until removeCache or empty discards it.
 */
package sk.evdaro.carneo.Managers.Data;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class SyncDataCache {

    private final @NonNull Map<String, SyncData> cache;

    public SyncDataCache() {
        this.cache = new HashMap<>();
    }

    public boolean hasCache(String macAddress) {
        return this.cache.containsKey(macAddress);
    }

    public SyncData getCache(@NonNull String macAddress) {
        if (!this.hasCache(macAddress)) {
            this.cache.put(macAddress, new SyncData());
        }

        return this.cache.get(macAddress);
    }

    public void removeCache(@NonNull String macAddress) {
        this.cache.remove(macAddress);
    }

    public void empty() {
        this.cache.clear();
    }

}
