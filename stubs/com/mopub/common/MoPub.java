/*
 * Stand-in for MoPub's SDK entry point (com.mopub.common.MoPub), which no registry serves here.
 * Initialization completes on the main thread.
 */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {

    private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();
    private static boolean sdkInitialized;

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    /**
     * Context and configuration go unused here, while MoPub's SDK initializes with the
     * configuration's ad unit ID.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            sdkInitialized = true;
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }
}
