// Stand-in for the Veepoo watch SDK: the watch's answer about its function switches.
package com.veepoo.protocol.model.settings;

import com.veepoo.protocol.model.enums.ECustomStatus;
import com.veepoo.protocol.model.enums.EFunctionStatus;

public class CustomSettingData {
    private final ECustomStatus status;
    private final CustomSetting setting;

    public CustomSettingData(ECustomStatus status, CustomSetting setting) {
        this.status = status;
        this.setting = setting;
    }

    private static EFunctionStatus of(boolean open) {
        return open ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE;
    }

    public ECustomStatus getStatus() {
        return status;
    }

    public EFunctionStatus getMetricSystem() {
        return of(setting.metricSystem);
    }

    public boolean is24Hour() {
        return setting.is24Hour;
    }

    public EFunctionStatus getAutoHeartDetect() {
        return of(setting.autoHeartDetect);
    }

    public EFunctionStatus getAutoBpDetect() {
        return of(setting.autoBpDetect);
    }

    public EFunctionStatus getSportOverRemain() {
        return setting.sportOverRemain;
    }

    public EFunctionStatus getVoiceBpHeart() {
        return setting.voiceBpHeart;
    }

    public EFunctionStatus getFindPhoneUi() {
        return setting.findPhoneUi;
    }

    public EFunctionStatus getSecondsWatch() {
        return setting.secondsWatch;
    }

    public EFunctionStatus getLowSpo2hRemain() {
        return setting.lowSpo2hRemain;
    }

    public EFunctionStatus getSkin() {
        return setting.skin;
    }

    public EFunctionStatus getAutoIncall() {
        return setting.autoIncall;
    }

    public EFunctionStatus getAutoHrv() {
        return setting.autoHrv;
    }

    public EFunctionStatus getDisconnectRemind() {
        return setting.disconnectRemind;
    }
}
