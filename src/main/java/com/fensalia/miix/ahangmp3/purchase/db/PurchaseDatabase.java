/*
 * Process-wide singleton around PurchaseDbHelper. open takes a fair lock and opens a writable
 * database; close closes it and releases the lock. Each open must therefore be followed by close
 * on the same thread, and query is only usable between the two.
 */
package com.fensalia.miix.ahangmp3.purchase.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PurchaseDatabase {
    private static PurchaseDatabase instance = null;

    private PurchaseDbHelper dbHelper = null;
    private SQLiteDatabase database = null;
    private Lock lock;

    /**
     * The first caller's context creates the instance; contexts passed on later calls are ignored.
     */
    public static PurchaseDatabase getInstance(final Context context) {
        if (instance == null)
            instance = new PurchaseDatabase(context);

        return instance;
    }

    private PurchaseDatabase(Context context) {
        dbHelper = new PurchaseDbHelper(context);
        // A fair lock hands the database to waiting threads in arrival order.
        lock = new ReentrantLock(true);
    }

    public void open() {
        lock.lock();
        database = dbHelper.getWritableDatabase();
    }


    public void close() {
        if (database != null)
            database.close();
        if (lock != null)
            lock.unlock();
    }


    /**
     * Returns every row with no filter, grouping or ordering; the caller owns and must close the
     * cursor.
     */
    public Cursor query(final String table, final String[] columns) {
        return database.query(table, columns, null, null,
                null, null, null);
    }
}
