/*
 * Runs one build of DIY dial data on whatever thread executes it and reports the outcome to a
 * DiyDialDataCallBack. DiyDialUtilsFather.buildDiyDialData receives the params and a listener: on
 * success the bytes are stored into the dial bean before the callback gets params and bean, and a
 * reported error string is forwarded as is. If the build throws, the exception is logged and the
 * error is posted to the main looper through the shared DiyDialUtilsFather.mainHandler, created on
 * first need.
 */
package com.zaldevel.ble.custom;

import android.os.Handler;
import android.os.Looper;

import com.zaldevel.ble.Logger;
import com.zaldevel.ble.bean.diydial.DiyParamsBean;
import com.zaldevel.ble.bean.diydial.ZhDiyDialBean;
import com.zaldevel.ble.callback.DiyDialDataCallBack;

class DiyDialUtilsFather$2 implements Runnable {
    final DiyParamsBean diyParams;
    final DiyDialDataCallBack callBack;
    final ZhDiyDialBean dialBean;

    DiyDialUtilsFather$2(DiyParamsBean diyParams, DiyDialDataCallBack callBack, ZhDiyDialBean dialBean) {
        this.diyParams = diyParams;
        this.callBack = callBack;
        this.dialBean = dialBean;
    }

    private static void notifyError(DiyDialDataCallBack callBack, Exception e) {
        if (callBack != null) {
            callBack.onError("getDiyDialData error: " + e);
        }
    }

    @Override
    public void run() {
        try {
            DiyDialUtilsFather.buildDiyDialData(diyParams, new DiyParamsBean.OnEditDataListener() {
                @Override
                public void onSuccess(byte[] diyDialData) {
                    // With no callback the result is dropped and dialBean keeps its old data.
                    if (null != callBack) {
                        dialBean.setDialData(diyDialData);
                        callBack.onSuccess(diyParams, dialBean);
                    }
                }

                @Override
                public void onError(String error) {
                    if (null != callBack) {
                        callBack.onError(error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("DiyDial", "getDiyDialData error: " + e);
            if (DiyDialUtilsFather.mainHandler == null) {
                DiyDialUtilsFather.mainHandler = new Handler(Looper.getMainLooper());
            }
            DiyDialUtilsFather.mainHandler.post(() -> notifyError(callBack, e));
        }
    }
}
