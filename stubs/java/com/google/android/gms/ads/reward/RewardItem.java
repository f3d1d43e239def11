// Stand-in for Google Mobile Ads' RewardItem (the served versions need AndroidX Play services).
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
