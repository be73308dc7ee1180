// Stand-in for the HtSmart watch SDK: an error while connecting.
package com.htsmart.wristband2.bean;

public class ConnectionError {

    private final Throwable throwable;
    private final boolean retry;

    public ConnectionError(Throwable throwable, boolean retry) {
        this.throwable = throwable;
        this.retry = retry;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isRetry() {
        return retry;
    }
}
