/* Stand-in for AdMob's AdListener (Google Mobile Ads SDK), which no registry serves here. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }
}
