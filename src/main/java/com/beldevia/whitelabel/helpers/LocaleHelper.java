package com.beldevia.whitelabel.helpers;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the app's chosen language to a context, whatever the device language is.
 */
public class LocaleHelper {

    /**
     * Returns a context whose resources resolve in the given language (e.g. "en", "hy", "ru"),
     * and makes it the process default locale.
     */
    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
