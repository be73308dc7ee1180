/*
 * Sorts apps that post notifications into a fixed set of platform categories, and turns each
 * category into the value each watch protocol expects. fromPackageName maps a package name to a
 * constant. It tries exact matches first, then keyword guesses, then OTHER or NONE. getDefaultName
 * and get2Chars give a display label and a short code. fromStringList rebuilds a list without
 * duplicates from stored constant names. Each to...Variant method is a separate lookup for one
 * device family, and each returns its own fallback for any constant it does not list.
 */
package sk.evdaro.carneo.Managers.Types;

import com.veepoo.protocol.model.enums.ESocailMsg;

import java.util.ArrayList;
import java.util.List;

import sk.evdaro.carneo.Managers.Types.kct.KctMessageType;
import sk.evdaro.carneo.Managers.Types.qc.QcMessageType;
import sk.evdaro.carneo.Managers.Types.zaldevel.ZaldevelSocialPlatform;

public enum SocialPlatform {
	CARNEO,
	DINGTALK,
	EMAIL_OTHER,
	FACEBOOK,
	FLICKR,
	GMAIL,
	INSTAGRAM,
	KAKAO,
	LINE,
	LINKEDIN,
	MESSENGER,
	PINTEREST,
	QQ,
	SIGNAL,
	SINA,
	SKYPE,
	SNAPCHAT,
	TELEGRAM,
	THREEMA,
	TWITTER,
	VIBER,
	WECHAT,
	WHATSAPP,
	BANK,
	MS_OUTLOOK,
	MS_TEAMS,
	EDU_PAGE,
	DISCORD,
	HANGOUTS,
	ICQ,
	FLASHSCORE,
	MI_HOME,
	OTHER, // package name not empty but not found
	NONE; // empty package name

