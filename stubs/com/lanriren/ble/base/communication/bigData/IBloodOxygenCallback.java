// Stand-in for the QC watch SDK: receives the watch's blood oxygen records.
package com.lanriren.ble.base.communication.bigData;

import java.util.List;

public interface IBloodOxygenCallback {
    void readBloodOxygen(List<BloodOxygenEntity> entities);
}
