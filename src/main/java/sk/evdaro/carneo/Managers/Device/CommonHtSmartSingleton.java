/*
 * Drives one wristband through the htsmart wristband library from a single shared instance. It
 * sets up the library, connects (LOGIN first, BIND after an authentication error), pushes user
 * settings, reads recorded health data, starts firmware, dial, game and sport uploads, and reports
 * every outcome as a named event through deviceManager.runFlutterEventHandler. Multi-step band
 * work is queued as SynchronizedCallables on a SynchronizedExecutor: each call starts an Rx
 * request and returns false, the Rx callbacks mark it finished or errored, and onFinish then picks
 * the success or failure event. The connection-state and connection-error observers registered in
 * initialize share the tryConnect* and lastConnected* fields with connect and disconnect: the try
 * fields describe a pending attempt and are moved into the last fields once the state becomes
 * CONNECTED. initInstance must run before getInstance returns non-null, and initialize must
 * succeed before connect, disconnect or isConnected do anything.
 */
package sk.evdaro.carneo.Managers.Device;

import android.app.Application;

import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.ConnectionState;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.htsmart.wristband2.bean.config.FunctionConfig;
import com.htsmart.wristband2.bean.data.BloodPressureData;
import com.htsmart.wristband2.bean.data.HeartRateData;
import com.htsmart.wristband2.bean.data.OxygenData;
import com.htsmart.wristband2.bean.data.SleepData;
import com.htsmart.wristband2.bean.data.SportData;
import com.htsmart.wristband2.bean.data.StepData;
import com.htsmart.wristband2.bean.data.TemperatureData;
import com.htsmart.wristband2.bean.data.TodayTotalData;
import com.htsmart.wristband2.dfu.DfuCallback;
import com.htsmart.wristband2.dfu.DfuManager;
import com.htsmart.wristband2.exceptions.AuthenticatedException;
import com.htsmart.wristband2.packet.SyncDataParser;
import com.inuker.bluetooth.library.BluetoothContext;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Controllers.SynchronizedExecutor;
import sk.evdaro.carneo.Controllers.SynchronizedTask;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.ConnectWorker;
import sk.evdaro.carneo.Managers.Data.SyncBloodOxygenDataList;
import sk.evdaro.carneo.Managers.Data.SyncBloodPressureDataList;
import sk.evdaro.carneo.Managers.Data.SyncCalorieDataList;
import sk.evdaro.carneo.Managers.Data.SyncData;
import sk.evdaro.carneo.Managers.Data.SyncHeartRateDataList;
import sk.evdaro.carneo.Managers.Data.SyncSleepData;
import sk.evdaro.carneo.Managers.Data.SyncSportData;
import sk.evdaro.carneo.Managers.Data.SyncStepDataList;
import sk.evdaro.carneo.Managers.Data.SyncTemperatureDataList;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.ConnectedDevice;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.Gender;
import sk.evdaro.carneo.Managers.Types.WearingHabit;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartUpgradeAction;
import sk.evdaro.carneo.Phone.Receivers.CallReceiver;
import sk.evdaro.carneo.Utils.AudioManagerControl;
import sk.evdaro.carneo.Utils.BluetoothUtils;

/**
 * Device supplies deviceManager, operateManager, stopConnection and the connection checker methods
 * used here; the model passed up is NONE because the model in use is carried per attempt in
 * tryConnectDeviceModel and lastConnectedDeviceModel.
 */
public class CommonHtSmartSingleton extends Device {

  /**
   * Passed to WristbandApplication.setDebugEnable once, during the first successful initialize.
   */
  private final boolean debugSdk = false;

  /**
   * Created by initInstance and reset to null by deinitialize, so isInitialized reports whether an
   * instance exists, not whether initialize has succeeded; the initialized field tracks that.
   */
  private static CommonHtSmartSingleton instance;

  /**
   * Identifier sent with every connect attempt, built from the user profile id padded to ten
   * digits, e.g. id 42 gives BAND-0000000042.
   */
  private final String identifierFormat = "BAND-%010d";

  /**
   * Shares of the 0 to 100 upgrade progress scale; the six values add up to 100, and
   * onProgressChanged places the transfer share, DFU_PHASE_6, after the sum of the first five,
   * which is 15.
   */
  private final int DFU_PHASE_1 = 1;
  private final int DFU_PHASE_2 = 1;
  private final int DFU_PHASE_3 = 5;
  private final int DFU_PHASE_4 = 1;
  private final int DFU_PHASE_5 = 7;
  private final int DFU_PHASE_6 = 85;

  /**
   * Obtained from WristbandApplication in initialize and nulled in deinitialize; synchronize,
   * synchronizeSport, updateUserProfile and the observers use it without checking initialized, so
   * they need initialize to have succeeded.
   */
  private WristbandManager wristbandManager;
  /**
   * Filled by the config request in updateConnectedDevice and cleared by clearLastConnected;
   * getVersion and the step count in synchronize read it, returning empty or counting one step
   * fewer while it is null.
   */
  private WristbandConfig wristbandConfig;
  /**
   * Exists only between a successful initializeDfu and deinitializeDfu; while it is null dfuStart
   * refuses every upgrade.
   */
  private DfuManager dfuManager;
  /**
   * Holds the Rx subscriptions keyed by HtSmartDisposableType; each request stores its
   * subscription under its own type and deinitialize disposes them all at once.
   */
  private final HtSmartDisposableManager disposableManager;

  /**
   * Last value sent as upgradeProgress by either DFU callback; a new value equal to it is not sent
   * again.
   */
  private int lastDfuProgress = 0;
  /**
   * Set only by a successful initialize and reset by deinitialize; connect, disconnect,
   * isConnected and stopConnection's disconnect step depend on it.
   */
  private boolean initialized = false;
  /**
   * Mirror of the latest connection state, also forced to DISCONNECTED by clearLastConnected and
   * by the authentication-error handler; connect, disconnect and the state observer branch on it.
   */
  private ConnectionState lastState = ConnectionState.DISCONNECTED;
  /**
   * Describe the established connection; an empty address or a NONE model tells synchronize there
   * is no connection to read from.
   */
  private String lastConnectedAddress = "";
  private DeviceModel lastConnectedDeviceModel = DeviceModel.NONE;
  private UserProfile lastConnectedUserProfile = null;

  /**
   * Describe the pending attempt: the state observer copies them into the lastConnected fields on
   * CONNECTED, the error observer reuses them for the BIND retry, and stopConnection reports them
   * on failure. tryConnectBindOrLogin false means LOGIN and true means BIND, as the log lines
   * show.
   */
  private String tryConnectAddress = "";
  private boolean tryConnectBindOrLogin = false;
  private DeviceModel tryConnectDeviceModel = DeviceModel.NONE;
  private UserProfile tryConnectUserProfile = null;