	/**
	 * Matching is exact only after trimming and lower-casing, so " Air.Org.EduPage " compares as
	 * "air.org.edupage". Many package names can share one constant. A null packageName throws
	 * NullPointerException from trim() before any matching.
	 */
	public static SocialPlatform fromPackageName(final String packageName) {
		final String selector = packageName.trim().toLowerCase();
		switch (selector) {
			case "air.org.edupage": return EDU_PAGE;
			case "com.facebook.katana":
			case "com.facebook.lite": return FACEBOOK;
			case "com.whatsapp.w4b":
			case "com.whatsapp": return WHATSAPP;
			case "com.skype.raider":
			case "com.skype.m2":
			case "com.skype.insiders": return SKYPE;
			case "com.facebook.mlite":
			case "com.facebook.workchat":
			case "com.facebook.orca":
			case "com.facebook.talk": return MESSENGER;
			case "org.telegram.messenger": return TELEGRAM;
			case "com.icq.mobile.client": return ICQ;
			case "com.viber.voip": return VIBER;
			case "com.tencent.qqmusic":
			case "com.tencent.androidqqmail":
			case "com.tencent.mobileqq": return QQ;
			case "com.linkedin.android.salesnavigator":
			case "com.linkedin.recruiter":
			case "com.linkedin.leap":
			case "com.linkedin.android":
			case "com.linkedin.android.learning": return LINKEDIN;
			case "com.google.android.talk":
			case "com.google.android.apps.dynamite": return HANGOUTS;
			case "jp.naver.line.android":
			case "com.linecorp.lineat.android":
			case "com.linecorp.lineoa":
			case "com.linecorp.usersticker":
			case "com.linecorp.linelite": return LINE;
			case "com.instagram.threadsapp":
			case "com.instagram.android":
			case "com.instagram.igtv":
			case "com.instagram.lite": return INSTAGRAM;
			case "com.twitter.android.lite":
			case "com.twitter.android": return TWITTER;
			case "com.snapchat.android": return SNAPCHAT;
			case "com.flickr.android": return FLICKR;
			case "com.google.android.gm.lite":
			case "com.google.android.gm": return GMAIL;
			case "me.bluemail.mail":
			case "me.bluemail.lite":
			case "org.kman.aquamail":
			case "com.nanooqit.economiaemail":
			case "cz.seznam.email": return EMAIL_OTHER;
			case "com.tencent.mm": return WECHAT;
			case "com.sina.news":
			case "com.sina.weibo": return SINA;
			case "com.pinterest":
			case "com.pinterest.twa": return PINTEREST;
			case "com.discord": return DISCORD;
			case "org.thoughtcrime.securesms": return SIGNAL;
			case "com.microsoft.teams": return MS_TEAMS;
			case "ch.threema.app":
			case "ch.threema.app.work": return THREEMA;
			case "com.kakao.cheez":
			case "com.kakao.talk": return KAKAO;
			case "com.alibaba.dingtalk.global":
			case "com.alibaba.android.rimet": return DINGTALK;
			case "com.xiaomi.smarthome": return MI_HOME;
			case "eu.livesport.flashscore_com": return FLASHSCORE;
			case "com.microsoft.office.outlook": return MS_OUTLOOK;
			case "cz.rb.app.smartphonebanking":
			case "com.bankaustria.android.bn":
			case "com.bankaustria.android.olb":
			case "hr.asseco.android.jimba.muci.cz":
			case "hr.asseco.android.jimba.muci.hu":
			case "hr.asseco.android.jimba.muci.sk":
			case "hr.asseco.android.jimba.muci.sme.cz":
			case "hr.asseco.android.jimba.muci.sme.sk":
			case "hu.bb.mobilapp":
			case "cz.sberbankcz":
			case "bank.sk365.app":
			case "sk.tb.ib.tatraandroid":
			case "sk.tb.businessbanking":
			case "cz.csob.smartbanking":
			case "cz.csob.ceb":
			case "com.zentity.sbank.csobsk":
			case "cz.fio.sb2":
			case "sk.fio.sb2":
			case "cz.kb.mba.business":
			case "com.zentity.otp.android":
			case "com.aff.otpdirekt":
			case "sk.otp.viamo":
			case "sk.primabanka.penazenka":
			case "sk.vub.viamo":
			case "cz.moneta.smartbanka":
			case "cz.mbank":
			case "sk.mbank":
			case "cz.airbank.android":
			case "com.zentity.ing":
			case "com.guidance.android.apps.volksbank.banklet":
			case "at.volksbank.volksbankmobile":
			case "com.citi.mobile.ccc":
			case "com.consorsbank.danube.cz":
			case "cz.equabank.mobilebanking":
			case "hu.cardinal.erste.mobilapp":
			case "at.erstebank.george":
			case "cz.csas.georgego":
			case "sk.slsp.georgego":
			case "eu.inmite.prj.kb.mobilbank":
			case "hu.netbank.netbankdroid":
			case "hu.khb":
			case "cz.dateio.peniazes5":
			case "cz.creditas.richee":
			case "cz.creditas.mb":
			case "cz.csas.business24":
			case "sk.slsp.business24":
			case "at.rsg.ebba.bks":
			case "at.bank99.meine.meine":
			case "at.bks.mbanking":
			case "sk.vub.mobile":
			case "sk.raiffeisen.ib.androidwrapper":
			case "at.oberbank.mbanking":
			case "cz.csob.smartbanking.era":
			case "sk.privatbanka.mobile":
			case "at.ing.diba.client.onlinebanking":
			case "hu.erstebank.mobilepay":
			case "com.zentity.pabk":
			case "sk.tb.viamo":
				return BANK;
			case "sk.evdaro.carneo": return CARNEO;
			default:
				// unknown package: guess the category from its name
				if (selector.contains("email")) {
					return EMAIL_OTHER;
				}
                if (selector.contains("banking")) {
					return BANK;
				}
                // Input made only of whitespace trims to "" and gives NONE. Any other name that
                // nothing matched, such as "org.example.notes", gives OTHER. So NONE comes back
                // only for blank input.
                return selector.isEmpty() ? NONE : OTHER;
        }
    }

