/*
 * Base class for scale drivers. It holds the scale's model, a default display name and two lists
 * of Bluetooth names, and registers itself with the shared CommonScaleSingleton when initialize
 * succeeds. The singleton matches advertised device names against those lists to pick a driver. It
 * then forwards GATT callbacks for the connected scale to the empty on* hooks, which subclasses
 * override. Protected helpers wrap BluetoothGatt calls so that null input gives false instead of
 * an exception, and decode unsigned big-endian bytes.
 */
package sk.evdaro.carneo.Managers.Device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.Types.Scale.ScaleInfo;
import sk.evdaro.carneo.Managers.Types.ScaleModel;

public class CommonScaleDevice {
    protected DeviceManager deviceManager;
    protected ScaleModel scaleModel;
    protected boolean initialized = false;
    private String defaultName = "Unknown";
    /**
     * Each entry is compared case-insensitively against the whole trimmed advertised name; the
     * particular names below are matched as substrings, and only when no registered scale has an
     * exact match.
     */
    private final List<String> exactScaleNames = new ArrayList<>();
    private final List<String> particularScaleNames = new ArrayList<>();

    /**
     * Constructor
     */
    public CommonScaleDevice(DeviceManager deviceManager, ScaleModel model) {
        this.deviceManager = deviceManager;
        this.scaleModel = model;
    }


    /**
     * Returns scale model
     *
     * @return Scale Model
     */
    public ScaleModel getScaleModel() {
        return scaleModel;
    }


    /**
     * Returns scale name
     *
     * @return Scale name
     */
    public String getScaleName() {
        return this.defaultName;
    }


    /**
     * Returns exact scale names
     *
     * @return Exact scale names
     */
    public String[] getExactScaleNames() {
        // Returns a new array, so callers cannot change the stored list through it.
        return this.exactScaleNames.toArray(new String[0]);
    }

    /**
     * Returns particular scale names
     *
     * @return Particular scale names
     */
    public String[] getParticularScaleNames() {
        return this.particularScaleNames.toArray(new String[0]);
    }


    /**
     * Initializes scale device
     *
     * @param name                 Default name
     * @param exactScaleNames      Exact scale names
     * @param particularScaleNames Particular scale names
     * @return Whether initialization succeeded
     */
    protected boolean initialize(String name, String[] exactScaleNames, String[] particularScaleNames) {
        if (!this.initialized) {
            // The singleton is created on the first call with this device manager; later calls
            // return the existing instance and ignore the argument.
            CommonScaleSingleton ss = CommonScaleSingleton.initInstance(this.deviceManager);

            // Fails when the device manager is null or there is no Bluetooth adapter; nothing is
            // stored or registered then, and false is returned.
            if (ss.initialize()) {
                this.defaultName = name;

                // Both arrays must be non-null; an empty array just adds nothing.
                if (exactScaleNames.length > 0) {
                    this.exactScaleNames.addAll(Arrays.asList(exactScaleNames));
                }

                if (particularScaleNames.length > 0) {
                    this.particularScaleNames.addAll(Arrays.asList(particularScaleNames));
                }

                // registers scale
                ss.registerScale(this);
            } else {
                return false;
            }
        }

        return true;
    }


    /**
     * Deinitializes scale device
     *
     * @return Always true
     */
    public boolean deinitialize() {
        // getInstance is null if no device ever called initialize. Unregistering removes whatever
        // device is stored under this model.
        CommonScaleSingleton ss = CommonScaleSingleton.getInstance();

        if (ss != null) {
            ss.unRegisterScale(this);
        }

        return true;
    }

    protected UserProfile getUserProfile() {
        CommonScaleSingleton ss = CommonScaleSingleton.getInstance();
        // Null when there is no singleton or no profile has been set through setUserProfile.
        return ss != null ? ss.getUserProfile() : null;
    }

    protected boolean isConnected(BluetoothDevice device) {
        CommonScaleSingleton ss = CommonScaleSingleton.getInstance();
        return (ss != null && ss.isConnected(device));
    }

    protected boolean discoverServices(BluetoothGatt gatt) {
        try {
            // Any exception is swallowed and reported as false; the discovered services arrive
            // later through onServicesDiscovered.
            if (gatt != null && gatt.discoverServices()) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    protected boolean setCharacteristicNotifications(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, UUID descriptorUUID, boolean enable) {
        if (gatt != null && characteristic != null) {
            byte[] value;

            // When a characteristic supports both, notifications win over indications; with
            // neither, false is returned before the gatt is touched.
            if (enable) {
                if (this.isCharacteristicNotifiable(characteristic)) {
                    value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
                } else if (this.isCharacteristicIndicatable(characteristic)) {
                    value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
                } else {
                    return false;
                }
            } else {
                value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            }

            // The local notification switch must succeed before the client configuration
            // descriptor is written. True means the write was queued, and its outcome comes back
            // in onDescriptorWrite.
            if (gatt.setCharacteristicNotification(characteristic, enable)) {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUUID);

                if (descriptor != null && descriptor.setValue(value)) {
                    return gatt.writeDescriptor(descriptor);
                }
            }
        }

        return false;
    }

    protected boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        // Requires the write or write-without-response property; otherwise nothing is sent.
        if (gatt != null && characteristic != null && this.isCharacteristicWriteable(characteristic)) {
            // The write type is set before the value, so it applies to this write, e.g.
            // WRITE_TYPE_NO_RESPONSE skips the acknowledgement.
            characteristic.setWriteType(writeType);

            if (characteristic.setValue(value)) {
                return gatt.writeCharacteristic(characteristic);
            }
        }

        return false;
    }

    protected boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        return this.writeCharacteristic(gatt, characteristic, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    protected boolean isCharacteristicReadable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0;
    }

    protected boolean isCharacteristicNotifiable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
    }

    protected boolean isCharacteristicIndicatable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
    }

    protected boolean isCharacteristicWriteable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0;
    }

    protected int unsignedByteToInt(byte b) {
        // The mask stops sign extension: byte -12 (0xF4) becomes 244 rather than -12.
        return b & 0xFF;
    }

    protected int unsignedBytesToInt(byte b1, byte b2) {
        // b1 is the high byte: b1=0x01, b2=0xF4 gives (1 << 8) + 244 = 500.
        return (this.unsignedByteToInt(b1) << 8) + this.unsignedByteToInt(b2);
    }


    /**
     * Methods for BluetoothGattCallback events
     */
    public void onConnectionStateChange(ScaleInfo info, BluetoothGatt gatt, int status, int newState, int oldState) {
    }

    /**
     * These hooks do nothing here. The singleton calls them only for the gatt of its current
     * scale, passing that scale's ScaleInfo; oldState is the state it cached before the change.
     */
    public void onServicesDiscovered(ScaleInfo info, BluetoothGatt gatt, int status) {
    }

    public void onCharacteristicRead(ScaleInfo info, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onCharacteristicWrite(ScaleInfo info, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onCharacteristicChanged(ScaleInfo info, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    public void onDescriptorWrite(ScaleInfo info, BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

}
