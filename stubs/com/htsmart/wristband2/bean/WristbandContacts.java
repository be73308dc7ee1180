// Stand-in for the HtSmart watch SDK: a contact written to the watch.
package com.htsmart.wristband2.bean;

public class WristbandContacts {

    private final String name;
    private final String number;

    public WristbandContacts(String name, String number) {
        this.name = name;
        this.number = number;
    }
}
