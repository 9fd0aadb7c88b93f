/* Stand-in for MoPub's PersonalInfoManager, which no registry serves here: it keeps the consent given. */
package com.mopub.common.privacy;

public class PersonalInfoManager {

    private boolean consentGranted;

    public void grantConsent() {
        consentGranted = true;
    }

    public void revokeConsent() {
        consentGranted = false;
    }
}
