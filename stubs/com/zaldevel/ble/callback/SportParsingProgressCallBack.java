// Stand-in for the Zaldevel watch SDK: workout transfer progress.
package com.zaldevel.ble.callback;

public interface SportParsingProgressCallBack {
    void onProgress(int progress, int total);
}
