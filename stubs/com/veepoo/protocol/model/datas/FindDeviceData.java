// Stand-in for the Veepoo watch SDK: answer to the find-device switch.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EFindDeviceStatus;

public class FindDeviceData {
    private final EFindDeviceStatus status;

    public FindDeviceData(EFindDeviceStatus status) {
        this.status = status;
    }

    public EFindDeviceStatus getStatus() {
        return status;
    }
}
