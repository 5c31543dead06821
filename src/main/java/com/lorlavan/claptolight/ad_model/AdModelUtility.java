/*
 * Keeps a launch counter for interstitial ads in private SharedPreferences and decides when one
 * may show. Callers raise the counter with increaseInterstitialCounter(); the no-argument
 * canShowOnLaunchCBInterstitialAd() returns true when the stored count is a multiple of six or
 * Utility.tryingApp is set, and then resets the count to 0.
 */
package com.lorlavan.claptolight.ad_model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlavan.claptolight.Utility;
import com.logger.log.AppLogger;

public class AdModelUtility {
    private static String KEY_FOR_CB_INTERSTITIAL_AD = "CBINTERSTITIAL";
    private Context context;
    private SharedPreferences sharedPreferences = null;
    private  static AdModelUtility sharedInstacne = null;
    private static String TAG = "com.lorlavan.claptolight.ad_model.AdModelUtility";

    private AdModelUtility(){

    }
    private AdModelUtility(Context context){
        this.context = context;
        this.sharedPreferences = this.context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
    }
    public static AdModelUtility getInstance(Context context){
        if (sharedInstacne == null){
            sharedInstacne  = new AdModelUtility(context);
        }
        return sharedInstacne;
    }

    public void increaseInterstitialCounter(){
        // Read then write; apply() updates the in-memory value at once, so the next read sees it
        // even before the disk write ends.
        int value = getInterstitialCounter()+1;
        setInterstitialCounter(value);
    }

    private void setInterstitialCounter(int value){
        AppLogger.d(TAG,"setInterstitialCounter");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_FOR_CB_INTERSTITIAL_AD,value);
        editor.apply();
    }

    public int getInterstitialCounter(){
        AppLogger.d(TAG,"setInterstitialCounter");
        return sharedPreferences.getInt(KEY_FOR_CB_INTERSTITIAL_AD,0);
    }

    /**
     * Examples: 0, 6 and 12 give true; 5 gives false.
     */
    public boolean canShowOnLaunchCBInterstitialAd(int counter){
        if ((counter % 6) == 0){
            return true;
        }else{
            return false;
        }
    }

    public boolean canShowOnLaunchCBInterstitialAd(){
        int counter = getInterstitialCounter();
        AppLogger.d(TAG,"Counter "+counter);
        // After the reset to 0, the next check also passes, then increments 1 to 5 fail and the
        // sixth passes again.
        if (canShowOnLaunchCBInterstitialAd(counter) || Utility.tryingApp){
            setInterstitialCounter(0);
            return true;
        }
        return false;
    }
}
