package com.belberio.android.sdk.coverart.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belberio.android.sdk.coverart.model.CoverArt;

import f.a.a.c_2;
import f.a.a.g_2;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for the cover-art table; schema creation and upgrades are delegated to c_2, which
 * registers CoverArt in the static block.
 */
public class CoverArtDao extends SQLiteOpenHelper {


    /* static constants */
    private static final String DATABASE_NAME = "com.belberio.android.sdk.coverart.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    static {
        // Runs once when the class loads, so CoverArt is registered before any constructor or
        // query.
        c_2.a().a(CoverArt.class);
    }

    public CoverArtDao(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /* SQLiteOpenHelper implementation */

    @Override
    public void onCreate(SQLiteDatabase db) {
        c_2.a().a(db).a();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        c_2.a().a(db).b();
    }


    /* API */

    public long insert(CoverArt coverArt) {
        return c_2.a().a(getWritableDatabase()).a(coverArt);
    }

    public long update(CoverArt coverArt) {
        return c_2.a().a(getWritableDatabase()).a(coverArt);
    }

    public CoverArt findByDataTypeAndId(int dataType, String dataId) {
        // The column names must match the CoverArt field names, and dataType is bound as a string
        // because selection arguments are String[].
        return c_2.a().a(getReadableDatabase()).b(CoverArt.class).a("mDataType = ? AND mDataId = ?",
                new String[]{String.valueOf(dataType), dataId}).c();
    }

    public boolean delete(long id) {
        return c_2.a().a(getWritableDatabase()).b(CoverArt.class, id);
    }

    public List<CoverArt> findAll() {
        List<CoverArt> coverArtList = new ArrayList<>();
        g_2 cursor = null;
        // The finally block runs whether the read returns or throws; cursor stays null if the
        // query itself fails.
        try {
            // Oldest usage comes first in the list.
            cursor = c_2.a().a(getReadableDatabase()).b(CoverArt.class).a("mTimestampLastUsage ASC").a();
            return cursor.d();
        } finally {
            if (cursor != null) {
                cursor.a();
            }
        }
    }
}
