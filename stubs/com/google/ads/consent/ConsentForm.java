/*
 * Stand-in for Google's consent SDK (ConsentForm), which no registry serves here. Instead of the
 * SDK's web form it shows a plain dialog with the options the builder enabled; the choice is stored
 * in ConsentInformation and reported to the listener.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {

    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /** The form is local, so it is ready at once; the listener hears so on the main thread. */
    public void load() {
        if (builder.listener != null) {
            new Handler(Looper.getMainLooper()).post(builder.listener::onConsentFormLoaded);
        }
    }

    public void show() {
        List<String> labels = new ArrayList<>();
        // null stands for the ad-free choice
        List<ConsentStatus> choices = new ArrayList<>();
        if (builder.personalized) {
            labels.add("Personalized ads");
            choices.add(ConsentStatus.PERSONALIZED);
        }
        if (builder.nonPersonalized) {
            labels.add("Non-personalized ads");
            choices.add(ConsentStatus.NON_PERSONALIZED);
        }
        if (builder.adFree) {
            labels.add("Ad-free version");
            choices.add(null);
        }
        ConsentInformation information = ConsentInformation.getInstance(builder.context);
        new AlertDialog.Builder(builder.context)
                .setTitle("Ads consent (" + builder.privacyUrl + ")")
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    ConsentStatus choice = choices.get(which);
                    if (choice != null) {
                        information.setConsentStatus(choice);
                    }
                    if (builder.listener != null) {
                        builder.listener.onConsentFormClosed(information.getConsentStatus(), choice == null);
                    }
                })
                .show();
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
