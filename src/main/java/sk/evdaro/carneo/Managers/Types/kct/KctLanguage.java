/*
 * Sparse language codes (1, 4, 19, 20, 21) kept as constants; the abstract class is never
 * instantiated.
 */
package sk.evdaro.carneo.Managers.Types.kct;

public abstract class KctLanguage {
    //region Constants
    public static final int ENGLISH = 1;
    public static final int GERMAN = 4;
    public static final int CZECH = 19;
    public static final int SLOVAK = 20;
    public static final int HUNGARIAN = 21;
    //endregion
}
