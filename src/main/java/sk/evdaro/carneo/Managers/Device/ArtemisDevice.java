/*
 * Describes the Artemis watch on top of the CRP device layer, with weather forecast support and a
 * fixed contact image size. The constructor sets the model and the forecast fields. initialize
 * passes this model's name arrays to the parent's two-argument initialize and logs the outcome.
 * deinitialize runs the parent teardown before its own log line.
 */
package sk.evdaro.carneo.Managers.Device;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

//******************************************************************************
//******************************************************************************
//******************************************************************************
public class ArtemisDevice extends CommonCrpDevice
{
  private final String defaultDeviceName;

  private final String[] _exactDeviceNames =
  {
    "artemis",
  };

  private final String[] _particularDeviceNames =
  {
  };

  /**
   * Public and static, so other code can size contact images for this model without holding an
   * ArtemisDevice instance.
   */
  public static final int CONTACT_IMAGE_WIDTH = 40;
  public static final int CONTACT_IMAGE_HEIGHT = 40;

  //----------------------------------------------------------------------------
  public ArtemisDevice(final DeviceManager deviceManager, final OperateManager operateManager)
  {
    super(deviceManager, operateManager, DeviceModel.ARTEMIS);

    defaultDeviceName = "Artemis";

    // Assigned after the parent constructor has run, so these values override whatever it set in
    // the inherited forecast fields.
    weatherForecastSupport  = true;
    weatherForecastDays     = 6;
  }

  //----------------------------------------------------------------------------
  public boolean initialize()
  {
    final boolean initialized = super.initialize(_exactDeviceNames, _particularDeviceNames);
    if (initialized)
      LogHelper.d("Initialized Artemis.");
    else
      LogHelper.d("Artemis initialization failed.");
    return initialized;
  }

  //----------------------------------------------------------------------------
  public void deinitialize()
  {
    super.deinitialize();
    LogHelper.d("Deinitialized Artemis.");
  }

  public String getDefaultDeviceName()
  {
    return defaultDeviceName;
  }
}
