/* Stand-in for Google's consent SDK (ConsentInfoUpdateListener), which no registry serves here. */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);
}
