// Stand-in for the SN watch SDK: takes the typed payload out of a data event's objects.
package com.dalvanex.blesdk.util;

import com.dalvanex.blesdk.decode.entity.device.DeviceInfoBean;
import com.dalvanex.blesdk.decode.entity.health.BloodOxygenValue;
import com.dalvanex.blesdk.decode.entity.health.BloodPressureValue;
import com.dalvanex.blesdk.decode.entity.health.HeartRateBean;
import com.dalvanex.blesdk.decode.entity.health.HeartRateValue;
import com.dalvanex.blesdk.decode.entity.sleep.SleepBean;
import com.dalvanex.blesdk.decode.entity.sport.SportBean;
import com.dalvanex.blesdk.decode.entity.sport.SportModeBean;
import com.dalvanex.blesdk.decode.entity.sport.SportValue;

import java.util.List;

@SuppressWarnings("unchecked")
public class SNDeviceData {

    public static DeviceInfoBean getDeviceInfoBean(Object... objects) { return (DeviceInfoBean) objects[0]; }

    public static SportValue getSportValue(Object... objects) { return (SportValue) objects[0]; }

    public static HeartRateValue getHeartRateValue(Object... objects) { return (HeartRateValue) objects[0]; }

    public static BloodOxygenValue getBloodOxygenValue(Object... objects) { return (BloodOxygenValue) objects[0]; }

    public static BloodPressureValue getBloodPressureValue(Object... objects) { return (BloodPressureValue) objects[0]; }

    public static List<HeartRateBean> getHeartRateBean(Object... objects) { return (List<HeartRateBean>) objects[0]; }

    public static List<SportBean> getSportBean(Object... objects) { return (List<SportBean>) objects[0]; }

    public static List<SportModeBean> getSportModeBean(Object... objects) { return (List<SportModeBean>) objects[0]; }

    public static List<SleepBean> getSleepBean(Object... objects) { return (List<SleepBean>) objects[0]; }
}
