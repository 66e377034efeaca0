/*
 * Stand-in for Google Mobile Ads (not served here; ad services are not rebuilt).
 * initialize only records that it ran; nothing is fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
