package com.belberio.android.sdk.multisourcelib.settings;

import android.content.Context;

import com.belberio.android.sdk.multisourcelib.settings.rest.RenvozaService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Which registered sources are offered to the user. Once built, it asks the app backend
 * (settings.rest.RenvozaService, base URL the system property renvoza.sources.url) for the
 * availabilities, an object of source id to true or false; a source the answer does not name, or
 * any source until an answer comes, stays available.
 */
public class SourceSettings {

    private final Map<Integer, Boolean> availabilities = new ConcurrentHashMap<>();

    private SourceSettings() {
    }

    public boolean isEnabled(int id) {
        Boolean available = availabilities.get(id);
        return available == null || available;
    }

    private void load() {
        new RestAdapter.Builder()
                .setEndpoint(System.getProperty("renvoza.sources.url", "https://api-renvoza.djitapps.com/"))
                .build()
                .create(RenvozaService.class)
                .getAvailabilities(new Callback<Object>() {
                    @Override
                    public void success(Object answer, Response response) {
                        if (answer instanceof Map) {
                            for (Map.Entry<?, ?> entry : ((Map<?, ?>) answer).entrySet()) {
                                availabilities.put(Integer.valueOf(entry.getKey().toString()), Boolean.TRUE.equals(entry.getValue()));
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The sources stay as they are.
                    }
                });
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
            SourceSettings settings = new SourceSettings();
            settings.load();
            return settings;
        }
    }
}
