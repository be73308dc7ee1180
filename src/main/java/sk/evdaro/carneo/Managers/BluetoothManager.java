package sk.evdaro.carneo.Managers;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.utils.BluetoothUtils;

import io.flutter.plugin.common.MethodChannel;

import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeClientManager;

final class BluetoothManager extends BaseManager {

    /**
     * Request code used for asking the mobile user to turn on his phone's bluetooth
     */
    private static final int BLUETOOTH_REQUEST_CODE = 1;

    BluetoothManager(DeviceManager deviceManager) {
        super(deviceManager);
    }

    /**
     * Checks whether the bluetooth of the mobile device is enabled
     *
     * @return true|false
     */
    boolean isBluetoothEnabled() {
        return BluetoothUtils.isBluetoothEnabled();
    }

    /**
     * Checks whether the bluetooth of the mobile device is enabled
     *
     * @param result Result object used for communicating with the Flutter call
     */
    void isBluetoothEnabled(MethodChannel.Result result) {
        result.success(isBluetoothEnabled());
    }

    /**
     * Checks whether the bluetooth of the mobile device is enabled; if not, tries to turn it on
     * Turning it on without asking the user is only done for HLife devices
     *
     * @param shouldForce Indicates whether to force turning the bluetooth or just ask the user
     * @param result Result object used for communicating with the Flutter call
     */
    void turnOnBluetooth(Activity activity, DeviceModel model, final boolean shouldForce, MethodChannel.Result result) {
        if (!isBluetoothEnabled()) {
            // Forcing, or having no activity to show the system prompt from, falls back to
            // enabling Bluetooth without asking. For models other than HLIFE this branch does
            // nothing.
            if (shouldForce || activity == null) {
                if (model == DeviceModel.HLIFE) {
                    final BluetoothClient client = HLifeClientManager.getClient();
                    if (client != null) {
                        try {
                            // Any failure from the client is swallowed, and the caller still
                            // receives false below.
                            client.openBluetooth();
                        } catch (Exception ignored) {}
                    }
                }
            } else {
                // Ask user to enable
                ActivityCompat.startActivityForResult(activity,
                        new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                        BLUETOOTH_REQUEST_CODE,
                        null
                );
            }

            // Reports false even when an enable attempt or user prompt was just started, because
            // both finish later. The caller has to check the state again afterwards.
            result.success(false);
            return;
        }

        result.success(true);
    }


}
