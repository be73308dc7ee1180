// Stand-in for the Veepoo watch SDK: which message sources the watch shows.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EFunctionStatus;

import java.util.LinkedHashMap;
import java.util.Map;

public class FunctionSocailMsgData {
    private final Map<String, EFunctionStatus> sources = new LinkedHashMap<>();

    public void setPhone(EFunctionStatus status) {
        sources.put("phone", status);
    }

    public void setMsg(EFunctionStatus status) {
        sources.put("msg", status);
    }

    public void setFacebook(EFunctionStatus status) {
        sources.put("facebook", status);
    }

    public void setFlickr(EFunctionStatus status) {
        sources.put("flickr", status);
    }

    public void setGmail(EFunctionStatus status) {
        sources.put("gmail", status);
    }

    public void setInstagram(EFunctionStatus status) {
        sources.put("instagram", status);
    }

    public void setLine(EFunctionStatus status) {
        sources.put("line", status);
    }

    public void setLinkin(EFunctionStatus status) {
        sources.put("linkin", status);
    }

    public void setQq(EFunctionStatus status) {
        sources.put("qq", status);
    }

    public void setSina(EFunctionStatus status) {
        sources.put("sina", status);
    }

    public void setSkype(EFunctionStatus status) {
        sources.put("skype", status);
    }

    public void setSnapchat(EFunctionStatus status) {
        sources.put("snapchat", status);
    }

    public void setTwitter(EFunctionStatus status) {
        sources.put("twitter", status);
    }

    public void setWechat(EFunctionStatus status) {
        sources.put("wechat", status);
    }

    public void setWhats(EFunctionStatus status) {
        sources.put("whats", status);
    }

    public void setOther(EFunctionStatus status) {
        sources.put("other", status);
    }
}
