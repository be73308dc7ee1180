/*
 * Drives a body composition scale over Bluetooth LE as a chain of GATT callbacks. A connection
 * starts service discovery, but only when a user profile exists. Discovery stores the notification
 * and data characteristics of service fff0 and enables notifications through the CCCD. A
 * successful descriptor write on the notification characteristic then sends the current time and
 * the user's sex, age and height to the data characteristic. Later notifications are decoded into
 * a ScaleMeasurementData and passed to Flutter as a scaleData event. The two characteristic fields
 * carry state between these steps, so the callbacks only work in this order.
 */
package sk.evdaro.carneo.Managers.Device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.Types.Gender;
import sk.evdaro.carneo.Managers.Types.Scale.ScaleInfo;
import sk.evdaro.carneo.Managers.Types.Scale.ScaleMeasurementData;
import sk.evdaro.carneo.Managers.Types.ScaleModel;

public class VitalPlusScaleDevice extends CommonScaleDevice {

    //-----------------------------------------------------------------------//
    // DEVICE PROPERTIES
    //-----------------------------------------------------------------------//

    /**
     *  Default name of this device (for localization).
     */
    final private String defaultName = "Vital+";

    /**
     *  Exact names of particular devices.
     */
    final private String exactDeviceNames[] = {
        "vital+"
    };

    /**
     *  Names of particular devices which contain keyword.
     */
    final private String particularDeviceNames[] = {
        "vital+-"
    };

    //-----------------------------------------------------------------------//
    // DEVICE GATT & CHARACTERISTICS
    //-----------------------------------------------------------------------//

    /**
     *  Service UUID.
     */
    private final UUID serviceUUID =
            UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

    /**
     *  Notification characteristic UUID.
     */
    private final UUID notificationCharacteristicUUID =
            UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    /**
     *  Data characteristic UUID.
     */
    private final UUID dataCharacteristicUUID =
            UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    /**
     *  CCCD ID.
     */
    private final UUID CCCD_ID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Both stay null until onServicesDiscovered finds them. onDescriptorWrite and
     * onCharacteristicChanged do nothing while the notification characteristic is null.
     */
    private BluetoothGattCharacteristic notificationCharacteristic = null;
    private BluetoothGattCharacteristic dataCharacteristic = null;

    //-----------------------------------------------------------------------//
    // INITIALIZATION
    //-----------------------------------------------------------------------//

    /**
     *  Constructor.
     */
    public VitalPlusScaleDevice(DeviceManager deviceManager) {
        super(deviceManager, ScaleModel.VITAL_PLUS);
    }

    /**
     *  Initialization.
     *
     *  @return True if the device was initialized.
     */
    public boolean initialize () {
        // Once initialized, later calls return true without running the base initialize again;
        // after a failure, the next call retries it.
        if(!initialized) {
            if( super.initialize(defaultName, exactDeviceNames,
                    particularDeviceNames)) {
                initialized = true;
                LogHelper.d("Initialized " + defaultName + ".");
            }
            else {
                LogHelper.d(defaultName + " initialization failed.");
            }
        }

        return initialized;
    }

    @Override
    public boolean deinitialize() {
        // Only a successful base deinitialize clears the flag. After a failure the device still
        // counts as initialized, and initialize will not rerun the base setup.
        boolean result = super.deinitialize();
        if(result) {
            LogHelper.d("Deinitialized " + defaultName + ".");
            this.initialized = false;
        }
        else {
            LogHelper.d(defaultName + " deinitialization failed.");
        }
        return result;
    }

    //-----------------------------------------------------------------------//
    // CALLBACK METHODS
    //-----------------------------------------------------------------------//

