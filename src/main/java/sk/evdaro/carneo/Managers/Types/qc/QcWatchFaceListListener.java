/*
 * Callback that receives a list of watch face entries.
 */
package sk.evdaro.carneo.Managers.Types.qc;

import java.util.List;

public interface QcWatchFaceListListener extends QcWatchFaceGeneralListener {
    void onList(List<QcWatchFaceInfo> list);
}