	/**
	 * Every constant except OTHER and NONE has a case. Those two fall to default and get an empty
	 * string rather than null.
	 */
	public String getDefaultName() {
		switch (this) {
            case BANK: return "Bank";
			case CARNEO: return "Carneo Fit";
			case DINGTALK: return "DingTalk";
			case EMAIL_OTHER: return "Email";
			case FACEBOOK: return "Facebook";
			case FLICKR: return "Flickr";
			case GMAIL: return "Gmail";
			case INSTAGRAM: return "Instagram";
			case LINE: return "Line";
			case LINKEDIN: return "LinkedIn";
			case MESSENGER: return "Messenger";
			case MS_OUTLOOK: return "MS Outlook";
			case MS_TEAMS: return "MS Teams";
			case EDU_PAGE: return "EduPage";
			case PINTEREST: return "Pinterest";
			case QQ: return "QQ";
			case SINA: return "Sina";
			case SKYPE: return "Skype";
			case SNAPCHAT: return "Snapchat";
			case TWITTER: return "Twitter";
			case WECHAT: return "WeChat";
			case WHATSAPP: return "WhatsApp";
			case VIBER: return "Viber";
			case SIGNAL: return "Signal";
			case KAKAO: return "KakaoTalk";
			case THREEMA: return "Threema";
			case DISCORD: return "Discord";
			case TELEGRAM: return "Telegram";
			case HANGOUTS: return "Hangouts";
			case ICQ: return "ICQ";
			case FLASHSCORE: return "Flashscore";
			case MI_HOME: return "Mi Home";
			default: return "";
		}
	}

	/**
	 * Each listed code is exactly two characters and differs from every other constant's code. As
	 * in getDefaultName, only OTHER and NONE reach default and get "".
	 */
	public String get2Chars() {
		switch (this) {
			case CARNEO: return "CF";
            case BANK: return "$$";
			case DISCORD: return "DC";
			case DINGTALK: return "DD";
			case EDU_PAGE: return "EP";
			case FACEBOOK: return "FB";
			case FLICKR: return "FL";
			case GMAIL: return "GM";
			case EMAIL_OTHER: return "EM";
			case INSTAGRAM: return "IN";
			case LINE: return "LN";
			case LINKEDIN: return "LI";
			case MESSENGER: return "MS";
			case MS_OUTLOOK: return "OU";
			case MS_TEAMS: return "TE";
			case PINTEREST: return "PI";
			case QQ: return "QQ";
			case SINA: return "SI";
			case SKYPE: return "SK";
			case SNAPCHAT: return "SN";
			case TWITTER: return "TW";
			case WECHAT: return "WE";
			case WHATSAPP: return "WA";
			case VIBER: return "VI";
			case SIGNAL: return "SG";
			case KAKAO: return "KK";
			case THREEMA: return "TH";
			case TELEGRAM: return "TG";
			case HANGOUTS: return "HG";
			case ICQ: return "IC";
			case FLASHSCORE: return "FS";
			case MI_HOME: return "MH";
			default: return "";
		}
	}

	/**
	 * Names are upper-cased and passed to valueOf, so case does not matter, but surrounding spaces
	 * are not trimmed and cause a failed match. Null entries are skipped. So are names valueOf
	 * rejects, whose IllegalArgumentException is swallowed, and NONE. A repeated constant keeps
	 * only its first position. Example: ["bank", "BANK", "none", "foo", null] gives [BANK]. A null
	 * or empty list gives an empty list, never null.
	 */
	public static List<SocialPlatform> fromStringList(List<String> stringList) {
		final List<SocialPlatform> result = new ArrayList<>();
		if (stringList != null && stringList.size() > 0) {
			for (final String flag : stringList) {
				if (flag != null) {
					final String flagUpper = flag.toUpperCase();
					try {
						final SocialPlatform s = SocialPlatform.valueOf(flagUpper);
						if (s != SocialPlatform.NONE) {
							// The list holds at most one entry per constant, so this linear check
							// stays small.
							if (!result.contains(s)) {
								result.add(s);
							}
						}
					} catch (Exception ignored) {
					}
				}
			}
		}
		return result;
	}

