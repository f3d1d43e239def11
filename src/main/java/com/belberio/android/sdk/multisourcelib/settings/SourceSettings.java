package com.belberio.android.sdk.multisourcelib.settings;

import android.content.Context;

/**
 * Which registered sources are offered to the user. Every source is available: the
 * availabilities the backend may announce (settings.rest.RenvozaService) have no server here.
 */
public class SourceSettings {

    private SourceSettings() {
    }

    public boolean isEnabled(int id) {
        return true;
    }

    public static class SourceSettingsBuilder {

        private Context context;

        public SourceSettingsBuilder with(Context context) {
            this.context = context;
            return this;
        }

        public SourceSettings build() {
            if (context == null) {
                throw new IllegalStateException("use with(Context) before build()");
            }
            return new SourceSettings();
        }
    }
}
