package com.fensalia.miix.ahangmp3.startup.conditions;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fensalia.miix.ahangmp3.R;

/**
 * Conditions of the app's start.
 */
public final class StartupCondition {

    private StartupCondition() {
    }

    /**
     * @return true once the app has been started before, its settings being saved
     */
    public static boolean isMet(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_first_launch), true);
    }
}
