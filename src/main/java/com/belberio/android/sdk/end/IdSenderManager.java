package com.belberio.android.sdk.end;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds ids per key in two persisted lists: pending until an update result arrives, then sent; an
 * id already in sent is never queued again.
 */
class IdSenderManager implements ListenerRegistry.IdListener {
    /**
     * A {@link java.lang.reflect.Type} to parse a list of {@link SenderEntry}.
     */
    private static final Type LIST_TYPE = new TypeToken<List<SenderEntry>>() {
    }.getType();


    private static IdSenderManager INSTANCE;

    /**
     * {@link com.belberio.android.sdk.end.Storage} key to save the {@link #sent} entries.
     */
    private static final String SHARED_PREFERENCES_ID_SENT = "IdSenderManager.SHARED_PREFERENCES_ID_SENT";
    private static final String SHARED_PREFERENCES_ID_PENDING = "IdSenderManager.SHARED_PREFERENCES_ID_PENDING";

    /**
     * An application context.
     */
    private final Context context;
    /**
     * List of {@link com.belberio.android.sdk.end.IdSenderManager.SenderEntry} to be sent. Next update, the entry will be
     * moved to {@link #sent}.
     */
    private final List<SenderEntry> pending = new ArrayList<>();
    /**
     * List of {@link com.belberio.android.sdk.end.IdSenderManager.SenderEntry} sent.
     */
    private final List<SenderEntry> sent = new ArrayList<>();

    private final Gson gson = new Gson();

    /**
     * Singleton getter.
     *
     * @param context an application-like context
     * @return a unique instance
     */
    static IdSenderManager getInstance(Context context) {
        // Lazy init without a lock, so the first call must not race from two threads.
        if (INSTANCE == null) {
            INSTANCE = new IdSenderManager(context);
        }
        return INSTANCE;
    }

    private IdSenderManager(Context context) {
        // Keeps the application context so the singleton does not hold an activity.
        this.context = context.getApplicationContext();
        ListenerRegistry.getInstance().registerCallback(this);
        loadSent();
        loadPending();
    }

    @Override
    public boolean onResult(int result, String campaignUid, String errorLabel) {
        return false;
    }

    @Override
    public boolean onResultWithFlag(int result, String campaignUid, String errorLabel, boolean offerwall) {
        // Move pending to sent only when update is completed. Extra duplicate pending entries are skipped.
        commitPending();
        return false;
    }

    /**
     * Stores a pair <app-like id,identifier> internaly and informs {@link com.belberio.android.sdk.end.ListenerRegistry}
     * to force an update.
     *
     * @param key an app-like identifier
     * @param id  an identifier
     */
    boolean addPendingId(int key, String id) {
        boolean forceUpdate = false;
        // Empty ids and ids already sent or pending are ignored and do not force an update.
        if (!TextUtils.isEmpty(id) && addId(key, id)) {
            savePending();
            // Ask the registry to trigger an update.
            forceUpdate = ListenerRegistry.getInstance().forceUpdate(3);
        }
        return forceUpdate;
    }

    /**
     * Moves {@link #pending} to {@link #sent}
     */
    void commitPending() {
        // Synchronized to protect from concurrent access from json writting.
        synchronized (sent) {
            // Merge runs before the clear so no pending value is lost; sent is saved before
            // pending is emptied on disk.
            mergePending();
            saveSent();
            pending.clear();
            savePending();
        }
    }

    /**
     * @return a copy of {@link #pending} list
     */
    List<SenderEntry> getPending() {
        // Returns null, not an empty list, when nothing is pending; callers must check for null.
        return pending.isEmpty() ? null : new ArrayList<>(pending);
    }

    /**
     * Starts adding new id.
     *
     * @param key  an app-like id
     * @param value the id to store
     * @return false, if the id was already added, true else
     */
    private boolean addId(int key, String value) {
        // Synchronized to prevent json parser from accessing mutable list.
        synchronized (sent) {
            // Don't add already sent ids.
            if (containsId(key, value, sent)) {
                return false;
            } else {
                SenderEntry entry;
                for (SenderEntry entryPending : pending) {
                    // At most one pending entry per key; a repeat id in it returns false from the
                    // set add.
                    if (entryPending.key == key) {
                        entry = entryPending;
                        // Example: pending has key 5 with {"a"}; adding "b" yields {"a","b"} and
                        // true, adding "a" again yields false.
                        return entry.addValue(value);
                    }
                }
                pending.add(new SenderEntry(key, value));
                return true;
            }
        }
    }

