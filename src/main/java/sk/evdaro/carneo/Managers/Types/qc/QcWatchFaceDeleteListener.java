/*
 * Callback reporting watch face deletion success, or failure with an int code.
 */
package sk.evdaro.carneo.Managers.Types.qc;

public interface QcWatchFaceDeleteListener extends QcWatchFaceGeneralListener {
    void onDeleteSuccess();

    void onDeleteError(int msg);
}
