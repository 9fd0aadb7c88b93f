/*
 * Stand-in for AdMob's AdView (Google Mobile Ads SDK), which no registry serves here. It has no
 * network: a load keeps the request and reports a network error to the listener on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private AdRequest loadedRequest;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The request of the last loadAd call (it is never sent: there is no network). */
    public AdRequest getLoadedRequest() {
        return loadedRequest;
    }

    public void loadAd(AdRequest request) {
        loadedRequest = request;
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NETWORK_ERROR, "No network"));
            }
        });
    }

    // Nothing is shown, so there is no refresh to pause or resume.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
        loadedRequest = null;
    }
}
