/*
 * Runs as a foreground service that links a Flutter app to many bracelet models and a scale.
 * Flutter method calls enter handleFlutterMethod, which reads typed arguments and passes each
 * request, together with its reply object, to a feature manager or ConnectWorker. Device and phone
 * events return through runFlutterEventHandler, where connection and synchronization events are
 * first filtered by ConnectWorker. initialize must finish before either path works: it builds the
 * OperateManager of vendor SDKs, registers bracelet models in knownDevices, subscribes to local
 * broadcasts for calls, messages and notification taps, and finally sets the initialized flag.
 * deinitialize undoes this when the service is destroyed.
 */
package sk.evdaro.carneo.Managers;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.inuker.bluetooth.library.BluetoothClient;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.quadetec.ms.sdk.MSSDK;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.listener.base.IABluetoothStateListener;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Activities.MainActivity;
import sk.evdaro.carneo.Activities.SplashActivity;
import sk.evdaro.carneo.Helpers.FlutterSharedPreferencesHelper;
import sk.evdaro.carneo.Helpers.LocaleHelper;
import sk.evdaro.carneo.Helpers.LocationHelper;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Helpers.MediaPlayerHelper;
import sk.evdaro.carneo.Helpers.VibratorHelper;
import sk.evdaro.carneo.Managers.Device.Adventure2ndGenDevice;
import sk.evdaro.carneo.Managers.Device.AdventureDevice;
import sk.evdaro.carneo.Managers.Device.ArtemisDevice;
import sk.evdaro.carneo.Managers.Device.AthleteDevice;
import sk.evdaro.carneo.Managers.Device.CommonScaleSingleton;
import sk.evdaro.carneo.Managers.Device.CoolFitDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Device.Essential1Device;
import sk.evdaro.carneo.Managers.Device.Essential2PlusDevice;
import sk.evdaro.carneo.Managers.Device.Essential3HrDevice;
import sk.evdaro.carneo.Managers.Device.Gear2ndGenDevice;
import sk.evdaro.carneo.Managers.Device.GearCubeDevice;
import sk.evdaro.carneo.Managers.Device.GearDeluxeDevice;
import sk.evdaro.carneo.Managers.Device.GearDevice;
import sk.evdaro.carneo.Managers.Device.GearEssentialDevice;
import sk.evdaro.carneo.Managers.Device.GearPlatinumDevice;
import sk.evdaro.carneo.Managers.Device.GearSportDevice;
import sk.evdaro.carneo.Managers.Device.HLifeDevice;
import sk.evdaro.carneo.Managers.Device.HLifePlatinumDevice;
import sk.evdaro.carneo.Managers.Device.Heiloo2ndGenDevice;
import sk.evdaro.carneo.Managers.Device.HeilooDevice;
import sk.evdaro.carneo.Managers.Device.HeroMiniDevice;
import sk.evdaro.carneo.Managers.Device.LuxiiActiveDevice;
import sk.evdaro.carneo.Managers.Device.MatrixxDevice;
import sk.evdaro.carneo.Managers.Device.PhoenixDevice;
import sk.evdaro.carneo.Managers.Device.PrimeGtrDevice;
import sk.evdaro.carneo.Managers.Device.PrimeGtrWoman2Device;
import sk.evdaro.carneo.Managers.Device.PrimeGtrWomanDevice;
import sk.evdaro.carneo.Managers.Device.PrimePlatinumDevice;
import sk.evdaro.carneo.Managers.Device.PrimeSlimDevice;
import sk.evdaro.carneo.Managers.Device.QueenDevice;
import sk.evdaro.carneo.Managers.Device.SlickFitDevice;
import sk.evdaro.carneo.Managers.Device.SlimFitDevice;
import sk.evdaro.carneo.Managers.Device.SoniqDevice;
import sk.evdaro.carneo.Managers.Device.TikTok2ndGenDevice;
import sk.evdaro.carneo.Managers.Device.TikTokDevice;
import sk.evdaro.carneo.Managers.Device.U7Device;
import sk.evdaro.carneo.Managers.Device.VitalPlusScaleDevice;
import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.Receivers.ServiceActionReceiver;
import sk.evdaro.carneo.Managers.Services.ForegroundService;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.SettingType;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoBloodOxygenList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoBloodPressureList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoCalorieList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoDataDuration;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoHeartRateList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoSleepList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoSportList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoStepList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoSyncDataBundle;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoTemperatureList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoWeightList;
import sk.evdaro.carneo.Managers.Types.ConnectWorkerMode;
import sk.evdaro.carneo.Managers.Types.Contact;
import sk.evdaro.carneo.Managers.Types.CustomDialContent;
import sk.evdaro.carneo.Managers.Types.CustomDialTextPosition;
import sk.evdaro.carneo.Managers.Types.CustomDialTextStyle;
import sk.evdaro.carneo.Managers.Types.CustomDialTimePosition;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.ECard;
import sk.evdaro.carneo.Managers.Types.FemaleStatus;
import sk.evdaro.carneo.Managers.Types.Gender;
import sk.evdaro.carneo.Managers.Types.ScaleModel;
import sk.evdaro.carneo.Managers.Types.SocialPlatform;
import sk.evdaro.carneo.Managers.Types.SportType;
import sk.evdaro.carneo.Managers.Types.WearingHabit;
import sk.evdaro.carneo.Managers.Types.WeatherForecast;
import sk.evdaro.carneo.Managers.Types.WeatherForecastObject;
import sk.evdaro.carneo.Phone.Providers.ContactProvider;
import sk.evdaro.carneo.Phone.Receivers.CallReceiver;
import sk.evdaro.carneo.Phone.Receivers.SmsReceiver;
import sk.evdaro.carneo.Phone.Services.NotificationService;
import sk.evdaro.carneo.Phone.Types.PhoneCallStatus;
import sk.evdaro.carneo.R;
import sk.evdaro.carneo.Utils.AlarmUtils;
import sk.evdaro.carneo.Utils.BluetoothUtils;

/*
 * Central service of the app, handles Flutter method calls and device callbacks.
 * */
public final class DeviceManager extends ForegroundService {

    /* Managers -------------------------------------------------------------------------------- */

    // manager holding the vendor SDK instances
    private OperateManager operateManager;
    /**
     * Model of the bracelet currently reported as connected; it is NONE until
     * setConnectedDeviceModel runs and again after clearConnectedDeviceModel. The phone handler is
     * configured only in the setter, and clearing the model leaves that handler as it was.
     */
    private DeviceModel connectedDeviceModel = DeviceModel.NONE;
    // scan method of the device
    private final DeviceModel scanMethod = DeviceModel.ESSENTIAL_1;
    /**
     * None of these manager types is imported from the Android framework, so each name, including
     * BluetoothManager, DisplayManager, BatteryManager, NotificationManager and AlarmManager,
     * resolves to a class in this package. Every one is built during field initialization, before
     * onCreate, and receives this service. The vendor SDK holder is not given to them here;
     * handleFlutterMethod passes operateManager on each request instead.
     */
    private final BluetoothManager bluetoothManager = new BluetoothManager(this);
    private final CameraManager cameraManager = new CameraManager(this);
    /**
     * Its scanner is prepared by initBleScanner in initialize and released by deinitBleScanner in
     * deinitialize, so it is usable only between those two calls.
     */
    private final ScanManager scanManager = new ScanManager(this);
    private final ConnectManager connectManager = new ConnectManager(this);
    private final FirmwareManager firmwareManager = new FirmwareManager(this);
    private final SelfieManager selfieManager = new SelfieManager(this);
    private final BatteryManager batteryManager = new BatteryManager(this);
    private final ContactManager contactManager = new ContactManager(this);
    private final DisplayManager displayManager = new DisplayManager(this);
    private final ECardManager eCardManager = new ECardManager(this);
    private final GameManager gameManager = new GameManager(this);
    private final HeartManager heartManager = new HeartManager(this);
    private final TemperatureManager temperatureManager = new TemperatureManager(this);
    private final HealthManager healthManager = new HealthManager(this);
    private final SportManager sportManager = new SportManager(this);
    private final FemaleManager femaleManager = new FemaleManager(this);
    private final AlarmManager alarmManager = new AlarmManager(this);
    private final TimerManager timerManager = new TimerManager(this);
    private final NotificationManager notificationManager = new NotificationManager(this);
    private final WeatherManager weatherManager = new WeatherManager(this);
    private final PhoneManager phoneManager = new PhoneManager(this);
    private final VibrationManager vibrationManager = new VibrationManager(this);
    private final SettingsManager settingsManager = new SettingsManager(this);
    private final ScaleManager scaleManager = new ScaleManager(this);
    private final ScheduleManager scheduleManager = new ScheduleManager(this);
    private final GoogleFitManager googleFitManager = new GoogleFitManager(this);
    /**
     * Connect, disconnect, scan and synchronize requests go through this worker, and
     * runFlutterEventHandler asks it whether each connection-related event may reach Flutter. It
     * is set to MANUAL mode at the end of setup and to OFFLINE at the start of teardown.
     */
    private final ConnectWorker connectWorker = new ConnectWorker(this);

