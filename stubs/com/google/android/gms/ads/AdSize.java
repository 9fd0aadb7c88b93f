/* Stand-in for AdMob's AdSize (Google Mobile Ads SDK), which no registry serves here. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The given width (dp) with the standard banner height of 50 dp. */
    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        return new AdSize(width, 50);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