    /**
     * Finds the corresponding entry if exists and verify if requested id is in the list.
     *
     * @param key    an app-like id
     * @param value   the id to look for
     * @param entries list to search for the value
     * @return true, if an entry with key is found and the value is already present in the set.
     */
    private boolean containsId(int key, String value, List<SenderEntry> entries) {
        boolean contained;
        SenderEntry entry = null;
        for (SenderEntry e : entries) {
            if (e.key == key) {
                entry = e;
                break;
            }
        }
        if (entry == null) {
            contained = false;
        } else {
            contained = entry.values.contains(value);
        }
        return contained;
    }

    /**
     * Merges {@link #pending} to {@link #sent} to have a copy of already sent ids to next updates.
     */
    private void mergePending() {
        for (SenderEntry entry : pending) {
            SenderEntry entryToMerge = findEntry(entry.key, sent);
            if (entryToMerge == null) {
                // The pending entry object itself moves into sent; pending.clear afterwards drops
                // only the list reference.
                sent.add(entry);
            } else {
                // Values already in sent for that key are skipped by the set.
                for (String value : entry.values) {
                    entryToMerge.addValue(value);
                }
            }
        }
    }

    /**
     * Finds the entry with the given id in a list.
     *
     * @param key    an app-like id
     * @param entries the list where to search
     * @return the entry, {@code null} if not found.
     */
    private SenderEntry findEntry(int key, List<SenderEntry> entries) {
        SenderEntry entryFound = null;

        for (SenderEntry entry : entries) {
            if (entry.key == key) {
                entryFound = entry;
                break;
            }
        }

        return entryFound;
    }

    /**
     * Stores {@link #sent} to {@link com.belberio.android.sdk.end.Storage}.
     * <p/>
     * Use {@code synchronized()} to protect merging between pending and sent that is done in another thread.
     *
     * @return always true.
     */
    private boolean saveSent() {
        synchronized (sent) {
            String json = gson.toJson(sent);
            Storage.PreferenceStore.getInstance(context).put(SHARED_PREFERENCES_ID_SENT, json);
            return true;
        }
    }

    /**
     * Loads the last stored {@link #sent} from {@link com.belberio.android.sdk.end.Storage}.
     * <p/>
     * Use {@code synchronized()} to protect merging between pending and sent that is done in another thread.
     *
     * @return always true.
     */
    private boolean loadSent() {
        String json = Storage.PreferenceStore.getInstance(context).get(SHARED_PREFERENCES_ID_SENT);
        if (json != null) {
            // Stored JSON holds "k" and "v" fields per entry, matching SenderEntry.
            List<SenderEntry> list = gson.fromJson(json, LIST_TYPE);
            synchronized (sent) {
                sent.clear();
                sent.addAll(list);
            }
        }
        return true;
    }

    /**
     * Stores {@link #pending} to {@link com.belberio.android.sdk.end.Storage}.
     * <p/>
     * Use {@code synchronized()} to protect merging between pending and sent that is done in another thread.
     *
     * @return always true.
     */
    private boolean savePending() {
        // Locks sent, like the other pending mutations, so serialization does not overlap
        // them.
        synchronized (sent) {
            String json = gson.toJson(pending);
            Storage.PreferenceStore.getInstance(context).put(SHARED_PREFERENCES_ID_PENDING, json);
            return true;
        }
    }

    /**
     * Loads the last stored {@link #pending} from {@link com.belberio.android.sdk.end.Storage}.
     * <p/>
     * Use {@code synchronized()} to protect merging between pending and sent that is done in another thread.
     *
     * @return always true.
     */
    private boolean loadPending() {
        String json = Storage.PreferenceStore.getInstance(context).get(SHARED_PREFERENCES_ID_PENDING);
        if (json != null) {
            List<SenderEntry> list = gson.fromJson(json, LIST_TYPE);
            synchronized (sent) {
                pending.clear();
                pending.addAll(list);
            }
        }
        return true;
    }

    /**
     * A {@link java.util.Set} of JSON-able values for the same app-like id.
     */
    static class SenderEntry {
        /**
         * App-like idendifier.
         */
        @SerializedName("k")
        private int key;
        /**
         * Values for the key.
         */
        @SerializedName("v")
        private Set<String> values;

        /**
         * Each entry starts with exactly one value.
         */
        SenderEntry(int key, String value) {
            this.key = key;
            this.values = new HashSet<>();
            values.add(value);
        }

        /**
         * Adds a new value.
         *
         * @param value value to add
         * @return true, if the value was added, false, if ignored.
         */
        private boolean addValue(String value) {
            return values.add(value);
        }
    }
}
