/*
 * Connects the app to one watch through the ControlBleTools library, pushes time, language and
 * user settings to it, pulls its stored health and sport records, and reports results to Flutter
 * as named events through deviceManager.runFlutterEventHandler. connect fills the try-connect
 * fields and asks the library to connect; the state and bind callbacks then either promote those
 * fields to the last-connected set and run updateConnectedDevice, or tear down through
 * disconnect(true) and report deviceConnectionFailed. Library listeners stored in static
 * CallBackUtils fields pass device replies to runCommandResponse, which hands each value to the
 * handler registered for its ZaldevelResponseType. Multi-step work runs as SynchronizedExecutor
 * task chains, and connect, disconnect and unpair do nothing until initialize has succeeded.
 */
package sk.evdaro.carneo.Managers.Device;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.util.SparseArray;

import com.inuker.bluetooth.library.BluetoothContext;
import com.zaldevel.ble.ControlBleTools;
import com.zaldevel.ble.bean.ActivityDurationBean;
import com.zaldevel.ble.bean.AutoActiveSportBean;
import com.zaldevel.ble.bean.BodyTemperatureSettingBean;
import com.zaldevel.ble.bean.ClassicBluetoothStateBean;
import com.zaldevel.ble.bean.ClockInfoBean;
import com.zaldevel.ble.bean.CommonReminderBean;
import com.zaldevel.ble.bean.ContinuousBloodOxygenBean;
import com.zaldevel.ble.bean.ContinuousBloodOxygenSettingsBean;
import com.zaldevel.ble.bean.ContinuousHeartRateBean;
import com.zaldevel.ble.bean.ContinuousPressureBean;
import com.zaldevel.ble.bean.ContinuousTemperatureBean;
import com.zaldevel.ble.bean.DailyBean;
import com.zaldevel.ble.bean.DevSportInfoBean;
import com.zaldevel.ble.bean.DeviceInfoBean;
import com.zaldevel.ble.bean.DoNotDisturbModeBean;
import com.zaldevel.ble.bean.EffectiveStandingBean;
import com.zaldevel.ble.bean.EventInfoBean;
import com.zaldevel.ble.bean.ExaminationBean;
import com.zaldevel.ble.bean.FindWearSettingsBean;
import com.zaldevel.ble.bean.HeartRateMonitorBean;
import com.zaldevel.ble.bean.MusicInfoBean;
import com.zaldevel.ble.bean.NotificationSettingsBean;
import com.zaldevel.ble.bean.OffEcgDataBean;
import com.zaldevel.ble.bean.OfflineBloodOxygenBean;
import com.zaldevel.ble.bean.OfflineHeartRateBean;
import com.zaldevel.ble.bean.OfflinePressureDataBean;
import com.zaldevel.ble.bean.OfflineTemperatureDataBean;
import com.zaldevel.ble.bean.OverallDayMovementData;
import com.zaldevel.ble.bean.PressureModeBean;
import com.zaldevel.ble.bean.RealTimeBean;
import com.zaldevel.ble.bean.RingHealthScoreBean;
import com.zaldevel.ble.bean.RingSleepNapBean;
import com.zaldevel.ble.bean.RingSleepResultBean;
import com.zaldevel.ble.bean.SchedulerBean;
import com.zaldevel.ble.bean.SchoolBean;
import com.zaldevel.ble.bean.ScreenDisplayBean;
import com.zaldevel.ble.bean.ScreenSettingBean;
import com.zaldevel.ble.bean.SimpleSettingSummaryBean;
import com.zaldevel.ble.bean.SleepBean;
import com.zaldevel.ble.bean.SleepModeBean;
import com.zaldevel.ble.bean.SleepReminder;
import com.zaldevel.ble.bean.SportRequestBean;
import com.zaldevel.ble.bean.SportStatusBean;
import com.zaldevel.ble.bean.TodayActiveTypeData;
import com.zaldevel.ble.bean.TodayRespiratoryRateData;
import com.zaldevel.ble.bean.UserInfo;
import com.zaldevel.ble.bean.WidgetBean;
import com.zaldevel.ble.bean.WorldClockBean;
import com.zaldevel.ble.bean.WristScreenBean;
import com.zaldevel.ble.callback.BindDeviceStateCallBack;
import com.zaldevel.ble.callback.BleStateCallBack;
import com.zaldevel.ble.callback.CallBackUtils;
import com.zaldevel.ble.callback.CallStateCallBack;
import com.zaldevel.ble.callback.DeviceBatteryReportingCallBack;
import com.zaldevel.ble.callback.DeviceInfoCallBack;
import com.zaldevel.ble.callback.FitnessDataCallBack;
import com.zaldevel.ble.callback.MicroCallBack;
import com.zaldevel.ble.callback.MusicCallBack;
import com.zaldevel.ble.callback.RealTimeDataCallBack;
import com.zaldevel.ble.callback.RequestDeviceBindStateCallBack;
import com.zaldevel.ble.callback.SettingMenuCallBack;
import com.zaldevel.ble.callback.SportCallBack;
import com.zaldevel.ble.callback.SportParsingProgressCallBack;
import com.zaldevel.ble.callback.VerifyUserIdCallBack;
import com.zaldevel.ble.parsing.ParsingStateManager;
import com.zaldevel.ble.parsing.SendCmdState;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Controllers.SynchronizedExecutor;
import sk.evdaro.carneo.Controllers.SynchronizedTask;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Data.SyncBloodOxygenDataList;
import sk.evdaro.carneo.Managers.Data.SyncCalorieDataList;
import sk.evdaro.carneo.Managers.Data.SyncData;
import sk.evdaro.carneo.Managers.Data.SyncHeartRateDataList;
import sk.evdaro.carneo.Managers.Data.SyncSleepData;
import sk.evdaro.carneo.Managers.Data.SyncSportData;
import sk.evdaro.carneo.Managers.Data.SyncStandingDataList;
import sk.evdaro.carneo.Managers.Data.SyncStepDataList;
import sk.evdaro.carneo.Managers.Data.SyncTemperatureDataList;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.ConnectedDevice;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.Gender;
import sk.evdaro.carneo.Managers.Types.zaldevel.ZaldevelBatteryInfo;
import sk.evdaro.carneo.Managers.Types.zaldevel.ZaldevelDeviceInfo;
import sk.evdaro.carneo.Managers.Types.zaldevel.ZaldevelICommandResponse;
import sk.evdaro.carneo.Managers.Types.zaldevel.ZaldevelProgress;
import sk.evdaro.carneo.Managers.Types.zaldevel.ZaldevelResponseType;
import sk.evdaro.carneo.Phone.Receivers.CallReceiver;
import sk.evdaro.carneo.Utils.AudioManagerControl;
import sk.evdaro.carneo.Utils.BluetoothUtils;

/**
 * Single adapter between the app and the zaldevel ControlBleTools library. A connection moves through
 * two sets of fields: tryConnect while an attempt is in progress, lastConnected once the watch is
 * bound. Device replies reach callers through handlers registered per ZaldevelResponseType.
 */
public class CommonZaldevelSingleton extends Device
{
    /**
     * Sent as text by sendAppBindResult when the user accepts pairing on the watch; being a
     * constant, the same value goes out for every user and every device.
     */
    public static final int USER_ID = 123456;
    public static final int WEATHER_FORECAST_DAYS = 5;

    /**
     * Shared formatter for the full date-time pattern; the fixed Locale.US keeps its output from
     * following the phone's locale setting.
     */
    public static final DateTimeFormatter dateTimeInputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Holds the object created by initInstance. deinitialize sets it back to null, so getInstance
     * returns null before the first initInstance and again after a deinitialize.
     */
    private static CommonZaldevelSingleton instance = null;

    /**
     * Both unit flags are final and true, so setUserInformation, setDistanceUnit and
     * setTemperatureUnit always receive 0 for their unit arguments; the comment at
     * setTemperatureUnit marks 0 as Celsius.
     */
    private final boolean showMetricData = true;
    private final boolean showCelsiusTemperature = true;

    /**
     * Set only at the end of a successful initialize. While it is false, connect, disconnect and
     * unpair return false and isConnected reports false; it is separate from isInitialized, which
     * only tests that the singleton exists.
     */
    private boolean initialized = false;
    /**
     * True only after unpair has asked the library to unbind. The next disconnected report then
     * makes the state callback call the library disconnect once more and reset the flag, instead
     * of running the normal disconnect handling; connect and disconnect set it to false before
     * their library calls.
     */
    private boolean wasBound = false;

    /**
     * One handler per ZaldevelResponseType, keyed by ordinal. Registering again for the same type
     * replaces the earlier handler.
     */
    private final SparseArray<ZaldevelICommandResponse> commandResponseSparseArray = new SparseArray<>();

    /**
     * Cached device and battery details. The library callbacks replace them as whole objects,
     * clearCurrentDeviceInfo resets them to fresh empty ones, and getFwVersion and getBatteryPower
     * read them.
     */
    private ZaldevelDeviceInfo deviceInfo = new ZaldevelDeviceInfo();
    private ZaldevelBatteryInfo batteryInfo = new ZaldevelBatteryInfo();
    /**
     * Fetched lazily by syncMusic on its first run and kept afterwards; if AudioManagerControl
     * returns none, it stays null and the volumes sent to the watch are 0.
     */
    private AudioManager audioManager;
    // 0 = disconnected, 1 = connecting, 2 = connected, 3 = disconnecting, 4 = time out
    private int lastState = 0;
    /**
     * The bound device. Only the two bind callbacks fill these from the try-connect fields, and
     * clearLastConnected empties them and also resets lastState to 0. A non-empty address is what
     * synchronize, the time-out retry and the dropped-while-connected branch check for.
     */
    private String lastConnectedAddress = "";
    private DeviceModel lastConnectedDeviceModel = DeviceModel.NONE;
    private UserProfile lastConnectedUserProfile = null;
    /**
     * Target of the attempt in progress: set by connect, cleared when the bind completes or fails
     * and whenever disconnect or unpair runs. After an unexpected drop the state callback refills
     * them from the last-connected set, which lets the time-out branch retry that device.
     */
    private String tryConnectAddress = "";
    private DeviceModel tryConnectDeviceModel = DeviceModel.NONE;
    private UserProfile tryConnectUserProfile = null;

