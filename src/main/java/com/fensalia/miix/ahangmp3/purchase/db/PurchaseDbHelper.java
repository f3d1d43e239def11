/*
 * Holds the schema for the single inapp purchase table and creates it the first time the database
 * file is opened. The database is at version 1, and onUpgrade does nothing, so raising the version
 * leaves the existing table unchanged. The column constants are public so readers can build
 * projections against this schema.
 */
package com.fensalia.miix.ahangmp3.purchase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PurchaseDbHelper extends SQLiteOpenHelper {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String PRODUCTS_TABLE_NAME = "inapp";
    public static final String COLUMN_TOKEN = "token";
    public static final String COLUMN_ACQUIRED_KIND = "acquiredKind";

    private static final String DATABASE_NAME = "edjingdjturntable.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * The table stores token before name, while readers pick columns by their own projection
     * order, so the column order here does not affect them.
     */
    private static final String DATABASE_ZERO_CREATE = "CREATE TABLE "
            + PRODUCTS_TABLE_NAME + "(" + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_TOKEN + " TEXT, " + COLUMN_NAME + " TEXT, "
            + COLUMN_ACQUIRED_KIND + " TEXT);";

    public PurchaseDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_ZERO_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {
    }

}
