/*
 * Connects a Bluetooth LE smartwatch through its SDK and reports everything to the Flutter side as
 * named events sent through deviceManager. Connection setup, profile updates and data
 * synchronization are built as chains of SynchronizedCallable tasks that a SynchronizedExecutor
 * runs on its own thread. Each task registers an IDeviceOperation in resultCallbacks under a
 * CrpOperation ordinal and then sends a query. The SDK listener fields route each reply through
 * runResultCallback back to that callback. The tryConnect and lastConnected fields and lastState
 * follow the connection lifecycle and are shared by connect, disconnect and the two state
 * handlers. initialize must succeed first, because it creates the client and the callback map that
 * every later call relies on.
 */
package sk.evdaro.carneo.Managers.Device;

import android.bluetooth.BluetoothDevice;
import android.util.SparseArray;

import com.caltenex.ble.CRPBleClient;
import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.CRPBleDevice;
import com.caltenex.ble.conn.bean.CRPBloodOxygenInfo;
import com.caltenex.ble.conn.bean.CRPBloodPressureInfo;
import com.caltenex.ble.conn.bean.CRPContactConfigInfo;
import com.caltenex.ble.conn.bean.CRPElectronicCardCountInfo;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPHistoryBloodOxygenInfo;
import com.caltenex.ble.conn.bean.CRPHistoryBloodPressureInfo;
import com.caltenex.ble.conn.bean.CRPHistoryHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPHistoryTrainingInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.bean.CRPStepsCategoryInfo;
import com.caltenex.ble.conn.bean.CRPTrainingInfo;
import com.caltenex.ble.conn.bean.CRPUserInfo;
import com.caltenex.ble.conn.bean.CRPWatchFaceInfo;
import com.caltenex.ble.conn.listener.CRPBatterySavingChangeListener;
import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener;
import com.caltenex.ble.conn.listener.CRPBloodOxygenChangeListener;
import com.caltenex.ble.conn.listener.CRPBloodPressureChangeListener;
import com.caltenex.ble.conn.listener.CRPCameraOperationListener;
import com.caltenex.ble.conn.listener.CRPContactListener;
import com.caltenex.ble.conn.listener.CRPDeviceBatteryListener;
import com.caltenex.ble.conn.listener.CRPFindPhoneListener;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.caltenex.ble.conn.listener.CRPPhoneOperationListener;
import com.caltenex.ble.conn.listener.CRPSleepChangeListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.listener.CRPStepsCategoryChangeListener;
import com.caltenex.ble.conn.listener.CRPTrainingChangeListener;
import com.caltenex.ble.conn.type.CRPHistoryDay;
import com.caltenex.ble.conn.type.CRPHistoryDynamicRateType;

import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Controllers.SynchronizedExecutor;
import sk.evdaro.carneo.Controllers.SynchronizedTask;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Data.SyncCalorieDataList;
import sk.evdaro.carneo.Managers.Data.SyncData;
import sk.evdaro.carneo.Managers.Data.SyncHeartRateDataList;
import sk.evdaro.carneo.Managers.Data.SyncRealData;
import sk.evdaro.carneo.Managers.Data.SyncSleepData;
import sk.evdaro.carneo.Managers.Data.SyncSportData;
import sk.evdaro.carneo.Managers.Data.SyncStepDataList;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Model.ConnectedDevice;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.Gender;
import sk.evdaro.carneo.Managers.Types.crp.CrpOperation;
import sk.evdaro.carneo.Managers.Types.crp.CrpUpgradeMode;
import sk.evdaro.carneo.Phone.Receivers.CallReceiver;
import sk.evdaro.carneo.Utils.AudioManagerControl;
import sk.evdaro.carneo.Utils.BluetoothUtils;

/**
 * Keeps one instance per DeviceModel and holds the SDK client, device and connection for it.
 * hasHistoryTraining, isSifliWatchType and hasNewAlarmVersion all return false here. With those
 * values the sync uses the movement-heart-rate sport path, step history is not rescaled, and the
 * default watch face type is reported.
 */
public class CommonCrpDevice extends Device {
    /**
     * Filled by the constructor and emptied per model by deinitialize. Creating a second instance
     * for the same model replaces the first in this map, so getInstance returns the newest one.
     */
    private static final Map<DeviceModel,CommonCrpDevice> instances = new HashMap<>();

	private CRPBleClient bleClient;
	private CRPBleDevice bleDevice;
	private CRPBleConnection bleConnection;
	/**
	 * Trimmed firmware string stored by the version task during connection setup. It stays null
	 * until the first reply arrives and is read only through getVersion and getVersionAsNumber.
	 */
	private String deviceVersion;

	/**
	 * Set only when initialize fully succeeds and cleared by deinitialize. connect, disconnect and
	 * the stopConnection action all check it before touching the SDK objects.
	 */
	private boolean initialized = false;

	/**
	 * Decides which connection-state handler runs. Any value other than none also stops live step
	 * updates from being sent as realTimeData events.
	 */
	private CrpUpgradeMode upgradeMode = CrpUpgradeMode.none;
	/**
	 * Reset to false on every new connection attempt. It becomes true again only when
	 * batterySavingListener reports it, after the queryBatterySaving call made once setup
	 * succeeds.
	 */
	private boolean powerSavingEnabled = false;

	/**
	 * Holds at most one callback per CrpOperation ordinal, because a new put replaces the old one.
	 * The map is null before initialize and after deinitialize; runResultCallback checks for that,
	 * but setResultCallback and clearResultCallbacks do not.
	 */
	private SparseArray<IDeviceOperation> resultCallbacks = null;

	//0 - DISCONNECTED
	//1 - CONNECTING
	//2 - CONNECTED
	private int lastState = 0;

    /**
     * Both values are reset to null by every updateConnectedDevice run. They are filled only for
     * models that query them, so null means not queried, no reply before the timeout, or a null
     * reply.
     */
    private CRPContactConfigInfo contactConfigInfo = null;
    private CRPElectronicCardCountInfo eCardConfigInfo = null;
	/**
	 * Empty until a state-2 (connected) callback copies tryConnectAddress into it. synchronize
	 * refuses to run while it is empty, and isDeviceBonded looks the device up by this address.
	 */
	private String lastConnectedAddress = "";
    private UserProfile lastConnectedUserProfile = null;

    /**
     * Address of the attempt in progress. A state-0 callback that arrives while lastState was 1
     * and this is non-empty is reported as a failed connection rather than a disconnect.
     */
    private String tryConnectAddress = "";
    private UserProfile tryConnectUserProfile = null;

    /**
     * Calories-per-step ratio used instead of the measured one when a day has fewer than 100 steps
     * or zero calories. For comparison, 5000 steps with 150 calories gives the same 0.03.
     */
    private static final double stepsToCaloriesCoefficient = 0.03;

    /**
     * Distance-per-step ratio used when a day has fewer than 100 steps or zero distance. It is
     * public, static and not final, so a change to it affects every instance. For comparison, 2000
     * steps over 1300 distance units gives 0.65.
     */
    public static double stepsToDistanceCoefficient = 0.65;

    /**
     * These start as false and 0 and are read only through hasWeatherForecast and
     * getWeatherForecastDays; nothing here assigns them.
     */
    protected boolean weatherForecastSupport = false;
    protected int weatherForecastDays = 0;

