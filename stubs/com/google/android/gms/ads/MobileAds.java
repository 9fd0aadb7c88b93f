/*
 * Stand-in for AdMob's MobileAds (Google Mobile Ads SDK), which no registry serves here. initialize
 * completes on the main thread; getInitializationStatus throws before that.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static InitializationStatus status;
    private static RequestConfiguration requestConfiguration;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (status == null) {
                status = new InitializationStatus() {
                };
            }
            listener.onInitializationComplete(status);
        });
    }

    public static InitializationStatus getInitializationStatus() {
        if (status == null) {
            throw new IllegalStateException("MobileAds.initialize() must be called first");
        }
        return status;
    }

    /**
     * The configuration is only stored and never read here, whereas the real SDK applies it to
     * later ad requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
