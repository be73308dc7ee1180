/*
 * Abstract holder of language code strings. Czech has two accepted codes, "cs" and "cz".
 */
package sk.evdaro.carneo.Managers.Types;

public abstract class LanguageCode {

    public static final String CZECH = "cs";
    public static final String CZECH2 = "cz";
    public static final String SLOVAK = "sk";
    public static final String ENGLISH = "en";
    public static final String GERMAN = "de";
    public static final String HUNGARIAN = "hu";
}
