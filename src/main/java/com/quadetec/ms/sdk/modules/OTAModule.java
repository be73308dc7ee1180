/*
 * Couples the OTA file holder with LEService: an image is loaded into OTA first, and the transfer
 * is started through the service only after that load has succeeded.
 */
package com.quadetec.ms.sdk.modules;

import com.quadetec.ms.sdk.ble.LEService;
import com.quadetec.ms.sdk.ota.OTA;

import java.io.InputStream;

public class OTAModule {

    private LEService le = null;
    private OTA ota = null;

    public OTAModule(LEService le, OTA ota) {
        this.le = le;
        this.ota = ota;
    }

    /*******************
     * DEVICE OTA INTERFACE
     *******************/
    public boolean setOTAFile(InputStream is) {
        // Clearing first means a failed load leaves no earlier image, block count or progress
        // behind.
        this.ota.close();
        return this.ota.setFile(is);
    }

    public int getOTATotalCount() {
        return this.ota.getBlockCount();
    }

    public boolean startOTA() {
        // Without a successfully loaded file the service is never asked to start.
        if (this.ota.isFileSuccess() == false) return false;
        return this.le.startOTA();
    }
}
