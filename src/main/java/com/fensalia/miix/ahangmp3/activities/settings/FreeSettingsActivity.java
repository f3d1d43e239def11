package com.fensalia.miix.ahangmp3.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.renvoza.core.preferences.BaseSettingsActivity;
import com.renvoza.core.preferences.BaseSettingsFragment;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.LoadingActivity;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.product.ProductManager;

import javax.inject.Inject;

/**
 * The app's settings screen.
 */
public class FreeSettingsActivity extends BaseSettingsActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, FreeSettingsActivity.class));
    }

    @Override
    public Class getFallbackActivityClass() {
        return LoadingActivity.class;
    }

    @Override
    public BaseSettingsFragment createSettingsFragment() {
        return new Settings();
    }

    /**
     * The preferences of the app, with its store, support and legal links.
     */
    public static class Settings extends BaseSettingsFragment {

        private static final String STORE_URL = "market://details?id=";
        private static final String FALLBACK_STORE_URL = "https://play.google.com/store/apps/details?id=";

        @Inject
        ProductManager productManager;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            RenvozaApp.getInstance(getActivity()).getComponent().injectFreeSettingsActivity(this);
            // The rows' taps go to the base screen; one that needs a network tells when there is none.
            clickListener = new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (handlePreferenceClick(preference) == 1) {
                        showDialog();
                    }
                    return false;
                }
            };
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getPreferencesResId() {
            return R.xml.preferences_fragment;
        }

        /**
         * The sound settings are written back to their defaults on the next start of the sound
         * system, as on a first launch.
         */
        @Override
        protected void onResetConfirmed() {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putBoolean(getString(R.string.pref_first_launch), true).apply();
            getActivity().finish();
        }

        @Override
        protected String getLegalUrl() {
            return getString(R.string.settings_url_legal);
        }

        @Override
        protected String getSupportAppId() {
            return getString(R.string.settings_support_email);
        }

        @Override
        protected String getSupportMailBody() {
            return "";
        }

        @Override
        protected String getSupportMailSubject() {
            return getString(R.string.app_name);
        }

        @Override
        protected String getWebViewUrl() {
            return getString(R.string.settings_url_legal);
        }

        @Override
        protected String getFallbackStoreUrl() {
            return FALLBACK_STORE_URL + getActivity().getPackageName();
        }

        @Override
        protected String getStoreUrl() {
            return STORE_URL + getActivity().getPackageName();
        }
    }
}
