/*
 * Assigns numeric device language ids to named constants and turns an id back into an English
 * display name. Constants are declared in alphabetical order, but their values are scattered
 * between 1 and 114 with gaps, so a constant's position in the list says nothing about its value.
 * idToString is a single switch over these constants. Each constant declared here has its own
 * case, and any other id yields the fallback text.
 */
package sk.evdaro.carneo.Managers.Types.zaldevel;

public final class ZaldevelLanguage {
    /**
     * All values must stay distinct: idToString uses each constant as a case label, and two equal
     * labels would not compile.
     */
    public static final int ALBANIAN = 1;
    public static final int AM_HARIC = 3;
    public static final int ARABIC = 2;
    public static final int BASQUE = 6;
    public static final int BELARUSIAN = 7;
    /**
     * Order here is by name only: BENGALI is 64, while its neighbours BELARUSIAN and BOOLEAN are 7
     * and 17.
     */
    public static final int BENGALI = 64;
    public static final int BOOLEAN = 17;
    public static final int BULGARIAN = 8;
    public static final int BURMESE = 65;
    public static final int CAMBODIAN = 24;
    public static final int CATALAN = 38;
    public static final int CROATIAN = 41;
    public static final int CZECH = 39;
    public static final int DANISH = 18;
    public static final int DUTCH = 36;
    /**
     * ENGLISH is 104, near the top of the range rather than at 1, so code that needs a default
     * language has to name this constant explicitly.
     */
    public static final int ENGLISH = 104;
    public static final int FILIPINO = 22;
    public static final int FINNISH = 23;
    public static final int FRENCH = 21;
    public static final int GALICIAN = 37;
    public static final int GEORGIAN = 25;
    public static final int GERMAN = 19;
    public static final int GREEK = 98;
    public static final int GUJARATI = 32;
    /**
     * HEBREW, at 114, is the largest id declared; no id above it has a name.
     */
    public static final int HEBREW = 114;
    public static final int HINDI = 102;
    public static final int HMONG = 66;
    public static final int HUNGARIAN = 99;
    public static final int IGBO = 100;
    public static final int INDONESIAN = 103;
    public static final int IRISH = 4;
    public static final int ITALIAN = 101;
    public static final int JAITAN_CREOLE = 34;
    public static final int JAPANESE = 71;
    public static final int KANNADA = 40;
    public static final int KAZAKH = 33;
    public static final int KINYARWANDA = 51;
    public static final int KOREAN = 35;
    public static final int KURDISH = 48;
    public static final int LAO = 50;
    public static final int LATIN = 49;
    public static final int MALAGASY = 53;
    public static final int MALAY = 56;
    public static final int MALAYALAM = 55;
    public static final int MARATHI = 54;
    public static final int MONGOLIAN = 57;
    public static final int NEPALI = 68;
    public static final int NORWEGIAN = 69;
    public static final int ORIYA = 5;
    public static final int PERSIAN = 16;
    public static final int POLISH = 9;
    public static final int PORTUGUESE = 70;
    public static final int ROMANIAN = 52;
    public static final int RUSSIAN = 20;
    public static final int SERBIAN = 73;
    /**
     * SIMPLIFIED_CHINESE (113) and TRADITIONAL_CHINESE (112) are adjacent ids; passing one where
     * the other is meant still prints a valid but different name, so idToString does not catch the
     * mix-up.
     */
    public static final int SIMPLIFIED_CHINESE = 113;
    public static final int SINHALA = 80;
    public static final int SLOVAK = 81;
    public static final int SOMALI = 82;
    public static final int SPANISH = 97;
    public static final int SWEDISH = 72;
    public static final int TAJIK = 83;
    public static final int TAMIL = 85;
    public static final int TELUGU = 84;
    public static final int THAI = 86;
    public static final int TRADITIONAL_CHINESE = 112;
    public static final int TURKISH = 87;
    public static final int UKRAINIAN = 89;
    public static final int URDU = 88;
    public static final int UZBEK = 96;
    public static final int VIETNAMESE = 105;
    public static final int ZULU_SOYTH_AFRICA = 67;

