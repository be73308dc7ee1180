// Stand-in for the Veepoo watch SDK: an SMS shown on the watch.
package com.veepoo.protocol.model.settings;

import com.veepoo.protocol.model.enums.ESocailMsg;

public class ContentSmsSetting {
    private final ESocailMsg type;
    private final String name;
    private final String number;
    private final String content;

    public ContentSmsSetting(ESocailMsg type, String number, String content) {
        this(type, "", number, content);
    }

    public ContentSmsSetting(ESocailMsg type, String name, String number, String content) {
        this.type = type;
        this.name = name;
        this.number = number;
        this.content = content;
    }
}
