// Stand-in for the Veepoo watch SDK: find-device switch answer.
package com.veepoo.protocol.model.enums;

public enum EFindDeviceStatus {
    OPEN_SUCCESS, CLOSE_SUCCESS
}
