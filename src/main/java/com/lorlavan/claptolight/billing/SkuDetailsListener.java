/*
 * Receives product details after a successful query.
 */
package com.lorlavan.claptolight.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuDetailsListener {
    void skuListResponse(List<SkuDetails> list);
}
