// Stand-in for Google Mobile Ads' CustomRenderedAd (the served versions need AndroidX Play
// services): only its type is used.
package com.google.android.gms.ads.doubleclick;

public interface CustomRenderedAd {
}
