/*
 * Keeps a set of LocalAccount records in memory and mirrors it as one JSON string in the
 * preference store under a fixed key. The constructor reloads the set from storage, and each
 * addAccount rewrites the whole set, so memory and storage agree after every add.
 */
package com.belberio.android.sdk.end;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

class LocalEmailStorage {

    private static final Type SET_TYPE = new TypeToken<Set<LocalAccount>>() {
    }.getType();

    private final Gson gson = new Gson();

    private final Set<LocalAccount> accounts = new HashSet<>();
    private final Storage storage;

    LocalEmailStorage(Context context) {
        Preconditions.requireNonNull(context);
        storage = Storage.PreferenceStore.getInstance(context);
        loadAccounts();
    }

    void addAccount(LocalAccount account) {
        // Since equality ignores acquisitionDate, adding the same digests again keeps the older
        // record.
        accounts.add(account);
        saveAccounts();
    }

    Set<LocalAccount> getAccounts() {
        // Null, not an empty set, means no accounts.
        return accounts.isEmpty() ? null : new HashSet<>(accounts);
    }

    private void loadAccounts() {
        accounts.clear();
        String accountJson = storage.get("LocalEmailStorage.Keys.KEY_SET_EMAILS");
        if (accountJson != null) {
            Set<LocalAccount> accounts = gson.fromJson(accountJson, SET_TYPE);
            this.accounts.addAll(accounts);
        }
    }

    private boolean saveAccounts() {
        String accountsJson = gson.toJson(accounts);
        return storage.put("LocalEmailStorage.Keys.KEY_SET_EMAILS", accountsJson);
    }
}
