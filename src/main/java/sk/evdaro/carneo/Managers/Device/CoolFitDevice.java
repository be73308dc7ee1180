/*
 * Configures the Coolfit+ model on top of CommonKctDevice. It registers its name for exact and
 * particular name matching, reports COOLFIT as its model with a fixed default name, and logs
 * around the base setup and teardown.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class CoolFitDevice extends CommonKctDevice
{
    // Coolfit+ names
    private final String defaultDeviceName = "CoolfiT+";
    private final String[] _exactDeviceNames = { "coolfit+" };
    private final String[] _particularDeviceNames = { "coolfit+" };

    public CoolFitDevice(DeviceManager deviceManager, OperateManager operateManager)
    {
        super(deviceManager, operateManager, DeviceModel.COOLFIT);
    }

    @Override
    public boolean initialize()
    {
        // The names are added before super.initialize() runs. Each call appends to the inherited
        // ArrayLists again, so a second initialize() leaves duplicate entries.
        if (_exactDeviceNames.length > 0)
        {
            exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
        }

        if (_particularDeviceNames.length > 0)
        {
            particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));
        }

        // The base result is ignored, so initialize() returns true however the base setup went.
        super.initialize();

        LogHelper.d("Initialized Coolfit+.");

        return true;
    }

    @Override
    public void deinitialize()
    {
        LogHelper.d("Deinitialized Coolfit+.");

        super.deinitialize();
    }

    @Override
    public String getDefaultDeviceName()
    {
        return defaultDeviceName;
    }
}
