/*
 * Builds five skins per instance, loading each one fully, and picks the current skin by an index
 * kept in the default SharedPreferences. Static lists name the skin ids and several groups of
 * them. Each instance keeps its built skins and a list of observers, and notifySkinChanged calls
 * every observer with the skin it is given. Which skin is current depends only on the stored
 * preference, so notifying observers does not change what getCurrentSkin returns.
 */
package com.fensalia.miix.ahangmp3.v6.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class SkinManager {

    public static final List<String> allSkinIds = new ArrayList<>();
    static {
        allSkinIds.add("skin_a");
        allSkinIds.add("skin_b");
        allSkinIds.add("skin_c");
        allSkinIds.add("skin_d");
        allSkinIds.add("skin_e");
    }

    // filled by the constructor
    public static final ArrayList<String> freeSkins = new ArrayList<>();

    public static final ArrayList<String> skinGroupE = new ArrayList<>();
    static {
        skinGroupE.add("skin_e");
    }

    public static final ArrayList<String> skinGroupC = new ArrayList<>();
    static {
        skinGroupC.add("skin_c");
    }

    public static final ArrayList<String> skinGroupBToE = new ArrayList<>();
    static {
        skinGroupBToE.add("skin_b");
        skinGroupBToE.add("skin_c");
        skinGroupBToE.add("skin_d");
        skinGroupBToE.add("skin_e");
    }

    private final SharedPreferences preferences;
    private final List<SkinBase> skins;
    private final List<SkinObserver> observers;

    public SkinManager(Context context) {
        // freeSkins is static, so this add changes the one list shared by every SkinManager
        // instance and by all static readers.
        freeSkins.add("skin_a");
        skins = new ArrayList<>();
        observers = new ArrayList<>();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        createSkins();
    }

    public SkinBase getCurrentSkin() {
        // The index follows the add order in createSkins: 0 is the SkinResourceMap skin and 4 is
        // the NeonSkin. A stored value outside 0 to 4 makes ArrayList.get throw
        // IndexOutOfBoundsException.
        int current = preferences.getInt("prefKeyIdSkin", 0);
        return skins.get(current);
    }

    /**
     * Returns the live internal list, not a copy, so changes the caller makes to it affect
     * getCurrentSkin.
     */
    List<SkinBase> getSkins() {
        return skins;
    }

    /**
     * The add order fixes the index each skin has for the saved preference. Inserting or
     * reordering skins here changes which skin an already saved index selects.
     */
    private void createSkins() {
        // create skins
        SkinBase defaultSkin = new SkinResourceMap();
        defaultSkin.loadAll();
        skins.add(defaultSkin);

        DiamondSkin diamondSkin = new DiamondSkin();
        diamondSkin.loadAll();
        skins.add(diamondSkin);

        GoldSkin goldSkin = new GoldSkin();
        goldSkin.loadAll();
        skins.add(goldSkin);

        MetalSkin metalSkin = new MetalSkin();
        metalSkin.loadAll();
        skins.add(metalSkin);

        NeonSkin neonSkin = new NeonSkin();
        neonSkin.loadAll();
        skins.add(neonSkin);
    }

    public void addObserver(SkinObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null");
        }

        // Duplicates are detected with equals, so registering the same observer twice still gives
        // one callback per notification.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(SkinObserver observer) {
        observers.remove(observer);
    }

    public void notifySkinChanged(SkinBase skin) {
        // Observers are called in registration order on the caller's thread. Adding or removing an
        // observer from inside onSkinChanged changes the list during iteration, and the ArrayList
        // iterator reports that with ConcurrentModificationException.
        for (SkinObserver o : observers) {
            o.onSkinChanged(skin);
        }
    }

    public interface SkinObserver {
        void onSkinChanged(SkinBase skinBase);
    }
}
