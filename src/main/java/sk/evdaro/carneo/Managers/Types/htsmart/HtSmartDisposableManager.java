/*
 * Keeps at most one RxJava Disposable per HtSmartDisposableType, so a caller can ask whether a
 * subscription is still running and cancel one kind or all of them. set replaces an entry without
 * disposing the old one. dispose(type) disposes the entry and removes it, and dispose() disposes
 * every entry and then empties the map.
 */
package sk.evdaro.carneo.Managers.Types.htsmart;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class HtSmartDisposableManager {
    //region Members
    private final Map<HtSmartDisposableType, Disposable> disposables = new HashMap<>();
    //endregion


    //region Contructor
    public HtSmartDisposableManager() { disposables.clear(); }
    //endregion


    //region Public helpers
    public Disposable get(HtSmartDisposableType type) { return disposables.get(type); }

    public HtSmartDisposableManager set(HtSmartDisposableType type, Disposable disposable) {
        disposables.put(type, disposable);
        return this;
    }

    public boolean isLive(HtSmartDisposableType type) {
        Disposable disposable = get(type);
        return disposable != null && !disposable.isDisposed();
    }

    private HtSmartDisposableManager dispose(HtSmartDisposableType type, boolean removeDisposable) {
        Disposable disposable = get(type);
        if (disposable != null && !disposable.isDisposed()) {
            // Errors thrown while disposing are swallowed, so a failing subscription cannot stop
            // its removal or break the loop in dispose().
            try { disposable.dispose(); } catch (Exception ignored) { }
        }
        if (removeDisposable) disposables.remove(type);
        return this;
    }

    public HtSmartDisposableManager dispose(HtSmartDisposableType type) { return dispose(type, true); }

    public HtSmartDisposableManager dispose() {
        // Passes false because removing keys while iterating the key set would throw
        // ConcurrentModificationException; the map is cleared once after the loop instead.
        for (HtSmartDisposableType type : disposables.keySet()) dispose(type, false);
        disposables.clear();
        return this;
    }
    //endregion
}
