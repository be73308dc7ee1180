package sk.evdaro.carneo.Managers.Device;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.temporal.ChronoUnit;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Utils.Timer;

public abstract class Device
{
    /**
     * Uppercase digits, so bytesToHex yields "0A" rather than "0a".
     */
    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    DeviceManager deviceManager;
    DeviceModel deviceModel;
    OperateManager operateManager;

    /**
     * This value is in milliseconds for connectionTimer.execDelayed: 35 * 1000 = 35000.
     */
    private final int maxConnectionTime = 35 * 1000; // 35 seconds
    private final Timer connectionTimer = new Timer();
    /**
     * Action run when the checker times out. While it is null, startConnectionChecker does
     * nothing.
     */
    Runnable stopConnection;
    List<String> exactDeviceNames = new ArrayList<>();
    List<String> particularDeviceNames = new ArrayList<>();
    private final AtomicBoolean connectionCheckerStarted = new AtomicBoolean(false);

    // Firmware and its data
    protected int newFirmwareResourceId = 0;
    protected String newFirmwareVersion = "";

    // Connection checker
    private final Runnable stopConnectionRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            LogHelper.d("Connection checker invoked after timeout.");
            // The flag is cleared before stopConnection runs, so that the action can start a new
            // checker. If the flag were still set, compareAndSet(false, true) would fail.
            connectionCheckerStarted.set(false);

            if (stopConnection != null)
            {
                stopConnection.run();
            }
        }
    };

    /**
     * Returns a new array, so changing it does not alter the name list.
     */
    public String[] getExactDeviceNames()
    {
        return exactDeviceNames.toArray(new String[0]);
    }

    public String[] getParticularDeviceNames()
    {
        return particularDeviceNames.toArray(new String[0]);
    }

    public DeviceModel getDeviceModel()
    {
        return deviceModel;
    }

    // Firmware
    public int getNewFirmwareResourceId()
    {
        return newFirmwareResourceId;
    }

    public String getNewFirmwareVersion()
    {
        return newFirmwareVersion;
    }

    Device(DeviceManager deviceManager, OperateManager operateManager, DeviceModel deviceModel)
    {
        this.deviceManager = deviceManager;
        this.deviceModel = deviceModel;
        this.operateManager = operateManager;
    }

    /**
     * compareAndSet lets only one caller schedule the timer until it fires or is stopped. Later
     * calls only log.
     */
    void startConnectionChecker()
    {
        if (stopConnection != null)
        {
            if (connectionCheckerStarted.compareAndSet(false, true))
            {
                connectionTimer.execDelayed(stopConnectionRunnable, maxConnectionTime);
                LogHelper.d("Connection checker started.");
            }
            else
            {
                LogHelper.d("Connection checker already started.");
            }
        }
    }

    void stopConnectionChecker()
    {
        if (connectionCheckerStarted.compareAndSet(true, false))
        {
            LogHelper.d("Connection checker cancelled.");
        }
        else
        {
            LogHelper.d("Connection checker is not running.");
        }

        // The timer is cancelled whether or not the flag was set.
        connectionTimer.cancel(stopConnectionRunnable);
    }

    boolean isConnectionCheckerStarted()
    {
        return connectionCheckerStarted.get();
    }

    /**
     * Gives the number of days to request, counting today. With maximum 7: a last sync today gives
     * min(0 + 1, 7) = 1, three days ago gives 4, ten days ago gives 7, and null gives min(7 + 1,
     * 7) = 7. A date after today leaves the count at 0, so 1 is returned.
     */
    int getNumberOfDaysToSynchronize(LocalDateTime lastSynchronization, int maximum)
    {
        int numberOfDays = 0;

        if (lastSynchronization != null)
        {
            LocalDate lastSynchronizationDate = lastSynchronization.toLocalDate();
            LocalDate today = LocalDate.now();
            if (lastSynchronizationDate.isBefore(today) || lastSynchronizationDate.isEqual(today))
            {
                numberOfDays = (int) ChronoUnit.DAYS.between(lastSynchronizationDate, today);
            }
        }
        else
        {
            numberOfDays = maximum;
        }

        return Math.min(numberOfDays + 1, maximum);
    }

    /**
     * Produces two uppercase hex digits per byte with no separator, so {0x0A, (byte) 0xFF} gives
     * "0AFF". An empty array gives an empty string.
     */
    public String bytesToHex(byte[] bytes)
    {
        char[] hexChars = new char[bytes.length * 2];

        for (int j = 0; j < bytes.length; j++)
        {
            // The mask turns negative bytes into 0..255, so v >>> 4 stays a valid index from 0 to
            // 15.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }

        return new String(hexChars);
    }

    abstract public String getDefaultDeviceName();

    /**
     * Initialize the device.
     *
     * @return Initialization successful or not.
     */
    public boolean initialize()
    {
        return false;
    }

    /**
     * Deinitialize the device.
     */
    public void deinitialize()
    {
        // do nothing
    }

    /**
     * Get sdk version.
     *
     * @return Sdk version.
     */
    public String getVersion()
    {
        return "";
    }

    /**
     * Prepare the connection.
     */
    public void prepareConnect(MethodChannel.Result result)
    {
        // do nothing
    }

    /**
     * Connect device.
     *
     * @param macAddress The device to connect to.
     * @param userProfile The user profile.
     * @param result The response (positive or negative) should be returned using this object.
     */
    public void connect(String macAddress, UserProfile userProfile, MethodChannel.Result result)
    {
        // do nothing
    }

    /**
     * Check whether the device is connected.
     *
     * @param macAddress The device to check.
     * @return Connected or not.
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean isConnected(String macAddress)
    {
        return false;
    }

    /**
     * Set user profile. Should be called before device synchronization.
     *
     * @param userProfile The user profile.
     * @param localeCode The localized code for currently set Locale.
     * @param displayIlluminationEnabled Flag that indicates if display illumination is enabled.
     * @param responseOK The message that the command passed.
     * @param responseError The message that the command failed.
     */
    public void updateUserProfile(UserProfile userProfile, String localeCode, boolean displayIlluminationEnabled, String responseOK, String responseError)
    {
        // do nothing
    }

    /**
     * Synchronize device data.
     *
     * @param macAddress The device to connect to.
     * @param userProfile The user profile.
     */
    public void synchronize(String macAddress, LocalDateTime lastSynchronization, boolean isManualSynchronization, UserProfile userProfile)
    {
        // do nothing
    }

    /**
     * Synchronize sport data.
     *
     * @param userProfile The user profile.
     */
    public void synchronizeSport(UserProfile userProfile)
    {

    }
}
