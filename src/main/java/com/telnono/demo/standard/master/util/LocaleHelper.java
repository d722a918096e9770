package com.telnono.demo.standard.master.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies a language to the process default and to the resources of a context.
 */
public class LocaleHelper {

    /**
     * Applies the stored language when the application starts.
     */
    public static void onCreate(Context context, String lang) {
        setLocale(context, lang);
    }

    public static void setLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
