/*
 * Application subclass that installs multidex support and applies the saved app locale at startup.
 * Before the framework's onCreate runs, it stores itself in a static field, builds a
 * LocalizationModel from the application context, and sets the locale. Other code reaches the
 * instance through the static accessor, which returns null before onCreate and after onTerminate.
 */
package com.lorlavan.claptolight.application;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.lorlavan.claptolight.Localization.LocalizationModel;

import java.util.Locale;

public class ClapToFindApplication extends MultiDexApplication {

    private static ClapToFindApplication sharedApplication;
    private LocalizationModel localizationModel;

    @Override
    public void onCreate() {

        sharedApplication = this;
        // The model is built from the application context, so it is not tied to any one activity.
        localizationModel = new LocalizationModel(getApplicationContext());
        localizationModel.setAppLocaleToSelected();
        // Runs after setAppLocaleToSelected, so the locale chosen here is the one that is finally
        // applied.
        setLocaleIfSaved();
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files right after the base context is attached, which happens
        // before onCreate.
        MultiDex.install(this);
    }

    public static ClapToFindApplication getSharedApplication() {
        return sharedApplication;
    }

    public LocalizationModel getLocalizationModel() {
        return localizationModel;
    }

    public void changeApplicationLocaleTo(Locale locale) {
        getLocalizationModel().setLocaleTo(locale);
    }

    /**
     * Maps the saved code to a locale: null or "en" gives English, "es" gives Spanish, and any
     * other code goes through getLocaleOf, so a saved "fr" calls getLocaleOf("fr").
     */
    private void setLocaleIfSaved() {
        String selectedLocale = getLocalizationModel().getSelectedLocale();
        if (selectedLocale != null && !selectedLocale.equals("en")) {
            if (selectedLocale != null && !selectedLocale.equals("es")) {
                getLocalizationModel().setLocaleTo(getLocalizationModel().getLocaleOf(selectedLocale));
            } else {
                getLocalizationModel().setLocaleTo(getLocalizationModel().getLocaleOf("es"));
            }
        } else {
                getLocalizationModel().setLocaleTo(getLocalizationModel().getLocaleOf("en"));
        }

    }

    @Override
    public void onTerminate() {
        sharedApplication = null;
        super.onTerminate();
    }
}
