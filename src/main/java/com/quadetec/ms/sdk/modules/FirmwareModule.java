/*
 * Forwards firmware-version and battery-level read requests to the injected LEService and returns
 * only the service's boolean, not the value read.
 */
package com.quadetec.ms.sdk.modules;

import com.quadetec.ms.sdk.ble.LEService;

public class FirmwareModule {

    private LEService le = null;

    public FirmwareModule(LEService le) {
        this.le = le;
    }

    /*******************
     * DEVICE FIRMWARE INTERFACE
     *******************/
    public boolean readFirmwareVersion() {
        return this.le.readFirmwareVersion();
    }

    public boolean readBatteryLevel() {
        return this.le.readBatteryLevel();
    }
}
