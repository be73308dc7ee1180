/*
 * Describes the Adventure HR+ watch on top of the CRP device layer, with weather forecast support.
 * The constructor sets the model and the forecast fields. initialize passes this model's exact and
 * particular name arrays to the parent's two-argument initialize and logs whether that succeeded.
 * deinitialize runs the parent teardown first and logs afterwards.
 */
package sk.evdaro.carneo.Managers.Device;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

//******************************************************************************
//******************************************************************************
//******************************************************************************
public class AdventureDevice extends CommonCrpDevice
{
  private final String defaultDeviceName;

  private final String[] _exactDeviceNames =
  {
    "adventure",
  };

  private final String[] _particularDeviceNames =
  {
  };

  //----------------------------------------------------------------------------
  public AdventureDevice(final DeviceManager deviceManager, final OperateManager operateManager)
  {
    super(deviceManager, operateManager, DeviceModel.ADVENTURE);

    defaultDeviceName = "Adventure HR+";

    // Assigned after super(...) returns, so these values replace anything the parent constructor
    // put in the inherited forecast fields.
    weatherForecastSupport  = true;
    weatherForecastDays     = 6;
  }

  //----------------------------------------------------------------------------
  public boolean initialize()
  {
    final boolean initialized = super.initialize(_exactDeviceNames, _particularDeviceNames);
    if (initialized)
      LogHelper.d("Initialized Adventure HR+.");
    else
      LogHelper.d("Adventure HR+ initialization failed.");
    return initialized;
  }

  //----------------------------------------------------------------------------
  public void deinitialize()
  {
    super.deinitialize();
    LogHelper.d("Deinitialized Adventure HR+.");
  }

  public String getDefaultDeviceName()
  {
    return defaultDeviceName;
  }
}
