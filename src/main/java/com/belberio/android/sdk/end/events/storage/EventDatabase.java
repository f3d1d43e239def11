package com.belberio.android.sdk.end.events.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belberio.android.sdk.end.events.eventtypes.AdvertisementEvent;
import com.belberio.android.sdk.end.events.eventtypes.BasicEvent;
import com.belberio.android.sdk.end.events.eventtypes.DurationEvent;
import com.belberio.android.sdk.end.events.eventtypes.Event;
import com.belberio.android.sdk.end.events.eventtypes.PushEvent;
import com.belberio.android.sdk.end.events.eventtypes.SessionEvent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite event store: one row per event, holding its kind and its JSON as uploaded.
 */
public class EventDatabase extends SQLiteOpenHelper implements EventStore {

    private static final String TABLE = "events";

    private final Gson gson = new Gson();

    public EventDatabase(Context context) {
        super(context, "end_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized int getPendingCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    @Override
    public synchronized boolean insertEvent(Event event) {
        return getWritableDatabase().insert(TABLE, null, toValues(event)) != -1;
    }

    @Override
    public synchronized boolean insertEvents(List<Event> events) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Event event : events) {
                if (db.insert(TABLE, null, toValues(event)) == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized List<Event> loadEvents(int limit, int offset, List<Long> advertisementIds, List<Long> basicIds,
                                               List<Long> durationIds, List<Long> pushIds, List<Long> sessionIds) {
        List<Event> events = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, kind, data FROM " + TABLE + " ORDER BY _id LIMIT ? OFFSET ?",
                new String[]{String.valueOf(limit), String.valueOf(offset)});
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Event event = fromJson(id, cursor.getString(1), new JsonParser().parse(cursor.getString(2)).getAsJsonObject());
                if (event != null && !isExcluded(event, advertisementIds, basicIds, durationIds, pushIds, sessionIds)) {
                    events.add(event);
                }
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    @Override
    public synchronized void deleteEvents(List<Event> events) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Event event : events) {
                db.delete(TABLE, "_id = ?", new String[]{String.valueOf(event.getEventId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private ContentValues toValues(Event event) {
        JsonObject json = gson.toJsonTree(event).getAsJsonObject();
        ContentValues values = new ContentValues();
        values.put("kind", json.get("kind").getAsString());
        values.put("data", json.toString());
        return values;
    }

    private static boolean isExcluded(Event event, List<Long> advertisementIds, List<Long> basicIds,
                                      List<Long> durationIds, List<Long> pushIds, List<Long> sessionIds) {
        List<Long> ids;
        if (event instanceof AdvertisementEvent) {
            ids = advertisementIds;
        } else if (event instanceof BasicEvent) {
            ids = basicIds;
        } else if (event instanceof DurationEvent) {
            ids = durationIds;
        } else if (event instanceof SessionEvent) {
            ids = sessionIds;
        } else {
            ids = pushIds;
        }
        return ids != null && ids.contains(event.getEventId());
    }

    private static Event fromJson(long id, String kind, JsonObject o) {
        String properties = string(o, "properties");
        long time = number(o, "time");
        switch (kind) {
            case "advertisement":
                return new AdvertisementEvent((int) id, string(o, "ad_network"), string(o, "placement"), string(o, "advertiser_placement"),
                        string(o, "action"), string(o, "advertisement_id"), string(o, "error_code"), string(o, "error_message"), properties, time);
            case "basic":
                return new BasicEvent(id, string(o, "category"), string(o, "action"), string(o, "label"), string(o, "value"), properties, time);
            case "duration":
                return new DurationEvent(id, string(o, "category"), string(o, "action"), number(o, "duration"), string(o, "label"), properties, time);
            case "push":
                return new PushEvent(id, string(o, "push"), string(o, "action"), properties, time);
            case "session":
                return new SessionEvent(id, string(o, "session_id"), number(o, "status_id"), number(o, "view_id"), number(o, "status_duration"),
                        number(o, "view_duration"), string(o, "status"), string(o, "view_name"), properties, time);
            default:
                return null;
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static long number(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }
}
