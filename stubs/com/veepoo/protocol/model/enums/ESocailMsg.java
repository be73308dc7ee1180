// Stand-in for the Veepoo watch SDK: message source.
package com.veepoo.protocol.model.enums;

public enum ESocailMsg {
    PHONE, SMS, FACEBOOK, FLICKR, GMAIL, INSTAGRAM, LINE, LINKIN, QQ, SINA, SKYPE, SNAPCHAT, TWITTER, WECHAT, WHATS, DINGDING, OTHER
}
