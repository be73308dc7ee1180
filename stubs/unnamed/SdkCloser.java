// Stand-in for the SN watch SDK: shuts the SDK down when its licence check fails.
package unnamed;

import com.dalvanex.blesdk.encapsulation.ble.SNBLEManager;

class SdkCloser {
    static void close() {
        AppLog.error("licence check failed, SDK closed");
        SNBLEManager.getInstance().releaseSDK();
    }
}
