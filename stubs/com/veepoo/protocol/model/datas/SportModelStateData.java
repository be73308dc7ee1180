// Stand-in for the Veepoo watch SDK: answer to a sport mode start or stop.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.ECheckWear;
import com.veepoo.protocol.model.enums.ESportModelStateStauts;

public class SportModelStateData {
    private final ESportModelStateStauts deviceStauts;
    private final ECheckWear oprateStauts;

    public SportModelStateData(ESportModelStateStauts deviceStauts, ECheckWear oprateStauts) {
        this.deviceStauts = deviceStauts;
        this.oprateStauts = oprateStauts;
    }

    public ESportModelStateStauts getDeviceStauts() {
        return deviceStauts;
    }

    public ECheckWear getOprateStauts() {
        return oprateStauts;
    }
}
