// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads: the served versions need
// AndroidX Play services, which the support-library build can't take). The request agent only
// tells the ad server, which is never reached, who asks.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
