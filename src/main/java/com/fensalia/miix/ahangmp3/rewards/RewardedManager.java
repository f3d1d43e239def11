package com.fensalia.miix.ahangmp3.rewards;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps whether a reward earned on the rewards gauge is still to be given to the user.
 */
public class RewardedManager {

    private static final String KEY_REWARD_PENDING = "RewardedManager.Keys.REWARD_PENDING";

    private final SharedPreferences preferences;

    public RewardedManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean isRewardPending() {
        return preferences.getBoolean(KEY_REWARD_PENDING, false);
    }

    public void setRewardPending(boolean pending) {
        preferences.edit().putBoolean(KEY_REWARD_PENDING, pending).apply();
    }
}