    /**
     * Returns an English name for a device language id, e.g. 81 gives "Slovak" and 104 gives
     * "English"; ids with no constant here, such as 0, 10 or 58, give "unknown". The text is
     * fixed, not localized, and never null.
     */
    public static String idToString(int id){
        // Only value left when no case matches; it is lowercase, while every name below is
        // capitalized.
        String lang= "unknown";
        // Declared ids form runs: 1 to 9, 16 to 25, 32 to 41, 48 to 57, 64 to 73, 80 to 89, 96 to
        // 105 and 112 to 114. Any id in the gaps between runs reaches no case. Case order does not
        // affect the result because labels are distinct, and a new constant needs its own case
        // here or it prints "unknown".
        switch (id){
            case ZaldevelLanguage.TRADITIONAL_CHINESE:
                lang= "Traditional Chinese";
                // Each break stops fall-through; without it the next case would overwrite lang and
                // the wrong name would be returned.
                break;
            case ZaldevelLanguage.SIMPLIFIED_CHINESE:
                lang= "Simplified Chinese";
                break;
            case ZaldevelLanguage.HEBREW:
                lang= "Hebrew";
                break;
            case ZaldevelLanguage.GREEK:
                lang  = "Greek";
                break;
            case ZaldevelLanguage.HUNGARIAN:
                lang  = "Hungarian";
                break;
            case ZaldevelLanguage.IGBO:
                lang  = "Igbo";
                break;
            case ZaldevelLanguage.INDONESIAN:
                lang  = "Indonesian";
                break;
            case ZaldevelLanguage.ITALIAN:
                lang  = "Italian";
                break;
            case ZaldevelLanguage.VIETNAMESE:
                lang  ="Vietnamese";
                break;
            case ZaldevelLanguage.UZBEK: //UZ uzbek
                lang ="Uzbek";
                break;
            case ZaldevelLanguage.SINHALA:
                lang ="Sinhala";
                break;
            case ZaldevelLanguage.BURMESE:  // my burmese
                lang ="Burmese";
                break;
            case ZaldevelLanguage.HMONG:
                lang ="Hmong";
                break;
            // The returned text carries a region after a comma, the only name here that does.
            case ZaldevelLanguage.ZULU_SOYTH_AFRICA: //South Africa (ZU zulu)
                lang ="Zulu, South Africa";
                break;
            case ZaldevelLanguage.CZECH:
                lang ="Czech";
                break;
            case ZaldevelLanguage.GUJARATI: // IN gujarati
                lang ="Gujarati";
                break;
            case ZaldevelLanguage.MARATHI: // IN marathi
                lang ="Marathi";
                break;
            case ZaldevelLanguage.TELUGU: //IN telugu
                lang ="Telugu";
                break;
            case ZaldevelLanguage.TAMIL:
                lang ="Tamil";
                break;
            case ZaldevelLanguage.HINDI: // hi hindi
                lang ="Hindi";
                break;
            case ZaldevelLanguage.LATIN:
                lang ="Latin";
                break;
            case ZaldevelLanguage.LAO:
                lang ="Lao";
                break;
            // Returned text differs from the constant name: KINYARWANDA gives "Rwandan".
            case ZaldevelLanguage.KINYARWANDA: //RW kinyarwanda
                lang ="Rwandan";
                break;
            case ZaldevelLanguage.ROMANIAN:
                lang ="Romanian";
                break;
            case ZaldevelLanguage.SERBIAN:  //sr serbian
                lang ="Serbian";
                break;
            case ZaldevelLanguage.MALAGASY:
                lang ="Malagasy";
                break;
            case ZaldevelLanguage.MALAYALAM: // ml malayalam
                lang ="Malayalam";
                break;
            case ZaldevelLanguage.NORWEGIAN:
                lang ="Norwegian";
                break;
            case ZaldevelLanguage.MALAY:
                lang ="Malay";
                break;
            case ZaldevelLanguage.BENGALI: // bn bengali
                lang ="Bengali";
                break;
            case ZaldevelLanguage.MONGOLIAN:
                lang ="Mongolian";
                break;
            case ZaldevelLanguage.KOREAN:
                lang ="Korean";
                break;
            case ZaldevelLanguage.DUTCH:
                lang ="Dutch";
                break;
            case ZaldevelLanguage.GALICIAN:
                lang ="Galician";
                break;
            case ZaldevelLanguage.CATALAN:
                lang ="Catalan";
                break;
            case ZaldevelLanguage.CROATIAN:
                lang ="Croatian";
                break;
            case ZaldevelLanguage.KANNADA:
                lang ="Kannada";
                break;
            case ZaldevelLanguage.KAZAKH: //kk kazakh
                lang ="Kazakh";
                break;
            case ZaldevelLanguage.GEORGIAN:
                lang ="Georgian";
                break;
            case ZaldevelLanguage.CAMBODIAN:
                lang ="Cambodian";
                break;
            case ZaldevelLanguage.BOOLEAN:
                lang ="Boolean";
                break;
            case ZaldevelLanguage.PERSIAN:
                lang ="Persian";
                break;
            case ZaldevelLanguage.DANISH:
                lang ="Danish";
                break;
            case ZaldevelLanguage.FINNISH:
                lang ="Finnish";
                break;
            // AM_HARIC is id 3 and prints as the single word "Amharic".
            case ZaldevelLanguage.AM_HARIC:
                lang ="Amharic";
                break;
            case ZaldevelLanguage.FILIPINO:
                lang ="Filipino";
                break;
            case ZaldevelLanguage.RUSSIAN: //ru russian
                lang ="Russian";
                break;
            case ZaldevelLanguage.GERMAN: //de german
                lang ="German";
                break;
            case ZaldevelLanguage.FRENCH: //fr french
                lang ="French";
                break;
            case ZaldevelLanguage.ENGLISH:
                lang ="English";
                break;
            case ZaldevelLanguage.PORTUGUESE:
                lang ="Portuguese";
                break;
            case ZaldevelLanguage.JAPANESE: //ja japanese
                lang ="Japanese";
                break;
            case ZaldevelLanguage.SWEDISH: //sv swedish
                lang ="Swedish";
                break;
            case ZaldevelLanguage.SLOVAK: //slovak
                lang ="Slovak";
                break;
            case ZaldevelLanguage.TAJIK: //tg tajik
                lang ="Tajik";
                break;
            case ZaldevelLanguage.THAI: //th thai
                lang ="Thai";
                break;
            case ZaldevelLanguage.TURKISH: //tr turkish
                lang ="Turkish";
                break;
            case ZaldevelLanguage.URDU: //ur urdu
                lang ="Urdu";
                break;
            case ZaldevelLanguage.UKRAINIAN: //uk ukrainian
                lang ="Ukrainian";
                break;
            case ZaldevelLanguage.KURDISH: //Kurdish
                lang ="Kurdish";
                break;
            case ZaldevelLanguage.SPANISH: //es spanish
                lang ="Spanish";
                break;
            case ZaldevelLanguage.SOMALI: //Somali
                lang ="Somali";
                break;
            case ZaldevelLanguage.IRISH:
                lang ="Irish";
                break;
            case ZaldevelLanguage.ARABIC: //ar arabic
                lang ="Arabic";
                break;
            case ZaldevelLanguage.ALBANIAN: //Albanian "sq"
                lang ="Albanian";
                break;
            case ZaldevelLanguage.ORIYA: // Oriya "or"
                lang ="Oriya";
                break;
            case ZaldevelLanguage.BASQUE: // Basque "eu"
                lang ="Basque";
                break;
            case ZaldevelLanguage.BELARUSIAN: // Belarusian "be"
                lang ="Belarusian";
                break;
            case ZaldevelLanguage.BULGARIAN: // Bulgarian "bg"
                lang ="Bulgarian";
                break;
            case ZaldevelLanguage.POLISH: // Polish "pl"
                lang ="Polish";
                break;
            // JAITAN_CREOLE, id 34, prints "Haitian Creole".
            case ZaldevelLanguage.JAITAN_CREOLE:
                lang ="Haitian Creole";
                break;
            case ZaldevelLanguage.NEPALI:
                lang ="Nepali";
                break;
        }
        // Every path ends here, with either a matched case's name or the initial "unknown".
        return lang;
    }
}
