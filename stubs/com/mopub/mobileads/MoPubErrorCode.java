/* Stand-in for MoPub's MoPubErrorCode, which no registry serves here. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_CONNECTION
}
