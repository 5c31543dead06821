/*
 * Splash screen that waits three seconds, then opens InstructionsActivity or MainActivity
 * depending on the "instructions" flag in the "spdata" preferences. Unless "purchased" is already
 * stored as true, it starts a background thread at the same time. That thread connects the billing
 * client and queries purchases, and stores purchased=true when the first returned purchase is in
 * the PURCHASED state.
 */
package com.lorlavan.claptolight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;

import com.android.billingclient.api.Purchase;
import com.lorlavan.claptolight.billing.BillingClientUpdate;
import com.lorlavan.claptolight.billing.BillingManager;
import com.lorlavan.claptolight.billing.SubscriptionPurchaseListener;
import com.logger.log.AppLogger;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplashScreen extends Activity {
    private SharedPreferences sharedPreferences;
    /**
     * Used as both the total time and the tick interval of the timer, so onFinish runs once after
     * 3000 ms and onTick does nothing.
     */
    private final int SPLASH_TIMEOUT = 3000;
    private boolean showInstructions;
    /**
     * Created only when a purchase check is needed.
     */
    private ExecutorService mExecutor = null;
    public BillingManager mBillingManager;
    /**
     * Shared with the billing callback, which writes the purchase flag through it.
     */
    public SharedPreferences.Editor mEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Utility.setLocaleConfig(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        // Must run before the reads of the "purchased" flag and of the "instructions" flag in the
        // timer.
        setUpSharedPrefrence();

        mBillingManager = new BillingManager(this, null,this);
        AppLogger.e("tagg","View CREATED not");
        // Once purchased is stored as true, later launches skip the billing query.
        if (!sharedPreferences.getBoolean("purchased", false)) {
            AppLogger.e("tagggg","View CREATED");
            verifyPurchase();
        }

        // The next screen opens after the timeout whether or not the purchase query has finished. A
        // result that arrives later is still written to the preferences.
        new CountDownTimer(SPLASH_TIMEOUT, SPLASH_TIMEOUT) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // When the key is absent, the default true opens the instructions screen.
                showInstructions = sharedPreferences.getBoolean("instructions", true);
                Intent intent = new Intent(getApplicationContext(), showInstructions ? InstructionsActivity.class : MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash, so back from the next screen does not return here.
                finish();
            }
        }.start();
    }

    /**
     * For the back key this returns false without calling super.onKeyDown, so the activity's
     * default key-down handling for back is skipped.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void setUpSharedPrefrence() {

        // Private "spdata" store, separate from the default shared preferences used by the
        // settings screen.
        sharedPreferences = getSharedPreferences("spdata", Context.MODE_PRIVATE);
        mEdit = sharedPreferences.edit();

    }


    private void verifyPurchase() {
        mExecutor = Executors.newSingleThreadExecutor();

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mBillingManager.setUpBillingClient(new BillingClientUpdate() {
                    @Override
                    public void isBillingClientReady(boolean status) {

                        mBillingManager.getQueryPurchase(new SubscriptionPurchaseListener() {
                            @Override
                            public void purchaseResponse(List<Purchase> purchaseList) {
                                // A null or empty list leaves the flag untouched. Otherwise only
                                // the first purchase and its first SKU are examined.
                                if (purchaseList != null && purchaseList.size() > 0) {
                                    Purchase latestPurchase = purchaseList.get(0);
                                    String productId = latestPurchase.getSkus().get(0);
                                    Log.e("xyz", "PurchaseTime: " + latestPurchase.getPurchaseTime()
                                            + "productId: " + productId + "RestorePurchase");
                                    if (latestPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        //entitle user by proper state
                                        mEdit.putBoolean("purchased", true);
                                        // commit writes synchronously on the billing callback's
                                        // thread rather than the main thread.
                                        mEdit.commit();
                                    }
                                }
                            }

                            @Override
                            public void purchaseError(String error) {

                            }
                        });
                    }

                    @Override
                    public void BillingError(String error) {

                    }
                });
            }
        });
    }
}
