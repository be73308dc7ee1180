package sk.evdaro.carneo.Utils;

import java.text.Normalizer;

public class TextUtils {

    /**
     * The last length characters of text, or all of it when it is shorter.
     */
    public static String right(String text, int length) {
        return text.length() <= length ? text : text.substring(text.length() - length);
    }

    /**
     * The number in text, or 0 when it is missing or not a number.
     */
    public static int tryParseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long tryParseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The text without diacritics ("čaj" becomes "caj"), for watches that show plain letters only.
     */
    public static String stripAccents(String text) {
        if (text == null) {
            return null;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
