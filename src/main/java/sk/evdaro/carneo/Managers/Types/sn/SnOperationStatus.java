/*
 * Tracks the progress of one request with three thread-safe flags that can only go from false to
 * true: request sent, response call and data processed. Callers set the flags as the exchange
 * proceeds and poll isFinishState to decide when it is done.
 */
package sk.evdaro.carneo.Managers.Types.sn;

import java.util.concurrent.atomic.AtomicBoolean;

public class SnOperationStatus {
    private final AtomicBoolean requestSent = new AtomicBoolean(false);
    private final AtomicBoolean responseCall = new AtomicBoolean(false);
    private final AtomicBoolean dataProcessed = new AtomicBoolean(false);

    public void setRequestSent(){
        this.requestSent.set(true);
    }

    public void setResponseCall(){
        this.responseCall.set(true);
    }

    public void setDataProcessed(){
        this.dataProcessed.set(true);
    }

    public boolean getDataProcessed(){
        return this.dataProcessed.get();
    }

    // Finished once data is processed, or the request was sent and no response call is pending
    public boolean isFinishState(){
        boolean rS = this.requestSent.get();
        boolean rC = this.responseCall.get();
        boolean dP = this.dataProcessed.get();
        // For example, a request that was sent, with a response call set and no data processed,
        // gives false; after setDataProcessed it gives true, even if setRequestSent was never
        // called.
        return  (rS && ((!rC) || dP)) || dP;
    }
}
