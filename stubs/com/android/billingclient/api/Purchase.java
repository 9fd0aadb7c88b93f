/* Stand-in for Google Play Billing's Purchase, which no registry serves here (it never makes one). */
package com.android.billingclient.api;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final int purchaseState;

    public Purchase(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
