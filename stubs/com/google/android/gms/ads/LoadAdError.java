/* Stand-in for AdMob's LoadAdError (Google Mobile Ads SDK), which no registry serves here. */
package com.google.android.gms.ads;

public class LoadAdError {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError " + code + ": " + message;
    }
}
