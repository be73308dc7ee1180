/*
 * Abstract base that holds the shared DeviceManager. runFlutterEventHandler forwards an event name
 * and value to it only when that manager is non-null and reports itself initialized; otherwise the
 * event is silently dropped.
 */
package sk.evdaro.carneo.Managers;

abstract class BaseManager {
    protected DeviceManager deviceManager;

    BaseManager(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    void runFlutterEventHandler(String handler, Object value) {
        if (isDeviceManagerInitialized()) {
            deviceManager.runFlutterEventHandler(handler, value);
        }
    }

    private boolean isDeviceManagerInitialized() {
        return deviceManager != null ? deviceManager.isInitialized() : false;
    }
}
