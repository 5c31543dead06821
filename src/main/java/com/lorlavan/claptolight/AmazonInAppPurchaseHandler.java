/*
 * Callbacks for switching to the ad-free version and showing a message.
 */
package com.lorlavan.claptolight;

public interface AmazonInAppPurchaseHandler {
    void setAdsFreeVersion();

    void showMessage(String message);
}
