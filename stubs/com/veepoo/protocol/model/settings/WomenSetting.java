// Stand-in for the Veepoo watch SDK: female status, cycle and dates.
package com.veepoo.protocol.model.settings;

import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.enums.ESex;
import com.veepoo.protocol.model.enums.EWomenStatus;

public class WomenSetting {
    private final EWomenStatus status;
    private final int menesLength;
    private final int menesInterval;
    private final TimeData menesStart;
    private final TimeData birthDay;
    private final ESex babySex;

    public WomenSetting(EWomenStatus status, int menesLength, int menesInterval, TimeData menesStart) {
        this(status, menesLength, menesInterval, menesStart, null, null);
    }

    public WomenSetting(EWomenStatus status, TimeData menesStart, TimeData birthDay) {
        this(status, 0, 0, menesStart, null, birthDay);
    }

    public WomenSetting(EWomenStatus status, int menesLength, int menesInterval, TimeData menesStart, ESex babySex, TimeData birthDay) {
        this.status = status;
        this.menesLength = menesLength;
        this.menesInterval = menesInterval;
        this.menesStart = menesStart;
        this.babySex = babySex;
        this.birthDay = birthDay;
    }
}
