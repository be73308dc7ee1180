// Stand-in for the Veepoo watch SDK: answer to a female status write.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EWomenOprateStatus;

public class WomenData {
    private final EWomenOprateStatus oprateStatus;

    public WomenData(EWomenOprateStatus oprateStatus) {
        this.oprateStatus = oprateStatus;
    }

    public EWomenOprateStatus getOprateStatus() {
        return oprateStatus;
    }
}
