/* Stand-in for MoPub's SdkInitializationListener, which no registry serves here. */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
