/*
 * Keeps one shared database helper at schema version 5, which seeds the effect table and the
 * sampler pack positions. A new database gets both, and an upgrade runs only the steps its old
 * version lacks.
 */
package com.fensalia.miix.ahangmp3.v6.fx.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renvoza.core.database.CupboardDatabaseHelper;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.v6.fx.FxCatalog;
import com.fensalia.miix.ahangmp3.v6.fx.model.FX;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackListManager;

import nl.qbusict.cupboard.CupboardFactory;

import java.util.List;

/**
 * Classe utilitaire pour la base de donnees SQLite
 */
public class FxDatabaseHelper extends CupboardDatabaseHelper {

    private final SamplerPackListManager samplerPackListManager;

    /**
     * The instance is built lazily on the first call, and later calls ignore the context they
     * pass.
     */
    public static CupboardDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FxDatabaseHelper(context);
        }
        return instance;
    }

    private FxDatabaseHelper(Context context) {
        // This version number is what triggers onUpgrade for older databases, so raising it needs
        // a matching step there.
        super(context, 5);
        samplerPackListManager = ((RenvozaApp) context.getApplicationContext()).getComponent().getSamplerPackListManager();
    }

    /**
     * A new database gets the default effects of both decks and the default pack positions.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        for (FX fx : FxCatalog.createFxList()) {
            FxDao.insert(db, fx);
        }
        samplerPackListManager.createDefaultPositions(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // supprime les effets existants et insere la liste par defaut
        if (oldVersion < 4) {
            CupboardFactory.cupboard().withDatabase(db).delete(FX.class, null);

            List<FX> fxList = FxCatalog.createFxList();
            for (FX fx : fxList) {
                FxDao.insert(db, fx);
            }
        }
        // For example, upgrading from version 3 runs both blocks, while upgrading from version 4
        // only adds the pack positions.
        if (oldVersion < 5) {
            samplerPackListManager.createDefaultPositions(db);
        }

    }
}
