/*
 * Forwards firmware-upgrade calls to a single RtkDfuEngine built with ContextHolder's context: set
 * a progress listener, start from a file path, or abort.
 */
package com.caltenex.ble.ota.realtek;

import com.caltenex.ble.conn.listener.CRPBleFirmwareUpgradeListener;
import com.caltenex.util.ContextHolder;

public class RtkDfuController {
    /**
     * Created once in the constructor; each method below delegates to this same engine instance.
     */
    private RtkDfuEngine controller;

    public RtkDfuController() {
        controller = new RtkDfuEngine(ContextHolder.getContext());
    }

    public void setUpgradeListener(CRPBleFirmwareUpgradeListener upgradeListener) {
        controller.setUpgradeListener(upgradeListener);
    }

    public void start(String filePath) {
        controller.start(filePath);
    }

    public void abort() {
        controller.abort();
    }
}
