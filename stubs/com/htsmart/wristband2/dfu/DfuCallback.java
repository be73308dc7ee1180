// Stand-in for the HtSmart watch SDK: how an upgrade reports its course.
package com.htsmart.wristband2.dfu;

public interface DfuCallback {

    void onStateChanged(int state, boolean cancelable);

    void onProgressChanged(int progress);

    void onError(int errorType, int errorCode);

    void onSuccess();
}
