/*
 * Stand-in for MoPub's SDK entry point (com.mopub.common.MoPub), which no registry serves here.
 * Initialization completes on the main thread and creates the personal information manager.
 */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {

    private static PersonalInfoManager personalInfoManager;
    private static boolean sdkInitialized;

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /** Null until initializeSdk has been called. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        if (personalInfoManager == null) {
            personalInfoManager = new PersonalInfoManager();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            sdkInitialized = true;
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }
}
