// Stand-in for the Veepoo watch SDK: an app notification shown on the watch.
package com.veepoo.protocol.model.settings;

import com.veepoo.protocol.model.enums.ESocailMsg;

public class ContentSocailSetting {
    private final ESocailMsg type;
    private final String title;
    private final String content;

    public ContentSocailSetting(ESocailMsg type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }
}
