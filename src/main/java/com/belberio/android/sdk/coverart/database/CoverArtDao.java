/*
 * Stores CoverArt records in a local SQLite database through the Cupboard object mapper. The
 * static block registers CoverArt before any instance is built. onCreate and onUpgrade then let
 * Cupboard create or adjust the table for the registered entity. Each API method opens the
 * writable or readable database on every call. Records are found by data type plus data id,
 * deleted by row id, and listed with the least recently used first.
 */
package com.belberio.android.sdk.coverart.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belberio.android.sdk.coverart.model.CoverArt;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.QueryResultIterable;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for the cover-art table; schema creation and upgrades are delegated to CupboardFactory, which
 * registers CoverArt in the static block.
 */
public class CoverArtDao extends SQLiteOpenHelper {


    /* static constants */
    private static final String DATABASE_NAME = "com.belberio.android.sdk.coverart.db";
    private static final int DATABASE_VERSION = 1;

    static {
        // Registration must happen before createTables or any query, because Cupboard only maps
        // entities it has been told about.
        CupboardFactory.cupboard().register(CoverArt.class);
    }

    public CoverArtDao(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /* SQLiteOpenHelper implementation */

    @Override
    public void onCreate(SQLiteDatabase db) {
        CupboardFactory.cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CupboardFactory.cupboard().withDatabase(db).upgradeTables();
    }


    /* API */

    public long insert(CoverArt coverArt) {
        // insert and update run the same put call, so whether a row is added or replaced depends
        // on the entity's id, not on which method is called; the row id is returned.
        return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).put(coverArt);
    }

    public long update(CoverArt coverArt) {
        return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).put(coverArt);
    }

    public CoverArt getCoverArt(int dataType, String dataId) {
        // dataType goes in as a string selection argument, and get() yields the first matching row
        // or null when none matches.
        return CupboardFactory.cupboard().withDatabase(getReadableDatabase()).query(CoverArt.class).withSelection("mDataType = ? AND mDataId = ?",
                new String[]{String.valueOf(dataType), dataId}).get();
    }

    public boolean delete(long id) {
        return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).delete(CoverArt.class, id);
    }

    public List<CoverArt> getAll() {
        List<CoverArt> coverArtList = new ArrayList<>();
        QueryResultIterable cursor = null;
        try {
            // Ascending order on last usage puts the least recently used cover art first; the
            // finally block closes the cursor even if list() throws.
            cursor = CupboardFactory.cupboard().withDatabase(getReadableDatabase()).query(CoverArt.class).orderBy("mTimestampLastUsage ASC").query();
            return cursor.list();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