	/**
	 * Several constants share one target here: the three mail categories collapse onto one mail
	 * value, and the two messenger-type constants onto one value. A null argument throws
	 * NullPointerException at the switch.
	 */
	public static ESocailMsg toVeepooVariant(SocialPlatform inputData) {
		switch (inputData) {
			case FLICKR: return ESocailMsg.FLICKR;
			case GMAIL:
			case EMAIL_OTHER:
			case MS_OUTLOOK: return ESocailMsg.GMAIL;
			case FACEBOOK:
			case MESSENGER: return ESocailMsg.FACEBOOK;
			case INSTAGRAM: return ESocailMsg.INSTAGRAM;
			case LINKEDIN: return ESocailMsg.LINKIN;
			case QQ: return ESocailMsg.QQ;
			case SINA: return ESocailMsg.SINA;
			case SKYPE: return ESocailMsg.SKYPE;
			case SNAPCHAT: return ESocailMsg.SNAPCHAT;
			case LINE: return ESocailMsg.LINE;
			case WHATSAPP: return ESocailMsg.WHATS;
			case TWITTER: return ESocailMsg.TWITTER;
			case DINGTALK: return ESocailMsg.DINGDING;
			case WECHAT: return ESocailMsg.WECHAT;
		}
		// Every constant without a case ends up here, including BANK, OTHER and NONE, because the
		// switch has no default.
		return ESocailMsg.OTHER;
	}

	/**
	 * The codes are device values and are passed through as given.
	 */
	public static byte toTjdVariant(SocialPlatform inputData) {
		// A constant with no case keeps this starting value of 8, because the switch only
		// overwrites result for the ten constants it lists.
		byte result = 8;
		switch (inputData) {
			case SNAPCHAT:
				result = 1;
				break;
			case WECHAT:
				result = 2;
				break;
			case FACEBOOK:
				result = 3;
				break;
			case TWITTER:
				result = 4;
				break;
			case LINKEDIN:
				result = 5;
				break;
			case WHATSAPP:
				result = 6;
				break;
			case LINE:
				result = 11;
				break;
			case MESSENGER:
				result = 9;
				break;
			case INSTAGRAM:
				result = 10;
				break;
			case KAKAO:
				result = 7;
				break;
		}
		return result;
	}

	/**
	 * Only eight constants get their own KctMessageType. All mail categories, BANK, OTHER, NONE
	 * and the rest get KctMessageType.OTHER.
	 */
	public static KctMessageType toKctVariant(SocialPlatform inputData) {
		switch (inputData) {
			case FACEBOOK: return KctMessageType.FB;
			case TWITTER: return KctMessageType.TWITTER;
			case INSTAGRAM: return KctMessageType.INSTAGRAM;
			case LINKEDIN: return KctMessageType.LINKEDIN;
			case WHATSAPP: return KctMessageType.WHATSAPP;
			case QQ: return KctMessageType.QQ;
			case WECHAT: return KctMessageType.WECHAT;
			case MESSENGER: return KctMessageType.MESSENGER;
		}
		return KctMessageType.OTHER;
	}

