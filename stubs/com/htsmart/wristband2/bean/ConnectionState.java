// Stand-in for the HtSmart watch SDK: state of the link to the watch.
package com.htsmart.wristband2.bean;

public enum ConnectionState {
    DISCONNECTED, CONNECTING, CONNECTED
}
