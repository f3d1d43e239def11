package com.belberio.android.sdk.edjingmixsource.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;

import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * The recorded mixes of the device, one row per mix.
 */
public class RenvozaMixDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "com.belberio.edjingmixsource.db";
    private static final int DATABASE_VERSION = 1;

    static {
        CupboardFactory.cupboard().register(RenvozaMix.class);
    }

    public RenvozaMixDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CupboardFactory.cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CupboardFactory.cupboard().withDatabase(db).upgradeTables();
    }

    /**
     * @return the id of the new mix
     */
    public long insertMix(RenvozaMix mix) {
        return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).put(mix);
    }

    /**
     * @return the number of mixes changed
     */
    public long updateMix(RenvozaMix mix) {
        if (mix._id == null || getMix(mix._id) == null) {
            return 0;
        }
        CupboardFactory.cupboard().withDatabase(getWritableDatabase()).put(mix);
        return 1;
    }

    public boolean deleteMix(long mixId) {
        return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).delete(RenvozaMix.class, mixId);
    }

    public boolean removeMix(RenvozaMix mix) {
        return mix._id != null && deleteMix(mix._id);
    }

    public RenvozaMix getMix(long mixId) {
        return CupboardFactory.cupboard().withDatabase(getReadableDatabase()).get(RenvozaMix.class, mixId);
    }

    /**
     * All the mixes, oldest first, in a list the caller may change.
     */
    public List<RenvozaMix> getAllMixes() {
        return CupboardFactory.cupboard().withDatabase(getReadableDatabase()).query(RenvozaMix.class).list();
    }
}
