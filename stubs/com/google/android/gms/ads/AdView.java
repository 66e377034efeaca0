/*
 * Stand-in for Google Mobile Ads' AdView (not served here; ad services are not rebuilt). It keeps the
 * last request it was given; no ad is fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdRequest adRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        adRequest = request;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }
}
