// Stand-in for the HtSmart watch SDK: the watch's version and the settings written to it (null until written).
package com.htsmart.wristband2.bean;

import com.htsmart.wristband2.bean.config.BloodPressureConfig;
import com.htsmart.wristband2.bean.config.DrinkWaterConfig;
import com.htsmart.wristband2.bean.config.FunctionConfig;
import com.htsmart.wristband2.bean.config.HealthyConfig;
import com.htsmart.wristband2.bean.config.NotDisturbConfig;
import com.htsmart.wristband2.bean.config.NotificationConfig;
import com.htsmart.wristband2.bean.config.SedentaryConfig;
import com.htsmart.wristband2.bean.config.TurnWristLightingConfig;
import com.htsmart.wristband2.bean.config.WomenHealthyConfig;

public class WristbandConfig {

    public final WristbandVersion version = new WristbandVersion();
    public FunctionConfig functionConfig = new FunctionConfig();
    public NotificationConfig notificationConfig;
    public NotDisturbConfig notDisturbConfig;
    public SedentaryConfig sedentaryConfig;
    public DrinkWaterConfig drinkWaterConfig;
    public HealthyConfig healthyConfig;
    public BloodPressureConfig bloodPressureConfig;
    public TurnWristLightingConfig turnWristLightingConfig;
    public WomenHealthyConfig womenHealthyConfig;

    public WristbandVersion getWristbandVersion() {
        return version;
    }

    public FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public NotDisturbConfig getNotDisturbConfig() {
        return notDisturbConfig;
    }

    public SedentaryConfig getSedentaryConfig() {
        return sedentaryConfig;
    }

    public DrinkWaterConfig getDrinkWaterConfig() {
        return drinkWaterConfig;
    }

    public HealthyConfig getHealthyConfig() {
        return healthyConfig;
    }

    public BloodPressureConfig getBloodPressureConfig() {
        return bloodPressureConfig;
    }

    public TurnWristLightingConfig getTurnWristLightingConfig() {
        return turnWristLightingConfig;
    }

    public WomenHealthyConfig getWomenHealthyConfig() {
        return womenHealthyConfig;
    }
}
