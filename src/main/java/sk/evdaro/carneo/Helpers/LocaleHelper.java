package sk.evdaro.carneo.Helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Language code of the first locale the phone's user prefers.
     */
    public static String getFirstAvailableStringLocale() {
        return LocaleList.getDefault().get(0).getLanguage();
    }

    /**
     * A context whose resources speak the given language code.
     */
    public static Context onAttachBaseContext(Context context, String localeCode) {
        Locale locale = new Locale(localeCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
