// Stand-in for the HtSmart watch SDK: sends a firmware, dial, game or sport file to the watch.
package com.htsmart.wristband2.dfu;

import android.content.Context;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

public class DfuManager {

    private DfuCallback callback;

    public DfuManager(Context context) {
    }

    public void setDfuCallback(DfuCallback callback) {
        this.callback = callback;
    }

    public void init() {
        Log.i("watch", "dfu init");
    }

    // An upgrade ends at once, so there is never one to cancel.
    public boolean isCancelable() {
        return false;
    }

    public void cancel() {
    }

    public void release() {
        Log.i("watch", "dfu release");
        callback = null;
    }

    public void upgradeFirmware(String path, boolean quick) {
        upgrade("upgradeFirmware " + path + " " + quick, path);
    }

    public void upgradeDial(String path, byte binFlag) {
        upgrade("upgradeDial " + path + " " + binFlag, path);
    }

    public void upgradeGame(String path, byte binFlag) {
        upgrade("upgradeGame " + path + " " + binFlag, path);
    }

    public void upgradeSportPush(String path, byte binFlag) {
        upgrade("upgradeSportPush " + path + " " + binFlag, path);
    }

    private void upgrade(String command, String path) {
        File file = new File(path);
        Log.i("watch", command + " (" + file.length() + " bytes)");
        // Nothing reaches the watch. This stub reports progress 100 and success if path is a file,
        // or else error (0, 0), and it reports no state changes. The SDK sends the file.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (callback == null)
                return;
            if (!file.isFile()) {
                callback.onError(0, 0);
                return;
            }
            callback.onProgressChanged(100);
            callback.onSuccess();
        });
    }
}
