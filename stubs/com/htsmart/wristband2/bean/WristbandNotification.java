// Stand-in for the HtSmart watch SDK: a notification sent to the watch.
package com.htsmart.wristband2.bean;

public class WristbandNotification {

    private String name;
    private String content;
    private byte type;

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(byte type) {
        this.type = type;
    }
}
