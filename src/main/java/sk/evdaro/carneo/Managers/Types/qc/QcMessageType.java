/*
 * Lists the push notification kinds, ending with OTHER for any other reminder.
 */
package sk.evdaro.carneo.Managers.Types.qc;

/**
 * 推送类型
 */
public enum QcMessageType {

    CALL,
    SMS,
    QQ,
    WECHAT,
    INCOMING_CALL_OR_HANG_UP,
    FACEBOOK,
    WHATSAPP,
    TWITTER,
    SKYPE,
    LINE,
    LINKEDIN,
    INSTAGRAM,
    TIM,
    SNAPCHAT,
    // 其他提醒
    OTHER
}
