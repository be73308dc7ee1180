// Stand-in for the Zaldevel watch SDK: the outcome of a command sent to the watch.
package com.zaldevel.ble.parsing;

public enum SendCmdState {
    SUCCEED, FAILED, NOT_SUPPORT, DEPENDENCY_NOT_READY, PARAM_ERROR, UNKNOWN
}
