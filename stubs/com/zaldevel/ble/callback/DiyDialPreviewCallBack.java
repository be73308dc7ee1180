// Stand-in for the Zaldevel watch SDK: answer of a DIY watch-face preview.
package com.zaldevel.ble.callback;

import android.graphics.Bitmap;

public interface DiyDialPreviewCallBack {
    void onDialPreview(Bitmap preview);

    void onError(String error);
}
