/*
 * Combines the add, delete and list callbacks in one interface by redeclaring their methods rather
 * than extending those interfaces.
 */
package sk.evdaro.carneo.Managers.Types.qc;

import java.util.List;

public interface QcWatchFaceUpdateListener extends QcWatchFaceGeneralListener {
    void onComplete();

    void onDeleteError(int msg);

    void onDeleteSuccess();

    void onList(List<QcWatchFaceInfo> list);

    void onProgress(int progress);

    void onUpdateError(int msg);
}
