/*
 * Lets every HtSmart-based device object share one CommonHtSmartSingleton. A static reference
 * count starts the singleton when the first object initializes and tears it down when the last one
 * deinitializes. Between those points, connect, disconnect, profile updates, synchronization and
 * the accessors forward to the singleton. Each forwarding method first checks
 * CommonHtSmartSingleton.isInitialized() and falls back to false, an empty string, null or no
 * action when the check fails.
 */
package sk.evdaro.carneo.Managers.Device;

import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandConfig;

import io.flutter.plugin.common.MethodChannel;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;

//******************************************************************************
//******************************************************************************
//******************************************************************************
public abstract class CommonHtSmartDevice extends Device
{
  /**
   * Shared by every HtSmart subclass object and counts how many of them are currently initialized.
   * For example, two objects initialize: 0→1 creates the singleton and 1→2 reuses it. When one
   * deinitializes, 2→1 keeps the singleton. When the other deinitializes, 1→0 tears the singleton
   * down.
   */
  private static int instances = 0;

  CommonHtSmartDevice(final DeviceManager deviceManager, final OperateManager operateManager,
                      final DeviceModel deviceModel)
  {
    super(deviceManager, operateManager, deviceModel);
  }

  /**
   * Per-object guard, so a repeated initialize or deinitialize on the same object does not move
   * the shared count twice.
   */
  protected boolean initialized = false;

  public static int MAX_MESSAGE_BODY_LENGTH = 230;

  public static int MAX_MESSAGE_CONTACT_LENGTH = 64;

  public int weatherForecastCount = 0;
  public int customMaxAlarmsCount = 0;

  @Override
  public boolean initialize()
  {
    if (initialized)
      return true;

    if (instances == 0)
    {
      LogHelper.d("Initializing CommonHtSmart.");

      CommonHtSmartSingleton singleton = CommonHtSmartSingleton.initInstance(deviceManager, operateManager);
      // On either failure the count is not raised and initialized stays false, so a later call
      // retries the singleton start-up.
      if (singleton == null)
        return false;

      if (!singleton.initialize())
        return false;
    }

    instances++;

    initialized = true;
    return true;
  }

  @Override
  public void deinitialize()
  {
    if (!initialized)
      return;

    instances--;
    initialized = false;

    if ((instances == 0) && CommonHtSmartSingleton.isInitialized())
    {
      LogHelper.d("Deinitializing CommonHtSmart.");

      CommonHtSmartSingleton.getInstance().deinitialize();

      LogHelper.d("Deinitialized CommonHtSmart.");
    }
  }

  @Override
  public void connect(final String deviceMac, final UserProfile userProfile, final MethodChannel.Result result)
  {
    // The result is always answered with success, carrying false when the singleton is missing or
    // refuses the connection, and is never answered with an error.
    if (CommonHtSmartSingleton.isInitialized()
      && CommonHtSmartSingleton.getInstance().connect(deviceMac, deviceModel, userProfile))
      result.success(true);
    else
      result.success(false);
  }

  @Override
  public String getVersion()
  {
    if (CommonHtSmartSingleton.isInitialized())
      return CommonHtSmartSingleton.getInstance().getVersion();

    return "";
  }

  public void disconnect(final boolean silent, final MethodChannel.Result result)
  {
    if (CommonHtSmartSingleton.isInitialized() && CommonHtSmartSingleton.getInstance().disconnect(silent))
      result.success(true);
    else
      result.success(false);
  }

  @Override
  public void updateUserProfile(final UserProfile userProfile, final String localeCode,
                                final boolean displayIlluminationEnabled, final String okAction, final String erAction)
  {
    if (CommonHtSmartSingleton.isInitialized())
      CommonHtSmartSingleton.getInstance().updateUserProfile(userProfile, localeCode, displayIlluminationEnabled, okAction, erAction);
  }

  public void synchronize(final String macAddress, final LocalDateTime lastSynchronization, final boolean isManualSynchronization,
                          final UserProfile userProfile)
  {
    if (CommonHtSmartSingleton.isInitialized())
      CommonHtSmartSingleton.getInstance().synchronize(macAddress, lastSynchronization, isManualSynchronization, userProfile);
  }

  public void synchronizeSport(final UserProfile userProfile)
  {
    if (CommonHtSmartSingleton.isInitialized())
      CommonHtSmartSingleton.getInstance().synchronizeSport(deviceModel, userProfile);
  }

  /**
   * Returns null while the singleton is not initialized, as the config and disposable-manager
   * getters below also do, so callers must check for null.
   */
  public WristbandManager getWristbandManager()
  {
    if (CommonHtSmartSingleton.isInitialized())
      return CommonHtSmartSingleton.getInstance().getWristbandManager();

    return null;
  }

  public WristbandConfig getWristbandConfig()
  {
    if (CommonHtSmartSingleton.isInitialized())
      return CommonHtSmartSingleton.getInstance().getWristbandConfig();

    return null;
  }

  public void printConfig()
  {
    final WristbandConfig wbc = getWristbandConfig();
    // Prints (NULL) both when the singleton is not initialized and when the singleton returns no
    // config.
    LogHelper.d("config:" + (wbc == null ? " (NULL)" : ("\n\n" + wbc)));
  }

  public HtSmartDisposableManager getDisposableManager()
  {
    if (CommonHtSmartSingleton.isInitialized())
      return CommonHtSmartSingleton.getInstance().getDisposableManager();

    return null;
  }
}
