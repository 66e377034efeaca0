/*
 * Stand-in for the ads consent SDK's ConsentStatus (not served here).
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