	/**
	 * Registers the instance and installs the inherited stopConnection action. That action can
	 * fire at any time, so it reads the fields as they are at that moment rather than capturing
	 * them here.
	 */
	CommonCrpDevice(DeviceManager deviceManager, OperateManager operateManager, DeviceModel deviceModel)
	{
		super(deviceManager,operateManager,deviceModel);
		instances.put(deviceModel, this);

        stopConnection = () ->	{
            // The event is built before disconnect runs, because disconnect clears
            // tryConnectAddress and the failure event must still carry the address that was being
            // tried.
            ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, tryConnectAddress);

            if (initialized)
                disconnect(true);

            lastState = 0;
            deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
        };
	}

    /**
     * Returns null when no instance was created for the model, or after that instance has been
     * deinitialized.
     */
    public static CommonCrpDevice getInstance(DeviceModel deviceModel) { return instances.get(deviceModel); }

	public CRPBleClient getBleClient() { return bleClient; }
	public CRPBleConnection getConnection() { return bleConnection; }
    public boolean isPowerSavingEnabled() { return powerSavingEnabled; }
	public void setUpgradeMode(CrpUpgradeMode upgradeMode) { this.upgradeMode = upgradeMode; }
	public boolean isInUpgradeMode() { return upgradeMode != CrpUpgradeMode.none; }

    public CRPContactConfigInfo getContactConfigInfo() { return contactConfigInfo; }
    public CRPElectronicCardCountInfo getECardConfigInfo() { return eCardConfigInfo; }

    public boolean hasWeatherForecast()
    {
        return weatherForecastSupport;
    }
    public int getWeatherForecastDays()
    {
        return weatherForecastDays;
    }

    /**
     * Returns false here, so getCurrentWatchFaceType reports DEFAULT rather than SIFLI.
     */
    public boolean isSifliWatchType() { return false; }
    public CRPWatchFaceInfo.WacthFaceType getCurrentWatchFaceType()
    {
        return isSifliWatchType() ? CRPWatchFaceInfo.WacthFaceType.SIFLI : CRPWatchFaceInfo.WacthFaceType.DEFAULT;
    }

	/**
	 * Creates the SDK client from the application context and appends the given names to the
	 * inherited name lists. Both arrays must be non-null, because their length is read. Empty
	 * arrays add nothing, and calling initialize again appends the names a second time.
	 */
	public boolean initialize(String[] exactDeviceNames, String[] particularDeviceNames)
	{
		try	{
		    bleClient = CRPBleClient.create(deviceManager.getApplicationContext());
        }
        catch (Exception e) { }

		// If create threw, the exception was swallowed, so both a throw and a null client end
		// here. The method returns false, initialized stays unchanged and resultCallbacks is not
		// created.
		if (bleClient == null) return false;

        if (exactDeviceNames.length > 0)
            this.exactDeviceNames.addAll(Arrays.asList(exactDeviceNames));

        if (particularDeviceNames.length > 0)
            this.particularDeviceNames.addAll(Arrays.asList(particularDeviceNames));

		// A fresh map on each successful initialize, so callbacks left from an earlier session
		// cannot receive replies.
		resultCallbacks = new SparseArray<>();

		initialized = true;
		return true;
	}

	@Override
	public void deinitialize()
	{
		// Only drops references and callbacks and unregisters the instance. It does not call
		// disconnect or close on the connection, and it does nothing if initialize never
		// succeeded.
		if (initialized)
		{
			bleConnection = null;
			bleDevice = null;
			bleClient = null;
			resultCallbacks.clear();
			resultCallbacks = null;

            instances.remove(deviceModel);

			initialized = false;
		}
	}

	/**
	 * If a CommonKctSingleton instance exists, its deinitializeKct runs first. The Flutter result
	 * is then always true.
	 */
	@Override
	public void prepareConnect(MethodChannel.Result result)
    {
		final CommonKctSingleton commonKctSingleton = CommonKctSingleton.getInstance();
		if (commonKctSingleton != null)
		    commonKctSingleton.deinitializeKct();

        result.success(true);
    }

	/**
	 * Possible outcomes: if not initialized, false. If already connected to the same MAC, setup
	 * runs again and the result is true. If an attempt is still in progress (lastState 1), true.
	 * With a null profile, false. Otherwise a new attempt starts, and its outcome arrives later
	 * through the state listener as deviceConnected or deviceConnectionFailed.
	 */
	@Override
	public void connect(String macAddress, UserProfile userProfile, MethodChannel.Result result)
	{
		ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, macAddress);

		if (initialized)
		{
			// mac is filled only for a device that reports itself connected, so a stale bleDevice
			// that has dropped its link never matches.
			String mac = null;

			if (bleDevice != null)
				if (bleDevice.isConnected()) mac = bleDevice.getMacAddress();

			if (mac != null && mac.equals(macAddress))
			{
				// Re-running setup on the live link resends time, language and user data and emits
				// progress again. lastConnectedAddress is not changed on this path.
				tryConnectAddress = "";

				updateConnectedDevice(connectedDevice, userProfile);

				result.success(true);
			}
			else
			{
				// Answering true lets the caller wait for the attempt that is already running
				// instead of starting a second connection.
				if (lastState == 1) {
				    // Still connecting
                    result.success(true);
                }
				else if (userProfile == null) {
                    // A new connection needs a profile, because the state handler copies it into
                    // lastConnectedUserProfile. A null profile is refused without changing any
                    // state.
                    result.success(false);
                }
				else {
                    // The old session is forgotten and the new attempt recorded before anything
                    // else, so a state callback from either connection sees the new address.
                    // startConnectionChecker is inherited.
                    clearLastConnected();
                    tryConnectAddress = macAddress;
                    tryConnectUserProfile = userProfile;
                    startConnectionChecker();

                    // The previous watch's connection is closed so its listener no longer acts
                    // on the fields of the new connection.
                    if (bleConnection != null) {
                        bleConnection.close();
                        bleConnection = null;
                    }

                    // getBleDevice may return null for an unknown address. The result is then
                    // false, but the attempt fields and the checker set just above stay in place.
                    bleDevice = bleClient.getBleDevice(macAddress);

                    if (bleDevice != null) {
                        powerSavingEnabled = false;
                        bleConnection = bleDevice.connect();

                        if (bleConnection != null) {
                            // lastState is set to 1 before the listeners are attached. That way an
                            // immediate state-0 callback compares against 1 and is reported as a
                            // failed attempt.
                            lastState = 1;
                            setUpListeners();

                            result.success(true);
                        }
                        else {
                            // Without a connection object no callbacks can arrive, so the device
                            // reference is dropped and the caller is told false right away.
                            bleDevice = null;

                            result.success(false);
                        }
                    }
                    else result.success(false);
                }
			}
		}
		else
		{
			result.success(false);
		}
	}

	/**
	 * Returns true whenever initialized, even when nothing was connected. With clearLastConnected
	 * true the address is cleared at once, so a later state-0 callback finds it empty and sends no
	 * deviceDisconnected event.
	 */
	public boolean disconnect(boolean clearLastConnected)
	{
		if (initialized)
		{
			clearTryConnect();

			if (bleDevice != null)
			{
			    if (clearLastConnected)
			        clearLastConnected();

				// For a device that is not connected, the state is reset here directly: the
				// checker stops, lastState becomes 0 and the last-connected data is cleared.
				if (!bleDevice.isConnected()) {
                    stopConnectionChecker();
                    lastState = 0;
                    clearLastConnected();
                }

				// Exceptions from the SDK disconnect are ignored, so the reference cleanup below
				// always runs.
				try { bleDevice.disconnect(); }
                catch (Exception e) { }

				bleDevice = null;
            }

			// The connection is closed even when bleDevice was already null, so a half-built
			// session is also released.
			if (bleConnection != null)
			{
                bleConnection.close();
				bleConnection = null;
			}

			return true;
		}

		return false;
	}

	/**
	 * Runs after each successful link, either from the state-2 handler or from connect for a
	 * device that is already connected. The steps run in order: time and units, firmware version,
	 * optional user data, then contact and e-card queries for some models. The outcome is reported
	 * as deviceConnected or deviceConnectionFailed.
	 */
	private void updateConnectedDevice(final ConnectedDevice connectedDevice, final UserProfile userProfile)
	{
	    final boolean hasContactConfig = deviceModel == DeviceModel.HEILOO
	        || deviceModel == DeviceModel.HEILOO_2ND_GEN || deviceModel == DeviceModel.ARTEMIS;

	    // The 4 covers the initial jump of 2 plus the time step and the version step. Example: a
	    // profile is given and the model has contact config but is not second generation, so the
	    // count is 4+1+1+0 = 6. Progress then goes 2/6, 3/6, 4/6, 5/6 and 6/6.
	    final int progressCount = 4
            + (userProfile != null ? 1 : 0) + (hasContactConfig ? 1 : 0) + (deviceModel == DeviceModel.HEILOO_2ND_GEN ? 1 : 0);

	    SynchronizedExecutor syncExecutor = new SynchronizedExecutor();

        // Atomic because the progress increments happen both on the executor thread and inside SDK
        // reply callbacks.
        AtomicInteger progressStep = new AtomicInteger(0);

        // abort bckgrd watch face update
        bleConnection.abortWatchFaceBackground();

        // set bluetooth name of connected device
        connectedDevice.setBluetoothName(BluetoothUtils.getCachedBluetoothDeviceName(deviceManager, connectedDevice.getMacAddress()));

        // contact config info - reset values
        contactConfigInfo = null;
        // Cleared before any query so that values from a previously connected watch are never
        // reported for this one.
        eCardConfigInfo = null;

        // Starts progress at two steps, for example 2/6 ≈ 0.33 when the count is 6.
        connectedDevice.setDoubleData("progress", (double)progressStep.addAndGet(2) / progressCount);
        if (deviceManager != null) deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

        // The time system byte is 0 for locale "en" and 1 for anything else. Any exception,
        // including a null locale code, which makes equals throw, marks the task as an error, and
        // onFinish then reports deviceConnectionFailed.
        SynchronizedCallable setTime = new SynchronizedCallable() {
            @Override
            public Boolean call() {
				try {
					int lang = 0;

					//check device language
					String deviceLanguage = deviceManager.getCurrentLocaleCode();

					if (deviceLanguage.equals("en")) {
						lang = 0;
					} else {
						lang = 1;
					}

					bleConnection.syncTime();
					bleConnection.sendTimeSystem((byte) lang);

					byte deviceCode = 1;

					bleConnection.sendDeviceVersion((byte)deviceCode);
                    bleConnection.sendMetricSystem((byte) 0);

				} catch (Exception e) {
                    setError();
					return true;
				}


				// Progress is counted only after every send in the try block has returned without
				// throwing.
				connectedDevice.setDoubleData("progress", (double)progressStep.addAndGet(1) / progressCount);
				if (deviceManager != null) deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

				setFinished();

				return false;
            }
        };

        syncExecutor.add(new SynchronizedTask(setTime, 4000, true));

        // call only sends the query and returns. The task is finished by the reply callback. If
        // that callback arrives after the 2000 ms limit, isFinished is already true, so
        // deviceVersion and the progress stay untouched.
        SynchronizedCallable getVersion = new SynchronizedCallable() {
            @Override
            public Boolean call() {

                SynchronizedCallable thisExeCall = this;

                bleConnection.queryFrimwareVersion(firmwareVersion -> {
                    if (!thisExeCall.isFinished())
                    {
                        // Trimmed so that the '-' split in getVersion does not keep trailing
                        // whitespace.
                        deviceVersion = firmwareVersion.trim();
                        LogHelper.d("Firmware Version: " + firmwareVersion);
                        connectedDevice.setDoubleData("progress", (double) progressStep.addAndGet(1) / progressCount);
                        if (deviceManager != null)
                            deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                        thisExeCall.setFinished();
                    }
                });

                return false;
            }
        };

        syncExecutor.add(new SynchronizedTask(getVersion, 2000, true));

		if (userProfile != null)
        {
            // Weight is rounded half up (72.5 becomes 73). Gender is 0 for MALE and 1 for any
            // other value. stepLength is cast to byte, which keeps only the low 8 bits, so only
            // values from 0 to 127 arrive unchanged.
            SynchronizedCallable sendUserData = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    try {
                        CRPUserInfo userInfo = new CRPUserInfo(
                                (int)Math.round(userProfile.weight),
                                userProfile.height,
                                (userProfile.gender == Gender.MALE) ? 0 : 1,
                                userProfile.getAge()
                        );

                        bleConnection.sendUserInfo(userInfo);
                        bleConnection.sendStepLength((byte) userProfile.stepLength);
                        bleConnection.sendGoalSteps(userProfile.stepTarget);

                        //check device language

                        bleConnection.sendDeviceLanguage(getClientLanguage());

                    } catch (Exception e) {
                        setError();
                        return true;
                    }

                    connectedDevice.setDoubleData("progress", (double) progressStep.addAndGet(1) / progressCount);
                    if (deviceManager != null)
                        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

                    setFinished();

                    return false;
                }
            };

            syncExecutor.add(new SynchronizedTask(sendUserData, 4000, true));
        }

        if (hasContactConfig)
        {
            // Added only for the three models in hasContactConfig. The reply may be null, and the
            // log line handles that case. Unlike the earlier tasks, this one is added with false
            // as the third task argument.
            SynchronizedCallable checkHeilooConf = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    SynchronizedCallable thisExeCall = this;

                    bleConnection.checkSupportQuickContact(info -> {
                        if (!thisExeCall.isFinished()) {
                            contactConfigInfo = info;
                            LogHelper.d("Contact Config Info: " + (contactConfigInfo == null ? "(NULL)" : contactConfigInfo.isSupported() + " (" + contactConfigInfo.getCount() + "), "
                                    + contactConfigInfo.getWidth() + "x" + contactConfigInfo.getHeight()));
                            connectedDevice.setDoubleData("progress", (double) progressStep.addAndGet(1) / progressCount);
                            if (deviceManager != null)
                                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                            thisExeCall.setFinished();
                        }
                    });

                    return false;
                }
            };

            syncExecutor.add(new SynchronizedTask(checkHeilooConf, 2000, false));
        }

        if (deviceModel == DeviceModel.HEILOO_2ND_GEN)
        {
            // The second-generation model also asks for its electronic card count. The reply is
            // stored in eCardConfigInfo and read through getECardConfigInfo.
            SynchronizedCallable checkHeiloo2ndConf = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    SynchronizedCallable thisExeCall = this;

                    bleConnection.queryElectronicCardCount(info -> {
                        if (!thisExeCall.isFinished()) {
                            eCardConfigInfo = info;
                            LogHelper.d("E-card Config Info: " + (eCardConfigInfo == null ? "(NULL)" : eCardConfigInfo.toString()));
                            connectedDevice.setDoubleData("progress", (double) progressStep.addAndGet(1) / progressCount);
                            if (deviceManager != null)
                                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                            thisExeCall.setFinished();
                        }
                    });

                    return false;
                }
            };

            syncExecutor.add(new SynchronizedTask(checkHeiloo2ndConf, 2000, false));
        }

		// On error, last-connected data is cleared and deviceConnectionFailed is sent. On success,
		// the model is registered with deviceManager, deviceConnected is sent, and for four models
		// a battery-saving query follows. Its answer arrives through batterySavingListener.
		syncExecutor.onFinish = (executor) -> {
			// Drops the progress value, so the final event JSON carries only the device identity.
			connectedDevice.setData(null);
			String connectedDeviceJson = connectedDevice.toJsonString();

			if (executor.hasError())
			{
                LogHelper.d("EXECUTOR ERROR");

				// With lastConnectedAddress cleared, a later synchronize call refuses to run.
				clearLastConnected();

				if (deviceManager != null) deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDeviceJson);
			}
			else
			{
                LogHelper.d("EXECUTOR SUCCESS");

				if (deviceManager != null) {
				    deviceManager.setConnectedDeviceModel(operateManager, deviceModel);
                    deviceManager.runFlutterEventHandler("deviceConnected", connectedDeviceJson);
                }

                if (deviceModel == DeviceModel.ADVENTURE || deviceModel == DeviceModel.HEILOO
                        || deviceModel == DeviceModel.HEILOO_2ND_GEN || deviceModel == DeviceModel.ARTEMIS)
                {
    				bleConnection.queryBatterySaving();
                }
            }
		};

		// Runs the tasks on the executor's own thread, so the caller returns before any setup step
		// has finished.
		syncExecutor.startInThread();
	}

	/**
	 * Sends the same user data as connection setup. Language and time system are sent only when
	 * localeCode is non-empty. Any exception marks an error, and the outcome is reported under the
	 * event name passed in: errorResponse on a warning or error, okResponse otherwise.
	 */
	@Override
	public void updateUserProfile(final UserProfile userProfile, final String localeCode, final boolean displayIlluminationEnabled, final String okResponse, final String errorResponse)
    {
        SynchronizedExecutor executor = new SynchronizedExecutor();

        SynchronizedCallable sendUserData = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                try {
                    CRPUserInfo userInfo = new CRPUserInfo(
                            (int)Math.round(userProfile.weight),
                            userProfile.height,
                            (userProfile.gender == Gender.MALE) ? 0 : 1,
                            userProfile.getAge()
                    );

                    bleConnection.sendUserInfo(userInfo);
                    bleConnection.sendStepLength((byte) userProfile.stepLength);
                    bleConnection.sendGoalSteps(userProfile.stepTarget);

                    //check device language

                    if (!localeCode.isEmpty()) {
                        // The same rule as during setup: "en" gives 0 and every other code gives
                        // 1, while the language byte comes from the locale mapping.
                        int lang = (localeCode.equals("en")) ? 0 : 1;

                        bleConnection.sendDeviceLanguage(getClientLanguage(localeCode));
                        bleConnection.sendTimeSystem((byte) lang);
                    }

                } catch (Exception e) {
                    setError();
                    return true;
                }

                setFinished();

                return false;
            }
        };

        executor.add(new SynchronizedTask(sendUserData, 4000, true));

        executor.onFinish = (e) -> {
            if (e.hasWarning() || e.hasError())
                deviceManager.runFlutterEventHandler(errorResponse, null);
            else
                deviceManager.runFlutterEventHandler(okResponse, null);
        };

        executor.startInThread();
    }

    /**
     * Both "cz" and "cs" map to 20. Every unlisted code, including "en", falls to 0. A null code
     * throws from the String switch, which the calling tasks catch as an error.
     */
    private byte getClientLanguage(String localeCode)
    {
		switch (localeCode)
		{
			case "sk":
				return 23;  //slovak language
			case "cz":
			case "cs":
				return 20;  //Czech
			case "de":
				return 4;   //German
			case "hu":
				return 19;  //Hungarian
			default:
				return 0;
		}
    }

    /**
     * Uses the locale reported by deviceManager. The only caller here runs it inside a try block,
     * so a failure becomes a task error.
     */
    private byte getClientLanguage()
    {
        final String deviceLanguage = deviceManager.getCurrentLocaleCode();
        return getClientLanguage(deviceLanguage);
    }

	/**
	 * Fetches in a fixed order: today's and yesterday's step totals, yesterday's then today's step
	 * categories, yesterday's then today's heart rate, sport data, and then sleep for three days.
	 * When the executor finishes, either synchronized with the collected JSON or
	 * synchronizationFailed is sent.
	 */
	@Override
	public void synchronize(String macAddress, LocalDateTime lastSynchronization, boolean forceFullSync, UserProfile userProfile)
	{
		final ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, macAddress);

        deviceManager.runFlutterEventHandler("synchronizing", connectedDevice.toJsonString());

		final SyncData syncData = new SyncData();

        final SynchronizedExecutor syncExecutor = new SynchronizedExecutor();

        // The 9 counts two step summaries, two step-category days, two heart-rate days and three
        // sleep days. The sport part adds 3 with history training or 1 without, giving 13 or 11.
        // Example: after both step summaries with history training, progress is 2/13 ≈ 0.15.
        int progressCount = 9 + 1 + (hasHistoryTraining() ? 3 : 1);
        AtomicInteger progressStep = new AtomicInteger(0);

		// Day totals keyed by days back: 0 from today's summary and the YESTERDAY ordinal from the
		// history reply. The category tasks read an entry to derive per-step ratios and then
		// remove it.
		final SparseArray<CRPStepInfo> stepHistoryData = new SparseArray<>();

        // Shared by the training list task and the training data task. An index of -1 means there
        // is nothing to fetch, and the list reply sets the index and count.
        final AtomicInteger sportActivityCount = new AtomicInteger(0);
		final AtomicInteger currentSportActivity = new AtomicInteger(-1);

        // No completed connection, or state 0, means nothing is queued. The failure event carries
        // {"disconnect":"1"} in its data, and it follows the "synchronizing" event already sent.
        if (lastConnectedAddress.isEmpty() || lastState == 0) {
            Map<String, String> data = new HashMap<>();
            data.put("disconnect", "1");
            connectedDevice.setData(new JSONObject(data));
            deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
        }
        else {
            // get today step data
            SynchronizedCallable getStepsToday = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    final CrpOperation operationType = CrpOperation.STEP_SUMMARY_TODAY;

                    // Clearing first leaves only this task's callback registered. A late reply to
                    // an earlier query then finds no callback, and that reply only becomes a
                    // realTimeData event if it is a step update.
                    clearResultCallbacks();

                    // Captured because inside the anonymous IDeviceOperation, this refers to the
                    // callback rather than the task.
                    SynchronizedCallable thisExeCall = this;

                    setResultCallback(operationType, new IDeviceOperation() {
                        @Override
                        public int getRemoveOperationStatus() {
                            // Returning 0 leaves bit 2 clear, so runResultCallback keeps this
                            // callback registered after each delivery. Repeated replies are then
                            // filtered by the isFinished check.
                            return 0;
                        }

                        @Override
                        public void onSuccess(int type, Object... returnVal) {
                            LogHelper.d("STEP_SUMMARY_TODAY On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + returnVal.length + ")");

                            // A live step notification has the same operation type, so whichever
                            // step update arrives first after registration is taken as today's
                            // total.
                            if (!isFinished() && type == operationType.ordinal() && returnVal.length >= 1 && returnVal[0] instanceof CRPStepInfo) {
                                final CRPStepInfo stepsToday = (CRPStepInfo) returnVal[0];

                                syncData.setRealSteps(stepsToday.getSteps());
                                syncData.setRealDistance(stepsToday.getDistance());
                                syncData.setRealCalories(stepsToday.getCalories());

                                // Stored under key 0, which the today category task reads through
                                // CRPHistoryDay.TODAY.ordinal().
                                stepHistoryData.put(0, new CRPStepInfo(stepsToday.getSteps(), stepsToday.getDistance(), stepsToday.getCalories()));

                                connectedDevice.setDoubleData("progress", (double) progressStep.addAndGet(1) / progressCount);
                                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                thisExeCall.setFinished();
                            }
                        }

                        @Override
                        public void onError(int type) {

                        }
                    });

                    // The query is skipped when there is no connection, which marks the task as an
                    // error and makes the whole sync fail.
                    if (bleConnection != null && !isFinished())
                        bleConnection.syncStep();
                    else
                        setError();

                    return false;
                }
            };

            syncExecutor.add(new SynchronizedTask(getStepsToday, 5000, true));

            // get step data history for yesterday
            SynchronizedCallable getStepHistory = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    final CrpOperation operationType = CrpOperation.STEP_SUMMARY_HISTORY;

                    clearResultCallbacks();

                    SynchronizedCallable thisExeCall = this;

                    setResultCallback(operationType, new IDeviceOperation() {
                        @Override
                        public int getRemoveOperationStatus() {
                            return 0;
                        }

                        @Override
                        public void onSuccess(int type, Object... returnVal) {
                            LogHelper.d("STEP_SUMMARY_HISTORY On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + returnVal.length + ")");

                            if (!isFinished() && type == operationType.ordinal() && returnVal.length >= 2 && returnVal[0] instanceof Integer && returnVal[1] instanceof CRPStepInfo) {
                                // Example with history training: a reported distance of 3250000 is
                                // stored as 3250. Without history training the divisor is 1.0 and
                                // the values pass through unchanged. The stored key is the day
                                // ordinal from stepChangeListener.
                                final int daysBack = (Integer) returnVal[0];
                                final CRPStepInfo stepHistoryInfo = (CRPStepInfo) returnVal[1];

                                // devices with history training report distance and calories scaled by 1000
                                stepHistoryData.put(daysBack, new CRPStepInfo(stepHistoryInfo.getSteps(),
                                        (int)Math.round(stepHistoryInfo.getDistance() / (hasHistoryTraining() ? 1000.0 : 1.0)),
                                        (int)Math.round(stepHistoryInfo.getCalories() / (hasHistoryTraining() ? 1000.0 : 1.0))));

                                connectedDevice.setDoubleData("progress", (double) progressStep.addAndGet(1) / progressCount);
                                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                thisExeCall.setFinished();
                            }
                        }

                        @Override
                        public void onError(int type) {

                        }
                    });

                    if (bleConnection != null && !isFinished())
                        bleConnection.queryHistoryStep(CRPHistoryDay.YESTERDAY);
                    else
                        setError();

                    return false;
                }
            };

            syncExecutor.add(new SynchronizedTask(getStepHistory, 5000, true));

            // get step data history for yesterday and today
            for (int i = 1; i >= 0; i--) {
                // The loop runs with preDay 1 and then 0, so yesterday's category is fetched
                // before today's. preDay is copied into a final variable for use inside the
                // anonymous class.
                final int preDay = i;

                SynchronizedCallable getStepData = new SynchronizedCallable() {
                    @Override
                    public Boolean call() {
                        final CrpOperation operationType = CrpOperation.STEP_DATA_HISTORY;

                        clearResultCallbacks();

                        SynchronizedCallable thisExeCall = this;

                        setResultCallback(operationType, new IDeviceOperation() {
                            @Override
                            public int getRemoveOperationStatus() {
                                return 0;
                            }

                            @Override
                            public void onSuccess(int type, Object... returnVal) {
                                LogHelper.d("STEP_DATA_HISTORY On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + returnVal.length + ")");

                                if (!isFinished() && type == operationType.ordinal() && returnVal.length >= 1 && returnVal[0] instanceof CRPStepsCategoryInfo) {

                                    final CRPStepsCategoryInfo categoryInfo = (CRPStepsCategoryInfo) returnVal[0];

                                    final int dateType = categoryInfo.getDateType();

                                    // dateType 0 means today and 2 means yesterday, matching the
                                    // argument passed to queryStepsCategory. Any other type, such
                                    // as last week, is ignored, and the task keeps waiting until
                                    // its timeout.
                                    if (dateType == 0 || dateType == 2) {
                                        // today or yesterday

                                        final int dateIndex = (dateType == 2) ? CRPHistoryDay.YESTERDAY.ordinal() : CRPHistoryDay.TODAY.ordinal();

                                        // If the matching day total never arrived, that day's
                                        // category data is skipped, but the task still advances
                                        // progress and finishes.
                                        final CRPStepInfo stepInfo = stepHistoryData.get(dateIndex);

                                        if (stepInfo != null) {
                                            final LocalDateTime synchronizationDate = LocalDateTime.now();

                                            final int steps = stepInfo.getSteps();
                                            final int distance = stepInfo.getDistance();
                                            final int calories = stepInfo.getCalories();

                                            // The timestamp is noon of the current day, shifted
                                            // back by the day index and set to midnight. Example:
                                            // at 00:30 on day D, the yesterday entry gets 00:00 of
                                            // D-1 and the today entry gets 00:00 of D.
                                            final LocalDateTime fixedDate1 = LocalDateTime.of(synchronizationDate.getYear(), synchronizationDate.getMonth(), synchronizationDate.getDayOfMonth(), 12, 0, 0);
                                            final LocalDateTime fixedDate2 = LocalDateTime.of(((dateIndex > 0) ? fixedDate1.minusDays(dateIndex) : fixedDate1).toLocalDate(), LocalTime.of(0, 0, 0));

                                            // Per-step ratios come from the day totals when there
                                            // are at least 100 steps and a positive value.
                                            // Example: 8000 steps, distance 5200 and 240 calories
                                            // give 0.65 and 0.03. With 80 steps the static
                                            // coefficients are used instead.
                                            final double useDistanceKoef = (stepInfo.getSteps() >= 100 && distance > 0) ? (double) distance / steps : stepsToDistanceCoefficient;
                                            final double useCalorieKoef = (stepInfo.getSteps() >= 100 && calories > 0) ? (double) calories / steps : stepsToCaloriesCoefficient;

                                            syncData.addStepsFromDataList(SyncStepDataList.fromCrpStepsCategoryInfo(fixedDate2, categoryInfo, useDistanceKoef));
                                            syncData.addCaloriesFromDataList(SyncCalorieDataList.fromCrpStepsCategoryInfo(fixedDate2, categoryInfo, useCalorieKoef));
                                        }

                                        // Each day total is used once. A later reply for the same
                                        // day would find no entry and add no data.
                                        stepHistoryData.remove(dateIndex);

                                        connectedDevice.setDoubleData("progress", (double) progressStep.addAndGet(1) / progressCount);
                                        deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                        thisExeCall.setFinished();
                                    }
                                }
                            }

                            @Override
                            public void onError(int type) {

                            }
                        });

                        // Asks for 0 (today) or 2 (yesterday), the same codes the reply check
                        // above accepts.
                        if (bleConnection != null && !isFinished())
                            bleConnection.queryStepsCategory((preDay == 0) ? 0 : 2);
                        else
                            setError();

                        return false;
                    }
                };

                syncExecutor.add(new SynchronizedTask(getStepData, 5000, true));
            }

            // get heart rate data history yesterday and today
            for (int i = 1; i >= 0; i--) {
                // Yesterday is fetched through the history timing query and today through
                // queryTodayHeartRate. Both answers come back through on24HourMeasureResult under
                // HEART_RATE_DATA_HISTORY.
                final int preDay = i;

                SynchronizedCallable getHeartRateData = new SynchronizedCallable() {
                    @Override
                    public Boolean call() {
                        final CrpOperation operationType = CrpOperation.HEART_RATE_DATA_HISTORY;

                        clearResultCallbacks();

                        SynchronizedCallable thisExeCall = this;

                        setResultCallback(operationType, new IDeviceOperation() {
                            @Override
                            public int getRemoveOperationStatus() {
                                return 0;
                            }

                            @Override
                            public void onSuccess(int type, Object... returnVal) {
                                LogHelper.d("HEART_RATE_DATA_HISTORY On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + returnVal.length + ")");

                                if (!isFinished() && type == operationType.ordinal() && returnVal.length >= 1 && returnVal[0] instanceof CRPHeartRateInfo) {

                                    final CRPHeartRateInfo heartRateInfo = (CRPHeartRateInfo) returnVal[0];
                                    final CRPHistoryDay historyDay = heartRateInfo.getHistoryDay();

                                    // Only today and yesterday are accepted. A reply with a null
                                    // list still counts progress and finishes the task, but adds
                                    // no data.
                                    if (historyDay == CRPHistoryDay.TODAY || historyDay == CRPHistoryDay.YESTERDAY) {
                                        // today or yesterday

                                        if (heartRateInfo.getHeartRateList() != null) {
                                            final LocalDateTime synchronizationDate = LocalDateTime.now();
                                            // Example: a YESTERDAY reply received on day D is
                                            // dated 00:00 of D-1, built the same way as the step
                                            // dates.
                                            final int daysBack = (historyDay == CRPHistoryDay.TODAY) ? 0 : 1;
                                            final LocalDateTime fixedDate1 = LocalDateTime.of(synchronizationDate.getYear(), synchronizationDate.getMonth(), synchronizationDate.getDayOfMonth(), 12, 0, 0);
                                            final LocalDateTime fixedDate2 = LocalDateTime.of(((daysBack > 0) ? fixedDate1.minusDays(daysBack) : fixedDate1).toLocalDate(), LocalTime.of(0, 0, 0));

                                            syncData.addHeartRatesFromDataList(SyncHeartRateDataList.fromCrpHeartRateInfo(fixedDate2, heartRateInfo));
                                        }

                                        connectedDevice.setDoubleData("progress", (double) progressStep.addAndGet(1) / progressCount);
                                        deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                        thisExeCall.setFinished();
                                    }
                                }
                            }

                            @Override
                            public void onError(int type) {

                            }
                        });

                        if (bleConnection != null && !isFinished()) {
                            if (preDay == 0) bleConnection.queryTodayHeartRate(1);
                            else bleConnection.queryHistoryTimingHeartRate(CRPHistoryDay.YESTERDAY);
                        }
                        else
                            setError();

                        return false;
                    }
                };

                syncExecutor.add(new SynchronizedTask(getHeartRateData, 5000, true));
            }

            // get sport history activity data
            if (hasHistoryTraining()) {
                // Used only when hasHistoryTraining is true. The list reply sets how many
                // trainings exist and starts the index at 0, or leaves it at -1 when the list is
                // empty. The data task then fetches the trainings one by one.
                SynchronizedCallable getSportActivityList = new SynchronizedCallable() {
                    @Override
                    public Boolean call() {
                        final CrpOperation operationType = CrpOperation.TRAINING_LIST;

                        clearResultCallbacks();

                        SynchronizedCallable thisExeCall = this;

                        setResultCallback(operationType, new IDeviceOperation() {
                            @Override
                            public int getRemoveOperationStatus() {
                                return 0;
                            }

                            @Override
                            public void onSuccess(int type, Object... returnVal) {
                                LogHelper.d("HISTORY_TRAINING (list) On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + returnVal.length + ")");

                                if (!isFinished() && type == operationType.ordinal() && returnVal.length >= 1 && returnVal[0] instanceof List) {
                                    final List<CRPHistoryTrainingInfo> historyTrainingList = (List<CRPHistoryTrainingInfo>) returnVal[0];

                                    try {
                                        final int size = historyTrainingList.size();
                                        sportActivityCount.set(size);
                                        // Any exception while reading the list leaves the count at
                                        // 0 and the index at -1. The data task then fetches
                                        // nothing.
                                        currentSportActivity.set((size > 0) ? 0 : -1);
                                    }
                                    catch (Exception e) { }

                                    connectedDevice.setDoubleData("progress", (double) progressStep.addAndGet(1) / progressCount);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                    thisExeCall.setFinished();
                                }
                            }

                            @Override
                            public void onError(int type) {

                            }
                        });

                        if (bleConnection != null && !isFinished())
                            bleConnection.queryHistoryTraining();
                        else
                            setError();

                        return false;
                    }
                };

                syncExecutor.add(new SynchronizedTask(getSportActivityList, 5000, true));

                // call sends a query for the current index. Each reply adds that training's sport
                // and heart-rate data and moves the index on. The next query is sent from inside
                // the callback until the count is reached, so a single task covers the whole list.
                SynchronizedCallable getSportActivityData = new SynchronizedCallable() {
                    @Override
                    public Boolean call() {
                        final CrpOperation operationType = CrpOperation.TRAINING_DATA;

                        clearResultCallbacks();

                        SynchronizedCallable thisExeCall = this;

                        setResultCallback(operationType, new IDeviceOperation() {
                            @Override
                            public int getRemoveOperationStatus() {
                                return 0;
                            }

                            @Override
                            public void onSuccess(int type, Object... returnVal) {
                                LogHelper.d("HISTORY_TRAINING (data) On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + returnVal.length + ")");

                                if (!isFinished() && type == operationType.ordinal() && returnVal.length >= 1 && returnVal[0] instanceof CRPTrainingInfo) {
                                    final CRPTrainingInfo trainingInfo = (CRPTrainingInfo) returnVal[0];

                                    syncData.addSportData(SyncSportData.fromCrpTrainingInfo(trainingInfo));
                                    syncData.addHeartRatesFromDataList(SyncHeartRateDataList.fromCrpTrainingInfo(trainingInfo));

                                    final int current = currentSportActivity.addAndGet(1);
                                    final int count = sportActivityCount.get();

                                    if (current >= 0 && current < count) {
                                        // Progress in between goes up in fractions across the two
                                        // steps reserved for training data. Example: 7 steps done,
                                        // count 4, first reply (current 1) gives (7 + 0.5)/13 ≈
                                        // 0.58.
                                        connectedDevice.setDoubleData("progress", ((double)progressStep.get() + ((2.0 * current) / count)) / progressCount);
                                        deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                        // Extends the time budget by 5000 ms before each further
                                        // query. With four trainings the budget becomes 5000 +
                                        // 3×5000 = 20000 ms.
                                        thisExeCall.increaseExecutionTime(5000);

                                        bleConnection.queryTraining(current);
                                    }
                                    else {
                                        connectedDevice.setDoubleData("progress", (double) progressStep.addAndGet(2) / progressCount);
                                        deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                        thisExeCall.setFinished();
                                    }
                                }
                            }

                            @Override
                            public void onError(int type) {

                            }
                        });

                        if (bleConnection != null && !isFinished())
                        {
                            // With nothing to fetch, the two reserved progress steps are added
                            // here and call returns true without sending a query, so the progress
                            // totals match the finished case.
                            if (currentSportActivity.get() < 0 || currentSportActivity.get() >= sportActivityCount.get()) {
                                connectedDevice.setDoubleData("progress", (double) progressStep.addAndGet(2) / progressCount);
                                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                return true;
                            }
                            else
                                bleConnection.queryTraining(currentSportActivity.get());
                        }
                        else
                            setError();

                        return false;
                    }
                };

                syncExecutor.add(new SynchronizedTask(getSportActivityData, 5000, true));
            }
            else {
                // get sport history activity data
                SynchronizedCallable getSportActivityData = new SynchronizedCallable() {
                    @Override
                    public Boolean call() {
                        final CrpOperation operationType = CrpOperation.SPORT_DATA;

                        clearResultCallbacks();

                        SynchronizedCallable thisExeCall = this;

                        setResultCallback(operationType, new IDeviceOperation() {
                            @Override
                            public int getRemoveOperationStatus() {
                                return 0;
                            }

                            @Override
                            public void onSuccess(int type, Object... returnVal) {
                                LogHelper.d("SPORT_DATA On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + returnVal.length + ")");

                                if (!isFinished() && type == operationType.ordinal() && returnVal.length >= 1 && returnVal[0] instanceof List) {
                                    try {
                                        final List<CRPMovementHeartRateInfo> sportActivities = (List<CRPMovementHeartRateInfo>) returnVal[0];

                                        // An exception part-way through drops the remaining
                                        // entries, but the task still advances progress and
                                        // finishes.
                                        for (CRPMovementHeartRateInfo h : sportActivities)
                                            syncData.addSportData(SyncSportData.fromCrpMovementHeartRateInfo(h));
                                    }
                                    catch (Exception e) { }

                                    connectedDevice.setDoubleData("progress", (double) progressStep.addAndGet(1) / progressCount);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                    thisExeCall.setFinished();
                                }
                            }

                            @Override
                            public void onError(int type) {
                            }
                        });

                        if (bleConnection != null && !isFinished())
                            bleConnection.queryMovementHeartRate();
                        else
                            setError();

                        return false;
                    }
                };

                syncExecutor.add(new SynchronizedTask(getSportActivityData, 5000, true));
            }

            // sleep data (day before yesterday, yesterday, today)
            for (int i = 2; i >= 0; i--) {
                // The loop runs with preDay 2, 1 and 0: the day before yesterday, then yesterday,
                // then today. Today uses syncSleep and the other two use the history query.
                final int preDay = i;

                SynchronizedCallable getSleepData = new SynchronizedCallable() {
                    @Override
                    public Boolean call() {
                        final CrpOperation operationType = CrpOperation.SLEEP_DATA;

                        clearResultCallbacks();

                        SynchronizedCallable thisExeCall = this;

                        setResultCallback(operationType, new IDeviceOperation() {
                            @Override
                            public int getRemoveOperationStatus() {
                                return 0;
                            }

                            @Override
                            public void onSuccess(int type, Object... returnVal) {
                                LogHelper.d("SLEEP_DATA On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + returnVal.length + ")");

                                // Unlike the step and heart-rate tasks, any day value is accepted
                                // here. The date comes from the value in the reply, not from
                                // preDay.
                                if (!isFinished() && type == operationType.ordinal() && returnVal.length >= 2 && returnVal[0] instanceof Integer && returnVal[1] instanceof CRPSleepInfo) {
                                    // plus 1 day pretoze today bude 0
                                    final CRPSleepInfo sleepInfo = (CRPSleepInfo) returnVal[1];
                                    final LocalDateTime synchronizationDate = LocalDateTime.now();
                                    // Worked through: a today reply (0) gives daysBack 1, dated
                                    // 00:00 of the previous day. Day 2 gives 3 days back. A -1
                                    // from an unexpected history day gives 0, which is dated
                                    // today.
                                    final int daysBack = (int) returnVal[0] + 1;
                                    final LocalDateTime fixedDate1 = LocalDateTime.of(synchronizationDate.getYear(), synchronizationDate.getMonth(), synchronizationDate.getDayOfMonth(), 12, 0, 0);
                                    final LocalDateTime fixedDate2 = LocalDateTime.of(((daysBack > 0) ? fixedDate1.minusDays(daysBack) : fixedDate1).toLocalDate(), LocalTime.of(0, 0, 0));

                                    syncData.addSleepData(SyncSleepData.fromCrpSleepInfo(fixedDate2, sleepInfo));

                                    connectedDevice.setDoubleData("progress", (double) progressStep.addAndGet(1) / progressCount);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                    thisExeCall.setFinished();
                                }
                            }

                            @Override
                            public void onError(int type) {

                            }
                        });

                        if (bleConnection != null && !isFinished()) {
                            if (preDay == 0) bleConnection.syncSleep();
                            else if (preDay == 1) bleConnection.queryHistorySleep(CRPHistoryDay.YESTERDAY);
                            else if (preDay == 2)
                                bleConnection.queryHistorySleep(CRPHistoryDay.THE_DAY_BEFORE_YESTERDAY);
                        } else
                            setError();

                        return false;
                    }
                };

                syncExecutor.add(new SynchronizedTask(getSleepData, 5000, true));
            }

            // Clearing the callbacks lets live step updates flow again as realTimeData. The
            // finally block belongs to the try inside else, so "synchronized" is sent only on the
            // success branch. It is also sent when toJson throws, and the event then carries no
            // sync data.
            syncExecutor.onFinish = (executor) -> {
                clearResultCallbacks();

                LogHelper.d("After EXE");

                LogHelper.d("EXE isFinished: " + executor.isFinished());
                LogHelper.d("EXE hasWarning: " + executor.hasWarning());
                LogHelper.d("EXE hasError: " + executor.hasError());

                if (executor.hasWarning() || executor.hasError())
                    deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
                else
                    try {
                        connectedDevice.setData(syncData.toJson());
                    } catch (JSONException e) {
                    }
                finally {
                    LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());

                    deviceManager.runFlutterEventHandler("synchronized", connectedDevice.toJsonString());
                }
            };

            // synchronize returns at once, and the results arrive only through the events sent by
            // onFinish.
            syncExecutor.startInThread();
        }
    }

	/**
	 * Fetches only sport activities, in the same two ways as synchronize, but sends no progress
	 * events and does not check the connection state. A missing connection shows up as a task
	 * error, and the results go out as sportSynchronized or sportSynchronizationFailed.
	 */
	@Override
	public void synchronizeSport(UserProfile userProfile)
    {
        // The address is left empty, so the event identifies only the model.
        final ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, "");

        deviceManager.runFlutterEventHandler("sportSynchronizing", null);

        final SyncData syncData = new SyncData();

        final SynchronizedExecutor syncExecutor = new SynchronizedExecutor();

        final AtomicInteger sportActivityCount = new AtomicInteger(0);
        final AtomicInteger currentSportActivity = new AtomicInteger(-1);

        if (hasHistoryTraining()) {
            SynchronizedCallable getSportActivityList = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    final CrpOperation operationType = CrpOperation.TRAINING_LIST;

                    clearResultCallbacks();

                    SynchronizedCallable thisExeCall = this;

                    setResultCallback(operationType, new IDeviceOperation() {
                        @Override
                        public int getRemoveOperationStatus() {
                            return 0;
                        }

                        @Override
                        public void onSuccess(int type, Object... returnVal) {
                            LogHelper.d("HISTORY_TRAINING (list) On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + returnVal.length + ")");

                            if (!isFinished() && type == operationType.ordinal() && returnVal.length >= 1 && returnVal[0] instanceof List) {
                                final List<CRPHistoryTrainingInfo> historyTrainingList = (List<CRPHistoryTrainingInfo>) returnVal[0];

                                try {
                                    final int size = historyTrainingList.size();
                                    sportActivityCount.set(size);
                                    currentSportActivity.set((size > 0) ? 0 : -1);
                                } catch (Exception e) {
                                }

                                thisExeCall.setFinished();
                            }
                        }

                        @Override
                        public void onError(int type) {

                        }
                    });

                    if (bleConnection != null && !isFinished())
                        bleConnection.queryHistoryTraining();
                    else
                        setError();

                    return false;
                }
            };

            syncExecutor.add(new SynchronizedTask(getSportActivityList, 5000, true));

            SynchronizedCallable getSportActivityData = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    final CrpOperation operationType = CrpOperation.TRAINING_DATA;

                    clearResultCallbacks();

                    SynchronizedCallable thisExeCall = this;

                    setResultCallback(operationType, new IDeviceOperation() {
                        @Override
                        public int getRemoveOperationStatus() {
                            return 0;
                        }

                        @Override
                        public void onSuccess(int type, Object... returnVal) {
                            LogHelper.d("HISTORY_TRAINING (data) On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + returnVal.length + ")");

                            if (!isFinished() && type == operationType.ordinal() && returnVal.length >= 1 && returnVal[0] instanceof CRPTrainingInfo) {
                                final CRPTrainingInfo trainingInfo = (CRPTrainingInfo) returnVal[0];

                                syncData.addSportData(SyncSportData.fromCrpTrainingInfo(trainingInfo));
                                syncData.addHeartRatesFromDataList(SyncHeartRateDataList.fromCrpTrainingInfo(trainingInfo));

                                final int current = currentSportActivity.addAndGet(1);
                                final int count = sportActivityCount.get();

                                // The index is moved on per reply, exactly as in synchronize. Each
                                // further query gets another 5000 ms, and the task finishes after
                                // the last training.
                                if (current >= 0 && current < count) {
                                    thisExeCall.increaseExecutionTime(5000);

                                    bleConnection.queryTraining(current);
                                } else
                                    thisExeCall.setFinished();
                            }
                        }

                        @Override
                        public void onError(int type) {

                        }
                    });

                    if (bleConnection != null && !isFinished()) {
                        // An empty or unreadable list ends the task immediately, with no query
                        // sent.
                        if (currentSportActivity.get() < 0 || currentSportActivity.get() >= sportActivityCount.get())
                            return true;
                        else
                            bleConnection.queryTraining(currentSportActivity.get());
                    } else
                        setError();

                    return false;
                }
            };

            syncExecutor.add(new SynchronizedTask(getSportActivityData, 5000, true));
        }
        else {
            // get sport history activity data
            SynchronizedCallable getSportActivityData = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    final CrpOperation operationType = CrpOperation.SPORT_DATA;

                    clearResultCallbacks();

                    SynchronizedCallable thisExeCall = this;

                    setResultCallback(operationType, new IDeviceOperation() {
                        @Override
                        public int getRemoveOperationStatus() {
                            return 0;
                        }

                        @Override
                        public void onSuccess(int type, Object... returnVal) {
                            LogHelper.d("SPORT_DATA On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + returnVal.length + ")");

                            if (!isFinished() && type == operationType.ordinal() && returnVal.length >= 1 && returnVal[0] instanceof List) {
                                try {
                                    final List<CRPMovementHeartRateInfo> sportActivities = (List<CRPMovementHeartRateInfo>) returnVal[0];

                                    for (CRPMovementHeartRateInfo h : sportActivities)
                                        syncData.addSportData(SyncSportData.fromCrpMovementHeartRateInfo(h));
                                }
                                catch (Exception e) { }

                                thisExeCall.setFinished();
                            }
                        }

                        @Override
                        public void onError(int type) {

                        }
                    });

                    if (bleConnection != null && !isFinished())
                        bleConnection.queryMovementHeartRate();
                    else
                        setError();

                    return false;
                }
            };

            syncExecutor.add(new SynchronizedTask(getSportActivityData, 5000, true));
        }

        // The same try/else/finally layout as in synchronize: sportSynchronized is sent on
        // success, including when toJson throws.
        syncExecutor.onFinish = (executor) -> {
            LogHelper.d("After Sport EXE");

            LogHelper.d("Sport EXE isFinished: " + executor.isFinished());
            LogHelper.d("Sport EXE hasWarning: " + executor.hasWarning());
            LogHelper.d("Sport EXE hasError: " + executor.hasError());

            if (executor.hasWarning() || executor.hasError())
                deviceManager.runFlutterEventHandler("sportSynchronizationFailed", null);
            else
            try {
                connectedDevice.setData(syncData.toJson());
            } catch (JSONException e) {
            }
            finally {
                LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());

                deviceManager.runFlutterEventHandler("sportSynchronized", connectedDevice.toJsonString());
            }
        };

        syncExecutor.startInThread();
    }

	/**
	 * Example: "ABC-1.2.3" gives "1.2.3". A string with no '-', or with nothing after the last
	 * one, is returned whole. Before the first version reply the result is null.
	 */
	@Override
	public String getVersion() {
		if (deviceVersion != null)	{
			// keep only the part after the last '-' of the firmware version
			int lastIndex = deviceVersion.lastIndexOf('-');

			if (lastIndex != -1)	{
				String shortVersion = deviceVersion.substring(lastIndex + 1).trim();

				if (shortVersion.length() > 0) return shortVersion;
			}
		}

		return deviceVersion;
	}

    /**
     * Removes the dots and parses the digits as base 10, so "2.0.15" gives 2015. Anything with
     * other characters, such as "1.2b", gives 0, as do null and empty input. A number too large
     * for int throws inside the try block and also gives 0.
     */
    public int getVersionAsNumber() {
	    final String version = getVersion();
	    int versionNumber = 0;

	    if (version != null)
            if (version.length() > 0) {
                final String checkVersion = version.replace(".", "");

                try {
                    if (checkVersion.matches("^[0-9]+$"))
                        versionNumber = Integer.parseInt(checkVersion, 10);
                }
                catch (Exception e) { }
            }

        return versionNumber;
    }

	// Listeners

	private void setUpListeners()
	{
		// Called after each new connection object is created, so every session routes its
		// callbacks to the same listener fields and therefore through the one resultCallbacks map.
		if (bleConnection != null)	{
			bleConnection.setConnectionStateListener(connectionStateListener);
			bleConnection.setDeviceBatteryListener(deviceBatteryListener);
			bleConnection.setStepChangeListener(stepChangeListener);
			bleConnection.setStepsCategoryListener(stepsCategoryChangeListener);
			bleConnection.setHeartRateChangeListener(heartRateChangeListener);
			bleConnection.setBloodPressureChangeListener(bloodPressureChangeListener);
			bleConnection.setBloodOxygenChangeListener(bloodOxygenChangeListener);
			bleConnection.setSleepChangeListener(sleepChangeListener);
			bleConnection.setCameraOperationListener(cameraOperationListener);
			bleConnection.setPhoneOperationListener(phoneOperationListener);
			bleConnection.setContactListener(contactListener);
			bleConnection.setBatterySavingListener(batterySavingListener);
			bleConnection.setTrainingListener(trainingListener);
			bleConnection.setFindPhoneListener(findPhoneListener);
		}
	}

	/**
	 * Puts this class's contact listener back on the current connection. It does nothing without a
	 * connection.
	 */
	public void setUpDefaultContactListeners()
    {
        if (bleConnection != null)
            bleConnection.setContactListener(contactListener);
    }

	/**
	 * Chooses the handler each time a callback arrives, so a change to upgradeMode affects the
	 * very next state change.
	 */
	private final CRPBleConnectionStateListener connectionStateListener = new CRPBleConnectionStateListener() {
		@Override
		public void onConnectionStateChange(int newState) {
			if (upgradeMode == CrpUpgradeMode.none)
				standardConnectionStateListener(newState);
			else
				upgradeDialConnectionStateListener(newState);
		}
	};

    //only for watch face upgrade
	private void upgradeDialConnectionStateListener(int newState)
	{
		//0 - DISCONNECTED
		//1 - CONNECTING
		//2 - CONNECTED

		int oldState = lastState;
		// lastState is updated before the switch. The default case restores it, so state values
		// other than 0–2 never change the old/new comparison.
		lastState = newState;

		ConnectedDevice device = null;

		switch (newState)
		{
			// In upgrade mode the attempt is promoted and deviceConnected is sent directly. None
			// of the updateConnectedDevice setup tasks run.
			case 2:
				LogHelper.d("CRP Device, upgrade mode, connection state: CONNECTED");

				stopConnectionChecker();

                lastConnectedAddress = tryConnectAddress;
                lastConnectedUserProfile = UserProfile.fromUserProfile(tryConnectUserProfile);

                clearTryConnect();

				device = new ConnectedDevice(deviceModel, lastConnectedAddress);
				device.setData(null);

				deviceManager.setConnectedDeviceModel(operateManager, deviceModel);
				deviceManager.runFlutterEventHandler("deviceConnected", device.toJsonString());

				break;
			case 1:
				LogHelper.d("CRP Device, upgrade mode, connection state: CONNECTING...");

				break;
			case 0:
				// Only the first transition into 0 is handled. A repeated 0 changes nothing.
				if (oldState != newState)
				{
					LogHelper.d("CRP Device, upgrade mode, connection state: DISCONNECTED");

					bleDevice = null;

					if (bleConnection != null)
					{
						bleConnection.close();
						bleConnection = null;
					}

					stopConnectionChecker();

					// connect failed
					if (oldState == 1 && !tryConnectAddress.isEmpty())
					{
						// A failed attempt is reported. The device is kept for a retry only when
						// upgradeMode is upgradeWithReconnect; otherwise it is set to null.
						device = new ConnectedDevice(deviceModel, tryConnectAddress);
						clearTryConnect();

						deviceManager.runFlutterEventHandler("deviceConnectionFailed", device.toJsonString());

                        if (upgradeMode != CrpUpgradeMode.upgradeWithReconnect)
                            device = null;
					}
					// device disconnected
					else if (oldState == 2 && !lastConnectedAddress.isEmpty())
					{
						// A drop from a live link stops the alarm and reports the disconnect,
						// again keeping the device for a retry only in reconnect mode.
						device = new ConnectedDevice(deviceModel, lastConnectedAddress);
						clearLastConnected();

                        deviceManager.stopAlarm();
                        deviceManager.runFlutterEventHandler("deviceDisconnected", device.toJsonString());

                        if (upgradeMode != CrpUpgradeMode.upgradeWithReconnect)
                            device = null;
					}

					//device not nulled when trying to reconnect
					if (device != null)
					{
                        // This waits 2000 ms on the callback's thread before repeating connect's
                        // steps for the same address, with no profile. Since lastState becomes 1,
                        // another failure lands in the failed-attempt branch and retries again for
                        // as long as the mode stays upgradeWithReconnect.
                        try { Thread.sleep(2000); }
                        catch (InterruptedException ie) { }

						LogHelper.d("CRP Device, upgrade mode, reconnecting.");

						clearLastConnected();

                        tryConnectAddress = device.getMacAddress();
                        tryConnectUserProfile = null;

                        startConnectionChecker();

						bleDevice = bleClient.getBleDevice(device.getMacAddress());

						if (bleDevice != null)	{
                            powerSavingEnabled = false;
							bleConnection = bleDevice.connect();

							if (bleConnection != null) {
								lastState = 1;

								setUpListeners();
							}
							else
								bleDevice = null;
						}
					}
				}

				break;
			// Unknown states are only logged, and lastState is set back to the value it had before
			// this callback.
			default:
				LogHelper.d("CRP Device, upgrade mode, connection state: (" + newState + ")");

				//ak nenastavi stav sem
				lastState = oldState;

				break;
		}
	}

	private void standardConnectionStateListener(int newState)
	{
		//0 - DISCONNECTED
		//1 - CONNECTING
		//2 - CONNECTED

		int oldState = lastState;
		// The same rule as in upgrade mode: lastState is updated first and restored in the default
		// case.
		lastState = newState;

		switch (newState)
		{
			// The attempt becomes the last-connected session, with the profile copied, and then
			// full setup runs. deviceConnected is sent only after the setup tasks succeed.
			case 2:
			    LogHelper.d("CRP Device connection state: CONNECTED");

				stopConnectionChecker();

                lastConnectedAddress = tryConnectAddress;
                lastConnectedUserProfile = UserProfile.fromUserProfile(tryConnectUserProfile);

                clearTryConnect();

				updateConnectedDevice(new ConnectedDevice(deviceModel, lastConnectedAddress), lastConnectedUserProfile);

				break;
			case 1:
			    LogHelper.d("CRP Device connection state: CONNECTING...");

				break;
			case 0:
				if (oldState != newState)
				{
					LogHelper.d("CRP Device connection state: DISCONNECTED");

					// Both references are released on the first drop to 0, so a later connect
					// builds fresh objects.
					bleDevice = null;

					if (bleConnection != null)
					{
						bleConnection.close();
						bleConnection = null;
					}

                    stopConnectionChecker();

                    ConnectedDevice device;

					// connect failed
					if (oldState == 1 && !tryConnectAddress.isEmpty())
					{
						// A drop while connecting with a pending address is reported as a failed
						// connection. A drop from state 2 is reported as a disconnect. Any other
						// transition clears the references silently.
						device = new ConnectedDevice(deviceModel, tryConnectAddress);
                        clearTryConnect();

						deviceManager.runFlutterEventHandler("deviceConnectionFailed", device.toJsonString());
					}
					// device disconnected
					else if (oldState == 2 && !lastConnectedAddress.isEmpty())
					{
						device = new ConnectedDevice(deviceModel, lastConnectedAddress);
                        clearLastConnected();

                        deviceManager.stopAlarm();
						deviceManager.runFlutterEventHandler("deviceDisconnected", device.toJsonString());
					}

				}

				break;
			default:
				LogHelper.d("CRP Device connection state: (" + newState + ")");

				//ak nenastavi stav sem
				lastState = oldState;

				break;
		}
	}

	private final CRPDeviceBatteryListener deviceBatteryListener = new CRPDeviceBatteryListener() {
		@Override
		public void onDeviceBattery(int battery) {

			// Clamped to 0–100, so 130 becomes 100 and -5 becomes 0. The value is delivered only
			// if a BATTERY_STATUS callback is registered.
			battery = Math.max(0, Math.min(battery, 100));

			runResultCallback(CrpOperation.BATTERY_STATUS, battery);
		}

		@Override
		public void onSubscribe(boolean subscribe) {
		}
	};

	private final CRPStepChangeListener stepChangeListener = new CRPStepChangeListener() {
		@Override
		public void onStepChange(CRPStepInfo stepInfo) {
			// Replies to syncStep and live step notifications both arrive here. When no callback
			// waits, runResultCallback may turn them into realTimeData.
			runResultCallback(CrpOperation.STEP_SUMMARY_TODAY, stepInfo);
		}

		@Override
		public void onHistoryStepChange(CRPHistoryDay timeType, CRPStepInfo stepInfo) {
			runResultCallback(CrpOperation.STEP_SUMMARY_HISTORY, timeType.ordinal(), stepInfo); //0-today / yesterday.ordinal() - 1 / the before yesterday.ordinal() - 2
		}
	};

	private final CRPStepsCategoryChangeListener stepsCategoryChangeListener = new CRPStepsCategoryChangeListener() {
		@Override // steps per day - type = 0 today, 1 last week, 2 yesterday
		public void onStepsCategoryChange(CRPStepsCategoryInfo categoryInfo)
		{
			runResultCallback(CrpOperation.STEP_DATA_HISTORY, categoryInfo); //0-today / 1-last week / 2 -yesterday
		}
	};

	private final CRPHeartRateChangeListener heartRateChangeListener = new CRPHeartRateChangeListener() {

        @Override
        public void onMeasuring(int heartRate) {
            // The boolean tells the callback whether the measurement is complete: false for
            // readings taken while measuring, true for the final value.
            runResultCallback(CrpOperation.HEART_RATE_MEASUREMENT, false, heartRate);
        }

        @Override
        public void onOnceMeasureComplete(int heartRate) {
            runResultCallback(CrpOperation.HEART_RATE_MEASUREMENT, true, heartRate);
        }

        @Override
        public void onHistoryHeartRate(List<CRPHistoryHeartRateInfo> list) {
            LogHelper.d("CRPHeartRateChangeListener.onHistoryHeartRate NOT IMPLEMENTED");
        }

        @Override
        public void on24HourMeasureResult(CRPHeartRateInfo heartRateInfo) {
            // Used for both the today and yesterday heart-rate queries. The sync callback tells
            // them apart by getHistoryDay.
            runResultCallback(CrpOperation.HEART_RATE_DATA_HISTORY, heartRateInfo);
        }

        @Override
        public void onMeasureComplete(CRPHistoryDynamicRateType type, CRPHeartRateInfo heartRateInfo) {
        }

        @Override
        public void onMovementMeasureResult(List<CRPMovementHeartRateInfo> list) {
            // Delivers the whole list in one reply, which the SPORT_DATA task converts entry by
            // entry.
            runResultCallback(CrpOperation.SPORT_DATA, list);
        }
    };

	private final CRPBloodPressureChangeListener bloodPressureChangeListener = new CRPBloodPressureChangeListener() {
		@Override
		public void onContinueState(boolean b) {
			LogHelper.d("CRPBloodPressureChangeListener.onContinueState NOT IMPLEMENTED");
		}

		@Override
		public void onBloodPressureChange(int sbp, int dbp) {
			// Passes sbp then dbp to the BLOOD_PRESSURE_MEASUREMENT callback, if one is
			// registered.
			runResultCallback(CrpOperation.BLOOD_PRESSURE_MEASUREMENT, sbp, dbp);
		}

		@Override
		public void onHistoryBloodPressure(List<CRPHistoryBloodPressureInfo> list) {
			LogHelper.d("CRPBloodPressureChangeListener.onHistoryBloodPressure NOT IMPLEMENTED");
		}

		@Override
		public void onContinueBloodPressure(CRPBloodPressureInfo crpBloodPressureInfo) {
			LogHelper.d("CRPBloodPressureChangeListener.onContinueBloodPressure NOT IMPLEMENTED");
		}
	};

	private final CRPBloodOxygenChangeListener bloodOxygenChangeListener = new CRPBloodOxygenChangeListener() {
		@Override
		public void onContinueState(boolean b) {
			LogHelper.d("CRPBloodOxygenChangeListener.onContinueState NOT IMPLEMENTED");
		}

		@Override
		public void onTimingMeasure(int interval) {
			LogHelper.d("CRPBloodOxygenChangeListener.onTimingMeasure NOT IMPLEMENTED");
		}

		@Override
		public void onBloodOxygen(int bloodOxigen) {
			// Forwards each reading unchanged to the BLOOD_OXYGEN_MEASUREMENT callback.
			runResultCallback(CrpOperation.BLOOD_OXYGEN_MEASUREMENT, bloodOxigen);
		}

        @Override
        public void onHistoryBloodOxygen(List<CRPHistoryBloodOxygenInfo> list) {
            LogHelper.d("CRPBloodOxygenChangeListener.onHistoryBloodOxygen NOT IMPLEMENTED");
        }

        @Override
        public void onContinueBloodOxygen(CRPBloodOxygenInfo crpBloodOxygenInfo) {
            LogHelper.d("CRPBloodOxygenChangeListener.onContinueBloodOxygen NOT IMPLEMENTED");
        }
    };

	private final CRPSleepChangeListener sleepChangeListener = new CRPSleepChangeListener() {
		@Override
		public void onSleepChange(CRPSleepInfo sleepInfo) {
			//today
			runResultCallback(CrpOperation.SLEEP_DATA, 0, sleepInfo);
		}

		@Override
		public void onHistorySleepChange(CRPHistoryDay timeType, CRPSleepInfo sleepInfo) { //the before yesterday.ordinal() = 2, yesterday.ordinal() = 1
            // Any history day other than these two becomes -1. The sleep task then adds 1 and
            // dates that data to today.
            int dayCount = -1;
            if (timeType == CRPHistoryDay.YESTERDAY || timeType == CRPHistoryDay.THE_DAY_BEFORE_YESTERDAY)
                dayCount = timeType.ordinal();

			runResultCallback(CrpOperation.SLEEP_DATA, dayCount, sleepInfo);
		}
	};

	private final CRPCameraOperationListener cameraOperationListener = new CRPCameraOperationListener() {
		@Override
		public void onTakePhoto() {
		//Kamera
			deviceManager.runFlutterEventHandler("selfieTakePhoto", null);
		}

	};

	/**
	 * Media commands behave differently while the watch is bonded. Play/pause and pause are
	 * skipped, and previous/next keep the current volume across the track change.
	 */
	private final CRPPhoneOperationListener phoneOperationListener = new CRPPhoneOperationListener() {
		@Override
		public void onOperationChange(int type) {
			//callback z hodiniek
			if (type == 3)
                CallReceiver.endCall(operateManager.context);

			//crp handlovanie mediálnych prehravačov
			else if (type == 0)
			{
		//Play/Pause
				if (!isDeviceBonded())
					AudioManagerControl.playOrPause(deviceManager);
			}
			else if (type == 1)
			{
		//Previous
                boolean afterSwitch = isDeviceBonded();

                // The volume is read only when bonded and restored after the track change. -1
                // means nothing was read, so no restore happens.
                int currVolume = (afterSwitch) ? AudioManagerControl.getVolume(deviceManager) : -1;

				AudioManagerControl.previous(deviceManager);

				if (afterSwitch && currVolume != -1)
                    AudioManagerControl.setVolume(deviceManager, currVolume, 0, false);
			}
			else if (type == 2)
			{
		//Next
                boolean afterSwitch = isDeviceBonded();

                int currVolume = (afterSwitch) ? AudioManagerControl.getVolume(deviceManager) : -1;

                AudioManagerControl.next(deviceManager);

                if (afterSwitch && currVolume != -1)
                    AudioManagerControl.setVolume(deviceManager, currVolume, 0, false);
			}
			else if (type == 6)
			{
		//Play Music or Play/Pause (prime6 slim)
                if (deviceModel == DeviceModel.PRIME_SLIM)
					AudioManagerControl.playOrPause(deviceManager);
				else
					AudioManagerControl.play(deviceManager);
			}
			else if (type == 7)
			{
		//Pause Music
                if (!isDeviceBonded())
					AudioManagerControl.pause(deviceManager);
			}
			else if (type == 4)
			{
		//Volume Up
				int volumePercent = AudioManagerControl.volumeUp(deviceManager, true);

				if (bleConnection != null) {
					// The maximum is sent before each level, so the watch scales the level against
					// 16 steps.
					int maxStep = 16;
					bleConnection.sendMaxVolume(maxStep);

					// The percent is scaled to 16 steps: 50% gives round(8.0) = 8, 33% gives
					// round(5.28) = 5 and 100% gives 16.
					int currentStep = (int)Math.round((double)(volumePercent * maxStep) / 100);

					bleConnection.sendCurrentVolume(currentStep);
				}
			}
			else if (type == 5)
			{
		//Volume Down
				int volumePercent = AudioManagerControl.volumeDown(deviceManager, true);

                if (bleConnection != null) {
					int maxStep = 16;
					bleConnection.sendMaxVolume(maxStep);

					int currentStep = (int)Math.round((double)(volumePercent * maxStep) / 100);

					bleConnection.sendCurrentVolume(currentStep);
				}
			}
		}
	};

    /**
     * Returns false when there is no completed connection, when the client has no device for the
     * address, or when that device has no BluetoothDevice. Otherwise it returns true only for
     * BOND_BONDED.
     */
    private boolean isDeviceBonded()
    {
        boolean bonded = false;

        if (!lastConnectedAddress.isEmpty()) {
            CRPBleDevice crpBleDevice = bleClient.getBleDevice(lastConnectedAddress);

            if (crpBleDevice != null) {
                BluetoothDevice bluetoothDevice = crpBleDevice.getBluetoothDevice();

                if (bluetoothDevice != null) {
                    int bondState = bluetoothDevice.getBondState();

                    bonded = (bondState == BluetoothDevice.BOND_BONDED);

                    if (bonded) LogHelper.d("Device is bonded.");
                }
            }
        }

        return bonded;
    }

    /**
     * Only logs the id the watch reports for each contact save attempt.
     */
    private final CRPContactListener contactListener = new CRPContactListener() {
		@Override
		public void onSavedSuccess(int id) {
			//The id assigned to the contact after setting is successful
			LogHelper.d("Contacts - onSavedSuccess, id = " + id);
		}

		@Override
		public void onSavedFail(int id) {
			//The id assigned to the contact after setting failed
			LogHelper.d("Contacts - onSavedFail, id = " + id);
		}
	};

    private final CRPBatterySavingChangeListener batterySavingListener = new CRPBatterySavingChangeListener() {
		@Override
		public void onBatterSaving(boolean isBatterySaving) {
			LogHelper.d("Power mode: battery saving = " + isBatterySaving);
			// Written from the SDK callback and read through isPowerSavingEnabled.
			powerSavingEnabled = isBatterySaving;
		}
	};

     private final CRPTrainingChangeListener trainingListener = new CRPTrainingChangeListener() {
		@Override
		public void onHistoryTrainingChange(List<CRPHistoryTrainingInfo> list) {
			// The list reply feeds the TRAINING_LIST task, which sets how many trainings the data
			// task fetches.
			runResultCallback(CrpOperation.TRAINING_LIST, list);
		}

		@Override
		public void onTrainingChange(CRPTrainingInfo trainingInfo) {
			//data workoutu
			runResultCallback(CrpOperation.TRAINING_DATA, trainingInfo);
		}

	};

     private final CRPFindPhoneListener findPhoneListener = new CRPFindPhoneListener() {
		@Override
		public void onFindPhone() { //becomes active
			// Starts the phone alarm when the watch asks to find the phone, and stops it when the
			// watch reports completion.
			deviceManager.startAlarm(true);
		}

		@Override
		public void onFindPhoneComplete() {
			deviceManager.stopAlarm();
		}
	};

    //region Checks and sends messages to Listeners

	private void runResultCallback(CrpOperation operationType, Object... returnVal)
	{
		// Callbacks can arrive before initialize or after deinitialize, while the map is null.
		// They are dropped silently then.
		if (resultCallbacks == null) return;

		IDeviceOperation operationCallback = resultCallbacks.get(operationType.ordinal());

		if (operationCallback != null)	{
			// When a callback sets bit value 2 in its remove status, it is unregistered before
			// being invoked. Every callback in this file returns 0 and stays registered.
			if ((operationCallback.getRemoveOperationStatus() & 2) == 2)
				clearResultCallback(operationType);

			// The ordinal is passed along, and each callback compares it with its own operation
			// before using the data.
			operationCallback.onSuccess(operationType.ordinal(), returnVal);
		}
		else
        {
            // forward step data from the watch as real time data when no callback is waiting for it
            if (operationType == CrpOperation.STEP_SUMMARY_TODAY && returnVal != null && returnVal.length >= 1 && returnVal[0] instanceof CRPStepInfo && lastState == 2)
            {
                // Only a step update that no task is waiting for becomes a realTimeData event. It
                // also needs state 2, non-negative values and no upgrade mode, and it is tagged
                // with lastConnectedAddress.
                final CRPStepInfo stepInfo = (CRPStepInfo) returnVal[0];
                final int currentSteps = stepInfo.getSteps();
                final int currentDistance = stepInfo.getDistance();
                final int currentCalories = stepInfo.getCalories();

                if (currentSteps >= 0 && currentDistance >= 0 && currentCalories >= 0 && upgradeMode == CrpUpgradeMode.none)
                {
                    SyncRealData realTimeData = new SyncRealData(lastConnectedAddress, deviceModel);

                    realTimeData.setData(currentSteps, currentDistance, currentCalories);

                    deviceManager.runFlutterEventHandler("realTimeData", realTimeData.toJsonString());
                }
            }
        }
	}

	public void setResultCallback(CrpOperation operationType, IDeviceOperation deviceOperation)
	{
		// Replaces any callback already registered for the same operation. Needs initialize to
		// have run, because the map is null before that.
		resultCallbacks.put(operationType.ordinal(), deviceOperation);
	}

	private void clearResultCallback(CrpOperation operationType)
	{
		// Removes only the entry for this operation; others stay.
		resultCallbacks.remove(operationType.ordinal());
	}

	public void clearResultCallbacks()
    {
        // Called at the start of every sync task and when the sync finishes, so at most one task's
        // callback is registered at any time.
        resultCallbacks.clear();
    }

    private void clearLastConnected()
    {
        // Empties the completed-connection record, which makes synchronize refuse to run and stops
        // isDeviceBonded from finding a device.
        lastConnectedAddress = "";
        lastConnectedUserProfile = null;
    }

    private void clearTryConnect()
    {
        // Empties the pending-attempt record. The disconnect handlers check that record to tell a
        // failed connection from a disconnect.
        tryConnectAddress = "";
        tryConnectUserProfile = null;
    }

    @Override
    public boolean isConnected(String address)
    {
        // True only when the held device both has this MAC and reports a live link.
        boolean connected = false;

        if (bleDevice != null) {
            String mac = bleDevice.getMacAddress();

            connected = (mac != null && mac.equals(address));

            if (connected) connected = bleDevice.isConnected();
        }

        return connected;
    }

    private boolean isConnected()
    {
        // Without a completed connection the result is false, even if an attempt is still in
        // progress.
        if (lastConnectedAddress.isEmpty()) return false;

        return isConnected(lastConnectedAddress);
    }

    //endregion

	@Override
	public String getDefaultDeviceName()
	{
		return "CRP Device";
	}

	protected boolean hasHistoryTraining()
    {
        // Returns false here, which selects the movement-heart-rate sport path, unscaled step
        // history and a sync progress count of 11.
        return false;
    }

	public boolean hasNewAlarmVersion()
    {
        // Returns false here; nothing in this class reads it.
        return false;
    }
}
