/*
 * Lets every QC-based device object share one CommonQcSingleton through a static reference count.
 * Start-up happens on the first successful initialize and teardown happens when the last
 * initialized object deinitializes. All other methods forward to the singleton after an
 * isInitialized() check. They cover connection, profile, sync, the raw BLE objects, feature info
 * and watch-face handling. When the check fails, each one returns null, false, an empty string or
 * does nothing.
 */
package sk.evdaro.carneo.Managers.Device;

import com.lanriren.ble.base.bluetooth.BleBaseControl;
import com.lanriren.ble.base.bluetooth.BleOperateManager;
import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.file.SimpleCallback;
import com.lanriren.ble.base.communication.rsp.SetTimeRsp;

import io.flutter.plugin.common.MethodChannel;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.qc.QcWatchFaceGeneralListener;

//******************************************************************************
//******************************************************************************
//******************************************************************************
public abstract class CommonQcDevice extends Device
{
  /**
   * Shared by all QC subclass objects. With two objects initialized the count is 2. The first
   * deinitialize leaves 1 and keeps the singleton, and the second reaches 0 and tears it down.
   */
  private static int instances = 0;

  CommonQcDevice(final DeviceManager deviceManager, final OperateManager operateManager,
                 final DeviceModel deviceModel)
  {
    super(deviceManager, operateManager, deviceModel);
  }

  /**
   * deinitialize checks this flag, so an object that never initialized or was already
   * deinitialized leaves the shared count alone. initialize does not consult it, so each object
   * should call initialize only once.
   */
  protected boolean initialized = false;

  @Override
  public boolean initialize()
  {
    if (instances == 0)
    {
      LogHelper.d("Initializing CommonQc.");

      CommonQcSingleton singleton = CommonQcSingleton.initInstance(deviceManager, operateManager);
      // Either failure returns before the count is raised, so a later initialize call retries the
      // singleton start-up.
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

    if ((instances == 0) && CommonQcSingleton.isInitialized())
    {
      LogHelper.d("Deinitializing CommonQc.");

      CommonQcSingleton.getInstance().deinitialize();

      LogHelper.d("Deinitialized CommonQc.");
    }
  }

  @Override
  public void connect(final String deviceMac, final UserProfile userProfile, final MethodChannel.Result result)
  {
    if (CommonQcSingleton.isInitialized()
      && CommonQcSingleton.getInstance().connect(deviceMac, deviceModel, userProfile))
      result.success(true);
    else
      result.success(false);
  }

  @Override
  public String getVersion()
  {
    // Takes the firmware version from the singleton and falls back to an empty string while the
    // singleton is not initialized.
    if (CommonQcSingleton.isInitialized())
      return CommonQcSingleton.getInstance().getFwVersion();

    return "";
  }

  public void disconnect(final boolean silent, final MethodChannel.Result result)
  {
    if (CommonQcSingleton.isInitialized() && CommonQcSingleton.getInstance().disconnect(silent))
      result.success(true);
    else
      result.success(false);
  }

  @Override
  public void updateUserProfile(final UserProfile userProfile, final String localeCode,
                                final boolean displayIlluminationEnabled, final String okAction, final String erAction)
  {
    if (CommonQcSingleton.isInitialized())
      CommonQcSingleton.getInstance().updateUserProfile(userProfile, localeCode, displayIlluminationEnabled, okAction, erAction);
  }

  public void synchronize(final String macAddress, final LocalDateTime lastSynchronization, final boolean isManualSynchronization,
                          final UserProfile userProfile)
  {
    if (CommonQcSingleton.isInitialized())
      CommonQcSingleton.getInstance().synchronize(macAddress, lastSynchronization, isManualSynchronization, userProfile);
  }

  public void synchronizeSport(final UserProfile userProfile)
  {
    if (CommonQcSingleton.isInitialized())
      CommonQcSingleton.getInstance().synchronizeSport(deviceModel, userProfile);
  }

  /**
   * This getter and the ones below return null while the singleton is not initialized, so callers
   * must check for null before use.
   */
  public BleOperateManager getBleOperateManager()
  {
    if (CommonQcSingleton.isInitialized())
      return CommonQcSingleton.getInstance().getBleOperateManager();

    return null;
  }

  public BleBaseControl getBleBaseControl()
  {
    if (CommonQcSingleton.isInitialized())
      return CommonQcSingleton.getInstance().getBleBaseControl();

    return null;
  }

  public CommandHandle getCommandHandle()
  {
    if (CommonQcSingleton.isInitialized())
      return CommonQcSingleton.getInstance().getCommandHandle();

    return null;
  }

  public SetTimeRsp getSupportedFeatures()
  {
    if (CommonQcSingleton.isInitialized())
      return CommonQcSingleton.getInstance().getSupportedFeatures();

    return null;
  }

  /**
   * Returns false when the singleton is missing, so callers cannot tell "not connected" apart from
   * "not initialized".
   */
  public boolean isConnected()
  {
    if (CommonQcSingleton.isInitialized())
      return CommonQcSingleton.getInstance().isConnected();

    return false;
  }

  /**
   * The return value only says whether the request reached the singleton, not whether the watch
   * faces were loaded.
   */
  public boolean initializeWatchFaces()
  {
    if (CommonQcSingleton.isInitialized())
    {
      CommonQcSingleton.getInstance().initializeWatchFaces();
      return true;
    }
    else
      return false;
  }

  /**
   * A listener passed before the singleton is initialized is dropped rather than queued, so it has
   * to be set again after initialize.
   */
  public void setWatchFaceListener(QcWatchFaceGeneralListener listener)
  {
    if (CommonQcSingleton.isInitialized())
      CommonQcSingleton.getInstance().setWatchFaceListener(listener);
  }

  public void clearWatchFaceListener()
  {
    if (CommonQcSingleton.isInitialized())
      CommonQcSingleton.getInstance().clearWatchFaceListener();
  }

  public SimpleCallback getWatchFaceCallback()
  {
    if (CommonQcSingleton.isInitialized())
      return CommonQcSingleton.getInstance().getWatchFaceCallback();

    return null;
  }
}