    /**
     * Builds a new date-only formatter on each call, with the same fixed Locale.US as
     * dateTimeInputFormatter.
     */
    public static DateTimeFormatter getDateFormatter()
    {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);
    }

    /**
     * Private so that the only instance comes from initInstance.
     */
    private CommonZaldevelSingleton(
        DeviceManager deviceManager,
        OperateManager operateManager
    )
    {
        // The superclass receives DeviceModel.NONE; the real model of a connection is kept in the
        // try-connect and last-connected fields.
        super(deviceManager, operateManager, DeviceModel.NONE);

        // Installs the inherited stopConnection hook. The ConnectedDevice is built from the
        // try-connect fields first because disconnect(true) clears them; the failure event
        // therefore still names the device that was being tried. Before initialize has run, only
        // the event is sent.
        stopConnection = () ->
        {
            ConnectedDevice connectedDevice = new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress);

            if (initialized)
            {
                disconnect(true);
            }

            deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
        };

        // Replaces the field defaults with fresh empty info objects, the same reset that connect
        // and disconnect perform later.
        clearCurrentDeviceInfo();
    }

    /**
     * Tests only that initInstance has created the object, not that initialize succeeded; use the
     * return value of initialize for that.
     */
    public static boolean isInitialized()
    {
        return (instance != null);
    }

    /**
     * Creates the singleton on the first call only. Later calls return the existing object and
     * ignore their arguments until deinitialize has set the instance back to null.
     */
    public static CommonZaldevelSingleton initInstance(
        DeviceManager deviceManager,
        OperateManager operateManager
    )
    {
        if (instance == null)
        {
            instance = new CommonZaldevelSingleton(
                deviceManager,
                operateManager
            );
        }

        return instance;
    }

    public static CommonZaldevelSingleton getInstance()
    {
        return instance;
    }

    /**
     * Asks the library for its own singleton on every call rather than caching it, so callers
     * null-check the result each time they use it.
     */
    public ControlBleTools getControlBleTools()
    {
        return ControlBleTools.getInstance();
    }

    @Override
    public boolean initialize()
    {
        // A second call returns true without registering the callbacks again.
        if (initialized)
        {
            return true;
        }

        // Missing library or missing Bluetooth adapter: return false before any state changes, so
        // initialize can simply be retried later.
        if (getControlBleTools() == null)
        {
            LogHelper.d("Instance of ControlBleTools is NULL.");
            return false;
        }

        if (BluetoothAdapter.getDefaultAdapter() == null)
        {
            LogHelper.d("Bluetooth adapter is not available.");
            return false;
        }

        // The library is started with deviceManager before the listeners are stored, so no
        // listener is registered for an uninitialized library.
        getControlBleTools().init(deviceManager);

        initCallbacks();

        LogHelper.d("Initialized CommonZaldevelSingleton.");

        // Set last, so a failure in the steps above leaves the object uninitialized.
        initialized = true;

        return true;
    }

    @Override
    public void deinitialize()
    {
        if (initialized)
        {
            ControlBleTools controlBleTools = getControlBleTools();

            // Listeners are removed before the library is stopped, so reports produced while it
            // shuts down reach none of this class's callbacks.
            deinitCallbacks();

            if (controlBleTools != null)
            {
                // Scan stop, disconnect, callback removal and release share one try: an exception
                // in one step skips the later ones and is swallowed.
                try
                {
                    controlBleTools.stopScanDevice();
                    controlBleTools.disconnect();
                    controlBleTools.setBleStateCallBack(null);
                    controlBleTools.release();
                }
                catch (Exception ignored) {}
            }

            // Dropping the singleton makes the next initInstance build a fresh object with its own
            // state.
            instance = null;

            LogHelper.d("Deinitialized CommonZaldevelSingleton.");
        }

        // Reset outside the if, so deinitialize can be called any number of times.
        initialized = false;
    }

    /**
     * Short form that always starts the connection checker when a new attempt begins.
     */
    boolean connect(
        String macAddress,
        DeviceModel deviceModel,
        UserProfile userProfile
    )
    {
        return connect(
            macAddress,
            deviceModel,
            userProfile,
            true
        );
    }

    /**
     * Returns true when a connection already exists, is in progress, or the library connect was
     * issued; the bind outcome arrives later through the callbacks. Returns false before
     * initialize, with a null profile or library, or when building the name throws. checker is
     * false only for the time-out retries from the state callback.
     */
    boolean connect(
        String macAddress,
        DeviceModel deviceModel,
        UserProfile userProfile,
        boolean checker
    )
    {
        ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, macAddress);

        if (!initialized)
        {
            return false;
        }

        // Already connected: run the post-connect setup again for the given device instead of
        // reconnecting. The try-connect fields are cleared because no bind callback will follow to
        // promote them.
        if (isConnected())
        {
            clearTryConnect();
            updateConnectedDevice(connectedDevice, deviceModel, userProfile);

            return true;
        }

        // lastState 1 means the library reports connecting. A second request then issues no new
        // library connect; it only starts the checker if that is allowed and not already running.
        if (lastState == 1)
        {
            if (!isConnectionCheckerStarted() && checker)
            {
                startConnectionChecker();
            }

            return true;
        }

        ControlBleTools controlBleTools = getControlBleTools();
        if ((userProfile == null) || (controlBleTools == null))
        {
            return false;
        }

        // Hands the app context to the Bluetooth library's context holder before its connect is
        // called.
        BluetoothContext.set(operateManager.context);

        // Clearing the last-connected set also resets lastState to 0. The time-out retry passes
        // the last-connected values as arguments, so they survive this clearing in the parameters
        // and move into the try-connect fields below.
        clearLastConnected();
        clearCurrentDeviceInfo();

        tryConnectAddress = macAddress;
        tryConnectDeviceModel = deviceModel;
        tryConnectUserProfile = userProfile;

        // Started before the library call, so the checker also covers an attempt whose connect
        // call throws.
        if (checker)
        {
            startConnectionChecker();
        }

        try
        {
            // Builds the name from the last five MAC characters with colons removed: a MAC ending
            // in 12:34 gives 1234, or Athlete_1234 for the ATHLETE model. A MAC shorter than five
            // characters makes substring throw; the catch then returns false after the try-connect
            // fields and the checker were already set.
            String macAddressBasedName = macAddress
                .substring(macAddress.length() - 5)
                .replace(":", "");
            String name = (deviceModel == DeviceModel.ATHLETE)
                ? ("Athlete_" + macAddressBasedName)
                : macAddressBasedName;

            // Attached on each attempt; deinitialize removes it again.
            controlBleTools.setBleStateCallBack(bleStateCallBack);

            // Cleared so the disconnected report for this attempt takes the normal path, not the
            // post-unbind path.
            wasBound = false;
            controlBleTools.connect(name, macAddress);

            return true;
        }
        catch (Exception exception)
        {
            return false;
        }
    }

    /**
     * Reports the library's own connection flag; false before initialize or without a library
     * instance.
     */
    public boolean isConnected()
    {
        if (!initialized || (getControlBleTools() == null))
        {
            return false;
        }

        return getControlBleTools().isConnect();
    }

    @Override
    public boolean isConnected(String macAddress)
    {
        if (isConnected())
        {
            // True only when the library's current MAC equals the given text; Objects.equals lets
            // either side be null without throwing, and a difference in letter case counts as a
            // mismatch.
            return Objects.equals(getControlBleTools().getCurrentDeviceMac(), macAddress);
        }

        return false;
    }

    /**
     * Once initialized, this always clears the try-connect, last-connected and device-info state
     * and returns true, even with nothing connected; the library is only called while connected or
     * connecting.
     */
    boolean disconnect(boolean silent)
    {
        if (!initialized)
        {
            return false;
        }

        // Cleared first so that a bind or stopConnection report arriving during the disconnect no
        // longer finds the attempt.
        clearTryConnect();

        if ((getControlBleTools() != null) && (isConnected() || (lastState == 1)))
        {
            // A silent disconnect clears the last-connected set, and with it lastState, before the
            // library call; a disconnected report arriving after that matches lastState 0 and
            // sends no deviceDisconnected event. The failure paths use silent mode and send
            // deviceConnectionFailed themselves.
            if (silent)
            {
                clearLastConnected();
            }

            try
            {
                // Drops every registered response handler, so replies still pending for this
                // connection reach no caller.
                tidyUpDisconnectedDevice();

                // Keeps the coming disconnected report on the normal path, in case an unpair had
                // set the flag.
                wasBound = false;

                getControlBleTools().disconnect();
            }
            catch (Exception ignored) {}
        }

        // Repeated after the library call, so all three sets are empty when the method returns
        // whichever branch ran.
        clearTryConnect();
        clearLastConnected();
        clearCurrentDeviceInfo();

        return true;
    }

    /**
     * Unlike disconnect, acts only while connected, not while connecting, and issues an unbind
     * instead of a disconnect. Returns true whenever initialized.
     */
    boolean unpair()
    {
        if (!initialized)
        {
            return false;
        }

        clearTryConnect();

        if ((getControlBleTools() != null) && isConnected())
        {
            clearLastConnected();

            try
            {
                tidyUpDisconnectedDevice();

                // Marks the unbind so the following disconnected report makes the state callback
                // call the library disconnect; unbindDevice gets no result listener, so its
                // outcome is not checked here.
                wasBound = true;

                getControlBleTools().unbindDevice(null);
            }
            catch (Exception ignored) {}
        }

        clearLastConnected();
        clearCurrentDeviceInfo();

        return true;
    }

    /**
     * Handles each state report from the library. lastStateCopy keeps the previous value so the
     * disconnected branch can tell what the link was doing before; lastState is stored before the
     * switch, so code called from the branches already sees the new state.
     */
    private final BleStateCallBack bleStateCallBack = (state) ->
    {
        int lastStateCopy = lastState;

        lastState = state;

        switch (state)
        {
            case 2: // Connected
            {
                LogHelper.d("Zaldevel Device connection state: CONNECTED");

                // The link is up, so the checker is stopped; the bind-state answer arrives in
                // requestDeviceBindStateCallBack, which chooses between binding and the
                // post-connect setup.
                stopConnectionChecker();

                if (getControlBleTools() != null)
                {
                    getControlBleTools().requestDeviceBindState(null);
                }
            }
            break;

            case 1: // Connecting
            {
                LogHelper.d("Zaldevel Device connection state: CONNECTING...");
            }
            break;

            case 0: // Disconnected
            {
                // After an unpair the watch drops off; this asks the library to disconnect again
                // and clears the flag so later reports take the normal path. A repeated
                // disconnected report with no change in state is ignored by the else-if.
                if (wasBound)
                {
                    wasBound = false;

                    if (getControlBleTools() != null)
                    {
                        getControlBleTools().disconnect();
                    }
                }
                else if (lastStateCopy != state)
                {
                    LogHelper.d("Zaldevel Device connection state: DISCONNECTED");

                    // Handlers are dropped and the checker stopped on any real change to
                    // disconnected, before deciding which event to send.
                    tidyUpDisconnectedDevice();
                    stopConnectionChecker();

                    // Dropped while connecting: the attempt failed, so deviceConnectionFailed
                    // names the tried device. Dropped while connected: the bound device is moved
                    // into the try-connect set, the last-connected set is cleared, any alarm is
                    // stopped and deviceDisconnected is sent. Coming from any other state, only
                    // the cleanup above runs.
                    if ((lastStateCopy == 1) &&
                        !tryConnectAddress.isEmpty()
                    )
                    {
                        ConnectedDevice connectedDevice = new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress);

                        clearTryConnect();

                        deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
                    }
                    else if ((lastStateCopy == 2) &&
                        !lastConnectedAddress.isEmpty()
                    )
                    {
                        // Keeping the bound device as the try-connect target lets a later time-out
                        // report retry it through the else-if branch of case 4.
                        tryConnectAddress = lastConnectedAddress;
                        tryConnectDeviceModel = lastConnectedDeviceModel;
                        tryConnectUserProfile = UserProfile.fromUserProfile(lastConnectedUserProfile);

                        ConnectedDevice connectedDevice = new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress);

                        clearLastConnected();

                        deviceManager.stopAlarm();
                        deviceManager.runFlutterEventHandler("deviceDisconnected", connectedDevice.toJsonString());
                    }
                }
            }
            break;

            case 3: // Disconnecting
            {
                LogHelper.d("Zaldevel Device connection state: DISCONNECTING...");
            }
            break;

            case 4: // Time out
            {
                LogHelper.d("Zaldevel Device connection state: TIME_OUT!");

                // Retries with the checker off, preferring the bound device over the attempted
                // one; if neither address is set, nothing happens. connect returns false without
                // retrying when the chosen profile is null.
                if (!lastConnectedAddress.isEmpty())
                {
                    LogHelper.d("Retry (lastConnected)... " + lastConnectedAddress);
                    connect(
                        lastConnectedAddress,
                        lastConnectedDeviceModel,
                        lastConnectedUserProfile,
                        false
                    );
                }
                else if (!tryConnectAddress.isEmpty())
                {
                    LogHelper.d("Retry (tryConnect)... " + tryConnectAddress);
                    connect(
                        tryConnectAddress,
                        tryConnectDeviceModel,
                        tryConnectUserProfile,
                        false
                    );
                }
            }
            break;
        }
    };

    /**
     * Answer to the bind-state request sent on connect. Unbound: ask the watch to bind, which
     * needs the user's confirmation on the watch; success continues in bindDeviceStateCallBack,
     * and only a failed send is handled here. Bound: promote the try-connect set and run the
     * post-connect setup at once.
     */
    private final RequestDeviceBindStateCallBack requestDeviceBindStateCallBack = (isBound) ->
    {
        LogHelper.d("Request device bind state, is bound = " + isBound + ".");

        if (!isBound)
        {
            LogHelper.d("Try to bind device...");

            if (getControlBleTools() != null)
            {
                getControlBleTools().bindDevice(new ParsingStateManager.SendCmdStateListener()
                {
                    @Override
                    public void onState(SendCmdState cmdState)
                    {
                        if (cmdState != SendCmdState.SUCCEED)
                        {
                            LogHelper.d("Device bind failed (state = " + cmdState + ").");

                            // Captured before disconnect(true) clears the try-connect fields, so
                            // the failure event still names the tried device.
                            ConnectedDevice connectedDevice = new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress);

                            disconnect(true);

                            deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
                        }
                    }
                });
            }
        }
        else
        {
            LogHelper.d("The device has been bound.");

            // The profile goes through UserProfile.fromUserProfile, as in every hand-over between
            // the two sets; the try-connect set is cleared only after the promotion.
            lastConnectedAddress = tryConnectAddress;
            lastConnectedDeviceModel = tryConnectDeviceModel;
            lastConnectedUserProfile = UserProfile.fromUserProfile(tryConnectUserProfile);

            clearTryConnect();

            // The promoted values are passed as arguments, so the setup does not depend on the
            // fields staying unchanged while it runs.
            updateConnectedDevice(
                new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress),
                lastConnectedDeviceModel,
                lastConnectedUserProfile
            );
        }
    };

    /**
     * bean.deviceVerify tells whether the user accepted the pairing on the watch. Accepted: the
     * app confirms with USER_ID as text, and only a successful send promotes the device and starts
     * the setup. A failed send or a refusal tears down silently and reports
     * deviceConnectionFailed.
     */
    private final BindDeviceStateCallBack bindDeviceStateCallBack = (bean) ->
    {
        if (bean.deviceVerify)
        {
            LogHelper.d("The user confirmed the pairing request on the watch.");

            if (getControlBleTools() != null)
            {
                getControlBleTools().sendAppBindResult(
                    Integer.toString(USER_ID),
                    new ParsingStateManager.SendCmdStateListener()
                    {
                        @Override
                        public void onState(SendCmdState cmdState)
                        {
                            if (cmdState == SendCmdState.SUCCEED)
                            {
                                LogHelper.d("Pairing was successful.");

                                lastConnectedAddress = tryConnectAddress;
                                lastConnectedDeviceModel = tryConnectDeviceModel;
                                lastConnectedUserProfile = UserProfile.fromUserProfile(tryConnectUserProfile);

                                clearTryConnect();

                                ConnectedDevice connectedDevice = new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress);

                                updateConnectedDevice(connectedDevice, lastConnectedDeviceModel, lastConnectedUserProfile);
                            }
                            else
                            {
                                LogHelper.d("Pairing was not successful.");

                                // Built before disconnect(true) clears the try-connect fields it
                                // reads.
                                ConnectedDevice connectedDevice = new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress);

                                disconnect(true);

                                deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
                            }
                        }
                    }
                );
            }
        }
        else
        {
            LogHelper.d("The user canceled / did not confirm the pairing request on the watch.");

            // Same capture-then-disconnect order as the failed-send branch above.
            ConnectedDevice connectedDevice = new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress);

            disconnect(true);

            deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
        }
    };

    /**
     * Only logs; a result of 0 or any other value changes no connection state.
     */
    private final VerifyUserIdCallBack verifyUserIdCallBack = (result) ->
    {
        if (result == 0)
        {
            LogHelper.d("The watch is successfully paired with the current user.");
        }
        else
        {
            LogHelper.d("The watch is paired with another account / user.");
        }
    };

    /**
     * Pushed battery reports replace batteryInfo and pass only the power level to a waiting
     * BATTERY_STATUS handler, which is removed before it runs.
     */
    private final DeviceBatteryReportingCallBack deviceBatteryReportingCallBack = (bean) ->
    {
        batteryInfo = ZaldevelBatteryInfo.of(bean);

        runCommandResponse(ZaldevelResponseType.BATTERY_STATUS, batteryInfo.getPower());
    };

    /**
     * Both battery paths deliver the same int power level to BATTERY_STATUS; device info goes to
     * DEVICE_INFO as the converted object. Both dispatches are one-shot.
     */
    private final DeviceInfoCallBack deviceInfoCallBack = new DeviceInfoCallBack()
    {
        @Override
        public void onBatteryInfo(int power, int chargingStatus)
        {
            // toChargeStatus converts the library's raw charging value into the app's
            // charge-status type.
            batteryInfo = new ZaldevelBatteryInfo(
                power,
                ZaldevelBatteryInfo.toChargeStatus(chargingStatus)
            );

            runCommandResponse(ZaldevelResponseType.BATTERY_STATUS, batteryInfo.getPower());
        }

        @Override
        public void onDeviceInfo(DeviceInfoBean bean)
        {
            // deviceInfo is replaced even when no handler waits, so getFwVersion reflects the
            // latest reply, including the one requested during updateConnectedDevice.
            deviceInfo = ZaldevelDeviceInfo.of(bean);

            runCommandResponse(ZaldevelResponseType.DEVICE_INFO, deviceInfo);
        }
    };

    /**
     * Health data callbacks. Each forwarded type passes removeAfterRun as false, because one sync
     * delivers many packets of a type and the handler registered by synchronize must see all of
     * them. Types with empty bodies are dropped.
     */
    private final FitnessDataCallBack fitnessDataCallBack = new FitnessDataCallBack()
    {
        @Override
        public void onActivityDurationData(ActivityDurationBean activityDurationBean) { }

        @Override
        public void onContinuousBloodOxygenData(ContinuousBloodOxygenBean continuousBloodOxygenBean)
        {
            runCommandResponse(ZaldevelResponseType.SYNC_CONTINUOUS_O2, continuousBloodOxygenBean, false);
        }

        @Override
        public void onContinuousHeartRateData(ContinuousHeartRateBean continuousHeartRateBean)
        {
            runCommandResponse(ZaldevelResponseType.SYNC_CONTINUOUS_HR, continuousHeartRateBean, false);
        }

        @Override
        public void onContinuousPressureData(ContinuousPressureBean continuousPressureBean) { }

        @Override
        public void onContinuousTemperatureData(ContinuousTemperatureBean continuousTemperatureBean)
        {
            runCommandResponse(ZaldevelResponseType.SYNC_CONTINUOUS_TEMPERATURE, continuousTemperatureBean, false);
        }

        @Override
        public void onDailyData(DailyBean dailyBean)
        {
            // A daily bean feeds both the step and the calorie lists in synchronize.
            runCommandResponse(ZaldevelResponseType.SYNC_DAILY_DATA, dailyBean, false);
        }

        @Override
        public void onEffectiveStandingData(EffectiveStandingBean effectiveStandingBean)
        {
            runCommandResponse(ZaldevelResponseType.SYNC_STANDING, effectiveStandingBean, false);
        }

        @Override
        public void onExaminationData(ExaminationBean examinationBean) { }

        @Override
        public void onOffEcgData(OffEcgDataBean event) { }

        @Override
        public void onOfflineBloodOxygenData(OfflineBloodOxygenBean offlineBloodOxygenBean)
        {
            runCommandResponse(ZaldevelResponseType.SYNC_OFFLINE_O2, offlineBloodOxygenBean, false);
        }

        @Override
        public void onOfflineHeartRateData(OfflineHeartRateBean offlineHeartRateBean)
        {
            runCommandResponse(ZaldevelResponseType.SYNC_OFFLINE_HR, offlineHeartRateBean, false);
        }

        @Override
        public void onOfflineTemperatureData(OfflineTemperatureDataBean offlineTemperatureDataBean)
        {
            runCommandResponse(ZaldevelResponseType.SYNC_OFFLINE_TEMPERATURE, offlineTemperatureDataBean, false);
        }

        @Override
        public void onOfflinePressureData(OfflinePressureDataBean offlinePressureDataBean) { }

        @Override
        public void onProgress(int progress, int total)
        {
            // Progress of the daily history transfer, wrapped in ZaldevelProgress so synchronize
            // can compute a fraction and detect the last packet.
            runCommandResponse(ZaldevelResponseType.SYNC_DATA_PROGRESS, new ZaldevelProgress(progress, total), false);
        }

        @Override
        public void onRingAutoActiveSportData(AutoActiveSportBean autoActiveSportBean) { }

        @Override
        public void onRingHealthScore(RingHealthScoreBean ringHealthScoreBean) { }

        @Override
        public void onRingOverallDayMovementData(OverallDayMovementData overallDayMovementData) { }

        @Override
        public void onRingSleepNAP(List<RingSleepNapBean> list) { }

        @Override
        public void onRingSleepResult(RingSleepResultBean ringSleepResultBean) { }

        @Override
        public void onRingTodayActiveTypeData(TodayActiveTypeData todayActiveTypeData) { }

        @Override
        public void onRingTodayRespiratoryRateData(TodayRespiratoryRateData todayRespiratoryRateData) { }

        @Override
        public void onSleepData(SleepBean sleepBean)
        {
            runCommandResponse(ZaldevelResponseType.SYNC_SLEEP, sleepBean, false);
        }
    };

    /**
     * Only per-record sport info is forwarded, again without removing the handler; sport requests
     * and status changes from the watch are ignored.
     */
    private final SportCallBack sportCallBack = new SportCallBack()
    {
        @Override
        public void onDevSportInfo(DevSportInfoBean devSportInfoBean)
        {
            runCommandResponse(ZaldevelResponseType.SYNC_SPORT_DATA, devSportInfoBean, false);
        }

        @Override
        public void onSportRequest(SportRequestBean sportRequestBean) { }

        @Override
        public void onSportStatus(SportStatusBean sportStatusBean) { }
    };

    /**
     * Sport transfer progress; synchronize and synchronizeSport treat progress reaching total as
     * the end of their sport task.
     */
    private final SportParsingProgressCallBack sportParsingProgressCallBack = (progress, total) ->
    {
        runCommandResponse(ZaldevelResponseType.SYNC_SPORT_PROGRESS, new ZaldevelProgress(progress, total), false);
    };

    /**
     * Real-time readings are only logged, and a failure report is ignored.
     */
    private final RealTimeDataCallBack realTimeDataCallback = new RealTimeDataCallBack()
    {
        @Override
        public void onResult(RealTimeBean realTimeBean)
        {
            LogHelper.d("realTimeBean = " + realTimeBean);
        }

        @Override
        public void onFail() { }
    };

    /**
     * Replies to settings queries. Each forwarded reply uses the one-shot dispatch, so a handler
     * registered with setCommandResponse runs once and a second reply finds no handler.
     */
    private final SettingMenuCallBack settingMenuCallBack = new SettingMenuCallBack()
    {
        @Override
        public void onBodyTemperatureSettingResult(BodyTemperatureSettingBean bean) { }

        @Override
        public void onClassicBleStateSetting(ClassicBluetoothStateBean bean) { }

        @Override
        public void onClockInfoResult(List<ClockInfoBean> list, int total)
        {
            // Only the list is forwarded; the total count is dropped.
            runCommandResponse(ZaldevelResponseType.ALARMS, list);
        }

        @Override
        public void onContinuousBloodOxygenSetting(ContinuousBloodOxygenSettingsBean bean) { }

        @Override
        public void onDoNotDisturbModeResult(DoNotDisturbModeBean bean)
        {
            runCommandResponse(ZaldevelResponseType.DO_NOT_DISTURB, bean);
        }

        @Override
        public void onDrinkWaterReminderResult(CommonReminderBean bean)
        {
            runCommandResponse(ZaldevelResponseType.WATER_REMINDER, bean);
        }

        @Override
        public void onEventInfoResult(List<EventInfoBean> list, int total) { }

        @Override
        public void onFindWearSettings(FindWearSettingsBean bean) { }

        @Override
        public void onHaveMealsReminderResult(CommonReminderBean bean) { }

        @Override
        public void onHeartRateMonitorResult(HeartRateMonitorBean bean)
        {
            runCommandResponse(ZaldevelResponseType.HEART_RATE_MONITOR, bean);
        }

        @Override
        public void onMedicationReminderResult(CommonReminderBean bean)
        {
            runCommandResponse(ZaldevelResponseType.DRUG_USE_REMINDER, bean);
        }

        @Override
        public void onMotionRecognitionResult(boolean isOn, boolean oneTRec) { }

        @Override
        public void onNotificationSetting(NotificationSettingsBean bean) { }

        @Override
        public void onOverlayScreenResult(boolean isOpen) { }

        @Override
        public void onPowerSavingResult(boolean isOpen)
        {
            // The handler receives the plain boolean state of the power-saving mode.
            runCommandResponse(ZaldevelResponseType.LOW_POWER_MODE, isOpen);
        }

        @Override
        public void onPressureModeResult(PressureModeBean bean) { }

        @Override
        public void onRapidEyeMovementResult(boolean isFlag) { }

        @Override
        public void onSchedulerResult(SchedulerBean bean) { }

        @Override
        public void onSchoolModeResult(SchoolBean bean) { }

        @Override
        public void onScreenDisplayResult(ScreenDisplayBean bean) { }

        @Override
        public void onScreenSettingResult(ScreenSettingBean bean)
        {
            // One screen-setting reply answers both the light-duration and the brightness request;
            // each handler gets the same bean and is removed on its own.
            runCommandResponse(ZaldevelResponseType.DISPLAY_LIGHT_DURATION, bean);
            runCommandResponse(ZaldevelResponseType.DISPLAY_BRIGHTNESS, bean);
        }

        @Override
        public void onSedentaryReminderResult(CommonReminderBean bean)
        {
            runCommandResponse(ZaldevelResponseType.SEDENTARY_REMINDER, bean);
        }

        @Override
        public void onSimpleSettingResult(SimpleSettingSummaryBean bean) { }

        @Override
        public void onSleepModeResult(SleepModeBean bean) { }

        @Override
        public void onSleepReminder(SleepReminder bean) { }

        @Override
        public void onVibrationDurationResult(int duration) { }

        @Override
        public void onVibrationResult(int intensity)
        {
            // The raw intensity int is forwarded unchanged.
            runCommandResponse(ZaldevelResponseType.VIBRATION_INTENSITY, intensity);
        }

        @Override
        public void onWashHandReminderResult(CommonReminderBean bean) { }

        @Override
        public void onWorldClockResult(List<WorldClockBean> list) { }

        @Override
        public void onWristScreenResult(WristScreenBean bean)
        {
            runCommandResponse(ZaldevelResponseType.DISPLAY_ILLUMINATION, bean);
        }
    };

    private final MicroCallBack microCallBack = new MicroCallBack()
    {
        @Override
        public void onApplicationList(List<WidgetBean> list) { }

        @Override
        public void onPhotograph(int mode)
        {
            // Only the in-progress photographing mode asks Flutter to take a photo; start and stop
            // do nothing and any other value is logged.
            if ((mode == PhotographMode.PHOTOGRAPH_START.getMode()) ||
                (mode == PhotographMode.PHOTOGRAPH_STOP.getMode())
            )
            {
                // Camera UI opened or closed on the watch, nothing to do
            }
            else if (mode == PhotographMode.PHOTOGRAPHING.getMode())
            {
                deviceManager.runFlutterEventHandler("selfieTakePhoto", null);
            }
            else
            {
                LogHelper.d("Unknown camera UI status (" + mode + ").");
            }
        }

        @Override
        public void onQuickWidgetList(List<WidgetBean> list) { }

        @Override
        public void onSportTypeIconList(List<WidgetBean> list) { }

        @Override
        public void onSportTypeOtherList(List<WidgetBean> list) { }

        @Override
        public void onSportWidgetSortList(List<WidgetBean> list) { }

        @Override
        public void onWearSendFindPhone(int mode)
        {
            // Start sounds the phone alarm and stop silences it; other modes are only logged.
            if (mode == FindPhoneMode.FIND_START.getMode())
            {
                deviceManager.startAlarm(true);
            }
            else if (mode == FindPhoneMode.FIND_STOP.getMode())
            {
                deviceManager.stopAlarm();
            }
            else
            {
                LogHelper.d("Unknown find phone mode (" + mode + ").");
            }
        }

        @Override
        public void onWidgetList(List<WidgetBean> list) { }
    };

    private final CallStateCallBack callStateCallBack = (state) ->
    {
        // Forwards the watch's call buttons to CallReceiver with the app context; states other
        // than these three are ignored.
        if (state == CallStateCallBack.CallState.ANSWER_PHONE.getState())
        {
            CallReceiver.answerRingingCall(operateManager.context);
        }
        else if (state == CallStateCallBack.CallState.HANG_PHONE.getState())
        {
            CallReceiver.endCall(operateManager.context);
        }
        else if (state == CallStateCallBack.CallState.MUTE.getState())
        {
            CallReceiver.muteRinger(operateManager.context);
        }
    };

    /**
     * Called by disconnect, unpair and the disconnected branch of the state callback. Clearing all
     * handlers also removes those a running synchronize registered, so its SyncData receives no
     * further packets.
     */
    private void tidyUpDisconnectedDevice()
    {
        removeAllCommandResponses();
    }

    /**
     * The library reads its listeners from static CallBackUtils fields, so each assignment
     * replaces any listener stored there before. The music listener is built in initMusicCallback.
     */
    private void initCallbacks()
    {
        CallBackUtils.requestDeviceBindStateCallBack = requestDeviceBindStateCallBack;
        CallBackUtils.bindDeviceStateCallBack = bindDeviceStateCallBack;
        CallBackUtils.verifyUserIdCallBack = verifyUserIdCallBack;
        CallBackUtils.deviceBatteryReportingCallBack = deviceBatteryReportingCallBack;
        CallBackUtils.deviceInfoCallBack = deviceInfoCallBack;
        CallBackUtils.fitnessDataCallBack = fitnessDataCallBack;
        CallBackUtils.sportCallBack = sportCallBack;
        CallBackUtils.sportParsingProgressCallBack = sportParsingProgressCallBack;
        CallBackUtils.realTimeDataCallback = realTimeDataCallback;
        CallBackUtils.settingMenuCallBack = settingMenuCallBack;
        CallBackUtils.microCallBack = microCallBack;
        CallBackUtils.callStateCallBack = callStateCallBack;

        initMusicCallback();
    }

    /**
     * Clears more fields than initCallbacks assigns, so listeners that this class never sets are
     * reset to null as well.
     */
    private void deinitCallbacks()
    {
        CallBackUtils.examModeDetailCallback = null;
        CallBackUtils.physiologicalCycleCallBack = null;
        CallBackUtils.callReminderModeCallback = null;
        CallBackUtils.activeMeasureCallBack = null;

        CallBackUtils.requestDeviceBindStateCallBack = null;
        CallBackUtils.bindDeviceStateCallBack = null;
        CallBackUtils.unbindDeviceCallBack = null;
        CallBackUtils.verifyUserIdCallBack = null;
        CallBackUtils.deviceBatteryReportingCallBack = null;
        CallBackUtils.deviceInfoCallBack = null;
        CallBackUtils.settingMenuCallBack = null;

        CallBackUtils.quickReplyCallBack = null;
        CallBackUtils.contactCallBack = null;
        CallBackUtils.collectContactCallBack = null;
        CallBackUtils.contactLotCallBack = null;
        CallBackUtils.emergencyContactsCallBack = null;
        CallBackUtils.emergencyContactSosCallBack = null;
        CallBackUtils.familyContactListCallback = null;

        CallBackUtils.weatherCallBack = null;

        CallBackUtils.musicCallBack = null;
        CallBackUtils.voiceCallBack = null;
        CallBackUtils.callStateCallBack = null;
        CallBackUtils.microCallBack = null;
        CallBackUtils.secondaryScreenSportCallBack = null;

        CallBackUtils.fitnessDataCallBack = null;
        CallBackUtils.sportParsingProgressCallBack = null;
        CallBackUtils.sportCallBack = null;
        CallBackUtils.autoSportDataCallBack = null;
        CallBackUtils.realTimeDataCallback = null;
        CallBackUtils.realTimeHeartRateCallback = null;
        CallBackUtils.deviceMptPowerLogCallBack = null;

        CallBackUtils.deviceLargeFileStatusListener = null;
        CallBackUtils.deviceWatchFaceFileStatusListener = null;
        CallBackUtils.uploadBigDataListener = null;
        CallBackUtils.watchFaceListCallBack = null;
        CallBackUtils.watchFaceCallBack = null;
        CallBackUtils.watchFaceInstallCallBack = null;
        CallBackUtils.diyWatchFaceCallBack = null;

        CallBackUtils.agpsCallBack = null;
        CallBackUtils.bluetoothNameSettingCallBack = null;
        CallBackUtils.classicBleConnectStatusCallBack = null;
        CallBackUtils.disconnectReasonCallBack = null;
        CallBackUtils.firmwareLogStateCallBack = null;
        CallBackUtils.firmwareTrackingLogCallBack = null;
        CallBackUtils.userInfoCallBack = null;
        CallBackUtils.languageCallback = null;
        CallBackUtils.connectSppCallback = null;
        CallBackUtils.connectTrackingCallBack = null;
        CallBackUtils.sifliDfuDeviceCallBack = null;
        CallBackUtils.ecgCallBack = null;
        CallBackUtils.stockCallBack = null;
        CallBackUtils.ringAllDaySleepConfigCallBack = null;
        CallBackUtils.ringAutoActiveSportConfigCallBack = null;
    }

    /**
     * Post-connect setup as a task chain: time, language, then either the full profile or the two
     * units alone, then a device-info request. Success records the model in deviceManager and
     * reports deviceConnected; a warning or error clears the connection state and reports
     * deviceConnectionFailed. startInThread makes the method return before the commands run.
     */
    private void updateConnectedDevice(
        final ConnectedDevice connectedDevice,
        final DeviceModel finalDeviceModel,
        final UserProfile userProfile
    )
    {
        SynchronizedExecutor executor = new SynchronizedExecutor();

        // With a profile: 1 + 4 + 1 = 6 steps; without one: 2 + 4 + 1 = 7, because the profile
        // task is replaced by the distance and temperature tasks. The first report adds 2 and each
        // of the four or five tasks adds 1, so the last success reaches 6/6 or 7/7 = 1.0.
        int synchronizationStepsCount = ((userProfile != null) ? 1 : 2) +
            4 + // basic commands
            1; // last step
        // Held in an AtomicInteger because the anonymous listeners update it; a captured local int
        // could not be changed from them.
        AtomicInteger processedProgressStep = new AtomicInteger(0);

        LogHelper.d("updateConnectedDevice(), profile = " + userProfile);

        // The events carry the Bluetooth name cached by BluetoothUtils for this MAC.
        connectedDevice.setBluetoothName(
            BluetoothUtils.getCachedBluetoothDeviceName(
                deviceManager,
                connectedDevice.getMacAddress()
            )
        );

        // First report before any command: 2/6 ≈ 0.33 with a profile, 2/7 ≈ 0.29 without.
        connectedDevice.setDoubleData(
            "progress",
            (double)processedProgressStep.addAndGet(2) /
                synchronizationStepsCount
        );

        deviceManager.runFlutterEventHandler(
            "deviceConnectProgress",
            connectedDevice.toJsonString()
        );

        executor.add(new SynchronizedTask(new SynchronizedCallable()
        {
            @Override
            public Boolean call()
            {
                // Every task here follows one pattern: without a library it marks an error and
                // returns true; otherwise it sends one command, returns false, and its listener
                // ends the task with setFinished or setError.
                ControlBleTools controlBleTools = getControlBleTools();
                if (controlBleTools == null)
                {
                    setError();
                    return true;
                }

                // 12-hour time is chosen only when the locale code equals "en"; any other code
                // gets 24-hour time.
                boolean use12Hour = deviceManager.getCurrentLocaleCode().equals("en");

                controlBleTools.setTime(
                    System.currentTimeMillis(),
                    use12Hour,
                    new ParsingStateManager.SendCmdStateListener(null)
                    {
                        @Override
                        public void onState(SendCmdState cmdState)
                        {
                            LogHelper.d("setTime - " + cmdState);
                            if (cmdState == SendCmdState.SUCCEED)
                            {
                                // After setTime with a profile: 3/6 = 0.5; without one: 3/7 ≈
                                // 0.43.
                                connectedDevice.setDoubleData(
                                    "progress",
                                    (double)processedProgressStep.addAndGet(1) /
                                        synchronizationStepsCount
                                );

                                deviceManager.runFlutterEventHandler(
                                    "deviceConnectProgress",
                                    connectedDevice.toJsonString()
                                );

                                setFinished();
                            }
                            else
                            {
                                setError();
                            }
                        }
                    }
                );

                return false;
            }
        }, 2000, true));

        executor.add(new SynchronizedTask(new SynchronizedCallable()
        {
            @Override
            public Boolean call()
            {
                ControlBleTools controlBleTools = getControlBleTools();
                if (controlBleTools == null)
                {
                    setError();
                    return true;
                }

                // getClientLanguage() maps the app's current locale code to the watch's language
                // number.
                controlBleTools.setLanguage(
                    getClientLanguage(),
                    new ParsingStateManager.SendCmdStateListener(null)
                    {
                        @Override
                        public void onState(SendCmdState cmdState)
                        {
                            LogHelper.d("setLanguage - " + cmdState);
                            if (cmdState == SendCmdState.SUCCEED)
                            {
                                connectedDevice.setDoubleData(
                                    "progress",
                                    (double)processedProgressStep.addAndGet(1) /
                                        synchronizationStepsCount
                                );

                                deviceManager.runFlutterEventHandler(
                                    "deviceConnectProgress",
                                    connectedDevice.toJsonString()
                                );

                                setFinished();
                            }
                            else
                            {
                                setError();
                            }
                        }
                    }
                );

                return false;
            }
        }, 2000, true));

        // A profile is sent in one command together with both unit flags; without a profile only
        // the units are sent, as two separate tasks.
        if (userProfile != null)
        {
            executor.add(new SynchronizedTask(new SynchronizedCallable()
            {
                @Override
                public Boolean call()
                {
                    ControlBleTools controlBleTools = getControlBleTools();
                    if (controlBleTools == null)
                    {
                        setError();
                        return true;
                    }

                    // The birthday becomes local midnight in the default time zone; the month
                    // value is shifted down by one, so month 3 becomes Calendar index 2.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, userProfile.birthday.getYear());
                    calendar.set(Calendar.MONTH, userProfile.birthday.getMonthValue() - 1); // Note: zero based!
                    calendar.set(Calendar.DAY_OF_MONTH, userProfile.birthday.getDayOfMonth());
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    final UserInfo userInfo = new UserInfo();
                    userInfo.userName = "Sample User";
                    userInfo.height = userProfile.height; // Height
                    userInfo.weight = (float)userProfile.weight; // Weight
                    // Epoch seconds narrowed to int.
                    userInfo.birthday = (int)(calendar.getTimeInMillis() / 1000L); // Birthday
                    // Any gender other than MALE is sent as 2.
                    userInfo.sex = (userProfile.gender == Gender.MALE) ? 1 : 2; // 1 male, 2 female
                    userInfo.age = userProfile.getAge(); // Age
                    userInfo.maxHr = 120; // Maximum heart rate
                    // The int casts truncate: a calorie target of 1999.9 is sent as 1999.
                    userInfo.calGoal = (int)userProfile.calorieTarget; // Calorie target
                    userInfo.stepGoal = (int)userProfile.stepTarget; // Step count target
                    userInfo.distanceGoal = (int)userProfile.distanceTarget; // Distance target
                    userInfo.standingTimesGoal = 12; // Standing day target
                    // Hours to minutes: a sleep target of 7.5 gives 450.
                    userInfo.goalSleepMinute = (int)(userProfile.sleepTarget * 60.0); // Sleep target [minutes]
                    userInfo.appWeatherSwitch = true; // Show weather on watch? [Boolean]
                    userInfo.activityDurationGoal = 30; // Activity duration target
                    userInfo.stepGoalOnOff = true; // Step daily target alarm [Boolean]
                    userInfo.calGoalOnOff = true; // Calorie daily target alarm [Boolean]
                    userInfo.activityDurationOnOff = true; // Activity duration daily target alarm [Boolean]

                    // The first two arguments carry the unit flags, which are always 0 here.
                    controlBleTools.setUserInformation(
                        (showMetricData ? 0 : 1),
                        (showCelsiusTemperature ? 0 : 1),
                        userInfo,
                        new ParsingStateManager.SendCmdStateListener(null)
                        {
                            @Override
                            public void onState(SendCmdState cmdState)
                            {
                                LogHelper.d("setUserInformation - " + cmdState);
                                if (cmdState == SendCmdState.SUCCEED)
                                {
                                    connectedDevice.setDoubleData(
                                        "progress",
                                        (double)processedProgressStep.addAndGet(1) /
                                            synchronizationStepsCount
                                    );

                                    deviceManager.runFlutterEventHandler(
                                        "deviceConnectProgress",
                                        connectedDevice.toJsonString()
                                    );

                                    setFinished();
                                }
                                else
                                {
                                    setError();
                                }
                            }
                        }
                    );

                    return false;
                }
            }, 3000, true));
        }
        else
        {
            executor.add(new SynchronizedTask(new SynchronizedCallable()
            {
                @Override
                public Boolean call()
                {
                    ControlBleTools controlBleTools = getControlBleTools();
                    if (controlBleTools == null)
                    {
                        setError();
                        return true;
                    }

                    // Without a profile the distance unit goes out on its own, from the same
                    // showMetricData flag.
                    controlBleTools.setDistanceUnit(
                        ((showMetricData ? 0 : 1)),
                        new ParsingStateManager.SendCmdStateListener(null)
                        {
                            @Override
                            public void onState(SendCmdState cmdState)
                            {
                                LogHelper.d("setDistanceUnit - " + cmdState);
                                if (cmdState == SendCmdState.SUCCEED)
                                {
                                    connectedDevice.setDoubleData(
                                        "progress",
                                        (double)processedProgressStep.addAndGet(1) /
                                            synchronizationStepsCount
                                    );

                                    deviceManager.runFlutterEventHandler(
                                        "deviceConnectProgress",
                                        connectedDevice.toJsonString()
                                    );

                                    setFinished();
                                }
                                else
                                {
                                    setError();
                                }
                            }
                        }
                    );

                    return false;
                }
            }, 2000, true));

            executor.add(new SynchronizedTask(new SynchronizedCallable()
            {
                @Override
                public Boolean call()
                {
                    ControlBleTools controlBleTools = getControlBleTools();
                    if (controlBleTools == null)
                    {
                        setError();
                        return true;
                    }

                    // 0 = Celsius, 1 = Fahrenheit
                    controlBleTools.setTemperatureUnit(
                        ((showCelsiusTemperature ? 0 : 1)),
                        new ParsingStateManager.SendCmdStateListener(null)
                        {
                            @Override
                            public void onState(SendCmdState cmdState)
                            {
                                LogHelper.d("setTemperatureUnit - " + cmdState);
                                if (cmdState == SendCmdState.SUCCEED)
                                {
                                    connectedDevice.setDoubleData(
                                        "progress",
                                        (double)processedProgressStep.addAndGet(1) /
                                            synchronizationStepsCount
                                    );

                                    deviceManager.runFlutterEventHandler(
                                        "deviceConnectProgress",
                                        connectedDevice.toJsonString()
                                    );

                                    setFinished();
                                }
                                else
                                {
                                    setError();
                                }
                            }
                        }
                    );

                    return false;
                }
            }, 2000, true));
        }

        executor.add(new SynchronizedTask(new SynchronizedCallable()
        {
            @Override
            public Boolean call()
            {
                ControlBleTools controlBleTools = getControlBleTools();
                if (controlBleTools == null)
                {
                    setError();
                    return true;
                }

                // The info itself arrives through deviceInfoCallBack, which updates deviceInfo;
                // this task only waits for the send to succeed.
                controlBleTools.getDeviceInfo(
                    new ParsingStateManager.SendCmdStateListener(null)
                    {
                        @Override
                        public void onState(SendCmdState cmdState)
                        {
                            LogHelper.d("getDeviceInfo - " + cmdState);
                            if (cmdState == SendCmdState.SUCCEED)
                            {
                                connectedDevice.setDoubleData(
                                    "progress",
                                    (double)processedProgressStep.addAndGet(1) /
                                        synchronizationStepsCount
                                );

                                deviceManager.runFlutterEventHandler(
                                    "deviceConnectProgress",
                                    connectedDevice.toJsonString()
                                );

                                setFinished();
                            }
                            else
                            {
                                setError();
                            }
                        }
                    }
                );

                return false;
            }
        }, 2000, true));

        // The data is set to null before the final event is serialized. On failure the
        // last-connected set and device info are cleared, but no library disconnect is issued
        // here.
        executor.onFinish = (executor1) ->
        {
            connectedDevice.setData(null);
            String jsonString = connectedDevice.toJsonString();

            if (!executor1.hasWarning() && !executor1.hasError())
            {
                LogHelper.d("EXECUTOR SUCCESS");

                deviceManager.setConnectedDeviceModel(operateManager, finalDeviceModel);
                deviceManager.runFlutterEventHandler("deviceConnected", jsonString);
            }
            else
            {
                LogHelper.d("EXECUTOR ERROR");

                clearLastConnected();
                clearCurrentDeviceInfo();

                deviceManager.runFlutterEventHandler("deviceConnectionFailed", jsonString);
            }
        };

        // Runs the chain on its own thread; the caller gets no result and learns the outcome only
        // from the events.
        executor.startInThread();
    }

    /**
     * Sends language and profile to the watch without the progress events of
     * updateConnectedDevice; okResponse or errorResponse names the one event sent at the end, with
     * no payload. It does not check initialize or the connection; a missing library ends the chain
     * with an error.
     */
    @Override
    public void updateUserProfile(
        final UserProfile userProfile,
        final String localeCode,
        final boolean displayIllumination,
        final String okResponse,
        final String errorResponse
    )
    {
        SynchronizedExecutor executor = new SynchronizedExecutor();

        executor.add(new SynchronizedTask(new SynchronizedCallable()
        {
            @Override
            public Boolean call()
            {
                ControlBleTools controlBleTools = getControlBleTools();
                if (controlBleTools == null)
                {
                    setError();
                    return true;
                }

                // Uses the passed localeCode rather than the app's current locale.
                controlBleTools.setLanguage(
                    getClientLanguage(localeCode),
                    new ParsingStateManager.SendCmdStateListener(null)
                    {
                        @Override
                        public void onState(SendCmdState cmdState)
                        {
                            LogHelper.d("setLanguage - " + cmdState);
                            if (cmdState == SendCmdState.SUCCEED)
                            {
                                setFinished();
                            }
                            else
                            {
                                setError();
                            }
                        }
                    }
                );

                return false;
            }
        }, 2000, true));

        executor.add(new SynchronizedTask(new SynchronizedCallable()
        {
            @Override
            public Boolean call()
            {
                ControlBleTools controlBleTools = getControlBleTools();
                if (controlBleTools == null)
                {
                    setError();
                    return true;
                }

                // Same birthday conversion as in updateConnectedDevice: local midnight, month
                // shifted down by one, epoch seconds as int.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, userProfile.birthday.getYear());
                calendar.set(Calendar.MONTH, userProfile.birthday.getMonthValue() - 1); // Note: zero based!
                calendar.set(Calendar.DAY_OF_MONTH, userProfile.birthday.getDayOfMonth());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                final UserInfo userInfo = new UserInfo();
                userInfo.userName = "Sample User";
                userInfo.height = userProfile.height; // Height
                userInfo.weight = (float)userProfile.weight; // Weight
                userInfo.birthday = (int)(calendar.getTimeInMillis() / 1000L); // Birthday
                userInfo.sex = (userProfile.gender == Gender.MALE) ? 1 : 2; // 1 male, 2 female
                userInfo.age = userProfile.getAge(); // Age
                userInfo.maxHr = 120; // Maximum heart rate
                userInfo.calGoal = (int)userProfile.calorieTarget; // Calorie target
                userInfo.stepGoal = (int)userProfile.stepTarget; // Step count target
                userInfo.distanceGoal = (int)userProfile.distanceTarget; // Distance target
                userInfo.standingTimesGoal = 12; // Standing day target
                userInfo.goalSleepMinute = (int)(userProfile.sleepTarget * 60.0); // Sleep target [minutes]
                userInfo.appWeatherSwitch = true; // Show weather on watch? [Boolean]
                userInfo.activityDurationGoal = 30; // Activity duration target
                userInfo.stepGoalOnOff = true; // Step daily target alarm [Boolean]
                userInfo.calGoalOnOff = true; // Calorie daily target alarm [Boolean]
                userInfo.activityDurationOnOff = true; // Activity duration daily target alarm [Boolean]

                // Same fields and unit flags as the profile task in updateConnectedDevice.
                controlBleTools.setUserInformation(
                    (showMetricData ? 0 : 1),
                    (showCelsiusTemperature ? 0 : 1),
                    userInfo,
                    new ParsingStateManager.SendCmdStateListener(null)
                    {
                        @Override
                        public void onState(SendCmdState cmdState)
                        {
                            LogHelper.d("setUserInformation - "+ cmdState);
                            if (cmdState == SendCmdState.SUCCEED)
                            {
                                setFinished();
                            }
                            else
                            {
                                setError();
                            }
                        }
                    }
                );

                return false;
            }
        }, 3000, true));

        executor.onFinish = (executor1) ->
        {
            if (!executor1.hasWarning() && !executor1.hasError())
            {
                deviceManager.runFlutterEventHandler(okResponse, null);
            }
            else
            {
                deviceManager.runFlutterEventHandler(errorResponse, null);
            }
        };

        executor.startInThread();
    }

    /**
     * Maps a locale code to the watch's language number; both "cz" and "cs" give the Czech value
     * and any unlisted code falls to the English default. A null code makes the string switch
     * throw NullPointerException.
     */
    private int getClientLanguage(String localeCode)
    {
        switch (localeCode)
        {
            // 19 = German
            case "de":
                return 19;

            // 39 = Czech
            case "cz":
            case "cs":
                return 39;

            // 81 = Slovak
            case "sk":
                return 81;

            // 99 = Hungarian
            case "hu":
                return 99;

            // 104 = English
            default:
                return 104;
        }
    }

    /**
     * Uses the locale code deviceManager currently reports.
     */
    private int getClientLanguage()
    {
        return getClientLanguage(deviceManager.getCurrentLocaleCode());
    }

    /**
     * Reads the watch's stored history in two tasks, daily health data first and sport records
     * second, gathering both into one SyncData sent with the synchronized event. Progress runs
     * from 0 to 0.6 during the daily transfer and from 0.6 to 0.9 during the sport transfer.
     */
    @Override
    public void synchronize(
        String macAddress,
        LocalDateTime lastSyncDateTime,
        boolean isManualSynchronization,
        UserProfile userProfile
    )
    {
        ConnectedDevice connectedDevice = new ConnectedDevice(
            lastConnectedDeviceModel,
            macAddress
        );

        // Sent before the bound-device check, so a call with no bound device reports synchronizing
        // and then synchronizationFailed.
        deviceManager.runFlutterEventHandler("synchronizing", connectedDevice.toJsonString());

        SyncData data = new SyncData();

        SynchronizedExecutor executor = new SynchronizedExecutor();

        AtomicInteger processedProgressStep = new AtomicInteger(0);

        // The data {"disconnect": "1"} is attached only on this no-bound-device failure, which
        // lets the receiver tell it apart from a failed transfer.
        if (lastConnectedAddress.isEmpty() || (lastConnectedDeviceModel == DeviceModel.NONE))
        {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("disconnect", "1");
            connectedDevice.setData(new JSONObject(dataMap));

            deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());

            return;
        }

        // Clears handlers left from an earlier sync before the first task registers new ones.
        removeSyncCommandResponses();

        executor.add(new SynchronizedTask(new SynchronizedCallable()
        {
            @Override
            public Boolean call()
            {
                ControlBleTools controlBleTools = getControlBleTools();
                if (controlBleTools == null)
                {
                    setError();
                    return true;
                }

                // All handlers are registered before the history request goes out, so no early
                // packet is missed. Inside these lambdas this is the enclosing callable, so
                // isFinished and setFinished refer to this task.
                setCommandResponse(ZaldevelResponseType.SYNC_DATA_PROGRESS, (ZaldevelProgress progress) ->
                {
                    if ((progress != null) && !this.isFinished())
                    {
                        // Last packet: add 6, report 6/10 = 0.6 and finish the task. Before that
                        // the fraction is scaled into the first 0.6: 50 of 100 gives (0 + 6 × 0.5)
                        // / 10 = 0.3. The total > 0 guard keeps a non-positive total from being
                        // divided by.
                        if (progress.progress >= progress.total)
                        {
                            connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(6) / 10.0);
                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                            this.setFinished();
                        }
                        else
                        {
                            double _progress = (progress.total > 0)
                                ? ((double)progress.progress / (double)progress.total)
                                : 1.0;

                            connectedDevice.setDoubleData("progress", ((double)processedProgressStep.get() + (6.0 * _progress)) / 10.0);

                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                        }
                    }
                });
                setCommandResponse(ZaldevelResponseType.SYNC_DAILY_DATA, (DailyBean bean) ->
                {
                    // Packets arriving after the task finished are ignored; steps and calories
                    // both come from the same daily bean.
                    if ((bean != null) && !this.isFinished())
                    {
                        data.addStepsFromDataList(SyncStepDataList.fromZaldevelDailyBean(bean));
                        data.addCaloriesFromDataList(SyncCalorieDataList.fromZaldevelDailyBean(bean));
                    }
                });
                setCommandResponse(ZaldevelResponseType.SYNC_SLEEP, (SleepBean bean) ->
                {
                    if ((bean != null) && !this.isFinished())
                    {
                        data.addSleepData(SyncSleepData.fromZaldevelSleepBean(bean));
                    }
                });
                setCommandResponse(ZaldevelResponseType.SYNC_CONTINUOUS_HR, (ContinuousHeartRateBean bean) ->
                {
                    if ((bean != null) && !this.isFinished())
                    {
                        // Continuous and offline heart rates both feed addHeartRatesFromDataList;
                        // the oxygen and temperature pairs below follow the same pattern.
                        data.addHeartRatesFromDataList(SyncHeartRateDataList.fromZaldevelContinuousHeartRateBean(bean));
                    }
                });
                setCommandResponse(ZaldevelResponseType.SYNC_OFFLINE_HR, (OfflineHeartRateBean bean) ->
                {
                    if ((bean != null) && !this.isFinished())
                    {
                        data.addHeartRatesFromDataList(SyncHeartRateDataList.fromZaldevelOfflineHeartRateBean(bean));
                    }
                });
                setCommandResponse(ZaldevelResponseType.SYNC_CONTINUOUS_O2, (ContinuousBloodOxygenBean bean) ->
                {
                    if ((bean != null) && !this.isFinished())
                    {
                        data.addBloodOxygensFromDataList(SyncBloodOxygenDataList.fromZaldevelContinuousBloodOxygenBean(bean));
                    }
                });
                setCommandResponse(ZaldevelResponseType.SYNC_OFFLINE_O2, (OfflineBloodOxygenBean bean) ->
                {
                    if ((bean != null) && !this.isFinished())
                    {
                        data.addBloodOxygensFromDataList(SyncBloodOxygenDataList.fromZaldevelOfflineBloodOxygenBean(bean));
                    }
                });
                setCommandResponse(ZaldevelResponseType.SYNC_STANDING, (EffectiveStandingBean bean) ->
                {
                    if ((bean != null) && !this.isFinished())
                    {
                        data.addStandingsFromDataList(SyncStandingDataList.fromZaldevelEffectiveStandingBean(bean));
                    }
                });
                setCommandResponse(ZaldevelResponseType.SYNC_CONTINUOUS_TEMPERATURE, (ContinuousTemperatureBean bean) ->
                {
                    if ((bean != null) && !this.isFinished())
                    {
                        data.addTemperaturesFromDataList(SyncTemperatureDataList.fromZaldevelContinuousTemperatureBean(bean));
                    }
                });
                setCommandResponse(ZaldevelResponseType.SYNC_OFFLINE_TEMPERATURE, (OfflineTemperatureDataBean bean) ->
                {
                    if ((bean != null) && !this.isFinished())
                    {
                        data.addTemperaturesFromDataList(SyncTemperatureDataList.fromZaldevelOfflineTemperatureDataBean(bean));
                    }
                });

                // The task ends only when the progress handler sees the last packet; a failed send
                // sets an error at once.
                controlBleTools.getDailyHistoryData(new ParsingStateManager.SendCmdStateListener()
                {
                    @Override
                    public void onState(SendCmdState cmdState)
                    {
                        if (cmdState != SendCmdState.SUCCEED)
                        {
                            setError();
                        }
                    }
                });

                return false;
            }
        }, 120_000, false));

        executor.add(new SynchronizedTask(new SynchronizedCallable()
        {
            @Override
            public Boolean call()
            {
                ControlBleTools controlBleTools = getControlBleTools();

                // Removing the sync handlers at the start of the sport task means late daily
                // packets no longer reach data.
                removeSyncCommandResponses();

                if (controlBleTools == null)
                {
                    setError();
                    return true;
                }

                setCommandResponse(ZaldevelResponseType.SYNC_SPORT_PROGRESS, (ZaldevelProgress progress) ->
                {
                    if ((progress != null) && !this.isFinished())
                    {
                        if (progress.progress >= progress.total)
                        {
                            // Last sport packet: 6 + 3 = 9, reported as 0.9. Midway, 1 of 4
                            // records gives (6 + 3 × 0.25) / 10 = 0.675. These handlers never
                            // report 1.0; the synchronized event marks completion.
                            connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(3) / 10.0);
                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                            this.setFinished();
                        }
                        else
                        {
                            double _progress = (progress.total > 0)
                                ? ((double)progress.progress / (double)progress.total)
                                : 1.0;

                            connectedDevice.setDoubleData("progress", (processedProgressStep.get() + (3.0 * _progress)) / 10.0);

                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                        }
                    }
                });

                setCommandResponse(ZaldevelResponseType.SYNC_SPORT_DATA, (DevSportInfoBean bean) ->
                {
                    if ((bean != null) && !this.isFinished())
                    {
                        data.addSportData(SyncSportData.fromZaldevelDevSportInfoBean(bean));
                    }
                });

                controlBleTools.getFitnessSportIdsData(new ParsingStateManager.SendCmdStateListener()
                {
                    @Override
                    public void onState(SendCmdState cmdState)
                    {
                        if (cmdState != SendCmdState.SUCCEED)
                        {
                            setError();
                        }
                    }
                });

                return false;
            }
        }, 60_000, false));

        executor.onFinish = (executor1) ->
        {
            LogHelper.d("After EXE");

            LogHelper.d("EXE isFinished: " + executor1.isFinished());
            LogHelper.d("EXE hasWarning: " + executor1.hasWarning());
            LogHelper.d("EXE hasError: " + executor1.hasError());

            // Handlers are removed on every outcome, so later packets reach no stale SyncData.
            removeSyncCommandResponses();

            if (!executor1.hasWarning() && !executor1.hasError())
            {
                // A JSONException while serializing is swallowed, and synchronized is still sent.
                try
                {
                    connectedDevice.setData(data.toJson());
                }
                catch (JSONException ignored) {}

                LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());

                deviceManager.runFlutterEventHandler("synchronized", connectedDevice.toJsonString());
            }
            else
            {
                deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
            }
        };

        executor.startInThread();
    }

    /**
     * Sport-only version of synchronize's second task: no bound-device check and no progress
     * events, and the event device has an empty MAC. The task finishes when sport progress reaches
     * total.
     */
    public void synchronizeSport(DeviceModel _deviceModel, UserProfile _userProfile)
    {
        ConnectedDevice connectedDevice = new ConnectedDevice(_deviceModel, "");

        deviceManager.runFlutterEventHandler("sportSynchronizing", null);

        SyncData data = new SyncData();

        SynchronizedExecutor executor = new SynchronizedExecutor();

        // Removes handlers left by an earlier sync; a running synchronize loses its handlers here
        // too.
        removeSyncCommandResponses();

        executor.add(new SynchronizedTask(new SynchronizedCallable()
        {
            @Override
            public Boolean call()
            {
                ControlBleTools controlBleTools = getControlBleTools();
                if (controlBleTools == null)
                {
                    setError();
                    return true;
                }

                setCommandResponse(ZaldevelResponseType.SYNC_SPORT_PROGRESS, (ZaldevelProgress progress) ->
                {
                    if ((progress != null) && !this.isFinished())
                    {
                        if (progress.progress >= progress.total)
                        {
                            this.setFinished();
                        }
                    }
                });

                setCommandResponse(ZaldevelResponseType.SYNC_SPORT_DATA, (DevSportInfoBean bean) ->
                {
                    if ((bean != null) && !this.isFinished())
                    {
                        data.addSportData(SyncSportData.fromZaldevelDevSportInfoBean(bean));
                    }
                });

                controlBleTools.getFitnessSportIdsData(new ParsingStateManager.SendCmdStateListener()
                {
                    @Override
                    public void onState(SendCmdState cmdState)
                    {
                        if (cmdState != SendCmdState.SUCCEED)
                        {
                            setError();
                        }
                    }
                });

                return false;
            }
        }, 60_000, false));

        executor.onFinish = (executor1) ->
        {
            LogHelper.d("After Sport EXE");

            LogHelper.d("Sport EXE isFinished: " + executor1.isFinished());
            LogHelper.d("Sport EXE hasWarning: " + executor1.hasWarning());
            LogHelper.d("Sport EXE hasError: " + executor1.hasError());

            removeSyncCommandResponses();

            if (!executor1.hasWarning() && !executor1.hasError())
            {
                try
                {
                    connectedDevice.setData(data.toJson());
                }
                catch (JSONException ignored) {}

                LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());

                deviceManager.runFlutterEventHandler("sportSynchronized", connectedDevice.toJsonString());
            }
            else
            {
                // The failure event carries no payload.
                deviceManager.runFlutterEventHandler("sportSynchronizationFailed", null);
            }
        };

        executor.startInThread();
    }

    /**
     * Reads the cached device info, which stays empty until deviceInfoCallBack runs and is reset
     * by connect, disconnect and unpair.
     */
    public String getFwVersion()
    {
        return deviceInfo.getFirmwareVersion();
    }

    /**
     * Cached power level, 0 or the empty default until a battery callback has run.
     */
    public int getBatteryPower()
    {
        return batteryInfo.getPower();
    }

    /**
     * Also resets lastState to 0, which takes connect out of its connecting check and makes the
     * state callback treat the next report as a change from 0.
     */
    private void clearLastConnected()
    {
        lastConnectedAddress = "";
        lastConnectedDeviceModel = DeviceModel.NONE;
        lastConnectedUserProfile = null;

        lastState = 0;
    }

    /**
     * Leaves lastState untouched, unlike clearLastConnected.
     */
    private void clearTryConnect()
    {
        tryConnectAddress = "";
        tryConnectDeviceModel = DeviceModel.NONE;
        tryConnectUserProfile = null;
    }

    private void clearCurrentDeviceInfo()
    {
        deviceInfo = new ZaldevelDeviceInfo();
        batteryInfo = new ZaldevelBatteryInfo();
    }

    /**
     * Stores the handler for one response type, replacing any earlier one; a null callback removes
     * it instead. Handlers stay until a one-shot dispatch, removeSyncCommandResponses or a
     * disconnect clears them.
     */
    public <T> void setCommandResponse(ZaldevelResponseType command, ZaldevelICommandResponse<T> callback)
    {
        if (callback != null)
        {
            commandResponseSparseArray.put(command.ordinal(), callback);
        }
        else
        {
            removeCommandResponse(command);
        }
    }

    /**
     * Removal happens before the handler runs, so a one-shot handler that registers a new handler
     * for the same type inside its callback keeps that new one. The stored handler is used without
     * a type check; a value that does not match its declared type throws ClassCastException, which
     * the catch swallows along with any handler exception.
     */
    private <T> void runCommandResponse(ZaldevelResponseType command, T value, boolean removeAfterRun)
    {
        try
        {
            ZaldevelICommandResponse<T> callback = commandResponseSparseArray.get(command.ordinal());

            if (removeAfterRun)
            {
                removeCommandResponse(command);
            }

            if (callback != null)
            {
                callback.onDataResponse(value);
            }
        }
        catch (Exception ignored) {}
    }

    /**
     * Default dispatch is one-shot: the handler is removed before it runs.
     */
    private <T> void runCommandResponse(ZaldevelResponseType command, T value)
    {
        runCommandResponse(command, value, true);
    }

    private void removeCommandResponse(ZaldevelResponseType command)
    {
        commandResponseSparseArray.delete(command.ordinal());
    }

    /**
     * Lists every type that synchronize and synchronizeSport register, so other handlers, such as
     * pending settings replies, survive a sync.
     */
    private void removeSyncCommandResponses()
    {
        removeCommandResponse(ZaldevelResponseType.SYNC_DATA_PROGRESS);
        removeCommandResponse(ZaldevelResponseType.SYNC_DAILY_DATA);
        removeCommandResponse(ZaldevelResponseType.SYNC_SLEEP);
        removeCommandResponse(ZaldevelResponseType.SYNC_CONTINUOUS_HR);
        removeCommandResponse(ZaldevelResponseType.SYNC_OFFLINE_HR);
        removeCommandResponse(ZaldevelResponseType.SYNC_CONTINUOUS_O2);
        removeCommandResponse(ZaldevelResponseType.SYNC_OFFLINE_O2);
        removeCommandResponse(ZaldevelResponseType.SYNC_STANDING);
        removeCommandResponse(ZaldevelResponseType.SYNC_CONTINUOUS_TEMPERATURE);
        removeCommandResponse(ZaldevelResponseType.SYNC_OFFLINE_TEMPERATURE);
        removeCommandResponse(ZaldevelResponseType.SYNC_SPORT_PROGRESS);
        removeCommandResponse(ZaldevelResponseType.SYNC_SPORT_DATA);
    }

    /**
     * Used only when the connection goes away.
     */
    private void removeAllCommandResponses()
    {
        commandResponseSparseArray.clear();
    }

    @Override
    public String getDefaultDeviceName()
    {
        return "";
    }

    /**
     * Reports the phone's music-stream volume and its maximum to the watch; the other
     * MusicInfoBean arguments are fixed values. The send result is only logged, and any state
     * other than SUCCEED is logged as TIMEOUT.
     */
    private void syncMusic()
    {
        if (audioManager == null)
        {
            audioManager = AudioManagerControl.getService(deviceManager);
        }

        int currentVolume = 0;
        int maxVolume = 0;
        if (audioManager != null)
        {
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        MusicInfoBean musicInfoBean = new MusicInfoBean(
            3,
            " ",
            currentVolume,
            maxVolume,
            true
        );

        ControlBleTools controlBleTools = getControlBleTools();
        if (controlBleTools != null)
        {
            controlBleTools.syncMusicInfo(musicInfoBean, new ParsingStateManager.SendCmdStateListener()
            {
                @Override
                public void onState(SendCmdState state)
                {
                    LogHelper.d("syncMusic " + ((state == SendCmdState.SUCCEED) ? "SUCCESS" : "TIMEOUT"));
                }
            });
        }
    }

    /**
     * Called from initCallbacks; deinitCallbacks clears the field again.
     */
    private void initMusicCallback()
    {
        CallBackUtils.musicCallBack = new MusicCallBack()
        {
            @Override
            public void onQuitMusic() { }

            /**
             * Music commands sent by the watch
             * 1 Play
             * 2 Pause
             * 3 Previous
             * 4 Next
             * 5 Turn up the volume
             * 6 Turn down the volume
             */
            @Override
            public void onSendMusicCmd(int result)
            {
                // Commands 1 and 2 both toggle with playOrPause; only the volume commands send the
                // music info again so the watch shows the new volume. Values outside 1 to 6 are
                // ignored.
                switch (result)
                {
                    case 1:
                    case 2:
                    {
                        AudioManagerControl.playOrPause(deviceManager);
                    }
                    break;

                    case 3:
                    {
                        AudioManagerControl.previous(deviceManager);
                    }
                    break;

                    case 4:
                    {
                        AudioManagerControl.next(deviceManager);
                    }
                    break;

                    case 5:
                    {
                        AudioManagerControl.volumeUp(deviceManager, true);
                        syncMusic();
                    }
                    break;

                    case 6:
                    {
                        AudioManagerControl.volumeDown(deviceManager, true);
                        syncMusic();
                    }
                    break;
                }
            }

            @Override
            public void onRequestMusic()
            {
                // Answers the watch's request with the current volume.
                syncMusic();
            }

            @Override
            public void onSyncMusic(int result) { }
        };
    }
}
