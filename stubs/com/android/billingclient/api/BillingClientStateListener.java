/* Stand-in for Google Play Billing's BillingClientStateListener, which no registry serves here. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
}
