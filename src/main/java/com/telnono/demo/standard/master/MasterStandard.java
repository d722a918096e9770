/*
 * Application class that applies the app theme, stores itself in a static field and applies the
 * saved language when the process starts. The instance must be set before Preferences is read,
 * because Preferences reaches SharedPreferences through getInstance().
 */
package com.telnono.demo.standard.master;

import android.app.Application;

import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.util.LocaleHelper;

public class MasterStandard extends Application {

    public enum LANGUAGE {
        SPANISH("es", "Español");

        private String code;
        private String name;

        LANGUAGE(String language, String name) {
            this.code = language;
            this.name = name;
        }

        public String getLanguageCode() {
            return code;
        }

        public String getLanguageName() {
            return name;
        }

    }

    private int theme = R.style.AppTheme;

    private static MasterStandard instance;

    @Override
    public void onCreate() {
        super.onCreate();

        setTheme(theme);

        instance = this;

        // On first launch this read also writes Spanish as the stored default before its code "es"
        // is passed on.
        String lang = Preferences.getSelectedLanguage().getLanguageCode();
        LocaleHelper.onCreate(this, lang);
    }

    public int getAppTheme() {
        return theme;
    }

    public static MasterStandard getInstance() {
        return instance;
    }
}
