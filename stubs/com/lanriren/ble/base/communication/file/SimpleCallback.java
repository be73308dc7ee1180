// Stand-in for the QC watch SDK: receives the results of watch face transfers.
package com.lanriren.ble.base.communication.file;

import java.util.List;

public interface SimpleCallback {
    void onUpdatePlate(List<PlateEntity> plates);

    void onDeletePlate();

    void onDeletePlateError(int error);

    void onProgress(int percent);

    void onComplete();

    void onUpdatePlateError(int error);
}
