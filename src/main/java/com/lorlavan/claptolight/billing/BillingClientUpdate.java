/*
 * Callback for billing setup: readiness on success, a message on failure.
 */
package com.lorlavan.claptolight.billing;

public interface BillingClientUpdate {
    void isBillingClientReady(boolean status);
    void BillingError(String message);
}