    @Override
    public void onConnectionStateChange(ScaleInfo scaleInfo, BluetoothGatt gatt, int status, int newState, int oldState) {
        // All other connection states are ignored. Without a user profile the chain stops here,
        // because the setup packet written later needs its gender, age and height.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Discover services.
            UserProfile userProfile = this.getUserProfile();
            if (userProfile != null) {
                discoverServices(gatt);
            } else {
                LogHelper.d(defaultName + " - user profile is not available.");
            }
        }
    }

    @Override
    public void onServicesDiscovered(ScaleInfo scaleInfo, BluetoothGatt gatt, int status) {
        // The lookups stop at the first missing piece. notificationCharacteristic can therefore be
        // set while dataCharacteristic is still null, and in that case notifications are never
        // enabled.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothGattService service = gatt.getService(serviceUUID);
            if (service == null) {
                LogHelper.d(defaultName + " - service not found.");
                return;
            }

            notificationCharacteristic = service.getCharacteristic(notificationCharacteristicUUID);
            if (notificationCharacteristic == null) {
                LogHelper.d(defaultName + " - notification characteristic not found.");
                return;
            }

            dataCharacteristic = service.getCharacteristic(dataCharacteristicUUID);
            if (dataCharacteristic == null) {
                LogHelper.d(defaultName + " - data characteristic not found.");
                return;
            }

            boolean result = false;
            // Nothing is written to the scale here; the user packet is only sent from
            // onDescriptorWrite once a descriptor of the notification characteristic reports a
            // successful write.
            result = setCharacteristicNotifications(gatt, notificationCharacteristic, CCCD_ID, true);
            if (!result) {
                LogHelper.d(defaultName + " - could not enable characteristic notifications.");
            }
        } else {
            LogHelper.d(defaultName + " - services discovering failed.");
        }
    }

    @Override
    public void onDescriptorWrite(ScaleInfo scaleInfo, BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            LogHelper.d(defaultName + " - descriptor writing failed.");
            return;
        }

        // Descriptor writes that belong to any other characteristic are ignored, so only this one
        // triggers the setup packet.
        if ((notificationCharacteristic != null) && (descriptor != null) &&
                (notificationCharacteristic.getUuid().equals(descriptor.getCharacteristic().getUuid()))) {

            UserProfile userProfile = this.getUserProfile();
            if (userProfile == null) {
                LogHelper.d(defaultName + " - user profile is not available.");
                return;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());

            boolean isMale = (userProfile.gender == Gender.MALE);
            int sex = isMale ? 1 : 0;
            // Every field is cut to a byte. The year keeps only its last two digits, and the month
            // is moved off Calendar's zero-based value, so a MONTH of 2 is sent as 3.
            int year = (byte)(calendar.get(Calendar.YEAR) % 100);
            int month = (byte)(calendar.get(Calendar.MONTH) + 1);
            int day = (byte)calendar.get(Calendar.DAY_OF_MONTH);
            int hour = (byte)calendar.get(Calendar.HOUR_OF_DAY);
            int minute = (byte)calendar.get(Calendar.MINUTE);
            int second = (byte)calendar.get(Calendar.SECOND);
            // Age and height keep only their low 8 bits in the packet; for example, a height of
            // 180 goes out as byte 0xB4.
            int age = userProfile.getAge();
            int height = userProfile.height;

            // Checksum is XOR of all bytes after the leading 0xCA.
            byte[] data = new byte[] { (byte)0xCA, (byte)0x10, (byte)0x0E, (byte)0x01,
                    (byte)year, (byte)month, (byte)day,
                    (byte)hour, (byte)minute, (byte)second,
                    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
                    (byte)sex, (byte)age, (byte)height,
                    (byte)(0x10  ^  0x0E  ^  0x01  ^
                            year  ^  month  ^  day  ^  hour  ^  minute  ^  second  ^
                            0  ^  0  ^  0  ^  0  ^  sex  ^  age  ^  height),
                    (byte)0x00, (byte)0x00 };

            // The packet is 20 bytes long: the 0xCA header, three fixed bytes, six time bytes,
            // four zero bytes, then sex, age and height. The checksum sits at index 17, followed
            // by two zero bytes. The XOR is taken on the int values before the cast, so only its
            // low 8 bits are sent.
            boolean result = this.writeCharacteristic(gatt, dataCharacteristic, data);
            if (!result) {
                LogHelper.d(defaultName + " - write characteristic error.");
            }
        }
    }

    @Override
    public void onCharacteristicChanged(ScaleInfo scaleInfo, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if ((characteristic != null) && (notificationCharacteristic != null) &&
            (characteristic.getUuid().equals(notificationCharacteristic.getUuid()))) {

            // Notifications that arrive after the device is no longer connected are dropped.
            if ((gatt == null) || (!isConnected(gatt.getDevice()))) {
                return;
            }

            byte[] data = characteristic.getValue();
            // Bone mass is read from index 17, so any packet shorter than 18 bytes is discarded
            // before parsing.
            if ((data == null) || (data.length < 18)) {
                return;
            }

            // A value of 1 in byte 4 sets the lb flag. Each two-byte field is joined by
            // unsignedBytesToInt and then divided by ten, so a raw weight of 725 becomes 72.5.
            boolean lb = unsignedByteToInt(data[4]) == 1;
            double weight = unsignedBytesToInt(data[5], data[6]);
            weight = weight / 10.0;
            double fat = unsignedBytesToInt(data[7], data[8]);
            fat = fat / 10.0;
            double moisture = unsignedBytesToInt(data[9], data[10]);
            moisture = moisture / 10.0;
            double muscle = unsignedBytesToInt(data[11], data[12]);
            muscle = muscle / 10.0;
            // BMR is the only two-byte field kept unscaled.
            double bmr = unsignedBytesToInt(data[13], data[14]);
            double visceralFat = unsignedBytesToInt(data[15], data[16]);
            visceralFat = visceralFat / 10.0;
            // Bone mass comes from a single unsigned byte, so after dividing by ten it ranges from
            // 0.0 to 25.5.
            double boneMass = unsignedByteToInt(data[17]);
            boneMass = boneMass / 10.0;

            // The boneMass test only gates this log line; the result below is built and sent even
            // when bone mass is zero.
            if(boneMass > 0.0) {
                LogHelper.d("DATA: (" + (lb ? "-" : "L") + ") \t" + weight + " kg\n" +
                        "   fat = " + fat + " % \t" + "water = " + moisture + " % \t" +
                        "muscle = " + muscle + " %\n" + "   BMR = " + bmr + " kcal \t" +
                        "vfat = " + visceralFat + " kg \t" + "bone = " + boneMass + " kg");
            }

            final ScaleMeasurementData result = new ScaleMeasurementData(
                    scaleInfo,
                    lb, weight, fat, moisture, muscle,
                    bmr, visceralFat, boneMass);

            // Every notification that passes the checks above is forwarded as a scaleData event
            // carrying the measurement as a JSON string.
            this.deviceManager.runFlutterEventHandler("scaleData", result.toJsonString());
        }
    }
}