  /**
   * Private so that initInstance is the only way to create the instance. stopConnection reads the
   * try-connect fields when it runs, not when it is built, so it reports whichever attempt is
   * pending at that moment, closing the link first if initialize has succeeded.
   */
  private CommonHtSmartSingleton(DeviceManager deviceManager, OperateManager operateManager) {
    super(deviceManager, operateManager, DeviceModel.NONE);
    disposableManager = new HtSmartDisposableManager();
    stopConnection = () -> {
      ConnectedDevice connectedDevice = new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress);
      if (initialized)
        disconnect(true);
      deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString()); // Connection failed
    };
  }

  public static boolean isInitialized() {
    return instance != null;
  }

  /**
   * Creates the instance on the first call only; later calls return the existing one and ignore
   * their arguments.
   */
  public static CommonHtSmartSingleton initInstance(DeviceManager deviceManager, OperateManager operateManager) {
    if (instance == null)
      instance = new CommonHtSmartSingleton(deviceManager, operateManager);
    return instance;
  }

  /**
   * Returns null before initInstance and after deinitialize.
   */
  public static CommonHtSmartSingleton getInstance() {
    return instance;
  }

  public WristbandManager getWristbandManager() {
    return wristbandManager;
  }

  /**
   * Returns the config fetched during the last settings push, or null once clearLastConnected has
   * run.
   */
  WristbandConfig getWristbandConfig() {
    return wristbandConfig;
  }

  public HtSmartDisposableManager getDisposableManager() {
    return disposableManager;
  }

  /**
   * Idempotent: library setup and observer registration run only until one call succeeds, after
   * which further calls just return true. Returns false when there is no Application or when the
   * library hands back no manager; initialized then stays false and a later call retries the whole
   * setup.
   */
  @Override
  public boolean initialize() {
    Application application = deviceManager.getCurrentApplication();
    if (application == null) {
      LogHelper.d("Application object is not available.");
      return false;
    }

    if (!initialized) {
      WristbandApplication.init(application);
      WristbandApplication.setDebugEnable(debugSdk);
      wristbandManager = WristbandApplication.getWristbandManager();
      if (wristbandManager == null) {
        LogHelper.d("CommonHtSmartSingleton initialization failed.");
        return false;
      } else {
        // The observers are registered once here and live until deinitialize disposes them; they
        // carry the connect flow forward, so they must exist before connect is called.
        setConnectionStateObserver();
        setConnectionErrorObserver();
        setWristbandMessageObserver();
        LogHelper.d("Initialized CommonHtSmartSingleton.");
        initialized = true;
      }
    }

    return true;
  }

  /**
   * Disposes all subscriptions, tears down DFU and closes an open link, then clears instance so
   * the next initInstance builds a fresh object. initialized is reset even when it was already
   * false.
   */
  @Override
  public void deinitialize() {
    if (initialized) {
      disposableManager.dispose();
      deinitializeDfu();

      if (wristbandManager != null) {
        if (wristbandManager.isConnected()) {
          // A failing close() is swallowed so that the nulling of the manager and instance below
          // still happens.
          try {
            wristbandManager.close();
          } catch (Exception _ignored) {
          }
        }
      }
      wristbandManager = null;
      instance = null;
      LogHelper.d("Deinitialized CommonHtSmartSingleton.");
    }
    initialized = false;
  }

  /**
   * Builds the upgrade manager once; any exception during construction, callback setup or init
   * leaves dfuManager null, so isDfuInitialized reports false and a later call tries again.
   */
  public void initializeDfu() {
    if (dfuManager == null) {
      try {
        dfuManager = new DfuManager(deviceManager);
        dfuManager.setDfuCallback(dfuCallback);
        dfuManager.init();
      } catch (Exception ignored) {
        dfuManager = null;
      }
    }
  }

  /**
   * Cancel and release sit in separate try blocks so a failing cancel does not keep release from
   * running; the field is nulled either way.
   */
  private void deinitializeDfu() {
    if (dfuManager != null) {
      try {
        if (dfuManager.isCancelable()) {
          dfuManager.cancel();
        }
      } catch (Exception ignored) {

      }

      try {
        dfuManager.release();
      } catch (Exception ignored) {

      }

      dfuManager = null;
    }
  }

  public boolean isDfuInitialized() {
    return dfuManager != null;
  }

  /**
   * Resets the duplicate filter used by the DFU callbacks, so the next progress value is sent even
   * if it matches the last one of an earlier upgrade.
   */
  public void clearLastDfuProgress() {
    lastDfuProgress = 0;
  }

  /**
   * Returns true when a connection exists, is in progress, or a new attempt was handed to the
   * library; the outcome of a new attempt arrives later through the state and error observers, not
   * through this return value. Returns false when not initialized, when a new attempt is needed
   * but userProfile is null, or when the library call throws.
   */
  boolean connect(String macAddress, DeviceModel deviceModel, UserProfile userProfile) {
    ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, macAddress);
    if (initialized) {
      // Already connected: no new link is made; the connection is recorded under the given address
      // and model and the settings push runs again.
      if (wristbandManager.isConnected()) {
        clearTryConnect();
        lastConnectedAddress = macAddress;
        lastConnectedDeviceModel = deviceModel;
        // A null profile keeps the previous lastConnectedUserProfile, and updateConnectedDevice
        // then leaves out the three profile-dependent steps.
        if (userProfile != null)
          lastConnectedUserProfile = UserProfile.fromUserProfile(userProfile);
        updateConnectedDevice(connectedDevice, deviceModel, userProfile);
        return true;
      } else {
        // An attempt is already under way: only make sure the checker runs, and report success
        // without touching the try-connect fields.
        if (lastState == ConnectionState.CONNECTING) {
          if (!isConnectionCheckerStarted()) {
            startConnectionChecker();
          }
          return true;
        } else {
          if (userProfile == null)
            return false;

          BluetoothContext.set(operateManager.context);

          // Old connection data, including lastState and wristbandConfig, is cleared before the
          // new attempt is recorded.
          clearLastConnected();

          tryConnectAddress = macAddress;
          // Every fresh attempt starts with LOGIN; the error observer switches to BIND if the band
          // rejects the login.
          tryConnectBindOrLogin = false;
          tryConnectDeviceModel = deviceModel;
          tryConnectUserProfile = userProfile;

          // The state observer stops this checker again on CONNECTED and on a reported
          // DISCONNECTED.
          startConnectionChecker();

          try {
            String identifier = String.format(Locale.getDefault(), identifierFormat, userProfile.id);

            LogHelper.d("Connecting with identifier: " + identifier + ", method: " + (tryConnectBindOrLogin ? "BIND" : "LOGIN"));

            // Only starts the attempt; CONNECTED or DISCONNECTED arrives through
            // setConnectionStateObserver and an authentication failure through
            // setConnectionErrorObserver.
            wristbandManager.connect(
              macAddress,
              identifier,
              tryConnectBindOrLogin,
              userProfile.gender == Gender.MALE,
              userProfile.getAge(),
              userProfile.height,
              (float) userProfile.weight
            );
            return true;
          } catch (Exception ignored) {
            return false;
          }
        }
      }
    } else {
      return false;
    }
  }

  /**
   * True only when initialized, the library reports a link, and its address equals macAddress
   * exactly, so a null argument or a different letter case gives false.
   */
  @Override
  public boolean isConnected(String macAddress) {
    boolean result = false;
    if (initialized) {
      if (wristbandManager.isConnected()) {
        String connectedAddress = wristbandManager.getConnectedAddress();
        if (connectedAddress != null && connectedAddress.equals(macAddress))
          result = true;
      }
    }
    return result;
  }

  /**
   * Drops any pending attempt, closes the link if one exists or is being made, and always ends
   * with the last-connected data cleared; returns false only when not initialized.
   */
  boolean disconnect(boolean silently) {
    if (initialized) {
      clearTryConnect();
      if (wristbandManager.isConnected() || (lastState == ConnectionState.CONNECTING)) {
        // Clearing first sets lastState to DISCONNECTED, so a DISCONNECTED event that close() then
        // produces is skipped by the state observer and no deviceDisconnected event is sent.
        // Without silently, lastState still holds its old value while close() runs, which can let
        // the observer report the disconnect.
        if (silently)
          clearLastConnected();
        try {
          wristbandManager.close();
        } catch (Exception ignored) {
        }
      }
      clearLastConnected();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Pushes settings to a freshly connected band as a queue of executor steps: read the config, set
   * the language, and with a profile also user info, exercise targets and function flags. Each
   * success raises the progress fraction and sends deviceConnectProgress; when the queue ends,
   * deviceConnected or deviceConnectionFailed is sent depending on the executor's warning and
   * error flags.
   */
  private void updateConnectedDevice(ConnectedDevice connectedDevice, DeviceModel deviceModel, UserProfile userProfile) {
    SynchronizedExecutor synchronizedExecutor = new SynchronizedExecutor();

    // Progress starts at 2 of maxSteps and each completed step adds one, so with every step done
    // it reaches exactly 1.0: with a profile 2/7 rising to 7/7, without one 2/4 rising to 4/4.
    int maxSteps = 4 + (userProfile != null ? 3 : 0);
    AtomicInteger step = new AtomicInteger(0);
    connectedDevice.setBluetoothName(BluetoothUtils.getCachedBluetoothDeviceName(deviceManager, connectedDevice.getMacAddress()));

    connectedDevice.setDoubleData("progress", ( (double) step.addAndGet(2) / maxSteps) );
    deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

    // Each call starts the Rx request and returns false; the callable is completed later by
    // setFinished or setError from the subscription, and the isFinished check drops a success that
    // arrives after the callable was already completed.
    SynchronizedCallable synchronizedCallableRequestWristbandConfig = new SynchronizedCallable() {
      @Override
      public Boolean call() {
        SynchronizedCallable synchronizedCallable = this;
        disposableManager.set(HtSmartDisposableType.WRISTBAND_CONFIG, wristbandManager.requestWristbandConfig()
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe((wristbandConfig) -> {
              if (!synchronizedCallable.isFinished()) {
                LogHelper.d("requestWristbandConfig - SUCCESS");
                // Stored for getVersion and synchronize; the lambda parameter shadows the field,
                // hence the qualified name.
                CommonHtSmartSingleton.this.wristbandConfig = wristbandConfig;
                connectedDevice.setDoubleData("progress", ((double) step.addAndGet(1) / maxSteps

                ));
                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                synchronizedCallable.setFinished();
              }
            },
            throwable -> {
              LogHelper.d("requestWristbandConfig - ERROR: " + throwable.getMessage());
              synchronizedCallable.setError();
            }));
        return false;
      }
    };
    synchronizedExecutor.add(new SynchronizedTask(synchronizedCallableRequestWristbandConfig, 4000, true));

    // Unlike the other steps, a failure here calls setFinished instead of setError, so a band that
    // rejects the language still connects; its progress step is then not added and the last
    // fraction sent stays below 1.
    SynchronizedCallable synchronizedCallableSetLanguage = new SynchronizedCallable() {
      @Override
      public Boolean call() {
        SynchronizedCallable synchronizedCallable = this;
        disposableManager.set(HtSmartDisposableType.LANGUAGE, wristbandManager.setLanguage((byte) getClientLanguage())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(() -> {
              if (!synchronizedCallable.isFinished()) {
                LogHelper.d("setLanguage - SUCCESS");
                connectedDevice.setDoubleData("progress", ((double) step.addAndGet(1) / maxSteps));
                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                synchronizedCallable.setFinished();
              }
            },
            throwable -> {
              if (!synchronizedCallable.isFinished()) {
                LogHelper.d("setLanguage - ERROR: " + throwable.getMessage());
                synchronizedCallable.setFinished();
              }
            }));
        return false;
      }
    };
    synchronizedExecutor.add(new SynchronizedTask(synchronizedCallableSetLanguage, 2000, true));

    if (userProfile != null) {
      SynchronizedCallable synchronizedCallableSetUserInfo = new SynchronizedCallable() {
        @Override
        public Boolean call() {
          SynchronizedCallable synchronizedCallable = this;
          disposableManager.set(HtSmartDisposableType.USER_INFO, wristbandManager.setUserInfo(userProfile.gender == Gender.MALE, userProfile.getAge(), userProfile.height, (float) userProfile.weight)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(() -> {
                if (!synchronizedCallable.isFinished()) {
                  LogHelper.d("setUserInfo - SUCCESS");
                  connectedDevice.setDoubleData("progress", ((double) step.addAndGet(1) / maxSteps));
                  deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                  synchronizedCallable.setFinished();
                }
              },
              throwable -> {
                LogHelper.d("setUserInfo - ERROR: " + throwable.getMessage());
                synchronizedCallable.setError();
              }));
          return false;
        }
      };
      synchronizedExecutor.add(new SynchronizedTask(synchronizedCallableSetUserInfo, 2000, true));

      SynchronizedCallable synchronizedCallableSetExerciseTarget = new SynchronizedCallable() {
        @Override
        public Boolean call() {
          SynchronizedCallable synchronizedCallable = this;
          // The distance target is multiplied by 100 and the calorie target by 1000 before
          // sending, e.g. 5 and 300 become 500 and 300000; the step target goes unchanged.
          disposableManager.set(HtSmartDisposableType.EXERCISE_TARGET, wristbandManager.setExerciseTarget(userProfile.stepTarget, userProfile.distanceTarget * 100, userProfile.calorieTarget * 1000)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(() -> {
                if (!synchronizedCallable.isFinished()) {
                  LogHelper.d("setExerciseTarget - SUCCESS");
                  connectedDevice.setDoubleData("progress", ((double) step.addAndGet(1) / maxSteps));
                  deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                  synchronizedCallable.setFinished();
                }
              },
              throwable -> {
                LogHelper.d("setExerciseTarget - ERROR: " + throwable.getMessage());
                synchronizedCallable.setError();
              }));
          return false;
        }
      };
      synchronizedExecutor.add(new SynchronizedTask(synchronizedCallableSetExerciseTarget, 2000, true));

      // Edits the FunctionConfig of the config the library holds, not the field set by the first
      // step. Flag 2 follows whether the app locale is en, flags 3 and 4 are always off, and flag
      // 0 is on only for right-hand wearing.
      SynchronizedCallable synchronizedCallableSetFunctionConfig = new SynchronizedCallable() {
        @Override
        public Boolean call() {
          WristbandConfig wristbandConfig = wristbandManager.getWristbandConfig();
          if (wristbandConfig != null) {
            FunctionConfig functionConfig = wristbandConfig.getFunctionConfig();
            functionConfig.setFlagEnable(2, deviceManager.getCurrentLocaleCode().equals("en"));
            functionConfig.setFlagEnable(3, false);
            functionConfig.setFlagEnable(4, false);
            functionConfig.setFlagEnable(0, userProfile.wearingHabit == WearingHabit.RIGHT_HAND ? true : false);

            SynchronizedCallable synchronizedCallable = this;
            disposableManager.set(HtSmartDisposableType.FUNCTION_CONFIG, wristbandManager.setFunctionConfig(functionConfig)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(() -> {
                  if (!synchronizedCallable.isFinished()) {
                    LogHelper.d("setFunctionConfig - SUCCESS");
                    connectedDevice.setDoubleData("progress", ((double) step.addAndGet(1) / maxSteps));
                    deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                    synchronizedCallable.setFinished();
                  }
                },
                throwable -> {
                  LogHelper.d("setFunctionConfig - ERROR: " + throwable.getMessage());
                  synchronizedCallable.setError();
                }));
          } else {
            // With no config to edit, the step is still counted as progress and finished, so the
            // executor moves on and the final fraction still reaches 1.
            connectedDevice.setDoubleData("progress", ((double) step.addAndGet(1) / maxSteps));
            deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
            setFinished();
          }
          return false;
        }
      };
      synchronizedExecutor.add(new SynchronizedTask(synchronizedCallableSetFunctionConfig, 2000, true));
    }

    // Clearing the data drops the progress value, so the final event carries only the device
    // fields; a warning or error also clears the last-connected data, after which synchronize
    // refuses to run.
    synchronizedExecutor.onFinish = (se) -> {
      connectedDevice.setData(null);
      String json = connectedDevice.toJsonString();
      if (!se.hasWarning() && !se.hasError()) {
        LogHelper.d("EXECUTOR SUCCESS");
        // The device model is registered with deviceManager only when no step reported a warning
        // or an error.
        deviceManager.setConnectedDeviceModel(operateManager, deviceModel);
        deviceManager.runFlutterEventHandler("deviceConnected", json);

      } else {
        LogHelper.d("EXECUTOR ERROR");
        clearLastConnected();
        deviceManager.runFlutterEventHandler("deviceConnectionFailed", json);
      }
    };
    synchronizedExecutor.startInThread();
  }

  /**
   * Re-sends the profile-dependent settings to a connected band and answers with the caller-chosen
   * okResponse or errorResponse event name, both with a null payload. An empty localeCode means
   * the app's current locale decides flag 2 and the language step is left out.
   */
  @Override
  public void updateUserProfile(UserProfile userProfile, String localeCode, boolean displayIlluminationEnabled, String okResponse, String errorResponse) {
    SynchronizedExecutor synchronizedExecutor = new SynchronizedExecutor();
    // Example: localeCode "" with app locale de gives effectiveLocaleCode de, so flag 2 is set off
    // and no language is sent.
    String effectiveLocaleCode = localeCode.isEmpty() ? deviceManager.getCurrentLocaleCode() : localeCode;

    // Set User Info
    SynchronizedCallable synchronizedCallableSetUserInfo = new SynchronizedCallable() {
      @Override
      public Boolean call() {
        SynchronizedCallable synchronizedCallable = this;
        disposableManager.set(HtSmartDisposableType.USER_INFO, wristbandManager.setUserInfo(userProfile.gender == Gender.MALE, userProfile.getAge(), userProfile.height, (float) userProfile.weight)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(() -> {
              if (!synchronizedCallable.isFinished()) {
                LogHelper.d("setUserInfo - SUCCESS");
                synchronizedCallable.setFinished();
              }
            },
            throwable -> {
              LogHelper.d("setUserInfo - ERROR: " + throwable.getMessage());
              synchronizedCallable.setError();
            }));
        return false;
      }
    };
    synchronizedExecutor.add(new SynchronizedTask(synchronizedCallableSetUserInfo, 2000, true));

    // Set Exercise Target
    SynchronizedCallable synchronizedCallableSetExerciseTarget = new SynchronizedCallable() {
      @Override
      public Boolean call() {
        SynchronizedCallable synchronizedCallable = this;
        disposableManager.set(HtSmartDisposableType.EXERCISE_TARGET, wristbandManager.setExerciseTarget(userProfile.stepTarget, userProfile.distanceTarget * 100, userProfile.calorieTarget * 1000)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(() -> {
              if (!synchronizedCallable.isFinished()) {
                LogHelper.d("setExerciseTarget - SUCCESS");
                synchronizedCallable.setFinished();
              }
            },
            throwable -> {
              LogHelper.d("setExerciseTarget - ERROR: " + throwable.getMessage());
              synchronizedCallable.setError();
            }));
        return false;
      }
    };
    synchronizedExecutor.add(new SynchronizedTask(synchronizedCallableSetExerciseTarget, 2000, true));

    // Set Function Config
    SynchronizedCallable synchronizedCallableSetFunctionConfig = new SynchronizedCallable() {
      @Override
      public Boolean call() {
        // Starts from the band's current FunctionConfig when one is held, so only these four flags
        // are chosen here. Otherwise the rest are whatever a new FunctionConfig holds.
        WristbandConfig currentConfig = wristbandManager.getWristbandConfig();
        FunctionConfig functionConfig = currentConfig != null ? currentConfig.getFunctionConfig() : new FunctionConfig();
        // Flag 2 follows the effective locale, so an explicit localeCode wins over the app's
        // current one.
        functionConfig.setFlagEnable(2, effectiveLocaleCode.equals("en"));
        functionConfig.setFlagEnable(3, false);
        functionConfig.setFlagEnable(4, false);
        functionConfig.setFlagEnable(0, userProfile.wearingHabit == WearingHabit.RIGHT_HAND ? true : false);

        SynchronizedCallable synchronizedCallable = this;
        disposableManager.set(HtSmartDisposableType.FUNCTION_CONFIG, wristbandManager.setFunctionConfig(functionConfig)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(() -> {
              if (!synchronizedCallable.isFinished()) {
                LogHelper.d("setFunctionConfig - SUCCESS");
                synchronizedCallable.setFinished();
              }
            },
            throwable -> {
              LogHelper.d("setFunctionConfig - ERROR: " + throwable.getMessage());
              synchronizedCallable.setError();
            }));
        return false;
      }
    };
    synchronizedExecutor.add(new SynchronizedTask(synchronizedCallableSetFunctionConfig, 2000, true));

    // Only an explicit locale triggers a language change; as in updateConnectedDevice, a language
    // failure still finishes the step without marking an error.
    if (!localeCode.isEmpty()) {
      // Set Language
      SynchronizedCallable synchronizedCallableSetLanguage = new SynchronizedCallable() {
        @Override
        public Boolean call() {
          SynchronizedCallable synchronizedCallable = this;
          disposableManager.set(HtSmartDisposableType.LANGUAGE, wristbandManager.setLanguage((byte) getClientLanguage(localeCode))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(() -> {
                if (!synchronizedCallable.isFinished()) {
                  LogHelper.d("setLanguage - SUCCESS");
                  synchronizedCallable.setFinished();
                }
              },
              throwable -> {
                if (!synchronizedCallable.isFinished()) {
                  LogHelper.d("setLanguage - ERROR: " + throwable.getMessage());
                  synchronizedCallable.setFinished();
                }
              }));
          return false;
        }
      };
      synchronizedExecutor.add(new SynchronizedTask(synchronizedCallableSetLanguage, 2000, true));
    }
    synchronizedExecutor.onFinish = (se) -> {
      if (!se.hasWarning() && !se.hasError()) {
        deviceManager.runFlutterEventHandler(okResponse, null);
      } else {
        deviceManager.runFlutterEventHandler(errorResponse, null);
      }
    };
    synchronizedExecutor.startInThread();
  }

  // Maps a locale code to the wristband's language code
  private int getClientLanguage(String localeCode) {
    // "cz" and "cs" share one code; any other value, including "en" and an empty string, falls to
    // the default.
    switch (localeCode) {
      case "cz":
      case "cs":
        return 15;
      case "de":
        return 4;
      case "sk":
        return 37;
      case "hu":
        return 20;
      default:
        return 3;
    }
  }

  /**
   * Uses the app's current locale; updateConnectedDevice relies on this overload.
   */
  private int getClientLanguage() {
    return getClientLanguage(deviceManager.getCurrentLocaleCode());
  }

  /**
   * Reads every record the band returns through syncData and sends them in one synchronized event,
   * or synchronizationFailed. Nothing is requested unless a connection was recorded; that case
   * sends synchronizationFailed with disconnect set to 1 in the payload, which marks it apart from
   * a failed read.
   */
  @Override
  public void synchronize(String deviceMacAddress, LocalDateTime lastSync, boolean isCalledFromSyncButton, UserProfile userProfile) {
    // The payload is labelled with lastConnectedDeviceModel, so the model of the recorded
    // connection is reported whatever band the caller has in mind.
    ConnectedDevice connectedDevice = new ConnectedDevice(lastConnectedDeviceModel, deviceMacAddress);
    deviceManager.runFlutterEventHandler("synchronizing", connectedDevice.toJsonString());

    SyncData syncData = new SyncData();
    SynchronizedExecutor synchronizedExecutor = new SynchronizedExecutor();

    // One progress step for each data type handled below plus one: 9 when the stored config
    // reports temperature support, otherwise 8, and 8 also while wristbandConfig is null. The
    // fraction is step/maxSteps, so after three batches with temperature support it is 3/9.
    int maxSteps = 7 + ((wristbandConfig != null && wristbandConfig.getWristbandVersion().isTemperatureEnabled()) ? 1 : 0) + 1;
    AtomicInteger step = new AtomicInteger(0);

    if (!lastConnectedAddress.isEmpty() && (lastConnectedDeviceModel != DeviceModel.NONE)) {

      // Ends sleep monitoring as a separate fire-and-forget request whose errors are dropped; it
      // is not awaited, so the read can start before it completes.
      wristbandManager.exitSleepMonitor()
        .onErrorComplete()
        .subscribe();

      SynchronizedCallable synchronizedCallableSyncData = new SynchronizedCallable() {
        @Override
        public Boolean call() {
          SynchronizedCallable synchronizedCallable = this;

          // Each emitted batch is handled on the io scheduler, with an error held back until the
          // batches already queued are processed; the SyncData is filled from that thread and read
          // later in onFinish.
          disposableManager.set(HtSmartDisposableType.SYNC_DATA, wristbandManager.syncData()
            .observeOn(Schedulers.io(), true)
            .flatMapCompletable(syncDataRaw -> {
              LogHelper.d("syncData - DATA");

              WristbandConfig wristbandConfig = syncDataRaw.getConfig();
              // Dispatch by getDataType: 1 steps and calories, 2 sleep, 3 heart rate, 4 blood
              // oxygen, 5 blood pressure, 16 sport, 17 temperature, -1 today's totals; other types
              // pass through without progress. Lists are kept only when the band's version flag
              // for that kind is set, except sleep and today's totals, which have no flag check.
              if (syncDataRaw.getDataType() == 1) {
                List<StepData> stepDataList = SyncDataParser.parserStepData(syncDataRaw.getDatas(), wristbandConfig);
                if (stepDataList != null && stepDataList.size() > 0 && wristbandConfig.getWristbandVersion().isExtStepExtra()) {
                  syncData.addStepsFromDataList(SyncStepDataList.fromHtSmartStepDataList(stepDataList));
                  syncData.addCaloriesFromDataList(SyncCalorieDataList.fromHtSmartStepDataList(stepDataList));
                }
                // Progress advances for every handled batch, also when its list was empty or
                // filtered out.
                connectedDevice.setDoubleData("progress", ( (double) step.addAndGet(1) / maxSteps));
                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

              } else if (syncDataRaw.getDataType() == 2) {
                List<SleepData> sleepDataList = SyncDataParser.parserSleepData(syncDataRaw.getDatas(), wristbandConfig);
                if (sleepDataList != null && sleepDataList.size() > 0) {
                  for (SleepData sleepData : sleepDataList) {
                    syncData.addSleepData(SyncSleepData.fromHtSmartSleepData(sleepData));
                  }
                }
                connectedDevice.setDoubleData("progress", ( (double) step.addAndGet(1) / maxSteps));
                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

              } else if (syncDataRaw.getDataType() == 3) {
                List<HeartRateData> heartRateDataList = SyncDataParser.parserHeartRateData(syncDataRaw.getDatas());
                if (heartRateDataList != null && heartRateDataList.size() > 0 && wristbandConfig.getWristbandVersion().isHeartRateEnabled()) {
                  syncData.addHeartRatesFromDataList(SyncHeartRateDataList.fromHtSmartHeartRateDataList(heartRateDataList));
                }
                connectedDevice.setDoubleData("progress", ( (double) step.addAndGet(1) / maxSteps));
                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

              } else if (syncDataRaw.getDataType() == 4) {
                List<OxygenData> oxygenDataList = SyncDataParser.parserOxygenData(syncDataRaw.getDatas());
                if (oxygenDataList != null && oxygenDataList.size() > 0 && wristbandConfig.getWristbandVersion().isOxygenEnabled()) {
                  syncData.addBloodOxygensFromDataList(SyncBloodOxygenDataList.fromHtSmartOxygenDataList(oxygenDataList));
                }
                connectedDevice.setDoubleData("progress", ( (double) step.addAndGet(1) / maxSteps));
                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

              } else if (syncDataRaw.getDataType() == 5) {
                List<BloodPressureData> bloodPressureDataList = SyncDataParser.parserBloodPressureData(syncDataRaw.getDatas());
                if (bloodPressureDataList != null && bloodPressureDataList.size() > 0 && wristbandConfig.getWristbandVersion().isBloodPressureEnabled()) {
                  syncData.addBloodPressuresFromDataList(SyncBloodPressureDataList.fromHtSmartBloodPressureDataList(bloodPressureDataList));
                }
                connectedDevice.setDoubleData("progress", ( (double) step.addAndGet(1) / maxSteps));
                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

              } else if (syncDataRaw.getDataType() == 16) {
                List<SportData> sportDataList = SyncDataParser.parserSportData(syncDataRaw.getDatas(), wristbandConfig);
                if (sportDataList != null && sportDataList.size() > 0) {
                  if (wristbandConfig.getWristbandVersion().isSportEnabled()) {
                    for (SportData sportData : sportDataList) {
                      syncData.addSportData(SyncSportData.fromHtSmartSportData(sportData));
                    }
                  }
                }
                connectedDevice.setDoubleData("progress", ( (double) step.addAndGet(1) / maxSteps));
                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

              } else if (syncDataRaw.getDataType() == 17) {
                List<TemperatureData> temperatureDataList = SyncDataParser.parserTemperatureData(syncDataRaw.getDatas());
                if (temperatureDataList != null && temperatureDataList.size() > 0 && wristbandConfig.getWristbandVersion().isTemperatureEnabled()) {
                  syncData.addTemperaturesFromDataList(SyncTemperatureDataList.fromHtSmartTemperatureDataList(temperatureDataList));
                }
                connectedDevice.setDoubleData("progress", ( (double) step.addAndGet(1) / maxSteps));
                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

              } else if (syncDataRaw.getDataType() == -1) {
                TodayTotalData todayTotalData = SyncDataParser.parserTotalData(syncDataRaw.getDatas());
                syncData.setRealSteps(todayTotalData.getStep());
                syncData.setRealDistance(todayTotalData.getDistance());
                // Divides the calorie total by 1000 and rounds to one decimal: 12345 becomes
                // 12.345, then 123.45, rounded 123, then 12.3.
                syncData.setRealCalories((Math.round((todayTotalData.getCalorie() / 1000.0) * 10.0)) / 10.0);
                connectedDevice.setDoubleData("progress", ( (double) step.addAndGet(1) / maxSteps));
                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
              }
              // Each batch completes at once, so the whole stream finishes only when the band ends
              // the sync.
              return Completable.complete();
            }).doOnComplete(() -> LogHelper.d("syncData - COMPLETED"))
            .subscribe(() -> {
                if (!synchronizedCallable.isFinished()) {
                  LogHelper.d("syncData - SUCCESS");
                  synchronizedCallable.setFinished();
                }
              },
              throwable -> {
                LogHelper.d("syncData - ERROR: " + throwable.getMessage());
                synchronizedCallable.setError();
              }));
          return false;
        }
      };
      synchronizedExecutor.add(new SynchronizedTask(synchronizedCallableSyncData, 40000, true));

      synchronizedExecutor.onFinish = (se) -> {
        LogHelper.d("After EXE");
        LogHelper.d("EXE isFinished: " + se.isFinished());
        LogHelper.d("EXE hasWarning: " + se.hasWarning());
        LogHelper.d("EXE hasError: " + se.hasError());
        if (!se.hasWarning() && !se.hasError()) {
          // If toJson throws, the synchronized event is still sent, only without the collected
          // data attached.
          try {
            connectedDevice.setData(syncData.toJson());
          } catch (JSONException ignored) {
          }
          LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());
          deviceManager.runFlutterEventHandler("synchronized", connectedDevice.toJsonString());
        } else {
          deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
        }
      };
      synchronizedExecutor.startInThread();
    } else {
      Map<String, String> map = new HashMap<>();
      map.put("disconnect", "1");
      connectedDevice.setData(new JSONObject(map));
      deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
    }
  }

  /**
   * Same read and parsing as synchronize, but without the connection check, without progress
   * events and with an empty MAC in the payload; results go out as sportSynchronized, a failure as
   * sportSynchronizationFailed with a null payload.
   */
  public void synchronizeSport(DeviceModel deviceModel, UserProfile userProfile) {
    ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, "");
    deviceManager.runFlutterEventHandler("sportSynchronizing", null);

    SyncData syncData = new SyncData();
    SynchronizedExecutor synchronizedExecutor = new SynchronizedExecutor();

    // Fire-and-forget with errors dropped, as in synchronize; the read does not wait for it.
    wristbandManager.exitSleepMonitor()
      .onErrorComplete()
      .subscribe();

    SynchronizedCallable synchronizedCallableSyncData = new SynchronizedCallable() {
      @Override
      public Boolean call() {
        SynchronizedCallable synchronizedCallable = this;

        disposableManager.set(HtSmartDisposableType.SYNC_DATA, wristbandManager.syncData()
          .observeOn(Schedulers.io(), true)
          .flatMapCompletable(syncDataRaw -> {
            LogHelper.d("syncData - DATA");
            WristbandConfig wristbandConfig = syncDataRaw.getConfig();
            if (syncDataRaw.getDataType() == 1) {
              List<StepData> stepDataList = SyncDataParser.parserStepData(syncDataRaw.getDatas(), wristbandConfig);
              if (stepDataList != null && stepDataList.size() > 0 && wristbandConfig.getWristbandVersion().isExtStepExtra()) {
                syncData.addStepsFromDataList(SyncStepDataList.fromHtSmartStepDataList(stepDataList));
                syncData.addCaloriesFromDataList(SyncCalorieDataList.fromHtSmartStepDataList(stepDataList));
              }
            } else if (syncDataRaw.getDataType() == 2) {
              List<SleepData> sleepDataList = SyncDataParser.parserSleepData(syncDataRaw.getDatas(), wristbandConfig);
              if (sleepDataList != null && sleepDataList.size() > 0) {
                for (SleepData sleepData : sleepDataList) {
                  syncData.addSleepData(SyncSleepData.fromHtSmartSleepData(sleepData));
                }
              }
            } else if (syncDataRaw.getDataType() == 3) {
              List<HeartRateData> heartRateDataList = SyncDataParser.parserHeartRateData(syncDataRaw.getDatas());
              if (heartRateDataList != null && heartRateDataList.size() > 0 && wristbandConfig.getWristbandVersion().isHeartRateEnabled()) {
                syncData.addHeartRatesFromDataList(SyncHeartRateDataList.fromHtSmartHeartRateDataList(heartRateDataList));
              }
            } else if (syncDataRaw.getDataType() == 4) {
              List<OxygenData> oxygenDataList = SyncDataParser.parserOxygenData(syncDataRaw.getDatas());
              if (oxygenDataList != null && oxygenDataList.size() > 0 && wristbandConfig.getWristbandVersion().isOxygenEnabled()) {
                syncData.addBloodOxygensFromDataList(SyncBloodOxygenDataList.fromHtSmartOxygenDataList(oxygenDataList));
              }
            } else if (syncDataRaw.getDataType() == 5) {
              List<BloodPressureData> bloodPressureDataList = SyncDataParser.parserBloodPressureData(syncDataRaw.getDatas());
              if (bloodPressureDataList != null && bloodPressureDataList.size() > 0 && wristbandConfig.getWristbandVersion().isBloodPressureEnabled()) {
                syncData.addBloodPressuresFromDataList(SyncBloodPressureDataList.fromHtSmartBloodPressureDataList(bloodPressureDataList));
              }
            } else if (syncDataRaw.getDataType() == 16) {
              List<SportData> sportDataList = SyncDataParser.parserSportData(syncDataRaw.getDatas(), wristbandConfig);
              if (sportDataList != null && sportDataList.size() > 0) {
                if (wristbandConfig.getWristbandVersion().isSportEnabled()) {
                  for (SportData sportData : sportDataList) {
                    syncData.addSportData(SyncSportData.fromHtSmartSportData(sportData));
                  }
                }
              }
            } else if (syncDataRaw.getDataType() == 17) {
              List<TemperatureData> temperatureDataList = SyncDataParser.parserTemperatureData(syncDataRaw.getDatas());
              if (temperatureDataList != null && temperatureDataList.size() > 0 && wristbandConfig.getWristbandVersion().isTemperatureEnabled()) {
                syncData.addTemperaturesFromDataList(SyncTemperatureDataList.fromHtSmartTemperatureDataList(temperatureDataList));
              }
            } else if (syncDataRaw.getDataType() == -1) {
              TodayTotalData todayTotalData = SyncDataParser.parserTotalData(syncDataRaw.getDatas());
              syncData.setRealSteps(todayTotalData.getStep());
              syncData.setRealDistance(todayTotalData.getDistance());
              syncData.setRealCalories((Math.round((todayTotalData.getCalorie() / 1000.0) * 10.0)) / 10.0);
            }
            return Completable.complete();
          }).doOnComplete(() -> LogHelper.d("syncData - COMPLETED"))
          .subscribe(() -> {
              if (!synchronizedCallable.isFinished()) {
                LogHelper.d("syncData - SUCCESS");
                synchronizedCallable.setFinished();
              }
            },
            throwable -> {
              LogHelper.d("syncData - ERROR: " + throwable.getMessage());
              synchronizedCallable.setError();
            }));
        return false;
      }
    };
    synchronizedExecutor.add(new SynchronizedTask(synchronizedCallableSyncData, 40000, true));

    synchronizedExecutor.onFinish = (se) -> {
      LogHelper.d("After Sport EXE");
      LogHelper.d("Sport EXE isFinished: " + se.isFinished());
      LogHelper.d("Sport EXE hasWarning: " + se.hasWarning());
      LogHelper.d("Sport EXE hasError: " + se.hasError());
      if (!se.hasWarning() && !se.hasError()) {
        try {
          connectedDevice.setData(syncData.toJson());
        } catch (JSONException ignored) {
        }
        LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());
        deviceManager.runFlutterEventHandler("sportSynchronized", connectedDevice.toJsonString());
      } else {
        deviceManager.runFlutterEventHandler("sportSynchronizationFailed", null);
      }
    };
    synchronizedExecutor.startInThread();
  }

  /**
   * Keeps lastState current and turns each transition into a connect or disconnect outcome. The
   * previous value is saved before it is overwritten, because the DISCONNECTED branch tells a lost
   * link from a failed attempt by what came before.
   */
  private void setConnectionStateObserver() {
    disposableManager.set(HtSmartDisposableType.CONNECTION_STATE, wristbandManager.observerConnectionState()
      .subscribe(newConnectionState -> {
          ConnectionState previousState = lastState;
          lastState = newConnectionState;
          switch (lastState) {
            case CONNECTING:
              LogHelper.d("Connection state: CONNECTING...");
              break;
            case CONNECTED:
              LogHelper.d("Connection state: CONNECTED");

              // Promotes the pending attempt to the established connection, then runs the settings
              // push, whose end sends deviceConnected or deviceConnectionFailed.
              stopConnectionChecker();

              lastConnectedAddress = tryConnectAddress;
              lastConnectedDeviceModel = tryConnectDeviceModel;
              lastConnectedUserProfile = UserProfile.fromUserProfile(tryConnectUserProfile);
              clearTryConnect();

              ConnectedDevice connectedDevice = new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress);
              updateConnectedDevice(connectedDevice, lastConnectedDeviceModel, lastConnectedUserProfile);
              break;
            case DISCONNECTED: {
              // Repeated DISCONNECTED events, and those after clearLastConnected or the
              // authentication handler already set DISCONNECTED, produce no event.
              if (previousState == ConnectionState.DISCONNECTED)
                break;

              LogHelper.d("Connection state: DISCONNECTED");

              stopConnectionChecker();

              ConnectedDevice connectedDevice2 = new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress);
              // Without an RxBleDevice the link counts as actively closed: a dropped established
              // connection with a recorded address sends deviceDisconnected, and anything else is
              // treated as a failed attempt that clears all state and sends
              // deviceConnectionFailed.
              if (wristbandManager.getRxBleDevice() == null) {
                LogHelper.d("observerConnectionState: Active disconnect");
                if (previousState == ConnectionState.CONNECTED) {
                  if (!lastConnectedAddress.isEmpty()) {
                    clearLastConnected();
                    deviceManager.stopAlarm();
                    deviceManager.runFlutterEventHandler("deviceDisconnected", connectedDevice2.toJsonString());
                    // This break leaves the switch, skipping the failure path below.
                    break;
                  }
                }
                clearTryConnect();
                clearLastConnected();
                try {
                  wristbandManager.close();
                } catch (Exception ignored) {
                }
                deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice2.toJsonString());

              } else {
                // With an RxBleDevice still present, losing a CONNECTED link stops the alarm and
                // sends deviceDisconnected, while dropping out of any other state sends
                // deviceConnectionFailed; only that failure path clears the try-connect fields.
                if (previousState == ConnectionState.CONNECTED) {
                  LogHelper.d("observerConnectionState: Passive disconnect");
                  clearLastConnected();
                  try {
                    wristbandManager.close();
                  } catch (Exception ignored) {
                  }
                  deviceManager.stopAlarm();
                  deviceManager.runFlutterEventHandler("deviceDisconnected", connectedDevice2.toJsonString());

                } else {
                  LogHelper.d("observerConnectionState: Connect failed");
                  clearTryConnect();
                  clearLastConnected();
                  try {
                    wristbandManager.close();
                  } catch (Exception ignored) {
                  }
                  deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice2.toJsonString());
                }
              }
              break;
            }
            default:
              break;
          }
        },
        throwable -> LogHelper.d("RxJava onError (CONNECTION_STATE): " + throwable.getMessage())));
  }

  /**
   * Acts on rejected authentication only: the first rejection of a LOGIN attempt retries the same
   * band once with BIND, and a rejection of BIND is only logged. Other error types are logged and
   * ignored.
   */
  private void setConnectionErrorObserver() {
    disposableManager.set(HtSmartDisposableType.CONNECTION_ERROR, wristbandManager.observerConnectionError()
      .subscribe(connectionError -> {
          Throwable errorType = connectionError.getThrowable();
          LogHelper.d("Error type: " + errorType + ", retry: " + connectionError.isRetry());
          if (errorType instanceof AuthenticatedException) {
            if (!tryConnectBindOrLogin) {
              stopConnectionChecker();
              // Setting lastState to DISCONNECTED makes the state observer skip a following
              // DISCONNECTED event, so the try-connect fields survive for the retry.
              lastState = ConnectionState.DISCONNECTED;
              LogHelper.d("AuthenticatedException OCCURS, will use BIND instead of LOGIN next time!");
              if (tryConnectUserProfile != null &&
                !tryConnectAddress.isEmpty() &&
                !(tryConnectDeviceModel == DeviceModel.NONE)
              ) {
                // The flag stays true until clearTryConnect, so a second rejection lands in the
                // BIND branch and no further retry is made.
                tryConnectBindOrLogin = true;

                try {
                  String identifier = String.format(Locale.getDefault(), identifierFormat, tryConnectUserProfile.id);

                  LogHelper.d("Connecting with identifier: " + identifier + ", method: " + (tryConnectBindOrLogin ? "BIND" : "LOGIN"));

                  wristbandManager.connect(
                    tryConnectAddress,
                    identifier,
                    tryConnectBindOrLogin,
                    tryConnectUserProfile.gender == Gender.MALE,
                    tryConnectUserProfile.getAge(),
                    tryConnectUserProfile.height,
                    (float) tryConnectUserProfile.weight);
                } catch (Exception ignored) {
                }
              } else {
                LogHelper.d("Incomplete data for connection.");
              }
            } else {
              LogHelper.d("AuthenticatedException OCCURS when using BIND!");
            }
          }
        },
        throwable -> LogHelper.d("RxJava onError (CONNECTION_ERROR): " + throwable.getMessage())));
  }

  /**
   * Runs on the main thread and maps band message codes to phone actions: 11 to 15 control media
   * playback and volume, 1 starts the alarm and sends phoneFind, 2 ends a call, 3 to 5 send selfie
   * events, 0 and 21 are only logged, and other codes are ignored.
   */
  private void setWristbandMessageObserver() {
    disposableManager.set(HtSmartDisposableType.WRISTBAND_MESSAGES, wristbandManager.observerWristbandMessage()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(wristbandMessage -> {
          switch (wristbandMessage) {
            case 11:
              AudioManagerControl.playOrPause(deviceManager);
              break;
            case 12:
              AudioManagerControl.next(deviceManager);
              break;
            case 13:
              AudioManagerControl.previous(deviceManager);
              break;
            case 14:
              AudioManagerControl.volumeUp(deviceManager, true);
              break;
            case 15:
              AudioManagerControl.volumeDown(deviceManager, true);
              break;
            case 1:
              deviceManager.startAlarm(false);
              deviceManager.runFlutterEventHandler("phoneFind", null);
              break;
            case 0:
              LogHelper.d("Message: MSG_WEATHER");
              break;
            case 21:
              LogHelper.d("Message: MSG_CHANGE_CONFIG_ITSELF");
              break;
            case 2:
              CallReceiver.endCall(operateManager.context);
              break;
            case 3:
              deviceManager.runFlutterEventHandler("selfieTakePhoto", null);
              break;
            case 4:
              deviceManager.runFlutterEventHandler("selfieBraceletReady", null);
              break;
            case 5:
              deviceManager.runFlutterEventHandler("selfieBraceletStop", null);
              break;
            default:
              break;
          }
        },
        throwable -> {
          LogHelper.d("RxJava onError (WRISTBAND_MESSAGES): " + throwable.getMessage());
        }));
  }

  /**
   * Both progress paths write lastDfuProgress and send upgradeProgress only when the value
   * changes; error and success each turn reconnecting back on for the ConnectWorker if one exists,
   * then send upgradeError or upgradeStop.
   */
  private final DfuCallback dfuCallback = new DfuCallback() {
    // Maps upgrade states 1 to 4 onto fixed points 1, 2, 7 and 8 of the 0 to 100 scale; any other
    // state leaves progress at -1, which is never sent.
    @Override
    public void onStateChanged(int state, boolean cancelable) {
      int progress = -1;
      switch (state) {
        case 1:
          progress = 1;
          break;
        case 2:
          progress = 2;
          break;
        case 3:
          progress = 7;
          break;
        case 4:
          progress = 8;
          break;
      }
      if (progress >= 0 && lastDfuProgress != progress) {
        lastDfuProgress = progress;
        deviceManager.runFlutterEventHandler("upgradeProgress", lastDfuProgress);
      }
    }

    // Example: transfer progress 50 becomes floor(50 * 0.85) = 42 plus the first five phases' 15,
    // so 57 is sent; 0 maps to 15 and 100 to 100, and values outside 0 to 100 are clamped first.
    @Override
    public void onProgressChanged(int progress) {
      // The earlier phases take the start of the range, the transfer fills the rest
      int blockStart = DFU_PHASE_1 + DFU_PHASE_2 + DFU_PHASE_3 + DFU_PHASE_4 + DFU_PHASE_5;
      int blockLength = DFU_PHASE_6;
      progress = Math.max(0, Math.min(progress, 100));
      progress = (int) Math.floor(progress * (blockLength * 0.01d));
      progress += blockStart;
      if (progress >= 0 && lastDfuProgress != progress) {
        lastDfuProgress = progress;
        deviceManager.runFlutterEventHandler("upgradeProgress", lastDfuProgress);
      }
    }

    @Override
    public void onError(int errorType, int errorCode) {
      LogHelper.d("errorType = " + errorType + ", errorCode = " + errorCode);
      ConnectWorker connectWorker = deviceManager.getConnectWorker();
      if (connectWorker != null) {
        connectWorker.setReconnect(true);
      }
      deviceManager.runFlutterEventHandler("upgradeError", 0);
    }

    @Override
    public void onSuccess() {
      ConnectWorker connectWorker = deviceManager.getConnectWorker();
      if (connectWorker != null) {
        connectWorker.setReconnect(true);
      }
      deviceManager.runFlutterEventHandler("upgradeStop", null);
    }
  };

  /**
   * Returns true once the chosen upgrade has started without an exception; progress and result
   * then arrive through dfuCallback. Returns false when initializeDfu has not succeeded or the
   * start call throws. binFlag is passed on for every action except FIRMWARE.
   */
  public boolean dfuStart(String filePath, HtSmartUpgradeAction action, byte binFlag) {
    if (dfuManager != null) {
      try {
        switch (action) {
          case FIRMWARE:
            dfuManager.upgradeFirmware(filePath, false);
            return true;
          case DIAL:
            dfuManager.upgradeDial(filePath, binFlag);
            return true;
          case GAME:
            dfuManager.upgradeGame(filePath, binFlag);
            return true;
          case SPORT:
            dfuManager.upgradeSportPush(filePath, binFlag);
            return true;
        }
      } catch (Exception ignored) {
      }
    }
    return false;
  }

  /**
   * Builds the firmware version text from the app and project strings of the stored config, or
   * returns empty while there is none. Leading zeros are stripped from app while it is longer than
   * four characters and from project completely, then a dot goes before the last two app digits
   * and a non-empty project follows after a dash. Example: app 000123 and project 0005 become 0123
   * and 5, giving 01.23-5.
   */
  @Override
  public String getVersion() {
    String appVersion = "";
    String projectVersion = "";
    if (wristbandConfig != null) {
      WristbandVersion wristbandVersion = wristbandConfig.getWristbandVersion();
      if (wristbandVersion != null) {
        appVersion = wristbandVersion.getApp();
        projectVersion = wristbandVersion.getProject();
        while (appVersion.length() > 4 && appVersion.charAt(0) == '0') {
          appVersion = appVersion.substring(1);
        }
        while (projectVersion.length() > 0 && projectVersion.charAt(0) == '0') {
          projectVersion = projectVersion.substring(1);
        }
        return appVersion.substring(0, appVersion.length() - 2) + "." + appVersion.substring(appVersion.length() - 2) + (projectVersion.length() > 0 ? "-" + projectVersion : "");
      }
    }
    return "";
  }

  /**
   * Also resets lastState and wristbandConfig, so afterwards getVersion returns empty and
   * synchronize refuses until a new connection reaches CONNECTED.
   */
  private void clearLastConnected() {
    lastConnectedAddress = "";
    lastConnectedDeviceModel = DeviceModel.NONE;
    lastConnectedUserProfile = null;
    lastState = ConnectionState.DISCONNECTED;
    wristbandConfig = null;
  }

  /**
   * Resets the attempt, including the BIND flag, so the next connect starts with LOGIN again.
   */
  private void clearTryConnect() {
    tryConnectAddress = "";
    tryConnectBindOrLogin = false;
    tryConnectDeviceModel = DeviceModel.NONE;
    tryConnectUserProfile = null;
  }

  /**
   * No default name is supplied for these bands.
   */
  @Override
  public String getDefaultDeviceName() {
    return "";
  }
}
