/*
 * Enumerates messaging and social apps and gives each a display name and an Android package name
 * through two parallel switches; OTHER stands for any unlisted app and maps to empty strings in
 * both.
 */
package sk.evdaro.carneo.Managers.Types.zaldevel;

public enum ZaldevelSocialPlatform {
    FACEBOOK,
    GMAIL,
    ICQ,
    INSTAGRAM,
    LINE,
    LINKEDIN,
    MESSENGER,
    MS_OUTLOOK,
    ODNOKLASSNIKI,
    QQ,
    SKYPE,
    SNAPCHAT,
    TALK,
    TELEGRAM,
    TWITTER,
    VKONTAKTE,
    VIBER,
    WECHAT,
    WHATSAPP,
    ZALO,
    OTHER,
    /**
     * The lone semicolon closes the constant list, and the trailing comma before it is legal, so
     * methods can follow.
     */
    ;

    /**
     * Display name, which can differ from the constant: TALK gives "KakaoTalk" and MS_OUTLOOK
     * gives "MS Outlook"; OTHER gives an empty string, never null.
     */
    public String getAppName() {
        switch (this) {
            case FACEBOOK:
                return "Facebook";
            case GMAIL:
                return "Gmail";
            case ICQ:
                return "ICQ";
            case INSTAGRAM:
                return "Instagram";
            case LINE:
                return "Line";
            case LINKEDIN:
                return "LinkedIn";
            case MESSENGER:
                return "Messenger";
            case MS_OUTLOOK:
                return "MS Outlook";
            case ODNOKLASSNIKI:
                return "Odnoklassniki";
            case QQ:
                return "QQ";
            case SKYPE:
                return "Skype";
            case SNAPCHAT:
                return "Snapchat";
            case TALK:
                return "KakaoTalk";
            case TELEGRAM:
                return "Telegram";
            case TWITTER:
                return "Twitter";
            case VKONTAKTE:
                return "VKontakte";
            case VIBER:
                return "Viber";
            case WECHAT:
                return "WeChat";
            case WHATSAPP:
                return "WhatsApp";
            case ZALO:
                return "Zalo";
            case OTHER:
            // Every current constant has a case, so default is reached only by a constant added
            // without one; it also lets the compiler see that every path returns.
            default:
                return "";
        }
    }

    /**
     * Android application id for the app, e.g. FACEBOOK maps to com.facebook.katana and MESSENGER
     * to com.facebook.orca, so two apps with a shared prefix stay distinct; OTHER maps to "".
     */
    public String getAppPackageName() {
        switch (this) {
            case FACEBOOK:
                return "com.facebook.katana";
            case GMAIL:
                return "com.google.android.gm";
            case ICQ:
                return "com.icq.mobile.client";
            case INSTAGRAM:
                return "com.instagram.android";
            case LINE:
                return "jp.naver.line.android";
            case LINKEDIN:
                return "com.linkedin.android";
            case MESSENGER:
                return "com.facebook.orca";
            case MS_OUTLOOK:
                return "com.microsoft.office.outlook";
            case ODNOKLASSNIKI:
                return "ru.ok.android";
            case QQ:
                return "com.tencent.mobileqq";
            case SKYPE:
                return "com.skype.raider";
            case SNAPCHAT:
                return "com.snapchat.android";
            case TALK:
                return "com.kakao.talk";
            case TELEGRAM:
                return "org.telegram.messenger";
            case TWITTER:
                return "com.twitter.android";
            case VKONTAKTE:
                return "com.vkontakte.android";
            case VIBER:
                return "com.viber.voip";
            case WECHAT:
                return "com.tencent.mm";
            case WHATSAPP:
                return "com.whatsapp";
            case ZALO:
                return "com.zing.zalo";
            case OTHER:
            // A constant added to the enum without cases in both switches gets "" from each, with
            // no error.
            default:
                return "";
        }
    }
}
