// Stand-in for the Zaldevel watch SDK: the user profile sent to the watch.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.UserProfilesProtos;

public class UserInfo {
    public String userName;
    public int height;
    public float weight;
    public int birthday;
    public int sex;
    public int age;
    public int maxHr;
    public int calGoal;
    public int stepGoal;
    public int distanceGoal;
    public int standingTimesGoal;
    public int goalSleepMinute;
    public boolean appWeatherSwitch;
    public int activityDurationGoal;
    public boolean stepGoalOnOff;
    public boolean calGoalOnOff;
    public boolean activityDurationOnOff;
    public SettingTimeBean userSleepStartTime;
    public SettingTimeBean userSleepEndTime;

    public UserInfo() {
    }

    public UserInfo(UserProfilesProtos.SEUserProfile p) {
        appWeatherSwitch = p.getAppWeatherSwitch();
        if (p.hasUserSleepStartTime()) {
            userSleepStartTime = new SettingTimeBean(p.getUserSleepStartTime());
        }
        if (p.hasUserSleepEndTime()) {
            userSleepEndTime = new SettingTimeBean(p.getUserSleepEndTime());
        }
    }
}
