package com.belberio.android.sdk.end;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the End SDK's persisted state.
 */
abstract class Storage {

    abstract String get(String key);

    abstract boolean put(String key, String value);

    /**
     * Storage kept in the SDK's own shared preferences file.
     */
    static final class PreferenceStore extends Storage {

        private static PreferenceStore instance;

        private final Context context;
        private final SharedPreferences preferences;

        static synchronized Storage getInstance(Context context) {
            if (instance == null || instance.context != context.getApplicationContext()) {
                instance = new PreferenceStore(context.getApplicationContext());
            }
            return instance;
        }

        private PreferenceStore(Context context) {
            this.context = context;
            preferences = context.getSharedPreferences("End.Storage", Context.MODE_PRIVATE);
        }

        @Override
        String get(String key) {
            return preferences.getString(key, null);
        }

        @Override
        boolean put(String key, String value) {
            return preferences.edit().putString(key, value).commit();
        }
    }
}
