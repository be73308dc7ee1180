/*
 * Builds a new map on every call from Android's Build fields and the app's generated BuildConfig,
 * so the values always reflect the running phone and app build.
 */
package sk.evdaro.carneo.Utils;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import sk.evdaro.carneo.BuildConfig;

/**
 * The phone and app facts the Flutter side asks for with "deviceInfo".
 */
public class DeviceInfo {

    public Map<String, Object> getInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        // sdkVersion and appBuild are ints and the other four are strings, so readers must not
        // assume one value type.
        info.put("sdkVersion", Build.VERSION.SDK_INT);
        info.put("appVersion", BuildConfig.VERSION_NAME);
        info.put("appBuild", BuildConfig.VERSION_CODE);
        return info;
    }
}
