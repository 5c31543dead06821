/*
 * Receives owned purchases, or a product ID signalling that none exist.
 */
package com.lorlavan.claptolight.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface SubscriptionPurchaseListener {
    void purchaseResponse(List<Purchase> list);
    void purchaseError(String productId);
}
