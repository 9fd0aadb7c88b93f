/* Stand-in for AdMob's AdMobAdapter class, the key that AdMob's own network extras are filed under. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
