/*
 * Stores the per-deck order of sample packs as SamplerPosition rows in the FX database, with one
 * row per pack for deck 0 and one for deck 1. It also holds a preference flag for the "new" header
 * marker. createDefaultPositions seeds the default pack at position 0, createPositions adds a pack
 * to both decks, getPositions reads one deck's rows in position order, and updatePosition rewrites
 * one row's position. dismissNewPastille clears the flag and calls every registered listener.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.fensalia.miix.ahangmp3.v6.fx.database.FxDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SamplerPackListManager {

    private Context context;
    private SharedPreferences preferences;
    private final List<OnPositionsChangedListener> listeners = new ArrayList<>();

    public SamplerPackListManager(Context context) {
        // The application context is kept so the manager doesn't hold the caller's context.
        this.context = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    boolean isNewPastilleDisplayed() {
        // Defaults to true, so the marker shows until dismissPastille has stored false.
        return preferences.getBoolean("SamplerPackListManager.key.DISPLAY_NEW_PASTILLE", true);
    }

    public void dismissNewPastille() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SamplerPackListManager.key.DISPLAY_NEW_PASTILLE", false);
        editor.apply();
        // Listeners are called right after apply(), which writes to disk asynchronously but
        // updates the in-memory value at once, so a reread here already sees false.
        notifyListeners();
    }

    /**
     * Writes through the given database handle rather than fetching one from FxDatabaseHelper.
     */
    public void createDefaultPositions(SQLiteDatabase database) {
        String samplePackId = DefaultSamples.defaultPack.getId();
        SamplerPosition deckAPosition = new SamplerPosition(0, samplePackId, 0);
        SamplerPosition deckBPosition = new SamplerPosition(1, samplePackId, 0);

        nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(database).put(deckAPosition);
        nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(database).put(deckBPosition);
    }

    public void createPositions(String samplePackId) {
        SQLiteDatabase database = FxDatabaseHelper.getInstance(context).getDatabase();
        // Counts rows for both decks together and halves the total with integer division. For
        // example, 6 rows (3 packs × 2 decks) gives position 3 on each deck, which follows
        // positions 0–2.
        int middlePosition = (int) DatabaseUtils.queryNumEntries(database, SamplerPosition.class.getSimpleName()) / 2;

        SamplerPosition deckAPosition = new SamplerPosition(0, samplePackId, middlePosition);
        SamplerPosition deckBPosition = new SamplerPosition(1, samplePackId, middlePosition);

        nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(database).put(deckAPosition);
        nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(database).put(deckBPosition);
    }

    List<SamplerPosition> getPositions(int deckId) {
        nl.qbusict.cupboard.QueryResultIterable<SamplerPosition> positionIterator = null;
        List<SamplerPosition> positions = new ArrayList<>();

        // The finally block closes the iterator even if the query or the copy loop throws. No
        // matching rows gives an empty list.
        try {
            SQLiteDatabase database = FxDatabaseHelper.getInstance(context).getDatabase();
            positionIterator = nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(database).query(SamplerPosition.class)
                    .withSelection("deckId = ?", new String[]{Integer.toString(deckId)})
                    .orderBy("position ASC")
                    .query();

            for (SamplerPosition position : positionIterator) {
                positions.add(position);
            }

        } finally {
            if (positionIterator != null) {
                positionIterator.close();
            }
        }

        return positions;
    }

    /**
     * Only the position column changes. The row is matched by pack id and deck, and the result of
     * the update call is returned.
     */
    long updatePosition(int deckId, String samplePackId, int position) {
        ContentValues values = new ContentValues(1);
        values.put("position", position);

        SQLiteDatabase database = FxDatabaseHelper.getInstance(context).getDatabase();
        return nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(database).update(
                SamplerPosition.class,
                values,
                "samplePackId = ? AND deckId = ?",
                samplePackId, Integer.toString(deckId));
    }

    private void notifyListeners() {
        // Listeners are called only when the marker is dismissed; position changes don't trigger
        // them.
        for (OnPositionsChangedListener listener : listeners) {
            listener.onNewPastilleDismissed();
        }
    }

    boolean addListener(OnPositionsChangedListener listener) {
        // A listener already registered is not added again and returns false; a new one is added
        // and returns true.
        return !listeners.contains(listener) && listeners.add(listener);
    }

    interface OnPositionsChangedListener {
        void onNewPastilleDismissed();
    }
}
