/*
 * Base for a skin: a table from integer slot keys to Android resource ids. The abstract section
 * loaders fill the table through loadAll, and getResourceId reads it back, so loadAll must run
 * before any lookup.
 */
package com.fensalia.miix.ahangmp3.v6.skin;

import java.util.HashMap;
import java.util.Map;

public abstract class SkinBase {

    protected boolean enabled = true;
    protected final Map<Integer, Integer> resources = new HashMap<>();

    public void loadAll() {
        loadMainControls();
        loadMenuSpectrum();
        loadCrossfader();
        loadPitchAndPlatter();
        loadVolumeSliders();
        loadSamplerPads();
        loadFxControls();
        loadReserved();
        loadAutomix();
    }

    /**
     * Unboxes the stored Integer. A key that no loader put throws IllegalStateException naming
     * that key, instead of returning a default, so a missing slot fails at lookup time.
     */
    public int getResourceId(int resourceId) {
        Integer value = resources.get(resourceId);
        if (value == null) {
            throw new IllegalStateException("The id : " + resourceId + " isn't stored in this skin");
        }

        return value;
    }

    protected abstract void loadMainControls();

    protected abstract void loadMenuSpectrum();

    protected abstract void loadCrossfader();

    protected abstract void loadPitchAndPlatter();

    protected abstract void loadVolumeSliders();

    protected abstract void loadSamplerPads();

    protected abstract void loadReserved();

    protected abstract void loadFxControls();

    protected abstract void loadAutomix();
}
