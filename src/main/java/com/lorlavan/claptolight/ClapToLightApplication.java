/*
 * Sets up app-wide services at process start: onCreate publishes this instance statically, applies
 * the selected locale through a LocalizationModel, then starts Crashlytics via Fabric before
 * calling the superclass. Multidex is installed earlier, in attachBaseContext.
 */
package com.lorlavan.claptolight;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.lorlavan.claptolight.Localization.ILocaleApplication;
import com.lorlavan.claptolight.Localization.LocalizationModel;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class ClapToLightApplication extends MultiDexApplication
        implements ILocaleApplication {

    private LocalizationModel localizationModel;
    private static ClapToLightApplication sharedApplication;
    private Crashlytics crashlytics;

    @Override
    public void onCreate() {
        // Assigned first, so getSharedApplication returns this instance from here on; it is null
        // before onCreate and after onTerminate.
        sharedApplication = this;

        setupLocalization();

        //Configure Crashlytics
        crashlytics = new Crashlytics();
        Fabric.with(this, crashlytics);


        super.onCreate();
    }

    public Crashlytics getCrashLytics(){
        // Null until onCreate has run.
        return crashlytics;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after the base context is attached and before onCreate.
        MultiDex.install(this);
    }

    private void setupLocalization(){
        localizationModel = new LocalizationModel(getApplicationContext());
        localizationModel.setAppLocaleToSelected();
    }

    public static ClapToLightApplication getSharedApplication(){
        return sharedApplication;
    }

    @Override
    public LocalizationModel getLocalizationModel() {
        return localizationModel;
    }


    public void changeApplicationLocaleTo(Locale newLocale){
        localizationModel.setLocaleTo(newLocale);
    }

    @Override
    public void onTerminate() {
        sharedApplication = null;
        super.onTerminate();
    }
}
