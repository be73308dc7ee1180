/*
 * Describes the Adventure HR+ 2nd gen. watch on top of the shared HtSmart device layer. The
 * constructor tags the object with its model. initialize first runs the shared HtSmart start-up
 * and, only if that succeeds, appends this model's name strings to the inherited exactDeviceNames
 * and particularDeviceNames collections. deinitialize logs and then hands over to the shared
 * teardown.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

//******************************************************************************
//******************************************************************************
//******************************************************************************
public class Adventure2ndGenDevice extends CommonHtSmartDevice
{
  private final String defaultDeviceName;

  private final String[] _exactDeviceNames =
  {
    "adventure2",
  };

  /**
   * Left empty, so the length check in initialize skips it and this model adds no particular
   * names.
   */
  private final String[] _particularDeviceNames =
  {
  };

  //----------------------------------------------------------------------------
  public Adventure2ndGenDevice(final DeviceManager deviceManager, final OperateManager operateManager)
  {
    super(deviceManager, operateManager, DeviceModel.ADVENTURE_2ND_GEN);

    defaultDeviceName = "Adventure HR+ 2nd gen.";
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

      LogHelper.d("Initialized Adventure HR+ 2nd gen.");
    }
    return initialized;
  }

  //----------------------------------------------------------------------------
  public void deinitialize()
  {
    // Logged before super.deinitialize(), so this line appears ahead of any messages from the
    // shared HtSmart teardown.
    LogHelper.d("Deinitialized Adventure HR+ 2nd gen.");

    super.deinitialize();
  }

  public String getDefaultDeviceName()
  {
    return defaultDeviceName;
  }
}
