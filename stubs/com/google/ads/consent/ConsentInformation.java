/*
 * Stand-in for Google's consent SDK (ConsentInformation), which no registry serves here. Nothing goes
 * to the network: whether the user is in the EEA comes from the debug geography setting (default: not
 * in the EEA), and the consent status is kept in this stand-in's own preferences.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConsentInformation {

    private final Context context;
    private final List<String> testDevices = new ArrayList<>();

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }

    public void addTestDevice(String hashedDeviceId) {
        testDevices.add(hashedDeviceId);
    }

    public boolean isTestDevice() {
        return testDevices.contains(getHashedDeviceId());
    }

    /** The MD5 of the device's ANDROID_ID in upper-case hex, the id that addTestDevice takes. */
    public String getHashedDeviceId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes());
            return String.format(Locale.US, "%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setDebugGeography(DebugGeography geography) {
        prefs().edit().putString("geography", geography.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        String geography = prefs().getString("geography", DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA.name());
        return DebugGeography.DEBUG_GEOGRAPHY_EEA.name().equals(geography);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs().getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs().edit().putString("status", status.name()).apply();
    }

    /** Answers on the main thread with the stored consent status; the server URL is never contacted. */
    public static class ConsentInfoUpdateTask {
        private final ConsentInformation consentInformation;
        private final ConsentInfoUpdateListener listener;

        public ConsentInfoUpdateTask(String url, ConsentInformation consentInformation, List<String> publisherIds,
                                     ConsentInfoUpdateListener listener) {
            this.consentInformation = consentInformation;
            this.listener = listener;
        }

        public void execute() {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onConsentInfoUpdated(consentInformation.getConsentStatus()));
        }
    }
}
