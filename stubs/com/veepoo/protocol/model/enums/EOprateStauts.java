// Stand-in for the Veepoo watch SDK: person info answer.
package com.veepoo.protocol.model.enums;

public enum EOprateStauts {
    OPRATE_SUCCESS
}
