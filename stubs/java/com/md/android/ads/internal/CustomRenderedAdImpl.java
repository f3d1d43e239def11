// Stand-in for a Google Play services internal (ads / Nearby, under the renamed package of the GMS
// internals in src/main/java; served by no registry): the public face of a custom-rendered ad.
package com.md.android.ads.internal;

import com.google.android.gms.ads.doubleclick.CustomRenderedAd;

final class CustomRenderedAdImpl implements CustomRenderedAd {
    private final com.md.android.ads.internal.CustomRenderedAd ad;

    CustomRenderedAdImpl(com.md.android.ads.internal.CustomRenderedAd ad) {
        this.ad = ad;
    }
}
