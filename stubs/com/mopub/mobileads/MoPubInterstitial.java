/*
 * Stand-in for MoPub's MoPubInterstitial, which no registry serves here. It has no network, so a
 * load reports NO_CONNECTION and nothing is ever ready or shown.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MoPubInterstitial {

    /**
     * MoPub's listener also declares shown and dismissed callbacks.
     */
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialClicked(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener interstitialAdListener;

    /**
     * The activity is ignored; MoPub's interstitial uses it to show the ad.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public InterstitialAdListener getInterstitialAdListener() {
        return interstitialAdListener;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.interstitialAdListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (interstitialAdListener != null) {
                interstitialAdListener.onInterstitialFailed(this, MoPubErrorCode.NO_CONNECTION);
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public boolean show() {
        Log.w("MoPubInterstitial", "The interstitial " + adUnitId + " is not ready");
        return false;
    }
}