	/**
	 * The three mail categories share code 17. A constant with no case gets -1, which marks it as
	 * having no code here.
	 */
	public static byte toHtSmartVariant(SocialPlatform inputData) {
		switch (inputData) {
			case LINE: return 13;
			case WECHAT: return 6;
			case FACEBOOK: return 7;
			case WHATSAPP: return 12;
			case QQ: return 5;
			case TWITTER: return 8;
			case LINKEDIN: return 9;
			case INSTAGRAM: return 10;
			case PINTEREST: return 11;
			case KAKAO: return 15;
			case MESSENGER: return 14;
			case SKYPE: return 16;
			case SNAPCHAT: return 21;
			case VIBER: return 19;
			case TELEGRAM: return 18;
			case EMAIL_OTHER:
			case GMAIL:
			case MS_OUTLOOK:
				return 17;
		}
		return -1;
	}

	/**
	 * Returns int rather than byte so that 128, 130 and 131 keep their value; as a byte, 128 would
	 * wrap to -128.
	 */
	public static int toCrpVariant(SocialPlatform inputData) {
		switch (inputData) {
			case LINE: return 9;
			case WECHAT: return 5;
			case FACEBOOK: return 130;
			case WHATSAPP: return 4;
			case QQ: return 3;
			case TWITTER: return 131;
			case INSTAGRAM: return 6;
			case KAKAO: return 8;
			case SKYPE: return 7;
		}
		// Every constant without a case, including OTHER and NONE, gets 128.
		return 128;
	}

	/**
	 * Ten constants have a case, and everything else gets QcMessageType.OTHER. As in the other
	 * lookups, a null argument throws at the switch.
	 */
	public static QcMessageType toQcVariant(SocialPlatform inputData) {
		switch (inputData) {
			case FACEBOOK: return QcMessageType.FACEBOOK;
			case LINKEDIN: return QcMessageType.LINKEDIN;
			case INSTAGRAM: return QcMessageType.INSTAGRAM;
			case WHATSAPP: return QcMessageType.WHATSAPP;
			case TWITTER: return QcMessageType.TWITTER;
			case SKYPE: return QcMessageType.SKYPE;
			case QQ: return QcMessageType.QQ;
			case WECHAT: return QcMessageType.WECHAT;
			case LINE: return QcMessageType.LINE;
			case SNAPCHAT: return QcMessageType.SNAPCHAT;
		}
		return QcMessageType.OTHER;
	}

	/**
	 * KAKAO maps to the TALK constant. OTHER has its own case but lands on the same
	 * ZaldevelSocialPlatform.OTHER as the fallback that NONE, BANK and other unlisted constants
	 * reach.
	 */
	public static ZaldevelSocialPlatform toZaldevelSocialPlatform(SocialPlatform platform) {
		switch (platform) {
			case INSTAGRAM: return ZaldevelSocialPlatform.INSTAGRAM;
			case VIBER: return ZaldevelSocialPlatform.VIBER;
			case GMAIL: return ZaldevelSocialPlatform.GMAIL;
			case MS_OUTLOOK: return ZaldevelSocialPlatform.MS_OUTLOOK;
			case WECHAT: return ZaldevelSocialPlatform.WECHAT;
			case KAKAO: return ZaldevelSocialPlatform.TALK;
			case SNAPCHAT: return ZaldevelSocialPlatform.SNAPCHAT;
			case TELEGRAM: return ZaldevelSocialPlatform.TELEGRAM;
			case SKYPE: return ZaldevelSocialPlatform.SKYPE;
			case MESSENGER: return ZaldevelSocialPlatform.MESSENGER;
			case ICQ: return ZaldevelSocialPlatform.ICQ;
			case LINE: return ZaldevelSocialPlatform.LINE;
			case QQ: return ZaldevelSocialPlatform.QQ;
			case LINKEDIN: return ZaldevelSocialPlatform.LINKEDIN;
			case OTHER: return ZaldevelSocialPlatform.OTHER;
			case FACEBOOK: return ZaldevelSocialPlatform.FACEBOOK;
			case WHATSAPP: return ZaldevelSocialPlatform.WHATSAPP;
			case TWITTER: return ZaldevelSocialPlatform.TWITTER;
		}
		return ZaldevelSocialPlatform.OTHER;
	}


}
