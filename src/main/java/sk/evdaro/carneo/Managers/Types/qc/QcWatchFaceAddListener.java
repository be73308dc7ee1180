/*
 * Callback for adding a watch face: completion, progress, and error codes as ints.
 */
package sk.evdaro.carneo.Managers.Types.qc;

public interface QcWatchFaceAddListener extends QcWatchFaceGeneralListener {
    void onComplete();

    void onProgress(int progress);

    void onUpdateError(int msg);
}
