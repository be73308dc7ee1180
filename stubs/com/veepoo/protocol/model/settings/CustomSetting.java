// Stand-in for the Veepoo watch SDK: the watch's function switches as the app writes them.
package com.veepoo.protocol.model.settings;

import com.veepoo.protocol.model.enums.EFunctionStatus;

public class CustomSetting {
    final boolean metricSystem;
    final boolean enabled;
    final boolean is24Hour;
    boolean autoHeartDetect;
    boolean autoBpDetect;
    final EFunctionStatus sportOverRemain;
    final EFunctionStatus voiceBpHeart;
    final EFunctionStatus findPhoneUi;
    final EFunctionStatus secondsWatch;
    final EFunctionStatus lowSpo2hRemain;
    final EFunctionStatus skin;
    final EFunctionStatus autoIncall;
    final EFunctionStatus autoHrv;
    final EFunctionStatus disconnectRemind;

    public CustomSetting(boolean metricSystem, boolean enabled, boolean is24Hour, boolean autoHeartDetect,
                         boolean autoBpDetect, EFunctionStatus sportOverRemain, EFunctionStatus voiceBpHeart,
                         EFunctionStatus findPhoneUi, EFunctionStatus secondsWatch, EFunctionStatus lowSpo2hRemain,
                         EFunctionStatus skin, EFunctionStatus autoIncall, EFunctionStatus autoHrv,
                         EFunctionStatus disconnectRemind) {
        this.metricSystem = metricSystem;
        this.enabled = enabled;
        this.is24Hour = is24Hour;
        this.autoHeartDetect = autoHeartDetect;
        this.autoBpDetect = autoBpDetect;
        this.sportOverRemain = sportOverRemain;
        this.voiceBpHeart = voiceBpHeart;
        this.findPhoneUi = findPhoneUi;
        this.secondsWatch = secondsWatch;
        this.lowSpo2hRemain = lowSpo2hRemain;
        this.skin = skin;
        this.autoIncall = autoIncall;
        this.autoHrv = autoHrv;
        this.disconnectRemind = disconnectRemind;
    }

    public void setOpenAutoHeartDetect(boolean open) {
        autoHeartDetect = open;
    }

    public void setOpenAutoBpDetect(boolean open) {
        autoBpDetect = open;
    }
}
