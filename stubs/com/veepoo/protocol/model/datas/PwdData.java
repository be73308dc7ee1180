// Stand-in for the Veepoo watch SDK: answer to the password check, with the watch's version.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EPwdStatus;

public class PwdData {
    private final String deviceVersion;
    private final String deviceNumber;
    private final EPwdStatus mStatus;

    public PwdData(String deviceVersion, String deviceNumber, EPwdStatus mStatus) {
        this.deviceVersion = deviceVersion;
        this.deviceNumber = deviceNumber;
        this.mStatus = mStatus;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public EPwdStatus getmStatus() {
        return mStatus;
    }
}
