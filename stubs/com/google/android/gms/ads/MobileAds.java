/*
 * Stand-in for Google Mobile Ads (not served here; ad services are not rebuilt).
 * initialize does nothing; no ad is fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
