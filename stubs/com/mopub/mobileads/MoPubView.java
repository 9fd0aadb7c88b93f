/*
 * Stand-in for MoPub's banner view (MoPubView), which no registry serves here. It has no network:
 * a load reports NO_CONNECTION to the listener on the main thread.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public enum MoPubAdSize {
        HEIGHT_50
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private MoPubAdSize adSize;
    private BannerAdListener bannerAdListener;

    public MoPubView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(MoPubAdSize adSize) {
        this.adSize = adSize;
    }

    public BannerAdListener getBannerAdListener() {
        return bannerAdListener;
    }

    public void setBannerAdListener(BannerAdListener bannerAdListener) {
        this.bannerAdListener = bannerAdListener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (bannerAdListener != null) {
                bannerAdListener.onBannerFailed(this, MoPubErrorCode.NO_CONNECTION);
            }
        });
    }

    // Nothing is shown, so there is no refresh to pause or resume.
    public void pauseAutoRefresh() {
    }

    public void resumeAutoRefresh() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        bannerAdListener = null;
    }
}
