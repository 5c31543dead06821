/*
 * Applies the stored language code to both the default Locale and this context's resources.
 * setAppLocaleToSelected reads the code through Utility, builds a Locale from it and pushes it
 * into both.
 */
package com.lorlavan.claptolight.Localization;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lorlavan.claptolight.Utility;

import java.util.Locale;

/**
 * Applies the language code that Utility.setLocale stores.
 */
public class LocalizationModel {

    private Context context;

    public LocalizationModel(Context context) {
        this.context = context;
    }

    public void setAppLocaleToSelected() {
        setLocaleTo(getLocaleOf(getSelectedLocale()));
    }

    public String getSelectedLocale() {
        return Utility.getLocale(context);
    }

    public Locale getLocaleOf(String code) {
        return new Locale(code);
    }

    public void setLocaleTo(Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // The configuration object is changed in place and then written back, so later resource
        // lookups through this context use the new locale.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
