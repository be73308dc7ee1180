// Stand-in for the Veepoo watch SDK: sport mode state of the watch.
package com.veepoo.protocol.model.enums;

public enum ESportModelStateStauts {
    DEVICE_FREE, DEVICE_HAD_START_BEFORE
}
