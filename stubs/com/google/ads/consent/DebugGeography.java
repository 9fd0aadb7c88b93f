/* Stand-in for Google's consent SDK (DebugGeography): the setting ConsentInformation answers from. */
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA, DEBUG_GEOGRAPHY_NOT_EEA
}
