package com.valbelia.bluetooth;

import no.nordicsemi.android.dfu.DfuController;
import no.nordicsemi.android.dfu.DfuServiceController;

/**
 * Adapts a Nordic DfuServiceController to the DfuController interface; every call forwards
 * unchanged.
 */
public class KCTDFUServiceController implements DfuController {
    private DfuServiceController service;

    /**
     * The wrapped service must be non-null, or every method throws NullPointerException.
     */
    KCTDFUServiceController(DfuServiceController service) {
        this.service = service;
    }

    @Override
    public void pause() {
        service.pause();
    }

    @Override
    public void resume() {
        service.resume();
    }

    @Override
    public void abort() {
        service.abort();
    }

    // Not declared by Nordic's DfuController: forwarded as a plain method.
    public boolean isPaused() {
        return service.isPaused();
    }

    // Not declared by Nordic's DfuController: forwarded as a plain method.
    public boolean isAborted() {
        return service.isAborted();
    }
}