    /* Devices --------------------------------------------------------------------------------- */

    private final HashMap<DeviceModel, Device> knownDevices = new HashMap<>();

    /* Other ----------------------------------------------------------------------------------- */

    private String currentLocaleCode = "";
    /**
     * Set only at the end of initialize and cleared only at the end of deinitialize. While it is
     * false, every Flutter call is answered with false and every outgoing event is dropped.
     */
    private boolean initialized = false;
    /**
     * Event names whose delivery ConnectWorker decides; any other name goes straight to Flutter.
     * The list holds fifteen fixed-size entries, and contains compares the method name against
     * each with equals.
     */
    private final List<String> deviceConnectionWorkerResponses = Arrays.asList(
            "bluetoothChangeState",
            "scanStartResponse",
            "scanStopResponse",
            "deviceFound",
            "deviceConnected",
            "deviceDisconnected",
            "deviceConnectionFailed",
            "deviceConnectProgress",
            "synchronizing",
            "synchronized",
            "synchronizationFailed",
            "synchronizationProgress",
            "sportSynchronizing",
            "sportSynchronized",
            "sportSynchronizationFailed"
    );

    /* Lifecycle methods ----------------------------------------------------------------------- */

    @Override
    public void onCreate() {
        // The parent's setup runs before initialize, and on destroy teardown runs before the
        // parent's, so this class's own work always sits inside the parent's lifetime.
        super.onCreate();
        initialize();
    }

    @Override
    public void onDestroy() {
        // deinitialize runs before super.onDestroy so receivers, devices, the scanner and the
        // alarm player are released while the service still exists.
        deinitialize();
        super.onDestroy();
    }

    /* Initialization -------------------------------------------------------------------------- */

    private void initialize() {

        // The application context is given to the Veepoo and MS SDK constructors, while
        // BluetoothClient receives the service itself. If the context is null, all four SDK fields
        // of the new OperateManager stay null.
        final Context context = getApplicationContext();

        // Repeated calls return at once, so receivers are not registered twice and knownDevices is
        // not rebuilt while the service is already set up.
        if (initialized)
            return; // no need to initialize service more than once

        // default language

        String availableLocale = LocaleHelper.getFirstAvailableStringLocale();
        // The language comes from the value Flutter stored under flutter.Locale.Language, falling
        // back to the first locale LocaleHelper reports. updateLocale also refreshes the
        // ConnectWorker notification, which works here because field initialization has already
        // built connectWorker.
        updateLocale(FlutterSharedPreferencesHelper.getInstance().getString(this, "flutter.Locale.Language", availableLocale));

        // init

        clearMessageHandler();
        // The BLE scanner is prepared before the vendor SDKs exist; its counterpart
        // deinitBleScanner runs near the end of deinitialize.
        scanManager.initBleScanner(this);
        // managers
        operateManager = new OperateManager();
        // A new OperateManager is created on every initialize that gets past the guard.
        // initializeDevices below passes this instance to every bracelet, so it must be assigned
        // and filled before that call.
        operateManager.context = this;
        // init vendor managers
        if (context != null) {
            // Each vendor SDK is created inside its own try block, so an exception leaves only
            // that field null and the other SDKs are still created. Code that later reads
            // operateManager has to allow any of veepoo, ms, kct or bluetoothClient to be null.
            if (operateManager.veepoo == null) {
                try {
                    operateManager.veepoo = VPOperateManager.getMangerInstance(context);
                } catch (Exception ex) {
                    operateManager.veepoo = null;
                }
            }
            if (operateManager.ms == null) {
                try {
                    operateManager.ms = new MSSDK(context);
                } catch (Exception ex) {
                    operateManager.ms = null;
                }
            }
            if (operateManager.kct == null) {
                try {
                    operateManager.kct = KCTBluetoothManager.getInstance();
                    // The kctInitialized flag is set to false whenever a KCT instance is obtained
                    // here; nothing in this class sets it to true.
                    operateManager.kctInitialized = false;
                } catch (Exception ex) {
                    operateManager.kct = null;
                }
            }
            if (operateManager.bluetoothClient == null) {
                try {
                    operateManager.bluetoothClient = new BluetoothClient(this);
                } catch (Exception ex) {
                    operateManager.bluetoothClient = null;
                }
            }
        }

        // change in bluetooth state

        if (operateManager.veepoo != null)
            operateManager.veepoo.registerBluetoothStateListener(new IABluetoothStateListener() {
                @Override
                public void onBluetoothStateChanged(boolean openOrClosed) {
                    // Bluetooth state changes reported by the Veepoo SDK are forwarded as
                    // bluetoothChangeState with the SDK's boolean. That name is in
                    // deviceConnectionWorkerResponses, so ConnectWorker may hold it back. Because
                    // initialized becomes true only at the end of initialize, changes reported
                    // before that point are dropped.
                    runFlutterEventHandler("bluetoothChangeState", openOrClosed);
                }
            });

        // media & vibration

        MediaPlayerHelper.initialize(this, R.raw.alarm_beep_03);
        // Any vibration still running is stopped at startup. MediaPlayerHelper, initialized just
        // above with the alarm_beep_03 raw resource, supplies the sound that startAlarm plays
        // later.
        VibratorHelper.stop(this);

        // init devices

        initializeDevices();

        // common scale device

        new VitalPlusScaleDevice(this).initialize();

        // subscribe to phone events

        LocalBroadcastManager.getInstance(this).registerReceiver(onPhoneCallNotice, new IntentFilter(CallReceiver.INTENT_ACTION_NAME));
        // These receivers are registered with LocalBroadcastManager, so they get only intents
        // broadcast through LocalBroadcastManager inside this app process, under the action names
        // defined by CallReceiver, SmsReceiver, NotificationService and ServiceActionReceiver.
        // deinitialize unregisters each one.
        LocalBroadcastManager.getInstance(this).registerReceiver(onPhoneSmsMessageNotice, new IntentFilter(SmsReceiver.INTENT_ACTION_NAME));
        LocalBroadcastManager.getInstance(this).registerReceiver(onPhoneSocialMessageNotice, new IntentFilter(NotificationService.INTENT_ACTION_NAME));

        // receive notification action

        LocalBroadcastManager.getInstance(this).registerReceiver(onNotificationTapNotice, new IntentFilter(ServiceActionReceiver.INTENT_ACTION_NAME));

        // set to manual synchronization mode, by default

        connectWorker.setMode(ConnectWorkerMode.MANUAL);

        // reset the service component state to default, then enable it

        PackageManager pm = getPackageManager();
        // Both calls use DONT_KILL_APP, so the running process is not stopped when the component
        // state changes. The component is first reset to its manifest default and then explicitly
        // enabled, which leaves it enabled whatever state it had before.
        if (pm != null) {
            ComponentName receiver = new ComponentName(this, DeviceManager.class);
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }

        // constants

        this.initialized = true;
    }

    /**
     * Teardown runs roughly in reverse order of initialize. Connection work is stopped first, then
     * broadcast receivers, bracelet devices, the common scale, sound and vibration, the scanner
     * and the message handler are released. The initialized flag is cleared last.
     */
    private void deinitialize() {

        // clear connect queue and stop searching for devices

        connectWorker.setMode(ConnectWorkerMode.OFFLINE);
        connectWorker.deinitialize();

        // unsubscribe from phone events

        LocalBroadcastManager.getInstance(this).unregisterReceiver(onPhoneCallNotice);
        // Every receiver registered in initialize is removed here. LocalBroadcastManager returns
        // quietly for a receiver it does not hold.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onPhoneSmsMessageNotice);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onPhoneSocialMessageNotice);

        // notification tap action

        LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotificationTapNotice);

        // deinitialize devices before clear

        for (Device device : knownDevices.values())
            device.deinitialize();
        // Each device's deinitialize runs before the map is cleared. Afterwards
        // identifyByBluetoothName returns NONE and getDevice returns null until initialize
        // registers devices again.
        knownDevices.clear();

        // common scale

        CommonScaleSingleton commonScale = CommonScaleSingleton.getInstance();
        // A null common scale instance is skipped rather than deinitialized.
        if (commonScale != null)
            commonScale.deinitialize();

        // media & vibration

        MediaPlayerHelper.stop();
        // These are the same calls stopAlarm makes, so an alarm still sounding or vibrating when
        // the service is destroyed is silenced.
        VibratorHelper.stop(this);

