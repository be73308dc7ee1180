package sk.evdaro.carneo.Managers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import sk.evdaro.carneo.Helpers.LogHelper;

/**
 * Torch state is tracked only through the local flag, so it reflects calls made through this class
 * alone. A torch switched by anything else is not seen.
 */
final class CameraManager extends BaseManager {

    /**
     * Camera manager used to communicate between camera hardware and the system
     */
    private android.hardware.camera2.CameraManager cameraManager;

    /**
     * Defines a constant which represents the camera with no flash
     */
    private final String NO_CAMERA_WITH_FLASH = "-1";

    /**
     * Defines a local flag to indicate whether camera flash is already turned on
     */
    private boolean flashIsOn = false;

    /**
     * Creates a new camera manager controller
     *
     * @param deviceManager An instance of a device manager to be used for communication with the device
     */
    CameraManager(DeviceManager deviceManager) {
        super(deviceManager);
    }

    /**
     * Creates an instance of the camera manager to control camera resources
     */
    private void initCameraManager() {
        // Obtained lazily and stays null while deviceManager is null. Every caller checks
        // cameraManager for null before using it.
        if (this.cameraManager == null && this.deviceManager != null) {
            this.cameraManager = (android.hardware.camera2.CameraManager) deviceManager.getSystemService(Context.CAMERA_SERVICE);
        }
    }

    /**
     * Tries to turn on camera flash
     *
     * @return true|false
     */
    private boolean turnOnCameraFlash() {
        try {
            // setTorchMode exists only from API 23 (M). On older versions this returns false
            // without trying.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                initCameraManager();

                String cameraWithFlashId = getCameraWithFlashId();
                // Both on and off target the first camera that reports a flash, so they act on the
                // same torch.
                if (cameraManager != null && !cameraWithFlashId.equals(NO_CAMERA_WITH_FLASH)) {
                    cameraManager.setTorchMode(cameraWithFlashId, true);

                    // The flag is set only after setTorchMode returned without throwing.
                    flashIsOn = true;
                    return true;
                }
            }
        } catch (IllegalArgumentException | CameraAccessException e) {
            LogHelper.e("Cannot turn on the camera flash. " + e.getMessage());
        }
        return false;
    }

    /**
     * Tries to turn off camera flash
     *
     * @return true|false
     */
    private boolean turnOffCameraFlash() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                initCameraManager();

                String cameraWithFlashId = getCameraWithFlashId();
                if (cameraManager != null && !cameraWithFlashId.equals(NO_CAMERA_WITH_FLASH)) {
                    cameraManager.setTorchMode(cameraWithFlashId, false);

                    flashIsOn = false;
                    return true;
                }
            }
        } catch (IllegalArgumentException | CameraAccessException e) {
            LogHelper.e("Cannot turn off the camera flash." + e.getMessage());
        }
        return false;
    }

    /**
     * Returns ID of the first camera with flash
     *
     * @return String ID of the camera with a flash
     */
    private String getCameraWithFlashId() {
        try {
            if (cameraManager != null) {
                for (String cID: cameraManager.getCameraIdList()) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cID);

                    // Returns on the first match, so the order of the system's camera list decides
                    // which camera is used.
                    if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                        return cID;
                    }
                }
            }
        } catch (IllegalArgumentException | CameraAccessException e) {
            LogHelper.e("Cannot obtain camera ID.");
        }
        return NO_CAMERA_WITH_FLASH;
    }

    /**
     * Get a list of all camera IDs with flash
     *
     * @return List of camera IDs with flash
     */
    private List<String> getCameraWithFlashIds() {
        // Never returns null. The list is empty when the manager is missing, and keeps any IDs
        // found before a lookup failure.
        List<String> ids = new ArrayList<>();
        try {
            if (cameraManager != null) {
                for (String cID: cameraManager.getCameraIdList()) {
                    final CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cID);

                    if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                        ids.add(cID);
                    }
                }
            }
        }  catch (IllegalArgumentException | CameraAccessException e) {
            LogHelper.e("Cannot obtain camera ID.");
        }
        return ids;
    }

    /**
     * Checks whether system has a feature of a flash camera
     *
     * @return true|false
     */
    private boolean checkCameraFlashHardware() {
        // False when deviceManager is null. canUseFlash also requires a camera ID with a flash,
        // not only this package feature.
        return this.deviceManager != null && this.deviceManager.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Utility method used to detect whether the phone is bulit with flash light hardware
     *
     * @return true|false
     */
    private boolean canUseFlash() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                initCameraManager();

                String cameraWithFlashId = getCameraWithFlashId();
                return cameraManager != null
                        && checkCameraFlashHardware()
                        && !cameraWithFlashId.equals(NO_CAMERA_WITH_FLASH);
            }
        } catch (Exception e) {
            LogHelper.e("Cannot check flash light availability.");
        }
        return false;
    }

    /**
     * Checks whether camera flash is turned on
     *
     * @return true|false
     */
    private boolean isFlashOn() {
        return this.flashIsOn;
    }

    /**
     * Gets a value indicating whether the device is built with camera flash hardware
     *
     * @param operateManager Manager controlling communication with all Flutter MethodChannel calls
     * @param result Result object used for communicating with the Flutter call
     */
    void detectFlash(OperateManager operateManager, final MethodChannel.Result result) {
        boolean canUseFlash = canUseFlash();
        if (canUseFlash) {
            LogHelper.d("Flash light available.");
            // The full list is used only for logging. Switching uses the first ID alone.
            LogHelper.d("Camera IDs with flash: " + getCameraWithFlashIds());
        }
        result.success(canUseFlash);
    }

    /**
     * Calls the camera manager and tries to turn on camera flash light
     *
     * @param operateManager Manager controlling communication with all Flutter MethodChannel calls
     * @param result Result object used for communicating with the Flutter call
     */
    void turnFlashOn(OperateManager operateManager, final MethodChannel.Result result) {
        // Already on according to the local flag: report success without touching the camera
        // again.
        if (isFlashOn()) {
            result.success(true);
            return;
        }

        result.success(turnOnCameraFlash());
    }

    /**
     * Calls the camera manager and tries to turn off camera flash light
     *
     * @param operateManager Manager controlling communication with all Flutter MethodChannel calls
     * @param result Result object used for communicating with the Flutter call
     */
    void turnFlashOff(OperateManager operateManager, final MethodChannel.Result result) {
        // Already off counts as success.
        if (!isFlashOn()) {
            result.success(true);
            return;
        }

        result.success(turnOffCameraFlash());
    }

    /**
     * Detects whether the flash light is on and toggles its state
     *
     * @param operateManager Manager controlling communication with all Flutter MethodChannel calls
     * @param result Result object used for communicating with the Flutter call
     */
    void toggleFlash(OperateManager operateManager, final MethodChannel.Result result) {
        // The result tells whether the switch succeeded, not which state the torch is now in.
        if (!isFlashOn()) {
            result.success(turnOnCameraFlash());
        } else {
            result.success(turnOffCameraFlash());
        }
    }

}
