/*
 * Holds shared purchase constants: an enum pairing each subscription tier with its product id
 * string, a mutable static subscription flag, and fixed keys for the ad-removal purchase.
 */
package com;

public class Constants {
    public enum Subscription {
        NO_SUBSCRIPTION(""),
        WEEKLY("weekly_001"),
        MONTHLY("monthly_002"),
        YEARLY("yearly_003");

        private String id;

        public String getProductId() {
            return id;
        }

        Subscription(String id) {
            this.id = id;
        }
    }

    /**
     * Static and non-final, so any class can read or change it; it starts false.
     */
    public static boolean sSubscription = false;                // Subscription flag
    public static final String ITEM_SKU = "com.lorlavan.claptolight.removeads";  // Removed Ad AmazonInAppPurchase id.
    public static final String PURCHASED = "purchased";          // Purchased state key
    public static final String sEmptyString = "";                // Empty string variable

}
