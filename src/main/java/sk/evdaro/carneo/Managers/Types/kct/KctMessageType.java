/*
 * Notification sources, with ordinals 0 to 10 in declaration order.
 */
package sk.evdaro.carneo.Managers.Types.kct;

public enum KctMessageType {
    CALL,
    SMS,
    QQ,
    WECHAT,
    FB,
    MESSENGER,
    TWITTER,
    WHATSAPP,
    INSTAGRAM,
    LINKEDIN,
    OTHER
}
