package com.fensalia.miix.ahangmp3.v6.fx.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fensalia.miix.ahangmp3.v6.fx.model.FX;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.QueryResultIterable;

import java.util.ArrayList;

/**
 * Les operations
 */
public class FxDao {

    /**
     * @param db utiliser cette instance de {@link SQLiteDatabase}
     *           pour eviter les doubles instanciations
     * @param fx l'effet a inserer
     */
    public static long insert(SQLiteDatabase db, FX fx) {
        return CupboardFactory.cupboard().withDatabase(db).put(fx);
    }

    /**
     * Pour intereger et retourner List<FX>.
     *
     * @param deckId qui est 0 ou 1
     * @return la liste des effets enregistres de {@link FX#deckId deck lettre A ou B}, ou null si elle est vide
     */
    public static ArrayList<FX> getFxListForDeck(Context context, int deckId) {
        // Results come in positionId order, the order written by the reorder listener.
        ArrayList<FX> fxList = new ArrayList<>();
        QueryResultIterable<FX> fx = null;
        try {
            fx = CupboardFactory.cupboard().withDatabase(FxDatabaseHelper.getInstance(context).getDatabase()).query(FX.class)
                    .withSelection("deckId = ?", Integer.toString(deckId)).orderBy("positionId ASC").query();
            for (FX specificFx : fx) {
                fxList.add(specificFx);
            }
        } finally {
            if (fx != null) {
                fx.close();
            }
        }
        // Returns null instead of an empty list, so callers must check for null.
        return fxList.size() > 0 ? fxList : null;
    }

    /**
     * Pour effectuer la mise a jour en base de donnees quand {@link FX#isSelected} change.
     *
     * @param id       de l'effet
     * @param deckId   lettre A ou B
     * @param selected le nouveau statut pour l'effet
     */
    public static long updateSelected(Context context, String id, int deckId, boolean selected) {
        ContentValues values = new ContentValues(1);
        values.put("isSelected", selected);
        // Matches on both fxId and deckId, because the same effect id exists once per deck.
        // Returns the number of rows changed.
        return CupboardFactory.cupboard().withDatabase(FxDatabaseHelper.getInstance(context).getDatabase()).update(FX.class, values, "fxId = ? AND deckId = ?", id, Integer.toString(deckId));

    }

    /**
     * Selectionner l'effet courant et desectionner les autres effets d'un meme deck.
     *
     * @param id      de l'effet
     * @param deckId  lettre A ou B
     */
    public static void selectOnlyFx(Context context, String id, int deckId) {
        ContentValues valuesUnselectAll = new ContentValues(1);
        valuesUnselectAll.put("isSelected", false);
        // Clearing the whole deck first leaves exactly one selected row if the id exists, and none
        // if it does not.
        CupboardFactory.cupboard().withDatabase(FxDatabaseHelper.getInstance(context).getDatabase()).update(FX.class, valuesUnselectAll, "deckId = ?", Integer.toString(deckId));


        ContentValues valuesSelectOnly = new ContentValues(1);
        valuesSelectOnly.put("isSelected", true);
        CupboardFactory.cupboard().withDatabase(FxDatabaseHelper.getInstance(context).getDatabase()).update(FX.class, valuesSelectOnly, "fxId = ? AND deckId = ?", id, Integer.toString(deckId));
    }

    /**
     * Pour mettre a jour la position quand l'utilisateur le modifier
     *
     * @param id         de l'effet
     * @param deckId     lettre A ou B
     * @param positionId la nouvelle position pour l'effet
     */
    public static long updatePosition(Context context, String id, int deckId, int positionId) {
        ContentValues values = new ContentValues(1);
        values.put("positionId", positionId);
        // Only the stored position changes. Callers are responsible for keeping positions unique
        // within a deck.
        return CupboardFactory.cupboard().withDatabase(FxDatabaseHelper.getInstance(context).getDatabase()).update(FX.class, values, "fxId = ? AND deckId = ?", id, Integer.toString(deckId));
    }

    /**
     * Tout suprimmer les effets
     */
    public static void deleteAll(Context context) {
        // Passing null as the selection removes every FX row for both decks.
        CupboardFactory.cupboard().withDatabase(FxDatabaseHelper.getInstance(context).getDatabase()).delete(FX.class, null);
    }

}
