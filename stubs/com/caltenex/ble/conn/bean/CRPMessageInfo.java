// Stand-in for the CRP watch SDK: a message shown on the watch (type 0 call, 1 SMS, others apps).
package com.caltenex.ble.conn.bean;

public class CRPMessageInfo {
    private final String message;
    private final int type;
    private final int firmwareVersion;
    private final boolean option1;
    private final boolean option2;

    public CRPMessageInfo(String message, int type, int firmwareVersion, boolean option1, boolean option2) {
        this.message = message;
        this.type = type;
        this.firmwareVersion = firmwareVersion;
        this.option1 = option1;
        this.option2 = option2;
    }

    @Override
    public String toString() {
        return "type=" + type + " text=" + message + " version=" + firmwareVersion + " " + option1 + "/" + option2;
    }
}
