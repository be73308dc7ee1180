/*
 * Integer language codes, held as plain int constants rather than an enum, so a value can be
 * stored or compared directly as a number. The codes run without gaps from NOT_SET (0x00) to
 * BERBER (0x46), 71 values in all. Each name maps to exactly one code, and no two constants share
 * a value. Because nothing here checks a value, any int outside 0x00 to 0x46 is accepted wherever
 * an int is expected, and code that reads a code has to handle unknown values itself.
 */
package sk.evdaro.carneo.Managers.Types.htsmart;

public final class HtSmartLanguage {
    /**
     * Zero is reserved for the case where no language is chosen; every named language uses a code
     * from 0x01 upward.
     */
    public static final int NOT_SET = 0x00;
    public static final int CHINESE_SIMPLIFIED = 0x01;
    public static final int CHINESE_TRADITIONAL = 0x02;
    public static final int ENGLISH = 0x03;
    public static final int GERMAN = 0x04;
    public static final int RUSSIAN = 0x05;
    public static final int SPANISH = 0x06;
    public static final int PORTUGUESE = 0x07;
    public static final int FRENCH = 0x08;
    public static final int JAPANESE = 0x09;
    public static final int ARABIC = 0x0A;
    public static final int DUTCH = 0x0B;
    public static final int ITALIAN = 0x0C;
    public static final int BENGALI = 0x0D;
    public static final int CROATIAN = 0x0E;
    public static final int CZECH = 0x0F;
    public static final int DANISH = 0x10;
    public static final int GREEK = 0x11;
    public static final int HEBREW = 0x12;
    public static final int HINDI = 0x13;
    public static final int HUNGARIAN = 0x14;
    public static final int INDONESIAN = 0x15;
    public static final int KOREAN = 0x16;
    public static final int MALAY = 0x17;
    public static final int PERSIAN = 0x18;
    public static final int POLISH = 0x19;
    public static final int ROMANIAN = 0x1A;
    public static final int SERBIAN = 0x1B;
    public static final int SWEDISH = 0x1C;
    public static final int THAI = 0x1D;
    public static final int TURKISH = 0x1E;
    public static final int URDU = 0x1F;
    public static final int VIETNAMESE = 0x20;
    public static final int CATALAN = 0x21;
    public static final int LATVIAN = 0x22;
    public static final int LITHUANIAN = 0x23;
    public static final int NORWEGIAN = 0x24;
    public static final int SLOVAK = 0x25;
    public static final int SLOVENIAN = 0x26;
    public static final int BULGARIAN = 0x27;
    /**
     * FILIPINO is declared before UKRAINIAN but has the higher code, 0x29 against 0x28, so
     * declaration order does not follow numeric order here. Code that walks the list by value must
     * not assume the source order.
     */
    public static final int FILIPINO = 0x29;
    public static final int UKRAINIAN = 0x28;
    public static final int FINNISH = 0x2A;
    public static final int SOUTH_AFRICAN = 0x2B;
    public static final int ROMANSH = 0x2C;
    public static final int BURMESE = 0x2D;
    public static final int CAMBODIAN = 0x2E;
    public static final int AMHARIC = 0x2F;
    public static final int BELARUSIAN = 0x30;
    public static final int ESTONIAN = 0x31;
    public static final int SWAHILI = 0x32;
    public static final int ZULU = 0x33;
    public static final int AZERBAIJANI = 0x34;
    public static final int ARMENIAN = 0x35;
    public static final int GEORGIAN = 0x36;
    public static final int LAO = 0x37;
    public static final int MONGOLIAN = 0x38;
    public static final int NEPALI = 0x39;
    public static final int KAZAKH = 0x3A;
    public static final int GALICIAN = 0x3B;
    public static final int ICELANDIC = 0x3C;
    public static final int KANNADA = 0x3D;
    public static final int KYRGYZ = 0x3E;
    public static final int MALAYALAM = 0x3F;
    public static final int MARATHI = 0x40;
    public static final int TAMIL = 0x41;
    public static final int MACEDONIAN = 0x42;
    public static final int TELUGU = 0x43;
    public static final int UZBEK = 0x44;
    public static final int BASQUE = 0x45;
    /**
     * BERBER, at 0x46 (70), is the highest code, so a lookup table indexed by code needs 71 slots.
     */
    public static final int BERBER = 0x46;
}
