// Stand-in for the CRP watch SDK: the application context.
package com.caltenex.util;

import android.app.ActivityThread;
import android.content.Context;

public class ContextHolder {
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
