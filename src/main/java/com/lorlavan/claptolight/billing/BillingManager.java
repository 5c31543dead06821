/*
 * Wraps a Play Billing client for a single one-time product. It connects, queries product details,
 * launches the purchase flow, receives purchase results and acknowledges purchases. Callers must
 * call setUpBillingClient and wait for the ready callback before querying or buying. Successful
 * purchases are reported to the main activity, when one was given, and recorded as a "purchased"
 * flag in the "spdata" preferences. Existing purchases can be fetched with getQueryPurchase and
 * passed back through setPurchaseData, while onDestroy ends the connection and nulls the client.
 */
package com.lorlavan.claptolight.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Constants;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.lorlavan.claptolight.MainActivity;
import com.lorlavan.claptolight.SplashScreen;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Becomes null after onDestroy; the methods with a null check then do nothing.
     */
    public BillingClient mBillingClient;
    String TAG = BillingManager.class.getSimpleName();
    MainActivity mMainActivity;
    SplashScreen mSplashScreen;
    private SharedPreferences mSharedPreferences;

    /**
     * One editor is shared for every write; commit writes synchronously.
     */
    public SharedPreferences.Editor mEdit;
    /**
     * Either activity may be null; only mMainActivity is notified of purchase results. This
     * instance is registered as the listener for every purchase update, and pending purchases are
     * enabled when the client is built.
     */
    public BillingManager(Context pContext, MainActivity pMainActivity, SplashScreen pSplshScreen) {

        mBillingClient = BillingClient.newBuilder(pContext)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        mMainActivity = pMainActivity;
        mSplashScreen = pSplshScreen;

        // Mode 0 is Context.MODE_PRIVATE.
        mSharedPreferences = pContext.getSharedPreferences("spdata", 0);
        mEdit = mSharedPreferences.edit();

    }

    /**
     * Does nothing if the client is null. On OK, the listener gets the client's current isReady
     * value; any other code sends TAG plus the debug message. A later disconnect is only logged:
     * the caller is not told and no reconnect is attempted.
     */
    public void setUpBillingClient(BillingClientUpdate pListener) {
        if (mBillingClient != null) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // The BillingClient is ready. You can query purchases here.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        pListener.isBillingClientReady(mBillingClient.isReady());

                    } else {
                        pListener.BillingError(TAG + " Message: " + billingResult.getDebugMessage());

                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.e(TAG, " Not connected ");

                }

            });
        }

    }

    /**
     * Asks for details of the one hard-coded in-app product ID. The listener, which may be null,
     * receives the list only on OK; failures are only logged.
     */
    public void getAllProduct(SkuDetailsListener listener) {
        List<String> skuList = new ArrayList<>();
        skuList.add("com.lorlavan.claptolight.removeads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        if (mBillingClient != null) {

            mBillingClient.querySkuDetailsAsync(params.build(),
                    (BillingResult billingResult, List<SkuDetails> skuDetailsList) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            if (listener != null)
                                listener.skuListResponse(skuDetailsList);
                        } else {
                            Log.e(TAG, billingResult.getDebugMessage());

                        }
                    });
        }

    }

    /**
     * skuDetails should come from getAllProduct. It is dereferenced before the client null check,
     * so a null argument throws. The outcome arrives later in onPurchasesUpdated.
     */
    public void subscribe(Activity pActivity, SkuDetails skuDetails) {
        Log.e(TAG, "skuDetails:" + skuDetails.getSku());
        // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        if (mBillingClient != null) {
            mBillingClient.launchBillingFlow(pActivity, flowParams);

        }

    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Only OK, ERROR and ITEM_ALREADY_OWNED reach the activity. The other listed codes are
        // only logged, and codes with no case are ignored.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK: {
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        // Holds the order ID, not the product ID.
                        String productId = purchase.getOrderId();
                        Log.e(TAG,
                                "PurchaseToken: " + purchase.getPurchaseToken() +
                                        "PurchaseTime: " + purchase.getPurchaseTime() +
                                        "Json: " + purchase.getOriginalJson() +
                                        "productId: " + productId);

                        // Successfully purchased and update into shared preference
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                            // Purchases in any state other than PURCHASED, such as pending ones,
                            // skip this block, so they are neither reported, stored nor
                            // acknowledged.
                            if (mMainActivity != null) {
                                mMainActivity.successfullyPurchased();

                            }
                            // The stored flag does not depend on the acknowledgement result, which
                            // arrives asynchronously and is only logged.
                            mEdit.putBoolean("purchased", true);
                            mEdit.commit();
                           acknowledgePurchases(purchase);
                            Log.e(TAG, "Subscribed successfully");

                        }
                    }
                }

                break;
            }

            case BillingClient.BillingResponseCode.USER_CANCELED: {
                Log.e(TAG, "User has cancelled");
                break;
            }

            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: {
                Log.e(TAG, "Service Unavailable");
                break;
            }

            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: {
                Log.e(TAG, "Billing Unavailable");
                break;
            }

            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: {
                Log.e(TAG, "item Unavailable " + billingResult.getDebugMessage());
                break;
            }

            case BillingClient.BillingResponseCode.ERROR: {
                Log.e(TAG, billingResult.getDebugMessage());
                if (mMainActivity != null) {
                    mMainActivity.purchasedError();

                }
                break;

            }

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: {
                Log.e("xyz", "DEVELOPER_ERROR" + purchases);

                break;
            }

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: {

                Log.e(TAG, "item already owned");

                if (mMainActivity != null) {
                    // The activity is told, but the "purchased" preference is not written on this
                    // path.
                    mMainActivity.itemAlredyOwned();

                }

                break;

            }

            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: {
                Log.e(TAG, "item not owned");

                break;

            }
        }

    }

    /**
     * Skips purchases that are already acknowledged; otherwise it sends the purchase token and
     * only logs the result. It uses mBillingClient without a null check, so it must run before
     * onDestroy.
     */
    public void acknowledgePurchases(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, " acknowledgePurchaseResponseListener  " + billingResult.getDebugMessage());
                    // Acknowledgement successfully
                } else {
                    // Acknowledgement failed!
                    Log.e(TAG, " acknowledgePurchaseResponseListener Error  " + billingResult.getDebugMessage());
                }
            };

            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    acknowledgePurchaseResponseListener);
        }
    }


    /**
     * Ends and nulls the client only when it is ready; a client that is still connecting or
     * already disconnected is left in place.
     */
    public void onDestroy() {
        Log.d(TAG, "Destroying the manager.");
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;

        }
    }

    /**
     * Uses the synchronous queryPurchases for in-app items. Only the first purchase is logged, but
     * the whole list goes to the listener. A null or empty list instead reports the
     * NO_SUBSCRIPTION product ID as an error. pListener is not null-checked.
     */
    public void getQueryPurchase(SubscriptionPurchaseListener pListener) {
        if (mBillingClient != null) {
            Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            Log.d(TAG, "getQueryPurchase: " + result);
            if (result.getPurchasesList() != null && result.getPurchasesList().size() > 0) {

                Purchase purchase = result.getPurchasesList().get(0);
                // get(0) expects each purchase to carry at least one SKU.
                String productId = purchase.getSkus().get(0);
                String data = "PurchaseToken: " + purchase.getPurchaseToken() +
                        " PurchaseTime: " + purchase.getPurchaseTime() +
                        " Json: " + purchase.getOriginalJson() +
                        " productId: " + productId;
                Log.d(TAG, "getQueryPurchase: " + data);

                pListener.purchaseResponse(result.getPurchasesList());
            } else {
                pListener.purchaseError(Constants.Subscription.NO_SUBSCRIPTION.getProductId());
            }

        }
    }

    /**
     * Restore path: only the first purchase is examined. If it is PURCHASED, the activity is told
     * and the purchase is acknowledged, but unlike onPurchasesUpdated the "purchased" preference
     * is not written.
     */
    public void setPurchaseData(List<Purchase> purchasesList) {
        if (purchasesList != null && purchasesList.size() > 0) {
            Purchase purchase = purchasesList.get(0);
            String productId = purchase.getSkus().get(0);
            Log.e(TAG,
                    "PurchaseToken: " + purchase.getPurchaseToken() +
                            "PurchaseTime: " + purchase.getPurchaseTime() +
                            "Json: " + purchase.getOriginalJson() +
                            "productId: " + productId + "RestorePurchase");

            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                if (mMainActivity != null) {
                    mMainActivity.successfullyPurchased();

                }
                acknowledgePurchases(purchase);
                Log.e(TAG, "Subscribed successfully");

            }

        }
    }
}
