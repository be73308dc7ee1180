/*
 * Forwards Flutter scale calls to the shared CommonScaleSingleton instance. Each method fetches
 * the singleton again on every call. When it is null, the method answers the Result with false
 * instead of raising an error; otherwise it acts and answers true. startScan stores the user
 * profile before scanning begins.
 */
package sk.evdaro.carneo.Managers;

import io.flutter.plugin.common.MethodChannel;

import sk.evdaro.carneo.Managers.Device.CommonScaleSingleton;
import sk.evdaro.carneo.Managers.Model.UserProfile;

final class ScaleManager extends BaseManager {
    ScaleManager(DeviceManager manager) {
        super(manager);
    }

    void startScan(UserProfile userProfile, MethodChannel.Result result) {
        final CommonScaleSingleton scaleSingleton = CommonScaleSingleton.getInstance();
        if (scaleSingleton != null) {
            scaleSingleton.setUserProfile(userProfile);
            scaleSingleton.startScan();
            result.success(true);
        } else {
            result.success(false);
        }
    }

    void stopScan(MethodChannel.Result result) {
        final CommonScaleSingleton scaleSingleton = CommonScaleSingleton.getInstance();
        if (scaleSingleton != null) {
            scaleSingleton.stopScan();
            result.success(true);
        } else {
            result.success(false);
        }
    }

    void close (MethodChannel.Result result) {
        final CommonScaleSingleton scaleSingleton = CommonScaleSingleton.getInstance();
        if (scaleSingleton != null) {
            // Scanning is stopped first and the connection dropped after, whether or not a scan
            // was running.
            scaleSingleton.stopScan();
            scaleSingleton.disconnect();
            result.success(true);
        } else {
            result.success(false);
        }
    }
}