        // stop searching for devices

        scanManager.deinitBleScanner();

        // clear handler

        clearMessageHandler();

        // The flag is cleared only after all cleanup, so a Flutter call that arrives during
        // teardown still passes the initialized check in handleFlutterMethod.
        initialized = false;
    }

    /**
     * A device enters knownDevices only when its own initialize returns true; a device whose
     * initialize fails is discarded. Unlike addDevice, put replaces an existing entry, so if two
     * classes reported the same DeviceModel, the one registered later in initializeDevices would
     * take the slot.
     */
    private void initializeDevice(Device device) {
        if (device != null && device.initialize())
            knownDevices.put(device.getDeviceModel(), device);
    }

    /**
     * Every bracelet receives the same operateManager, so all of them share one set of vendor SDK
     * instances. The VitalPlusScaleDevice created in initialize is not registered here, so
     * identifyByBluetoothName and getDevice never return it.
     */
    private void initializeDevices() {
        initializeDevice(new U7Device(this, this.operateManager));
        initializeDevice(new GearDevice(this, this.operateManager));
        initializeDevice(new GearPlatinumDevice(this, this.operateManager));
        initializeDevice(new GearSportDevice(this, this.operateManager));
        initializeDevice(new Essential1Device(this, this.operateManager));
        initializeDevice(new Essential2PlusDevice(this, this.operateManager));
        initializeDevice(new Essential3HrDevice(this, this.operateManager));
        initializeDevice(new HLifeDevice(this, this.operateManager));
        initializeDevice(new HLifePlatinumDevice(this, this.operateManager));
        initializeDevice(new CoolFitDevice(this, this.operateManager));
        initializeDevice(new PrimePlatinumDevice(this, this.operateManager));
        initializeDevice(new SlimFitDevice(this, this.operateManager));
        initializeDevice(new SoniqDevice(this, this.operateManager));
        initializeDevice(new GearCubeDevice(this, this.operateManager));
        initializeDevice(new GearDeluxeDevice(this, this.operateManager));
        initializeDevice(new TikTokDevice(this, this.operateManager));
        initializeDevice(new PrimeGtrDevice(this, this.operateManager));
        initializeDevice(new PrimeGtrWomanDevice(this, this.operateManager));
        initializeDevice(new PrimeGtrWoman2Device(this, this.operateManager));
        initializeDevice(new SlickFitDevice(this, this.operateManager));
        initializeDevice(new Gear2ndGenDevice(this, this.operateManager));
        initializeDevice(new PrimeSlimDevice(this, this.operateManager));
        initializeDevice(new LuxiiActiveDevice(this, this.operateManager));
        initializeDevice(new AdventureDevice(this, this.operateManager));
        initializeDevice(new HeilooDevice(this, this.operateManager));
        initializeDevice(new Heiloo2ndGenDevice(this, this.operateManager));
        initializeDevice(new ArtemisDevice(this, this.operateManager));
        initializeDevice(new GearEssentialDevice(this, this.operateManager));
        initializeDevice(new PhoenixDevice(this, this.operateManager));
        initializeDevice(new TikTok2ndGenDevice(this, this.operateManager));
        initializeDevice(new HeroMiniDevice(this, this.operateManager));
        initializeDevice(new MatrixxDevice(this, this.operateManager));
        initializeDevice(new Adventure2ndGenDevice(this, this.operateManager));
        initializeDevice(new QueenDevice(this, this.operateManager));
        initializeDevice(new AthleteDevice(this, this.operateManager));
    }

    /**
     * Package-visible reader of the same flag that handleFlutterMethod and runFlutterEventHandler
     * check before doing any work.
     */
    boolean isInitialized() {
        return this.initialized;
    }

    /* Managers' getters ----------------------------------------------------------------------- */

    public Application getCurrentApplication() {
        return this.getApplication();
    }

    /**
     * This is null before the first initialize; afterwards it is the instance built there, and a
     * later initialize after teardown replaces it with a new one.
     */
    OperateManager getOperateManager() {
        return operateManager;
    }

    BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    ScanManager getScanManager() {
        return scanManager;
    }

    ConnectManager getConnectManager() {
        return connectManager;
    }

    public ConnectWorker getConnectWorker() {
        return connectWorker;
    }

    DeviceModel getConnectedDeviceModel() {
        return connectedDeviceModel;
    }

    /**
     * The operateManager parameter, not the field, is handed to PhoneManager, so the caller
     * chooses which SDK holder the phone handler uses. The model is stored first, so the log line
     * and any later getConnectedDeviceModel call see the new value.
     */
    public void setConnectedDeviceModel(OperateManager operateManager, DeviceModel deviceModel) {

        // set

        connectedDeviceModel = deviceModel;

        // set bracelet phone handler

        phoneManager.setBraceletPhoneHandler(operateManager, deviceModel);

        // info

        LogHelper.d("Connected device: " + connectedDeviceModel.toString());
    }

    /**
     * Only the stored model is reset to NONE; nothing is sent to PhoneManager here.
     */
    public void clearConnectedDeviceModel() {

        // clear

        connectedDeviceModel = DeviceModel.NONE;

        // info

        LogHelper.d("Connected device: " + connectedDeviceModel.toString());
    }

    // can return only 1 device model
    public DeviceModel identifyByBluetoothName(String deviceName) {
        // The scanned name is trimmed and lower-cased once, and each configured name is
        // lower-cased at each comparison, so matching ignores letter case on both sides but
        // ignores surrounding spaces only in the scanned name. A name that is blank after trimming
        // skips both passes and yields NONE.
        deviceName = deviceName.trim().toLowerCase();
        if (deviceName.length() > 0) {

            // exact equals

            for (Device candidate : knownDevices.values()) {
                // The exact pass runs over every registered device before any substring test, so
                // an exact match beats a containment match. Example with hypothetical names: for
                // the scanned name "Abc 2", a device listing the exact name "ABC 2" is returned
                // even if another device lists the fragment "abc".
                String[] exactDeviceNames = candidate.getExactDeviceNames();
                for (String exactDeviceName : exactDeviceNames) {
                    if (deviceName.equals(exactDeviceName.toLowerCase()))
                        return candidate.getDeviceModel();
                }
            }

            // contains

            for (Device candidate : knownDevices.values()) {
                // Devices are visited in HashMap iteration order, which Java leaves undefined. If
                // fragments from several devices match, this code does not fix which model is
                // returned.
                String[] particularDeviceNames = candidate.getParticularDeviceNames();
                for (String particularDeviceName : particularDeviceNames) {
                    // The length check matters because every string contains the empty string;
                    // without it an empty fragment would match any scanned name.
                    if (particularDeviceName.length() > 0 && deviceName.contains(particularDeviceName.toLowerCase()))
                        return candidate.getDeviceModel();
                }
            }

        }
        return DeviceModel.NONE;
    }

    /**
     * A device is registered only if its model is not already in the map, and the method then
     * returns true. A null device or a model already present leaves the map unchanged and returns
     * false. Unlike initializeDevice, this does not call the device's initialize.
     */
    boolean addDevice(Device device) {
        if (device != null) {
            DeviceModel deviceModel = device.getDeviceModel();
            if (!knownDevices.containsKey(deviceModel)) {
                knownDevices.put(deviceModel, device);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when no device is registered for the model.
     */
    Device getDevice(DeviceModel deviceModel) {
        if (knownDevices.containsKey(deviceModel))
            return knownDevices.get(deviceModel);
        return null;
    }

    /**
     * Returns the removed device, or null if none was registered. The device's deinitialize is not
     * called here, so cleanup of the removed device is left to the caller.
     */
    Device removeDevice(DeviceModel deviceModel) {
        return knownDevices.remove(deviceModel);
    }

    /* Display --------------------------------------------------------------------------------- */

    public void restoreKeepScreen(Activity activity) {
        displayManager.restoreKeepScreen(activity);
    }

    public void setKeepScreenOff(Activity activity) {
        displayManager.setKeepScreenOff(activity);
    }

    /* Language -------------------------------------------------------------------------------- */

    public boolean updateLocale(String localeCode) {
        // The code is stored even when the resources update fails and false is returned. new
        // Locale accepts a language code such as "sk" or "en". Setting Configuration.locale and
        // calling updateConfiguration changes this service's own resources, so getResourceText
        // then reads strings in that language. The ConnectWorker notification is rebuilt only when
        // the update succeeds.
        currentLocaleCode = localeCode;
        Locale locale = new Locale(localeCode);
        Resources resources = getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            if (configuration != null && displayMetrics != null) {
                configuration.locale = locale;
                resources.updateConfiguration(configuration, displayMetrics);
                connectWorker.updateNotification();
                return true;
            }
        }
        return false;
    }

    public String getCurrentLocaleCode() {
        return currentLocaleCode;
    }

    /**
     * getText reads through this service's resources, so the language follows the last successful
     * updateLocale.
     */
    public String getResourceText(int id) {
        return getText(id).toString();
    }

    /* Notifications --------------------------------------------------------------------------- */

    public void notifyPhoneCall(OperateManager operateManager, PhoneCallStatus status, String phoneNumber, String phoneState, String phoneInfo) {
        // These three notify methods forward straight to PhoneManager; the broadcast receivers at
        // the end of the class call them with the field operateManager.
        phoneManager.prepareCallAction(operateManager, status, phoneNumber, phoneState, phoneInfo);
    }

    public void notifySmsMessage(OperateManager operateManager, String number, String phoneState, String phoneInfo, String message, boolean mms) {
        phoneManager.notifySmsMessage(operateManager, number, phoneState, phoneInfo, message, mms);
    }

    public void notifySocialMessage(OperateManager operateManager, SocialPlatform platform, String title, String message) {
        phoneManager.notifySocialMessage(operateManager, platform, title, message);
    }

    /* Alarm ----------------------------------------------------------------------------------- */

    public void startAlarm(boolean infinite) {
        // Sound and vibration receive the same infinite flag, so they start with the same repeat
        // setting; stopAlarm ends both.
        MediaPlayerHelper.start(infinite);
        VibratorHelper.start(this, infinite);
    }

    public void stopAlarm() {
        MediaPlayerHelper.stop();
        VibratorHelper.stop(this);
    }

    /* Flutter messages ----------------------------------------------------------------------- */

    public void runFlutterEventHandler(String method, Object result) {

        // nothing to do

        if (!isInitialized())
            return;

        // run in activity

        if(deviceConnectionWorkerResponses.contains(method)) {
            // Connection and synchronization events reach Flutter only when ConnectWorker approves
            // the method name and payload. Any other event name is sent without a check once the
            // service is initialized. Events raised before initialize finishes or after
            // deinitialize are dropped without notice.
            if (connectWorker.canRunFlutterEventHandler(method, result))
                sendMessageToClient(method, result);
        }
        else {
            sendMessageToClient(method, result);
        }
    }

    /**
     * Handles one Flutter MethodChannel call, selected by its name. Most cases read their
     * parameters from DeviceMethodArgument, then pass the MethodChannel.Result to a manager or
     * ConnectWorker and return without replying themselves. When the argument wrapper reports an
     * error, they reply false instead. Names that no case handles get notImplemented. The return
     * value is null in every case except locationStatus.
     */
    @Override
    public Object handleFlutterMethod(final MethodCall call, Activity activity, final MethodChannel.Result result) {

        // debug incoming requests
        LogHelper.d("Method: " + call.method);

        // nothing to do
        if (!isInitialized()) {
            // Before initialize or after deinitialize, every call is answered with false whatever
            // its name, and the arguments are not parsed.
            result.success(false);
            return null;
        }

        // wrapper for arguments stored as Map<String, Object>
        final DeviceMethodArgument argument = new DeviceMethodArgument(call.arguments);

        // handle
        boolean defaultReturn = false;
        // defaultReturn is never changed, so each error branch below replies false.
        switch (call.method) {

            /*
             * Connection and synchronization
             */

            case "deviceConnect": {
                // The Flutter key applicationConnected becomes fastSync and keepConnection becomes
                // lastSync. The fixed scanMethod is passed alongside the requested model and MAC
                // address, and the user profile is built from the same argument map.
                if (!argument.hasError())
                {
                    final UserProfile userProfile = UserProfile.createFromArguments(argument);
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel"); // used to know the vendor manager
                    final String macAddress = argument.getString("macAddress");
                    final boolean fastSync = argument.getBoolean("applicationConnected");
                    final boolean lastSync = argument.getBoolean("keepConnection");
                    connectWorker.connect(operateManager, scanMethod, deviceModel, macAddress, userProfile, fastSync, lastSync, result);
                }
                else {
                    result.success(defaultReturn);
                }
                return null;
            }
            // Only the model is read; ConnectManager receives the reply object.
            case "deviceDebug": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    connectManager.debugDevice(operateManager, deviceModel, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "firmwareVersion": {
                if (!argument.hasError()) {
                    // operationId is read from the arguments and passed through unchanged, as in
                    // most device setting cases below; this method does not interpret it.
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    firmwareManager.getFirmwareVersion(operationId, operateManager, deviceModel, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "synchronize": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final String macAddress = argument.getString("macAddress");
                    final LocalDateTime lastSynchronization = argument.getLocalDateTime("lastSynchronization");
                    // The Flutter key manualSynchronization becomes lastSync, and the whole
                    // argument wrapper is passed to ConnectWorker as well.
                    final boolean lastSync = argument.getBoolean("manualSynchronization");
                    connectWorker.synchronize(deviceModel, macAddress, lastSynchronization, lastSync, argument, result);
                }
                else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "sportSynchronize": {
                if (!argument.hasError())
                {
                    // Unlike synchronize, no MAC address or time is read; ConnectWorker gets only
                    // the model and a profile built from the arguments.
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel"); // used to know the vendor manager
                    final UserProfile userProfile = UserProfile.createFromArguments(argument);
                    connectWorker.synchronizeSport(deviceModel, userProfile, result);
                }
                else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "sportStart":
            case "sportUpload": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final SportType sportType = argument.getSportType("sportType");
                    // sportStart and sportUpload share one branch and read the same two keys, and
                    // the method name then chooses between start and upload. Operation id 0 is
                    // passed as a fixed value instead of being read from the arguments.
                    if (call.method.equals("sportStart"))
                        sportManager.startSport(0, operateManager, deviceModel, sportType, result);
                    else
                        sportManager.uploadSport(0, operateManager, deviceModel, sportType, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "sportStop": {
                if (!argument.hasError()) {
                    // This also passes the fixed operation id 0.
                    sportManager.stopSport(0, operateManager, argument.getDeviceModel("deviceModel"), result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "deviceDisconnect": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel"); // used to know the vendor manager
                    final String macAddress = argument.getString("macAddress");
                    // Flutter's silent flag becomes fastDisconnect and unpair becomes
                    // deleteAllData; the fixed scanMethod is passed as for connect.
                    final boolean fastDisconnect = argument.getBoolean("silent");
                    final boolean deleteAllData = argument.getBoolean("unpair");
                    connectWorker.disconnect(operateManager, scanMethod, deviceModel, macAddress, fastDisconnect, deleteAllData, result);
                }
                else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "devicePrepareConnect": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    connectManager.prepareConnect(operateManager, deviceModel, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "deviceFind": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    connectManager.findDevice(operateManager, deviceModel, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Scan methods
             */

            case "scanStart": {
                // Scan start and stop read no arguments and skip the error check; both pass the
                // fixed scanMethod.
                connectWorker.startScan(operateManager, scanMethod, result);
                return null;
            }
            case "scanStop": {
                connectWorker.stopScan(operateManager, scanMethod, result);
                return null;
            }

            /*
             * Communication bridge for Bluetooth settings
             */

            case "bluetoothEnabled": {
                // No arguments are read; BluetoothManager receives the reply object.
                bluetoothManager.isBluetoothEnabled(result);
                return null;
            }
            case "bluetoothRestart": {
                // The reply is false in every case and is sent as soon as restartBle returns.
                BluetoothUtils.restartBle(activity);
                result.success(defaultReturn);
                return null;
            }
            case "bluetoothTurnOn": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // The Flutter key silent is read as ableToEnable.
                    final boolean ableToEnable = argument.getBoolean("silent");
                    bluetoothManager.turnOnBluetooth(activity, deviceModel, ableToEnable, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge for Location settings
             */

            case "locationStatus": {
                // Flutter is answered with true in every case. The actual location services state
                // is the method's return value, handed back to the caller of handleFlutterMethod.
                final boolean gpsEnabled = LocationHelper.isLocationServicesAvailable(this);
                result.success(true);
                return gpsEnabled;
            }
            case "schedulerAccessTestPermission": {
                // The exact alarm permission exists only from Android 12 (API S). Earlier versions
                // reply true without asking AlarmUtils, and later ones reply with
                // canScheduleExactAlarms.
                result.success(Build.VERSION.SDK_INT < Build.VERSION_CODES.S || AlarmUtils.getService(this).canScheduleExactAlarms());
                return null;
            }

            /*
             * Communication bridge for Firmware upgrade
             */

            case "firmwareUpgrade": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // Like firmwareVersion, this passes the operationId and model to
                    // FirmwareManager along with the reply object.
                    firmwareManager.upgradeDeviceFirmware(operationId, operateManager, deviceModel, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge for Selfie
             */

            case "selfieStartDetect": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // Selfie, temperature and the heart, oxygen, pressure and ECG detection start
                    // and stop cases read no operationId; the model, plus a flag for some of them,
                    // is all they pass.
                    selfieManager.startSelfieDetect(operateManager, deviceModel, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "selfieStopDetect": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    selfieManager.stopSelfieDetect(operateManager, deviceModel, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge to battery
             */

            case "lowPowerSet": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    // The enabled flag is passed unchanged to BatteryManager together with the
                    // operationId.
                    batteryManager.setLowPower(operationId, operateManager, deviceModel, enabled, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "batteryStatus": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    batteryManager.getBatteryStatus(operateManager, deviceModel, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge to contacts
             */

            case "contactsUpdate": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // The contacts list is parsed by getContacts from the contacts key, and the
                    // clearContacts flag is passed as deleteOld.
                    final ArrayList<Contact> contactsList = argument.getContacts("contacts");
                    final boolean deleteOld = argument.getBoolean("clearContacts");
                    contactManager.updateContacts(operationId, operateManager, deviceModel, contactsList, deleteOld, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge to display settings
             */

            case "displaySetMedicalData": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // Heart rate, systolic and diastolic are read as plain ints and passed without
                    // range checks; ecgCalibration below reads the same three keys.
                    final int heartRate = argument.getInt("heartRate");
                    final int systolic = argument.getInt("systolic");
                    final int diastolic = argument.getInt("diastolic");
                    displayManager.setMedicalData(operationId, operateManager, deviceModel, heartRate, systolic, diastolic, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "displayBrightness": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // The brightness value is passed as read, with no range check in this method.
                    final int brightness = argument.getInt("brightness");
                    displayManager.setBrightness(operationId, operateManager, deviceModel, brightness, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "displayLightDuration": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final int duration = argument.getInt("duration");
                    displayManager.setLightDuration(operationId, operateManager, deviceModel, duration, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "displayStyle": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final int style = argument.getInt("style");
                    displayManager.setStyle(operationId, operateManager, deviceModel, style, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "displayIllumination": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // Besides its own sensitivity and time window, this call carries the enabled
                    // state of four other features, each read from its own key. The long-sit,
                    // water-reminder and disconnect-alert cases below likewise carry the state of
                    // their sibling features.
                    final boolean enabled = argument.getBoolean("enabled");
                    final int sensitivity = argument.getInt("sensitivity");
                    final int fromHour = argument.getInt("startHour");
                    final int fromMinute = argument.getInt("startMinute");
                    final int toHour = argument.getInt("endHour");
                    final int toMinute = argument.getInt("endMinute");
                    final WearingHabit wearingHabit = argument.getWearingHabit("wearingHabit");
                    final boolean autoHeartRate = argument.getBoolean("enabledAutoHeartRate");
                    final boolean sedentary = argument.getBoolean("enabledLongSit");
                    final boolean waterReminder = argument.getBoolean("enabledWaterReminder");
                    final boolean disconnect = argument.getBoolean("enabledDisconnectAlert");
                    displayManager.setIllumination(operationId, operateManager, deviceModel, enabled, sensitivity, fromHour, fromMinute, toHour, toMinute, wearingHabit, autoHeartRate, sedentary, waterReminder, disconnect, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "displayCustomStyle": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final String binFileName = argument.getString("binFileName");
                    final String originalName = argument.getString("originalName");
                    final boolean isUserCustomDial = argument.getBoolean("isUserCustomDial");
                    final boolean isDefaultImage = argument.getBoolean("isDefaultImage");
                    final String imageFileName = argument.getString("imageFileName");
                    final CustomDialTextStyle textStyle = argument.getCustomDialTextStyle("textStyle");
                    final CustomDialTextPosition textPosition = argument.getCustomDialTextPosition("textPosition");
                    final boolean updateImage = argument.getBoolean("updateImage");
                    final int textColor = argument.getInt("color");
                    final CustomDialTimePosition timePosition = argument.getCustomDialTimePosition("timePosition");
                    // The keys overTimeContent and bellowTimeContent map to topContent and
                    // bottomContent, and color maps to textColor. Every value goes unchanged to
                    // DisplayManager.
                    final CustomDialContent topContent = argument.getCustomDialContent("overTimeContent");
                    final CustomDialContent bottomContent = argument.getCustomDialContent("bellowTimeContent");
                    final int brightness = argument.getInt("brightness");
                    final CustomDialContent contentData = argument.getCustomDialContent("dataContent");
                    displayManager.setCustomStyle(operationId, operateManager, deviceModel, binFileName, originalName, isUserCustomDial, isDefaultImage, imageFileName, textStyle, textPosition, updateImage, textColor, timePosition, topContent, bottomContent, brightness, contentData, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "displayLock": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    // The password is read as a string and passed as it is.
                    final String password = argument.getString("password");
                    displayManager.displayLock(operationId, operateManager, deviceModel, enabled, password, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "watchFaceList": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    displayManager.getWatchFaceList(operationId, operateManager, deviceModel, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "watchFaceDelete": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // The watch face to delete is identified by the name key.
                    final String watchFaceName = argument.getString("name");
                    displayManager.deleteWatchFace(operationId, operateManager, deviceModel, watchFaceName, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "screenKeepFlagSet": {
                if (!argument.hasError()) {
                    final boolean on = argument.getBoolean("on");
                    // This is the only display case handled here: the flag is applied to the
                    // calling activity and the reply is true at once.
                    displayManager.setKeepScreenOn(activity, on);
                    result.success(true);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge to alarms settings
             */

            case "alarmsUpdate": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // The alarms map is passed whole. AlarmManager here is this package's class,
                    // not the Android framework's AlarmManager.
                    final HashMap<String, Object> alarms = argument.getHashMap("alarms");
                    alarmManager.updateAllAlarms(operationId, operateManager, deviceModel, alarms, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "alarmAdd": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final int alarmId = argument.getInt("alarmId");
                    final boolean enabled = argument.getBoolean("enabled");
                    final int hour = argument.getInt("hour");
                    final int minute = argument.getInt("minute");
                    // Seven flags in Monday-to-Sunday order, with index 0 for Monday. Example: an
                    // alarm set only for Friday and Sunday gives [false, false, false, false,
                    // true, false, true].
                    final List<Boolean> isRepeatList = new ArrayList<>();
                    isRepeatList.add(argument.getBoolean("monday"));
                    isRepeatList.add(argument.getBoolean("tuesday"));
                    isRepeatList.add(argument.getBoolean("wednesday"));
                    isRepeatList.add(argument.getBoolean("thursday"));
                    isRepeatList.add(argument.getBoolean("friday"));
                    isRepeatList.add(argument.getBoolean("saturday"));
                    isRepeatList.add(argument.getBoolean("sunday"));
                    final LocalDate fireDate = argument.getLocalDate("fireDate");
                    alarmManager.addAlarm(operationId, operateManager, deviceModel, alarmId, enabled, hour, minute, isRepeatList, fireDate, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "alarmChange": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final int alarmId = argument.getInt("alarmId");
                    final boolean enabled = argument.getBoolean("enabled");
                    final int hour = argument.getInt("hour");
                    final int minute = argument.getInt("minute");
                    // Built in the same Monday-first order as in alarmAdd, so both calls agree on
                    // what each index means.
                    final List<Boolean> isRepeatList = new ArrayList<>();
                    isRepeatList.add(argument.getBoolean("monday"));
                    isRepeatList.add(argument.getBoolean("tuesday"));
                    isRepeatList.add(argument.getBoolean("wednesday"));
                    isRepeatList.add(argument.getBoolean("thursday"));
                    isRepeatList.add(argument.getBoolean("friday"));
                    isRepeatList.add(argument.getBoolean("saturday"));
                    isRepeatList.add(argument.getBoolean("sunday"));
                    final LocalDate fireDate = argument.getLocalDate("fireDate");
                    alarmManager.changeAlarm(operationId, operateManager, deviceModel, alarmId, enabled, hour, minute, isRepeatList, fireDate, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "alarmDelete": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final int alarmId = argument.getInt("alarmId");
                    alarmManager.deleteAlarm(operationId, operateManager, deviceModel, alarmId, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge to scheduler
             */

            case "schedulerConfig": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // The Flutter key enableTurnOnOff is read as enabled.
                    final boolean enabled = argument.getBoolean("enableTurnOnOff");
                    scheduleManager.configScheduler(operationId, operateManager, deviceModel, enabled, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "scheduleDeviceAlarm": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    // The scheduler id is taken from the userProfileId key, and no operateManager
                    // is passed to ScheduleManager in this case.
                    final int schedulerId = argument.getInt("userProfileId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    final int hour = argument.getInt("hour");
                    final int minute = argument.getInt("minute");
                    final String title = argument.getString("title");
                    final String content = argument.getString("message");
                    scheduleManager.setDeviceAlarm(operationId, schedulerId, deviceModel, enabled, hour, minute, title, content, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "scheduleScaleAlarm": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    // The scale variant is keyed by a ScaleModel and takes an interval instead of
                    // an enabled flag; it also passes no operateManager.
                    final int schedulerId = argument.getInt("userProfileId");
                    final ScaleModel scaleModel = argument.getScaleModel("scaleModel");
                    final int interval = argument.getInt("interval");
                    final int hour = argument.getInt("hour");
                    final int minute = argument.getInt("minute");
                    final String title = argument.getString("title");
                    final String content = argument.getString("message");
                    scheduleManager.setScaleAlarm(operationId, schedulerId, scaleModel, interval, hour, minute, title, content, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "schedulerTasksUpdate": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // The tasks map is passed whole to ScheduleManager.
                    final HashMap<String, Object> tasks = argument.getHashMap("tasks");
                    scheduleManager.updateAllSchedulerTasks(operationId, operateManager, deviceModel, tasks, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge to notifications
             */

            case "antiLostSet": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    notificationManager.setAntiLost(operationId, operateManager, deviceModel, enabled, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "doNotDisturbSet": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    // Start and end hour and minute pairs define the quiet window. They are passed
                    // without checks, so a window that crosses midnight is handled, if at all, by
                    // NotificationManager, which is this package's class.
                    final int startHour = argument.getInt("startHour");
                    final int startMinute = argument.getInt("startMinute");
                    final int endHour = argument.getInt("endHour");
                    final int endMinute = argument.getInt("endMinute");
                    notificationManager.setDoNotDisturb(operationId, operateManager, deviceModel, enabled, startHour, startMinute, endHour, endMinute, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "disconnectAlertSet": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    final boolean enableDisplayIllumination = argument.getBoolean("enabledDisplayIllumination");
                    final boolean enableLongSit = argument.getBoolean("enabledLongSit");
                    final boolean enableWaterReminder = argument.getBoolean("enabledWaterReminder");
                    notificationManager.setDisconnectAlert(operationId, operateManager, deviceModel, enabled, enableDisplayIllumination, enableLongSit, enableWaterReminder, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "findPhoneUiSet": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    notificationManager.setFindPhone(operationId, operateManager, deviceModel, enabled, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge to Game
             */

            case "gameUpload": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final String binFileName = argument.getString("binFileName");
                    // The Flutter key flag is read as gameSystem.
                    final int gameSystem = argument.getInt("flag");
                    gameManager.uploadGame(operationId, operateManager, deviceModel, binFileName, gameSystem, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "gameLock": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    final String password = argument.getString("password");
                    final int fromHour = argument.getInt("startHour");
                    final int fromMinute = argument.getInt("startMinute");
                    final int toHour = argument.getInt("endHour");
                    final int toMinute = argument.getInt("endMinute");
                    // The lock window uses the same startHour, startMinute, endHour and endMinute
                    // keys as the other timed settings.
                    gameManager.gameLock(operationId, operateManager, deviceModel, enabled, password, fromHour, fromMinute, toHour, toMinute, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge to camera
             */

            case "flashDetect": {
                // The camera flash cases check the argument wrapper but read nothing from it, and
                // they pass no device model.
                if (!argument.hasError())
                    cameraManager.detectFlash(operateManager, result);
                else
                    result.success(defaultReturn);
                return null;
            }
            case "flashStart": {
                if (!argument.hasError())
                    cameraManager.turnFlashOn(operateManager, result);
                else
                    result.success(defaultReturn);
                return null;
            }
            case "flashStop": {
                if (!argument.hasError())
                    cameraManager.turnFlashOff(operateManager, result);
                else
                    result.success(defaultReturn);
                return null;
            }
            case "flashToggle": {
                if (!argument.hasError())
                    cameraManager.toggleFlash(operateManager, result);
                else
                    result.success(defaultReturn);
                return null;
            }

            /*
             * Communication bridge to female status, temperature, heart rate, blood and ECG
             */

            case "femaleSetStatus": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    final FemaleStatus femaleStatus = argument.getFemaleStatus("femaleStatus");
                    // cycleInterval and periodInterval become currentCycle and currentPeriod, and
                    // menstruationStart becomes nextPeriod; the other dates and the gender are
                    // passed as read.
                    final int currentCycle = argument.getInt("cycleInterval");
                    final int currentPeriod = argument.getInt("periodInterval");
                    final LocalDate nextPeriod = argument.getLocalDate("menstruationStart");
                    final LocalDate expectedBirthOfChild = argument.getLocalDate("expectedBirthOfChild");
                    final Gender gender = argument.getGender("gender");
                    final LocalDate birthOfChild = argument.getLocalDate("birthOfChild");
                    femaleManager.setFemaleStatus(operationId, operateManager, deviceModel, enabled, femaleStatus, currentCycle, currentPeriod, nextPeriod, expectedBirthOfChild, gender, birthOfChild, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "temperatureStartDetect": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    temperatureManager.startDetect(operateManager, deviceModel, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "temperatureStopDetect": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // In the stop-detect cases the Flutter key silent is read as deleteAllData.
                    final boolean deleteAllData = argument.getBoolean("silent");
                    temperatureManager.stopDetect(operateManager, deviceModel, deleteAllData, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "autoMeasurementSet": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // enabled is read inline; this common switch goes to HeartManager, like the
                    // specific heart rate, oxygen and pressure settings.
                    heartManager.setCommonAutoMeasurementReading(operationId, operateManager, deviceModel, argument.getBoolean("enabled"), result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "heartSetAutoMeasurement": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    // The interval key is read as duration, as in the other auto-measurement and
                    // reminder cases.
                    final int duration = argument.getInt("interval");
                    final boolean illumination = argument.getBoolean("enabledIllumination");
                    heartManager.setHeartRateAutoMeasurement(operationId, operateManager, deviceModel, enabled, duration, illumination, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "heartSetAlarm": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    final int minValue = argument.getInt("minValue");
                    final int maxValue = argument.getInt("maxValue");
                    heartManager.setHeartRateAlarm(operationId, operateManager, deviceModel, enabled, minValue, maxValue, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "heartStartDetect": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    heartManager.heartStartDetect(operateManager, deviceModel, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "heartStopDetect": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean deleteAllData = argument.getBoolean("silent");
                    heartManager.heartStopDetect(operateManager, deviceModel, deleteAllData, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "bloodOxygenSetAutoMeasurement": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    heartManager.setBloodOxygenAutoMeasurement(operationId, operateManager, deviceModel, enabled, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "bloodOxygenStartDetect": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    heartManager.bloodOxygenStartDetect(operateManager, deviceModel, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "bloodOxygenStopDetect": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean deleteAllData = argument.getBoolean("silent");
                    heartManager.bloodOxygenStopDetect(operateManager, deviceModel, deleteAllData, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "bloodPressureSetAutoMeasurement": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    final int duration = argument.getInt("interval");
                    heartManager.setBloodPressureAutoMeasurement(operationId, operateManager, deviceModel, enabled, duration, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "bloodPressureSetMode": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean isPrivate = argument.getBoolean("privateMode");
                    // The systolic key is read into low and diastolic into high before they are
                    // passed on.
                    final int low = argument.getInt("systolic");
                    final int high = argument.getInt("diastolic");
                    heartManager.bloodPressureSetMode(operationId, operateManager, deviceModel, isPrivate, low, high, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "bloodPressureStartDetect": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // The privateMode key is read for both start and stop, so each call gives
                    // HeartManager the mode Flutter sends.
                    final boolean isPrivate = argument.getBoolean("privateMode");
                    heartManager.bloodPressureStartDetect(operateManager, deviceModel, isPrivate, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "bloodPressureStopDetect": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean isPrivate = argument.getBoolean("privateMode");
                    final boolean deleteAllData = argument.getBoolean("silent");
                    heartManager.bloodPressureStopDetect(operateManager, deviceModel, isPrivate, deleteAllData, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "ecgCalibration": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final int heartRate = argument.getInt("heartRate");
                    final int systolic = argument.getInt("systolic");
                    final int diastolic = argument.getInt("diastolic");
                    // This uses the same three values as displaySetMedicalData, but goes to
                    // HeartManager.
                    heartManager.ecgCalibration(operationId, operateManager, deviceModel, heartRate, systolic, diastolic, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "ecgStartDetect": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    heartManager.ecgStartDetect(operateManager, deviceModel, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "ecgStopDetect": {
                if (!argument.hasError()) {
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean deleteAllData = argument.getBoolean("silent");
                    heartManager.ecgStopDetect(operateManager, deviceModel, deleteAllData, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge for Health monitoring
             */

            case "longSitSet": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    final int duration = argument.getInt("interval");
                    final boolean enableLunchBreak = argument.getBoolean("enableLunchBreak");
                    final boolean enableDisplayIllumination = argument.getBoolean("enabledDisplayIllumination");
                    final boolean enableWaterReminder = argument.getBoolean("enabledWaterReminder");
                    final boolean enableDisconnectAlert = argument.getBoolean("enabledDisconnectAlert");
                    healthManager.setLongSit(operationId, operateManager, deviceModel, enabled, duration, enableLunchBreak, enableDisplayIllumination, enableWaterReminder, enableDisconnectAlert, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "waterReminderSet": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    final List<Boolean> isRepeatList = new ArrayList<>();
                    // The weekday flags follow the same Monday-first order as the alarm cases.
                    isRepeatList.add(argument.getBoolean("monday"));
                    isRepeatList.add(argument.getBoolean("tuesday"));
                    isRepeatList.add(argument.getBoolean("wednesday"));
                    isRepeatList.add(argument.getBoolean("thursday"));
                    isRepeatList.add(argument.getBoolean("friday"));
                    isRepeatList.add(argument.getBoolean("saturday"));
                    isRepeatList.add(argument.getBoolean("sunday"));
                    final int duration = argument.getInt("interval");
                    final int fromHour = argument.getInt("startHour");
                    final int fromMinute = argument.getInt("startMinute");
                    final int toHour = argument.getInt("endHour");
                    final int toMinute = argument.getInt("endMinute");
                    final boolean enableDisplayIllumination = argument.getBoolean("enabledDisplayIllumination");
                    final boolean enableLongSit = argument.getBoolean("enabledLongSit");
                    final boolean enableDisconnectAlert = argument.getBoolean("enabledDisconnectAlert");
                    healthManager.setWaterReminder(operationId, operateManager, deviceModel, enabled, isRepeatList, duration, fromHour, fromMinute, toHour, toMinute, enableDisplayIllumination, enableLongSit, enableDisconnectAlert, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "drugUseReminderSet": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    final int duration = argument.getInt("interval");
                    final int fromHour = argument.getInt("startHour");
                    final int fromMinute = argument.getInt("startMinute");
                    final int toHour = argument.getInt("endHour");
                    final int toMinute = argument.getInt("endMinute");
                    // The drug reminder uses the same interval and start and end time keys as the
                    // water reminder, without weekday flags.
                    healthManager.setDrugUseReminder(operationId, operateManager, deviceModel, enabled, duration, fromHour, fromMinute, toHour, toMinute, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge for Notifications
             */

            case "vibrationIntensity": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final int intensity = argument.getInt("intensity");
                    vibrationManager.setVibrationIntensity(operationId, operateManager, deviceModel, intensity, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "phoneNotificationSet": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enablePhoneMessage = argument.getBoolean("callNotification");
                    final boolean enableSmsMessage = argument.getBoolean("smsNotification");
                    final boolean enableSocialMessage = argument.getBoolean("appNotification");
                    final List<String> notificationsList = argument.getStringList("notificationsList");
                    // Platform names from notificationsList are turned into SocialPlatform values
                    // before they reach PhoneManager; how an unknown name is treated is decided by
                    // fromStringList.
                    final List<SocialPlatform> enabledSocialMessagePlatformsList = SocialPlatform.fromStringList(notificationsList);

                    phoneManager.setNotifications(operationId, operateManager, deviceModel, enablePhoneMessage, enableSmsMessage, enableSocialMessage, enabledSocialMessagePlatformsList, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "bulkSettingsSet": {
                if (!argument.hasError()) {

                    // params

                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");

                    // phone notifications

                    final boolean enablePhoneNotifications = argument.getBoolean("notifications");
                    final boolean enablePhoneMessage = argument.getBoolean("callNotification");
                    final boolean enableSmsMessage = argument.getBoolean("smsNotification");
                    final boolean enableSocialMessage = argument.getBoolean("appNotification");
                    final List<String> notificationsList = argument.getStringList("notificationsList");
                    final List<SocialPlatform> enabledSocialMessagePlatformsList = SocialPlatform.fromStringList(notificationsList);
                    // Both sub-settings reply into a private CustomResult instead of Flutter. The
                    // one reply to Flutter is the OR of the Boolean results each CustomResult
                    // holds when its call returns. Example: notifications true and heart rate
                    // false gives true. If neither the notifications key nor the hrAutoReading key
                    // is set, or no Boolean was recorded, the reply is false.
                    boolean result2 = false;
                    // The notifications key decides whether this part runs; the notification keys
                    // above it are read even when it is off.
                    if (enablePhoneNotifications) {
                        final CustomResult customResult = new CustomResult();
                        phoneManager.setNotifications(operationId, operateManager, deviceModel, enablePhoneMessage, enableSmsMessage, enableSocialMessage, enabledSocialMessagePlatformsList, customResult);
                        if (customResult.hasResult && customResult.result instanceof Boolean)
                            result2 |= (Boolean) customResult.result;
                    }

                    // heart rate setting

                    final boolean enableHeartRate = argument.getBoolean("hrAutoReading");
                    final boolean heartRateEnabled = argument.getBoolean("hrAutoReadingEnabled");
                    final int heartRateDuration = argument.getInt("hrAutoReadingInterval");
                    final boolean heartRateIllumination = argument.getBoolean("illuminationEnabled");
                    // hrAutoReading decides whether this part runs, while hrAutoReadingEnabled is
                    // the value sent, so a request can apply a disabled heart rate setting.
                    if (enableHeartRate) {
                        final CustomResult customResult = new CustomResult();
                        heartManager.setHeartRateAutoMeasurement(operationId, operateManager, deviceModel, heartRateEnabled, heartRateDuration, heartRateIllumination, customResult);
                        if (customResult.hasResult && customResult.result instanceof Boolean)
                            result2 |= (Boolean) customResult.result;
                    }

                    // return

                    result.success(result2);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge for Timer
             */

            case "stopwatchSet": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // The enabled key is read as start.
                    final boolean start = argument.getBoolean("enabled");
                    timerManager.setStopwatch(operationId, operateManager, deviceModel, start, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "countdownSet": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    // The display key becomes visible and seconds gives the countdown length.
                    final boolean visible = argument.getBoolean("display");
                    final int sec = argument.getInt("seconds");
                    final boolean start = argument.getBoolean("start");
                    timerManager.setCountdown(operationId, operateManager, deviceModel, visible, sec, start, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge to weather prognosis
             */

            case "weatherSet": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    // The forecast is parsed by the typed getWeatherForecast getter.
                    final WeatherForecast weatherForecast = argument.getWeatherForecast("weather");
                    weatherManager.setWeather(operationId, operateManager, deviceModel, enabled, weatherForecast, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "weatherRawSet": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final boolean enabled = argument.getBoolean("enabled");
                    // The raw weatherData object is converted by WeatherForecastObject.fromObject
                    // instead of the typed getter used by weatherSet.
                    final WeatherForecastObject weatherForecast = WeatherForecastObject.fromObject(argument.getObject("weatherData"));
                    weatherManager.setWeatherRaw(operationId, operateManager, deviceModel, enabled, weatherForecast, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge to Phone
             */

            case "notificationAccessTestPermission": {
                // Android keeps enabled notification listeners in this secure setting as flattened
                // component names separated by colons. Access counts as granted when
                // NotificationService's flattened name equals one entry, and a null setting gives
                // false. The argument wrapper is not checked in this case.
                String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
                boolean result2 = false;
                if (flat != null) {
                    final String[] names = flat.split(":");
                    final ComponentName cn = new ComponentName(activity, NotificationService.class);
                    final String flatName = cn.flattenToString();
                    for (String name : names)
                        if (flatName.equals(name)) {
                            result2 = true;
                            break;
                        }
                }
                result.success(result2);
                return null;
            }
            case "notificationAccessOpenSettings": {
                if (!argument.hasError()) {
                    final int requestCode = argument.getInt("operationId");
                    // The listener settings intent is used only from API 22 (LOLLIPOP_MR1), and
                    // older versions reply false. operationId serves as the request code, so the
                    // activity's result handler sees the number Flutter sent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        activity.startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), requestCode);
                        result.success(true);
                    } else {
                        result.success(defaultReturn);
                    }
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge to eCards
             */

            case "eCardsUpdate": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final ArrayList<ECard> eCardList = argument.getECards("eCards");
                    // The eCards list is parsed by getECards and passed whole to ECardManager.
                    eCardManager.updateECards(operationId, operateManager, deviceModel, eCardList, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge to Scale
             */

            case "scaleScanStart": {
                if (!argument.hasError()) {
                    // The scale scan needs only the user profile; no device model or
                    // operateManager is involved.
                    final UserProfile userProfile = UserProfile.createFromArguments(argument);
                    scaleManager.startScan(userProfile, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "scaleScanStop": {
                // Scale stop and close read no arguments and skip the error check.
                scaleManager.stopScan(result);
                return null;
            }
            case "scaleClose": {
                scaleManager.close(result);
                return null;
            }

            /*
             * Communication bridge to Bracelet base settings
             */

            case "readSetting": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final String setting = argument.getString("setting");
                    // The setting name is converted with SettingType.fromString before it reaches
                    // SettingsManager.
                    settingsManager.readSetting(operationId, operateManager, deviceModel, SettingType.fromString(setting), result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge to UI settings
             */

            case "userProfileUpdate": {
                if (!argument.hasError()) {
                    final UserProfile userProfile = UserProfile.createFromArguments(argument);
                    final DeviceModel deviceModel = argument.getDeviceModel("deviceModel");
                    final String locale = argument.getString("locale");
                    final boolean autoIllumination = argument.getBoolean("displayIlluminationEnabled");
                    // Besides the profile, the locale string and the displayIlluminationEnabled
                    // flag go to ConnectManager; this does not call updateLocale on the service.
                    connectManager.updateUserProfile(operateManager, deviceModel, userProfile, locale, autoIllumination, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            /*
             * Communication bridge to Google Fit
             */

            case "googleFitTestAvailability": {
                if (!argument.hasError()) {
                    final boolean verbose = argument.getBoolean("verbose");
                    // Every Google Fit case hands the calling activity to GoogleFitManager.
                    googleFitManager.testAvailability(activity, verbose, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "googleFitConnect": {
                if (!argument.hasError()) {
                    final String userId = argument.getString("userId");
                    googleFitManager.connect(activity, userId, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "googleFitDisconnect": {
                if (!argument.hasError()) {
                    final String userId = argument.getString("userId");
                    googleFitManager.disconnect(activity, userId, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "googleFitPermissions": {
                googleFitManager.requestPermissions(activity, result);
                return null;
            }
            case "googleFitSaveData": {
                if (!argument.hasError()) {
                    final int operationId = argument.getInt("operationId");
                    final int deviceId = argument.getInt("deviceId");
                    final HashMap<String, Object> arguments = argument.getHashMap("data");
                    // A missing or empty data map replies false at once, before any list is built.
                    if (arguments == null || arguments.isEmpty()) {
                        result.success(defaultReturn);
                        return null;
                    }
                    // The nested map gets its own DeviceMethodArgument so the same typed getters
                    // work on it. Each list, from current and previous steps and calories through
                    // heart rate, blood pressure, blood oxygen, temperature, weight, sleep and
                    // sport, is built from its own key. dataDuration combines a duration type with
                    // an int length.
                    final DeviceMethodArgument localArgument = new DeviceMethodArgument(arguments);
                    final CarneoSyncDataBundle data = new CarneoSyncDataBundle();
                    data.stepList = new CarneoStepList(localArgument.getObject("steps"));
                    data.previousStepList = new CarneoStepList(localArgument.getObject("previousSteps"));
                    data.calorieList = new CarneoCalorieList(localArgument.getObject("calories"));
                    data.previousCalorieList = new CarneoCalorieList(localArgument.getObject("previousCalories"));
                    data.heartRateList = new CarneoHeartRateList(localArgument.getObject("heartRates"));
                    data.bloodPressureList = new CarneoBloodPressureList(localArgument.getObject("bloodPressures"));
                    data.bloodOxygenList = new CarneoBloodOxygenList(localArgument.getObject("bloodOxygens"));
                    data.temperatureList = new CarneoTemperatureList(localArgument.getObject("temperatures"));
                    data.weightList = new CarneoWeightList(localArgument.getObject("weights"));
                    data.sleepList = new CarneoSleepList(localArgument.getObject("sleeps"));
                    data.sportList = new CarneoSportList(localArgument.getObject("sports"));
                    data.dataDuration = new CarneoDataDuration(localArgument.getCarneoDataDurationType("dataDurationType"), localArgument.getInt("dataDuration"));
                    googleFitManager.saveBatchData(activity, operationId, deviceId, data, result);
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }
            case "googleFitTest": {
                googleFitManager.test(activity, result);
                return null;
            }

            /*
             * Communication bridge to tools
             */

            case "toastDisplay": {
                if (!argument.hasError()) {
                    final String message = argument.getString("message");
                    // Any value above zero for the long key selects LENGTH_LONG: 1 gives a long
                    // toast, while 0 or a negative value gives a short one. An empty message shows
                    // nothing and replies false.
                    final Boolean length = argument.getInt("long") > 0;
                    if (!message.isEmpty()) {
                        // The application context is used, so showing the toast does not depend on
                        // the activity passed in.
                        Toast.makeText(getApplicationContext(), message, length ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                        result.success(true);
                    } else {
                        result.success(defaultReturn);
                    }
                } else {
                    result.success(defaultReturn);
                }
                return null;
            }

            default: {
                // Method names not listed above reach notImplemented, which Flutter reports on the
                // Dart side as a MissingPluginException.
                result.notImplemented();
                return null;
            }

        }
    }

    /* Statics --------------------------------------------------------------------------------- */

    public Activity getActivity() {
        return null;
    }

    /* Callbacks ------------------------------------------------------------------------------- */

    // get number from phone call
    private final BroadcastReceiver onPhoneCallNotice = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // The status extra is an ordinal into PhoneCallStatus. A missing extra yields 0, the
            // first constant, and a value outside the enum's range throws
            // ArrayIndexOutOfBoundsException.
            final PhoneCallStatus status = PhoneCallStatus.values()[intent.getIntExtra("status", 0)];
            final String number = intent.getStringExtra("number");
            // Nothing is sent while operateManager is null, as it is before initialize creates it.
            if (operateManager != null)
                if (status == PhoneCallStatus.incomingCallStarted) {
                    // An incoming call with a missing or empty number produces no notification.
                    // Otherwise the number is looked up in contacts, and the contact name, not the
                    // lookup's phoneInfo, is passed as phoneInfo. Every other status is forwarded
                    // at once with an empty phone state and info.
                    if (number != null && !number.isEmpty()) {
                        ContactProvider.getContactName(context, number, (number1, phoneState, phoneInfo, contactName) -> {
                            notifyPhoneCall(operateManager, status, number1, phoneState, contactName);
                        });
                    }
                } else
                    notifyPhoneCall(operateManager, status, number, "", "");
        }

    };

    // get data about sms message
    private final BroadcastReceiver onPhoneSmsMessageNotice = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            final String number = intent.getStringExtra("number");
            final String message = intent.getStringExtra("message");
            // mms is true only when the extra is exactly the string "1"; a missing extra gives
            // false.
            final boolean mms = "1".equals(intent.getStringExtra("mms"));
            // Every SMS goes through the contact lookup with no check on the number first, and the
            // contact name is passed as phoneInfo.
            if (operateManager != null)
                ContactProvider.getContactName(context, number, (number1, phoneState, phoneInfo, contactName) -> {
                    notifySmsMessage(operateManager, number1, phoneState, contactName, message, mms);
                });
        }
    };

    private final BroadcastReceiver onPhoneSocialMessageNotice = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The platform extra is an ordinal of SocialPlatform, and a missing extra means index
            // 0. Title and body go straight to PhoneManager without a contact lookup.
            final SocialPlatform platform = SocialPlatform.values()[intent.getIntExtra("platform", 0)];
            final String title = intent.getStringExtra("title");
            final String message = intent.getStringExtra("body");
            if (operateManager != null)
                notifySocialMessage(operateManager, platform, title, message);
        }
    };

    private final BroadcastReceiver onNotificationTapNotice = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // If a Flutter client is connected, the existing MainActivity is brought to the front
            // with REORDER_TO_FRONT. Otherwise the task is cleared and SplashActivity starts
            // fresh. Both paths add FLAG_ACTIVITY_NEW_TASK because the activity is started from a
            // service rather than an activity.
            if(isClientConnected()) {
                // ForegroundService.getInstance() serves as the intent's context, while
                // startActivity is called on this service.
                Intent intentMainActivity = new Intent(ForegroundService.getInstance(), MainActivity.class);
                intentMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentMainActivity);
            }
            else {
                Intent intentSplashActivity = new Intent(ForegroundService.getInstance(), SplashActivity.class);
                intentSplashActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplashActivity);
            }
        }
    };

}
