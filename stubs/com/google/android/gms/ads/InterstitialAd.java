/*
 * Stand-in for AdMob's InterstitialAd (Google Mobile Ads SDK), which no registry serves here. It has
 * no network, so a load reports a network error and nothing is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NETWORK_ERROR, "No network"));
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("InterstitialAd", "The interstitial " + adUnitId + " is not loaded");
    }
}
