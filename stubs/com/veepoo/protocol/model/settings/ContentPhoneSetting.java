// Stand-in for the Veepoo watch SDK: an incoming call shown on the watch.
package com.veepoo.protocol.model.settings;

import com.veepoo.protocol.model.enums.ESocailMsg;

public class ContentPhoneSetting {
    private final ESocailMsg type;
    private final String name;
    private final String number;

    public ContentPhoneSetting(ESocailMsg type, String number) {
        this(type, "", number);
    }

    public ContentPhoneSetting(ESocailMsg type, String name, String number) {
        this.type = type;
        this.name = name;
        this.number = number;
    }
}
