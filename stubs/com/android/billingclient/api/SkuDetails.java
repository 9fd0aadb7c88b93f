/* Stand-in for Google Play Billing's SkuDetails, which no registry serves here (it never makes one). */
package com.android.billingclient.api;

public class SkuDetails {

    private final String originalJson;

    public SkuDetails(String jsonSkuDetails) {
        originalJson = jsonSkuDetails;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
