/*
 * Describes the Athlete watch on top of the Zaldevel device layer and pairs it with a bundled
 * firmware image. The constructor records the model and the firmware resource. initialize runs the
 * parent start-up and, only on success, appends this model's name strings to the inherited name
 * collections. deinitialize logs before delegating to the parent.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.R;

//******************************************************************************
//******************************************************************************
//******************************************************************************
public class AthleteDevice extends CommonZaldevelDevice
{
  private final String defaultDeviceName;

  private final String[] _exactDeviceNames =
  {
  };

  /**
   * This is the only name the model adds, because the exact list is empty and is skipped by the
   * length check in initialize.
   */
  private final String[] _particularDeviceNames =
  {
    "athlete_",
  };

  //----------------------------------------------------------------------------
  public AthleteDevice(final DeviceManager deviceManager, final OperateManager operateManager)
  {
    super(deviceManager, operateManager, DeviceModel.ATHLETE);

    defaultDeviceName = "Athlete";

    // The bundled firmware resource and its version string are set as a pair. Changing one without
    // the other leaves them describing different builds.
    newFirmwareResourceId = R.raw.athlete_133; //firmware: 1.3.3
    newFirmwareVersion = "1.3.3";
  }

  //----------------------------------------------------------------------------
  public boolean initialize()
  {
    final boolean initialized = super.initialize();
    if (initialized)
    {
      if (_exactDeviceNames.length > 0)
        exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));

      if (_particularDeviceNames.length > 0)
        particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));

      LogHelper.d("Initialized Athlete.");
    }
    return initialized;
  }

  //----------------------------------------------------------------------------
  public void deinitialize()
  {
    LogHelper.d("Deinitialized Athlete.");

    super.deinitialize();
  }

  public String getDefaultDeviceName()
  {
    return defaultDeviceName;
  }
}
