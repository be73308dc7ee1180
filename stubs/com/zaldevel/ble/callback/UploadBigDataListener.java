// Stand-in for the Zaldevel watch SDK: progress of a large upload.
package com.zaldevel.ble.callback;

public interface UploadBigDataListener {
    void onSuccess();

    void onProgress(int progress, int total);

    void onTimeout();
}
