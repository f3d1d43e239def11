package com.belberio.android.sdk.end.mediation;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the MediationStorage using a SharedPreferences.
 */
class MediationStorageImpl extends MediationStorage {

    /**
     * Captures the generic list type so Gson builds PlacementGroup elements, not plain maps.
     */
    private static final Type LIST_TYPE = new TypeToken<List<PlacementGroup>>(){}.getType();
    private final Gson gson = new Gson();

    private final SharedPreferences preferences;
    private final List<PlacementGroup> cache;

    /**
     * @param context To user the SharedPreferences
     */
    MediationStorageImpl(Context context) {
        Preconditions.checkNotNull(context);
        preferences = context.getSharedPreferences("AdMediationStorageImpl.SharedPreferences", Context.MODE_PRIVATE);
        // Read once at construction; later reads come from this in-memory copy.
        cache = load();
    }

    /**
     * @param list The data to save.
     * @return True if data was successfully saved. False otherwise.
     */
    @Override
    boolean save(List<PlacementGroup> list) {
        // Guarded by the cache monitor so save and getAll never see a half-replaced list.
        synchronized (cache) {
            Preconditions.checkNotNull(list);
            cache.clear();
            cache.addAll(list);
            // Writes synchronously and returns whether the commit succeeded; the cache is already
            // replaced even if it failed.
            return persist();
        }
    }

    /**
     * @return The list of all stored data.
     */
    @Override
    List<PlacementGroup> getAll() {
        synchronized (cache) {
            // Returns a copy so callers cannot change the cache.
            return new ArrayList<>(cache);
        }
    }

    private List<PlacementGroup> load() {
        final String json = preferences.getString(Keys.KEY_LIST_AD_MEDIATION, null);
        // No stored value yields an empty list, so a fresh install returns no placements rather
        // than null.
        return json == null ? new ArrayList<PlacementGroup>()
                : (List<PlacementGroup>) gson.fromJson(json, LIST_TYPE);
    }

    private boolean persist() {
        final android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Keys.KEY_LIST_AD_MEDIATION, gson.toJson(cache));
        return editor.commit();
    }

    /**
     * The keys used by this component.
     */
    private static class Keys {

        private static final String KEY_LIST_AD_MEDIATION = "AdMediationStorageImpl.Keys.KEY_LIST_AD_MEDIATION";
    }
}
