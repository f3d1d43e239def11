// Stand-in for Google Mobile Ads' OnCustomRenderedAdLoadedListener (the served versions need
// AndroidX Play services).
package com.google.android.gms.ads.doubleclick;

public interface OnCustomRenderedAdLoadedListener {

    void onCustomRenderedAdLoaded(CustomRenderedAd ad);
}
