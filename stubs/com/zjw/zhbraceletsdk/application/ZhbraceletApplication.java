// Stand-in for the ZhBracelet watch SDK: the application class that holds the bound service.
package com.zjw.zhbraceletsdk.application;

import android.app.Application;

import com.zjw.zhbraceletsdk.service.ZhBraceletService;

public class ZhbraceletApplication extends Application {
    private static ZhBraceletService zhBraceletService;

    public static void setZhBraceletService(ZhBraceletService service) {
        zhBraceletService = service;
    }
}
