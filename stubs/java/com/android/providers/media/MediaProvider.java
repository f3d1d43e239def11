// Stand-in for the Android media provider under Robolectric (see the class comment).
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Android media provider (authority "media"), which no device runs under
 * Robolectric. It plays the media scanner for the folder named by the system property
 * renvoza.media.dir: each .wav or .mp3 file there (subfolders included) becomes an external audio
 * row, named "Artist - Title.ext" and filed under its folder as album, with the duration read from
 * the file. It keeps the external playlists and their members in SQLite, as MediaStore does.
 * Register it with Robolectric.setupContentProvider(MediaProvider.class, "media").
 */
public class MediaProvider extends ContentProvider {

    public static final String MEDIA_DIR_PROPERTY = "renvoza.media.dir";

    private static final String MEMBERS_COLUMNS = "map._id AS _id, map.audio_id AS audio_id, "
            + "map.playlist_id AS playlist_id, map.play_order AS play_order, audio.title AS title, "
            + "audio.artist AS artist, audio.album AS album, audio.duration AS duration, audio._data AS _data";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT, "
                + "title TEXT, title_key TEXT, duration INTEGER, artist TEXT, artist_id INTEGER, "
                + "artist_key TEXT, album TEXT, album_id INTEGER, album_key TEXT, is_music INTEGER, "
                + "track INTEGER, mime_type TEXT, date_added INTEGER)");
        db.execSQL("CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
                + "_data TEXT, date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE VIEW members AS SELECT " + MEMBERS_COLUMNS
                + " FROM audio_playlists_map map JOIN audio ON audio._id = map.audio_id");
        String dir = System.getProperty(MEDIA_DIR_PROPERTY);
        if (dir != null) {
            scan(new File(dir));
        }
        return true;
    }

    // ---- scanning ----

    private final Map<String, Long> artistIds = new HashMap<>();
    private final Map<String, Long> albumIds = new HashMap<>();

    private void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else {
                addFile(file);
            }
        }
    }

    private void addFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        long duration;
        try {
            if (extension.equals("wav")) {
                duration = wavDuration(file);
            } else if (extension.equals("mp3")) {
                duration = mp3Duration(file);
            } else {
                return;
            }
        } catch (IOException e) {
            return;
        }
        String base = name.substring(0, dot);
        String artist = "<unknown>";
        String title = base;
        int separator = base.indexOf(" - ");
        if (separator > 0) {
            artist = base.substring(0, separator).trim();
            title = base.substring(separator + 3).trim();
        }
        String album = file.getParentFile().getName();
        ContentValues values = new ContentValues();
        values.put("volume", "external");
        values.put("_data", file.getAbsolutePath());
        values.put("title", title);
        values.put("title_key", key(title));
        values.put("duration", duration);
        values.put("artist", artist);
        values.put("artist_id", idFor(artistIds, artist));
        values.put("artist_key", key(artist));
        values.put("album", album);
        values.put("album_id", idFor(albumIds, album));
        values.put("album_key", key(album));
        values.put("is_music", 1);
        values.put("track", 0);
        values.put("mime_type", extension.equals("wav") ? "audio/x-wav" : "audio/mpeg");
        values.put("date_added", file.lastModified() / 1000);
        db.insert("audio", null, values);
    }

    private static long idFor(Map<String, Long> ids, String name) {
        Long id = ids.get(name);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(name, id);
        }
        return id;
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.US);
    }

    /**
     * The length of the data chunk over the byte rate of the fmt chunk.
     */
    public static long wavDuration(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] header = new byte[12];
            in.readFully(header);
            if (!new String(header, 0, 4, "US-ASCII").equals("RIFF")
                    || !new String(header, 8, 4, "US-ASCII").equals("WAVE")) {
                throw new IOException("not a wave file");
            }
            long byteRate = 0;
            byte[] chunk = new byte[8];
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = littleEndian(chunk, 4);
                if (id.equals("fmt ")) {
                    byte[] format = new byte[(int) size];
                    in.readFully(format);
                    byteRate = littleEndian(format, 8);
                } else if (id.equals("data")) {
                    if (byteRate == 0) {
                        throw new IOException("no format before the data");
                    }
                    return size * 1000 / byteRate;
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
            throw new IOException("no data chunk");
        } finally {
            in.close();
        }
    }

    private static long littleEndian(byte[] bytes, int offset) {
        return (bytes[offset] & 0xffL) | (bytes[offset + 1] & 0xffL) << 8
                | (bytes[offset + 2] & 0xffL) << 16 | (bytes[offset + 3] & 0xffL) << 24;
    }

    private static final int[] MPEG1_LAYER3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    /**
     * The audio bytes over the bit rate of the first MPEG-1 layer III frame, after any ID3v2 tag.
     */
    private static long mp3Duration(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            long start = 0;
            byte[] header = new byte[10];
            in.readFully(header);
            if (header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
                start = 10 + ((header[6] & 0x7f) << 21 | (header[7] & 0x7f) << 14
                        | (header[8] & 0x7f) << 7 | (header[9] & 0x7f));
            }
            in.seek(start);
            byte[] frame = new byte[4];
            in.readFully(frame);
            if ((frame[0] & 0xff) != 0xff || (frame[1] & 0xfe) != 0xfa) {
                throw new IOException("no MPEG-1 layer III frame");
            }
            int index = (frame[2] & 0xf0) >> 4;
            if (index <= 0 || index >= MPEG1_LAYER3_KBPS.length) {
                throw new IOException("bad bit rate");
            }
            return (in.length() - start) * 8 / MPEG1_LAYER3_KBPS[index];
        } finally {
            in.close();
        }
    }

    // ---- queries ----

    private static final class Target {
        String table;
        String where = "1";
        List<String> args = new ArrayList<>();
        long playlistId = -1;
        long memberPosition = -1;
    }

    /**
     * Reads content://media/&lt;volume&gt;/audio/media[/id] and
     * content://media/external/audio/playlists[/id[/members[/position]]].
     */
    private Target target(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !segments.get(1).equals("audio")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Target target = new Target();
        String volume = segments.get(0);
        if (segments.get(2).equals("media")) {
            target.table = "audio";
            target.where = "volume = ?";
            target.args.add(volume);
            if (segments.size() > 3) {
                target.where += " AND _id = ?";
                target.args.add(segments.get(3));
            }
        } else if (segments.get(2).equals("playlists") && volume.equals("external")) {
            target.table = "audio_playlists";
            if (segments.size() > 3) {
                target.playlistId = Long.parseLong(segments.get(3));
                target.where = "_id = ?";
                target.args.add(segments.get(3));
            }
            if (segments.size() > 4 && segments.get(4).equals("members")) {
                target.table = "members";
                target.where = "playlist_id = ?";
                if (segments.size() > 5) {
                    target.memberPosition = Long.parseLong(segments.get(5));
                }
            }
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return target;
    }

    private static String where(Target target, String selection) {
        return selection == null || selection.isEmpty() ? target.where : target.where + " AND (" + selection + ")";
    }

    private static String[] args(Target target, String[] selectionArgs) {
        List<String> args = new ArrayList<>(target.args);
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = target(uri);
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(projection == null ? "*" : TextUtils.join(", ", projection));
        sql.append(" FROM ").append(target.table).append(" WHERE ").append(where(target, selection));
        if (sortOrder != null && !sortOrder.isEmpty()) {
            sql.append(" ORDER BY ").append(sortOrder);
        }
        Cursor cursor = db.rawQuery(sql.toString(), args(target, selectionArgs));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target target = target(uri);
        long id;
        if (target.table.equals("audio_playlists") && target.playlistId < 0) {
            id = db.insert("audio_playlists", null, values);
        } else if (target.table.equals("members")) {
            ContentValues member = new ContentValues(values);
            member.put("playlist_id", target.playlistId);
            id = db.insert("audio_playlists_map", null, member);
        } else {
            throw new UnsupportedOperationException("Insert not supported on " + uri);
        }
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (insert(uri, value) != null) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = target(uri);
        int count;
        if (target.table.equals("members")) {
            if (target.memberPosition < 0 || !"true".equals(uri.getQueryParameter("move"))) {
                throw new UnsupportedOperationException("Update not supported on " + uri);
            }
            count = move(target.playlistId, (int) target.memberPosition, values.getAsInteger("play_order"));
        } else if (target.table.equals("audio_playlists")) {
            count = db.update("audio_playlists", values, where(target, selection), args(target, selectionArgs));
        } else {
            throw new UnsupportedOperationException("Update not supported on " + uri);
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Moves the member at position from (in play order, counted from 0) to position to and numbers
     * the members again from 0.
     */
    private int move(long playlistId, int from, int to) {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT _id FROM audio_playlists_map WHERE playlist_id = ? ORDER BY play_order",
                new String[]{String.valueOf(playlistId)});
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        if (from < 0 || from >= ids.size() || to < 0 || to >= ids.size()) {
            return 0;
        }
        ids.add(to, ids.remove(from));
        for (int i = 0; i < ids.size(); i++) {
            ContentValues order = new ContentValues();
            order.put("play_order", i);
            db.update("audio_playlists_map", order, "_id = ?", new String[]{String.valueOf(ids.get(i))});
        }
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = target(uri);
        int count;
        if (target.table.equals("members")) {
            count = db.delete("audio_playlists_map", where(target, selection), args(target, selectionArgs));
        } else if (target.table.equals("audio_playlists")) {
            String[] args = args(target, selectionArgs);
            String where = where(target, selection);
            db.delete("audio_playlists_map", "playlist_id IN (SELECT _id FROM audio_playlists WHERE " + where + ")", args);
            count = db.delete("audio_playlists", where, args);
        } else {
            throw new UnsupportedOperationException("Delete not supported on " + uri);
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
