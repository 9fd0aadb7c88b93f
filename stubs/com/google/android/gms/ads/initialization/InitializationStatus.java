/* Stand-in for AdMob's InitializationStatus (Google Mobile Ads SDK), which no registry serves here. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
