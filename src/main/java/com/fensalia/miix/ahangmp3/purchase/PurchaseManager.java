/*
 * Decides whether the full pack is unlocked. It first reads a boolean from the default shared
 * preferences. Failing that, it scans the stored purchase table for any row whose name, token and
 * acquiredKind are all non-null. A hit is cached back into the preference, and the ad manager's
 * placements are cleared. Instances come only from Builder, which checks its inputs and keeps the
 * application context.
 */
package com.fensalia.miix.ahangmp3.purchase;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.belberio.android.sdk.ads.core.AdManager;
import com.renvoza.core.share.DeviceUtils;
import com.fensalia.miix.ahangmp3.purchase.db.PurchaseDatabase;
import com.fensalia.miix.ahangmp3.purchase.db.PurchaseDbHelper;

public class PurchaseManager {

    private PurchaseDatabase database = null;

    /**
     * Projection order matters: hasStoredPurchases reads indexes 1, 2 and 3 as name, token and
     * acquiredKind.
     */
    private String[] columns = {PurchaseDbHelper.COLUMN_ID,
            PurchaseDbHelper.COLUMN_NAME,
            PurchaseDbHelper.COLUMN_TOKEN,
            PurchaseDbHelper.COLUMN_ACQUIRED_KIND};

    private AdManager adManager;

    private Context context;

    private PurchaseManager() {
    }

    /**
     * Only a true result is cached, so while no purchase exists every call reads the preference
     * and then queries the database again.
     */
    public boolean isFullPackUnlocked() {
        final boolean isProductActivated;


        if (readFullPackFlag(context)) {
            isProductActivated = true;
        } else {
            boolean hasPurchases = hasStoredPurchases();
            if (hasPurchases) {
                // After this write later calls return from the preference alone and skip the
                // database.
                saveFullPackFlag(context, true);
            }
            isProductActivated = hasPurchases;
        }

        return isProductActivated;
    }

    static class Builder {

        private Context context;
        private AdManager adManager;

        Builder() {
        }

        Builder with(Context context) {
            this.context = context;
            return this;
        }

        Builder setAdManager(AdManager adManager) {
            this.adManager = adManager;
            return this;
        }

        /**
         * Fails with IllegalArgumentException when the context is missing, the device's Android id
         * is null, or no ad manager was given, in that order.
         */
        PurchaseManager build() {
            if (context == null) {
                throw new IllegalArgumentException("use with(Context)");
            }

            if (DeviceUtils.getAndroidId(context) == null) {
                throw new IllegalArgumentException("unable to generate deviceid");
            }

            if (adManager == null) {
                throw new IllegalArgumentException("use setAdManager(AdManager)");
            }

            PurchaseManager instance = new PurchaseManager();
            // Uses the application context for both the shared database singleton and the manager,
            // so neither keeps a reference to the caller's context.
            instance.database = PurchaseDatabase.getInstance(context.getApplicationContext());
            instance.adManager = adManager;
            instance.context = context.getApplicationContext();
            return instance;
        }
    }

    /**
     * The database's open and close take and release its lock, so they must stay paired here. One
     * complete row is enough for true, but the loop still walks every row.
     */
    private synchronized boolean hasStoredPurchases() {
        boolean purchasesExists = false;

        database.open();

        Cursor c = database.query(PurchaseDbHelper.PRODUCTS_TABLE_NAME, columns);

        if (c.moveToFirst()) {
            do {
                String productId = c.getString(1);
                String purchaesToken = c.getString(2);
                String acquiredKind = c.getString(3);
                if (productId != null && purchaesToken != null && acquiredKind != null) {
                    purchasesExists = true;
                }
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        database.close();

        return purchasesExists;
    }

    /**
     * Clears ad placements only when the flag is true. The returned commit result, from a
     * synchronous write, is ignored by isFullPackUnlocked.
     */
    private boolean saveFullPackFlag(final Context context, final boolean flag) {
        if (flag) {
            adManager.clearPlacements();
        }

        SharedPreferences preferences;
        SharedPreferences.Editor editor;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        editor.putBoolean(
                "OldProductManager.Keys.KEY_OLD_PRODUCT_FULL_PACK",
                flag
        );
        return editor.commit();
    }

    /**
     * Static, so the flag can be read without building a manager; an absent key reads as false.
     */
    public static boolean readFullPackFlag(final Context context) {
        final SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);

        return preferences.getBoolean(
                "OldProductManager.Keys.KEY_OLD_PRODUCT_FULL_PACK",
                false
        );
    }
}
