/*
 * Bridges the veepoo sport data callback to a method on the owner object. The constructor captures
 * a callable, the sync data, six integers, a shared counter, the device and a label. Each
 * onSportDataChange call passes all of them, in constructor order, to the owner together with the
 * new SportData.
 */
package sk.evdaro.carneo.Managers.Device;

import com.veepoo.protocol.listener.data.ISportDataListener;
import com.veepoo.protocol.model.datas.SportData;

import java.util.concurrent.atomic.AtomicInteger;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Managers.Data.SyncData;
import sk.evdaro.carneo.Managers.Model.ConnectedDevice;

/**
 * Adapter for veepoo's ISportDataListener.
 */
public final class SportDataAdapter implements ISportDataListener {
    public final CommonVeepooDevice$11 owner;
    public final SynchronizedCallable callable;
    public final SyncData data;
    public final int value3;
    public final int value4;
    public final int value5;
    public final int value6;
    public final int value7;
    public final int value8;
    /**
     * Shared by reference with whoever created this adapter, so any change the owner makes to it
     * is seen by every holder of the same AtomicInteger.
     */
    public final AtomicInteger counter;
    public final ConnectedDevice device;
    public final String label;

    public SportDataAdapter(CommonVeepooDevice$11 owner, SynchronizedCallable callable, SyncData data, int value3, int value4, int value5, int value6, int value7, int value8, AtomicInteger counter, ConnectedDevice device, String label) {
        this.owner = owner;
        this.callable = callable;
        this.data = data;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
        this.value7 = value7;
        this.value8 = value8;
        this.counter = counter;
        this.device = device;
        this.label = label;
    }

    @Override
    public final void onSportDataChange(SportData sportData) {
        // No state is kept or changed here; each change is handed on at once, on the thread that
        // invoked the listener.
        this.owner._lambda$call$1$CommonVeepooDevice$11(this.callable, this.data, this.value3, this.value4, this.value5, this.value6, this.value7, this.value8, this.counter, this.device, this.label, sportData);
    }
}
