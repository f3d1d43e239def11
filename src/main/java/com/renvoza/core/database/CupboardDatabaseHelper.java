package com.renvoza.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belberio.android.sdk.soundsystem.library.utils.preloaddata.PreLoadDataUtils;
import com.belberio.android.sdk.soundsystem.library.utils.preloaddata.SoundSystemPreloadData;
import com.renvoza.core.models.PreLoadData;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.QueryResultIterable;

/**
 * Helper used to access the database wrapped by Cupboard started by some specific class.
 */
public abstract class CupboardDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Singleton instance of this. A child class should set it in its getInstance(Context) method.
     */
    protected static CupboardDatabaseHelper instance = null;

    static {
        // PreLoadData is registered with the mapper when the class loads, so any later onCreate or
        // onUpgrade already knows that table.
        CupboardFactory.cupboard().register(PreLoadData.class);
    }

    private SQLiteDatabase database;


    /**
     * Get the singleton instance of this.
     *
     * @return The singleton instance of this.
     */
    public static CupboardDatabaseHelper getInstance() {
        // getInstance() only works after a subclass has set instance; before that it throws
        // instead of returning null.
        if (CupboardDatabaseHelper.instance == null) {
            throw new IllegalStateException("You must call getInstance(Context) of a child class "
                    + "before calling this method on CupboardSQLiteOpenHelper.");
        }
        return CupboardDatabaseHelper.instance;
    }


    /**
     * Extra entity classes must be registered before the database is first opened so their tables
     * exist when it is created or upgraded.
     */
    public static void registerClass(Class cls) {
        CupboardFactory.cupboard().register(cls);
    }


    protected CupboardDatabaseHelper(Context context, int version) {
        super(context, "edjingpro.db", null, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        CupboardFactory.cupboard().withDatabase(database).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CupboardFactory.cupboard().withDatabase(db).upgradeTables();
        // The upgrade to version 3 marks every existing row as original preload data, so rows
        // saved before then count as originals and not as user copies.
        if (newVersion == 3) {
            ContentValues values = new ContentValues();
            values.put("isOriginalPreloadData", true);
            CupboardFactory.cupboard().withDatabase(db).update(PreLoadData.class, values);
        }
    }

    /**
     * Open the database.
     */
    public void openDatabase() {
        this.database = this.getWritableDatabase();
    }

    /**
     * Get the database.
     *
     * @return The {@link #database}.
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Save the given data in database.
     *
     * @param preLoadData The data to save.
     * @return the id of the row
     */
    public long saveData(PreLoadData preLoadData) {
        /*******
         ** Add new Data if there is no data or if we have only original data.
         ** Else update existing data. isOriginalPreLoadData = 0
         *******/
        PreLoadData dataInDB = findByTrackId(preLoadData.trackId);
        // A new row is inserted when no row exists or only the original exists, so the original is
        // kept next to a new copy; if a copy exists, the copy is updated in place instead.
        if (dataInDB == null || dataInDB.isOriginalPreloadData) {
            return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).put(preLoadData);
        } else {
            return updatePreLoadData(preLoadData);
        }
    }

    /**
     * @brief removes all data from PreLoadData table.
     */
    public void clearPreLoadData() {
        getWritableDatabase().execSQL("delete from PreLoadData");
    }

    /**
     * Find data from a track ID in the database, preferring the copy over the original if both exist.
     *
     * @param trackID The track ID.
     * @return The data matching with the given id if there is one, else null
     */
    public PreLoadData findByTrackId(String trackID) {

        PreLoadData data = null;
        QueryResultIterable<PreLoadData> cursor = null;

        try {
            cursor = CupboardFactory.cupboard().withDatabase(getReadableDatabase())
                               .query(PreLoadData.class)
                               .withSelection("trackID = ?", trackID).query();
            if (cursor != null) {
                PreLoadData original = null;
                // If both an original and a copy match, the copy wins; among several copies, the
                // last one the cursor returns is used.
                for (PreLoadData item : cursor) {
                    if (item.isOriginalPreloadData) {
                        original = item;
                    } else {
                        data = item;
                    }
                }
                if (data == null) {
                    data = original;
                }
            }
        } finally {
            // The cursor is closed even when the query throws, so no database cursor is left open.
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Get the original preload data for the specified id
     *
     * @param id the id of the track
     * @return the preload data for the specified ID else null
     */
    public PreLoadData findOriginalByTrackId(String id) {
        return CupboardFactory.cupboard()
                .withDatabase(getReadableDatabase())
                .query(PreLoadData.class)
                .withSelection("trackID = ? AND isOriginalPreloadData = ?", id, "1")
                .get();
    }

    /**
     * Update the database.
     *
     * @param preLoadData The value to update in database.
     * @return The number of rows affected.
     */
    private int updatePreLoadData(PreLoadData preLoadData) {
        // Only the JSON and the flag are written; rows are chosen by trackID plus the same flag,
        // so an original and its copy are never changed together.
        ContentValues values = new ContentValues(1);

        values.put("jsonPreloadData", preLoadData.jsonPreloadData);
        values.put("isOriginalPreloadData", preLoadData.isOriginalPreloadData);

        return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).update(PreLoadData.class, values,
                "trackID = ? AND isOriginalPreloadData = ?", preLoadData.trackId,
                preLoadData.isOriginalPreloadData ? "1" : "0");
    }

    public int setCuePoints(String idTrack, double[] cuePoints) {
        int nbRows = 0;
        QueryResultIterable<PreLoadData> cursor = null;

        try {
            //Search all infos preloaded for the track
            cursor = CupboardFactory.cupboard().withDatabase(getReadableDatabase())
                               .query(PreLoadData.class)
                               .withSelection("trackID = ?", idTrack).query();
            if (cursor != null) {
                // Every row of the track, original and copy alike, gets the new cue points, and
                // the updated row counts are added up.
                for (PreLoadData data : cursor) {
                    //We update each PreLoadData saved in database (used on PreLoadData.class).
                    SoundSystemPreloadData preloadData =
                            PreLoadDataUtils.toSoundSystemPreloadData(data.jsonPreloadData);
                    preloadData.setCuePoints(cuePoints);
                    data.jsonPreloadData = PreLoadDataUtils.getJSONPreloadData(preloadData);

                    nbRows += updatePreLoadData(data);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nbRows;
    }

    /**
     * Delete the copy in the database associated with the specified trackID
     *
     * @param trackID the track id
     * @return the number of row deleted
     */
    public int deleteCopiesByTrackId(String trackID) {
        // Only copies are deleted; the original row for the track stays, so findByTrackId then
        // returns the original.
        return CupboardFactory.cupboard().withDatabase(getWritableDatabase())
                         .delete(PreLoadData.class, "trackID = ? AND isOriginalPreloadData = ?",
                                 trackID, "0");
    }
}
