/*
 * A lazily created singleton over the preferences file named FlutterSharedPreferences. The key
 * constants include the "flutter." prefix, so they name stored entries by their full key, for
 * example "flutter.Locale.Language".
 */
package sk.evdaro.carneo.Helpers;

public class FlutterSharedPreferencesHelper extends SharedPreferencesHelper {

    private static FlutterSharedPreferencesHelper instance;

    private static final String FLUTTER_SHARED_PREFERENCES_NAME = "FlutterSharedPreferences";
    private static final String FLUTTER_KEY_PREFIX = "flutter.";

    public static final String LOCALE_LANGUAGE = FLUTTER_KEY_PREFIX + "Locale.Language";
    public static final String LOCATION_AGREEMENT = FLUTTER_KEY_PREFIX + "Install.Agreement.Location";

    @Override
    protected String getFileName() { return FLUTTER_SHARED_PREFERENCES_NAME; }

    /**
     * The first call creates the instance; later calls return the same object.
     */
    public static FlutterSharedPreferencesHelper getInstance() {
        if (instance == null)
            instance = new FlutterSharedPreferencesHelper();

        return instance;
    }

}
