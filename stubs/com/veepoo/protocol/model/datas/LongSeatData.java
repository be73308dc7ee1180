// Stand-in for the Veepoo watch SDK: the watch's sedentary reminder setting.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.ELongSeatStatus;

public class LongSeatData {
    private final ELongSeatStatus status;
    private final boolean open;
    private final int threshold;

    public LongSeatData(ELongSeatStatus status, boolean open, int threshold) {
        this.status = status;
        this.open = open;
        this.threshold = threshold;
    }

    public ELongSeatStatus getStatus() {
        return status;
    }

    public boolean isOpen() {
        return open;
    }

    public int getThreshold() {
        return threshold;
    }
}
