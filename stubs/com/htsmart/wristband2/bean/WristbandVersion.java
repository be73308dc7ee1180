// Stand-in for the HtSmart watch SDK: the watch's firmware version and what it supports (all off until a test sets it).
package com.htsmart.wristband2.bean;

public class WristbandVersion {

    public String app = "";
    public String project = "";
    public boolean heartRate;
    public boolean oxygen;
    public boolean bloodPressure;
    public boolean temperature;
    public boolean sport;
    public boolean sportPush;
    public boolean game;
    public boolean extStepExtra;
    public boolean extDialUpgrade;
    public boolean extGUI;
    public boolean extHealthyConfigInterval;
    public boolean extLockScreen;
    public boolean extContacts;
    public boolean extSchedule;
    public boolean extWeatherForecast;
    public boolean extAncsEmail;
    public boolean extAncsViberTelegram;
    public boolean extAncsExtra1;

    public String getApp() {
        return app;
    }

    public String getProject() {
        return project;
    }

    public boolean isHeartRateEnabled() {
        return heartRate;
    }

    public boolean isOxygenEnabled() {
        return oxygen;
    }

    public boolean isBloodPressureEnabled() {
        return bloodPressure;
    }

    public boolean isTemperatureEnabled() {
        return temperature;
    }

    public boolean isSportEnabled() {
        return sport;
    }

    public boolean isSportPushEnabled() {
        return sportPush;
    }

    public boolean isGameEnabled() {
        return game;
    }

    public boolean isExtStepExtra() {
        return extStepExtra;
    }

    public boolean isExtDialUpgrade() {
        return extDialUpgrade;
    }

    public boolean isExtGUI() {
        return extGUI;
    }

    public boolean isExtHealthyConfigInterval() {
        return extHealthyConfigInterval;
    }

    public boolean isExtLockScreen() {
        return extLockScreen;
    }

    public boolean isExtContacts() {
        return extContacts;
    }

    public boolean isExtSchedule() {
        return extSchedule;
    }

    public boolean isExtWeatherForecast() {
        return extWeatherForecast;
    }

    public boolean isExtAncsEmail() {
        return extAncsEmail;
    }

    public boolean isExtAncsViberTelegram() {
        return extAncsViberTelegram;
    }

    public boolean isExtAncsExtra1() {
        return extAncsExtra1;
    }
}
