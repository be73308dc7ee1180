/*
 * Lets every KCT-based device object share one CommonKctSingleton through a static reference
 * count. Connection, profile and synchronization calls are forwarded to that singleton once
 * isInitialized() reports it is ready. This base keeps no per-object initialized flag, so correct
 * teardown depends on callers pairing each initialize with exactly one deinitialize.
 */
package sk.evdaro.carneo.Managers.Device;

import io.flutter.plugin.common.MethodChannel;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

//******************************************************************************
//******************************************************************************
//******************************************************************************
public abstract class CommonKctDevice extends Device
{
  /**
   * Counts initialize calls across all KCT subclass objects. The singleton is created when this
   * count is 0, and it is torn down when a deinitialize brings the count back to 0.
   */
  private static int instances = 0;

  CommonKctDevice(final DeviceManager deviceManager, final OperateManager operateManager,
                      final DeviceModel deviceModel)
  {
    super(deviceManager, operateManager, deviceModel);
  }

  public static int MAX_MESSAGE_LENGTH = 64;

  @Override
  public boolean initialize()
  {
    if (instances == 0)
    {
      LogHelper.d("Initializing CommonKct.");

      CommonKctSingleton singleton = CommonKctSingleton.initInstance(deviceManager, operateManager);
      if (singleton != null)
        singleton.initialize();
    }

    // The count is raised and true is returned even when initInstance yields null. In that case
    // every later call falls through its isInitialized() check and does nothing.
    instances++;

    return true;
  }

  @Override
  public void deinitialize()
  {
    // There is no per-object guard here, so every deinitialize must match an earlier initialize or
    // the shared count drifts away from the number of live objects.
    instances--;

    if ((instances == 0) && CommonKctSingleton.isInitialized())
    {
      LogHelper.d("Deinitializing CommonKct.");

      CommonKctSingleton.getInstance().deinitialize();

      LogHelper.d("Deinitialized CommonKct.");
    }
  }

  @Override
  public void connect(final String deviceMac, final UserProfile userProfile, final MethodChannel.Result result)
  {
    // Reports a missing or refusing singleton as success(false) rather than as an error.
    if (CommonKctSingleton.isInitialized()
      && CommonKctSingleton.getInstance().connect(deviceMac, deviceModel, userProfile))
      result.success(true);
    else
      result.success(false);
  }

  public void disconnect(final boolean silent, final MethodChannel.Result result)
  {
    if (CommonKctSingleton.isInitialized() && CommonKctSingleton.getInstance().disconnect(silent))
      result.success(true);
    else
      result.success(false);
  }

  @Override
  public void updateUserProfile(final UserProfile userProfile, final String localeCode,
                                final boolean displayIlluminationEnabled, final String okAction, final String erAction)
  {
    if (CommonKctSingleton.isInitialized())
      CommonKctSingleton.getInstance().updateUserProfile(userProfile, localeCode, displayIlluminationEnabled, okAction, erAction);
  }

  public void synchronize(final String macAddress, final LocalDateTime lastSynchronization, final boolean isManualSynchronization,
                          final UserProfile userProfile)
  {
    if (CommonKctSingleton.isInitialized())
      CommonKctSingleton.getInstance().synchronize(macAddress, lastSynchronization, isManualSynchronization, userProfile);
  }

  public void synchronizeSport(final UserProfile userProfile)
  {
    if (CommonKctSingleton.isInitialized())
      CommonKctSingleton.getInstance().synchronizeSport(deviceModel, userProfile);
  }
}
