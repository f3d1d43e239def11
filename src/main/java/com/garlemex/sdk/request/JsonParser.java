/*
 * Converts org.json responses into model objects and converts dates to and from text.
 * parseResponse picks a shape from the keys present: a "data" array becomes a PaginatedList, a
 * "type" value goes through parseTyped and the factories map, and a few other known keys map to
 * their own result classes. appendItems fills a list by calling parseResponse on each array
 * element, so nested content is handled the same way as a top-level object; parseList and the
 * paginated branch both go through it. The two SimpleDateFormat fields are shared by all callers
 * and are only used while holding their own lock.
 */
package com.garlemex.sdk.request;

import com.garlemex.sdk.model.Album;
import com.garlemex.sdk.model.Artist;
import com.garlemex.sdk.model.CombinedResult;
import com.garlemex.sdk.model.Comment;
import com.garlemex.sdk.model.Editorial;
import com.garlemex.sdk.model.Episode;
import com.garlemex.sdk.model.Genre;
import com.garlemex.sdk.model.Infos;
import com.garlemex.sdk.model.JsonMapper;
import com.garlemex.sdk.model.Options;
import com.garlemex.sdk.model.PaginatedList;
import com.garlemex.sdk.model.Permissions;
import com.garlemex.sdk.model.Playlist;
import com.garlemex.sdk.model.Podcast;
import com.garlemex.sdk.model.Radio;
import com.garlemex.sdk.model.Track;
import com.garlemex.sdk.model.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser {

    /**
     * Day-only format in the US locale, such as "2014-01-01"; SimpleDateFormat keeps internal
     * parsing state, so this one shared instance is only used inside synchronized (dateFormat).
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * "HH" is the 0-23 hour of the day, so "2014-01-01 13:00:00" is read and formatted as 13.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * No public empty constructor in case of utility class.
     */
    private JsonParser() {

    }

    /**
     * A null date gives null instead of throwing, so optional dates can be written out without a
     * check.
     */
    public static String formatDate(final Date date) {
        String result;
        if (date == null) {
            result = null;
        } else {
            // Formatting and parseDate both lock dateFormat itself, so they never run at the same
            // time on the same instance.
            synchronized (dateFormat) {
                result = dateFormat.format(date);
            }
        }
        return result;
    }

    /**
     * A ParseException is swallowed and null is returned, so callers must treat null as
     * "unreadable date"; the lock is held for the whole parse because another thread's format call
     * would change the shared formatter's state.
     */
    public static Date parseDate(final String date) {
        Date result = null;
        synchronized (dateFormat) {
            try {
                result = dateFormat.parse(date);
            } catch (ParseException e) {
                // unparsable date: null is returned
            }
        }
        return result;
    }

    /**
     * Locks dateTimeFormat rather than dateFormat, so date-time calls never wait on day-only
     * calls; null in gives null out.
     */
    public static String formatDateTime(final Date dateTime) {
        String result;
        if (dateTime == null) {
            result = null;
        } else {
            synchronized (dateTimeFormat) {
                result = dateTimeFormat.format(dateTime);
            }
        }
        return result;
    }

    /**
     * The pattern needs the time part, so a day-only string such as "2014-01-01" fails to parse
     * here and yields null; use parseDate for those values.
     */
    public static Date parseDateTime(final String datetime) {
        Date result = null;
        synchronized (dateTimeFormat) {
            try {
                result = dateTimeFormat.parse(datetime);
            } catch (ParseException e) {
                // unparsable date: null is returned
            }
        }
        return result;
    }

    /**
     * The checks run in a fixed order: an object that has both "data" and "type" is read as a
     * page, not as a typed object. If none of the keys match, null is returned, and
     * JsonResponseListener then hands the raw text to onText.
     */
    public static Object parseResponse(final JSONObject object) throws JSONException {
        // If there is a "data" then the object is a pagination envelope
        if (object.has("data")) {
            JSONArray data = object.optJSONArray("data");
            // next and prev are optional, and
            // will be null if missing.
            int total = object.optInt("total", data.length());
            String nextUrl = object.optString("next", null);
            String prevUrl = object.optString("prev", null);
            // PaginatedList is passed as the target list, so each parsed item is added to the page
            // itself.
            return appendItems(data, new PaginatedList(total, prevUrl, nextUrl));
        }
        // If there is a "type", then is is an object of type
        else if (object.has("type")) {
            return parseTyped(object);
        }
        // If there is a "albums", "tracks" or "artists" , then the object ia a bundle
        else if (object.has("albums") || object.has("artists") || object.has("tracks")) {
            // CombinedResult receives the whole object and reads its "albums", "artists" and
            // "tracks" sections itself.
            return new CombinedResult(object);
        } else if (object.has("permissions")) {
            return new Permissions(object);
        } else if (object.has("offers")) {
            return new Infos(object);
        }
        return null;
    }

    /**
     * Will parse the responses containing array json response : List of heterogeneous objects.
     * 
     * @param response
     *            List to parse
     * @return List of objects
     * @throws JSONException
     *             if the parsing failed.
     */
    public static List<?> parseList(final JSONArray response) throws JSONException {
        return appendItems(response, new ArrayList<Object>());
    }

    /**
     * Entries that parseResponse maps to null are skipped, so the list can be shorter than the
     * array. Three elements with one unrecognised object give two items, while a page's total
     * still shows the server's value.
     */
    private static List<Object> appendItems(final JSONArray from, final List<Object> to) throws JSONException {
        int count = from.length();
        for (int index = 0; index < count; index++) {
            // Each element goes back through parseResponse, so an element can itself be a page or
            // a typed object.
            Object entry = parseResponse(from.optJSONObject(index));
            if (entry != null) {
                to.add(entry);
            }
        }
        return to;
    }

    /**
     * One implementation per "type" value; create builds the matching model from the same JSON
     * object.
     */
    private interface ModelFactory {

        /**
         * Creates a model object from json.
         */
        Object create(final JSONObject json) throws JSONException;
    }

    /**
     * Keyed by the exact "type" string, using case-sensitive HashMap lookup, so "Track" does not
     * match "track". A new model type only needs a put here.
     */
    private static final Map<String, ModelFactory> factories = new HashMap<String, ModelFactory>() {{
        put("track", new ModelFactory() {
            @Override
            public Object create(final JSONObject json) throws JSONException {
                return new Track(json);
            }
        });

        put("radio", new ModelFactory() {
            @Override
            public Object create(final JSONObject json) throws JSONException {
                return new Radio(json);
            }
        });

        put("artist", new ModelFactory() {
            @Override
            public Object create(final JSONObject json) {
                return new Artist(json);
            }
        });

        put("album", new ModelFactory() {
            @Override
            public Object create(final JSONObject json) throws JSONException {
                return new Album(json);
            }
        });

        put("genre", new ModelFactory() {
            @Override
            public Object create(final JSONObject json) throws JSONException {
                return new Genre(json);
            }
        });

        put("playlist", new ModelFactory() {
            @Override
            public Object create(final JSONObject json) throws JSONException {
                return new Playlist(json);
            }
        });

        put("podcast", new ModelFactory() {
            @Override
            public Object create(final JSONObject json) throws JSONException {
                return new Podcast(json);
            }
        });

        put("user", new ModelFactory() {
            @Override
            public Object create(final JSONObject json) throws JSONException {
                return new User(json);
            }
        });

        put("comment", new ModelFactory() {
            @Override
            public Object create(final JSONObject json) throws JSONException {
                return new Comment(json);
            }
        });

        put("episode", new ModelFactory() {
            @Override
            public Object create(final JSONObject json) throws JSONException {
                return new Episode(json);
            }
        });

        put("editorial", new ModelFactory() {
            @Override
            public Object create(final JSONObject json) {
                return new Editorial(json);
            }
        });

        put("options", new ModelFactory() {
            @Override
            public Object create(final JSONObject json) throws JSONException {
                return new Options(json);
            }
        });
    }};

    /**
     * Unlike appendItems, nothing is filtered out: the mapper is called once per element, so the
     * result size always equals from.length(). An element that is not an object reaches the mapper
     * as null from optJSONObject.
     */
    public static <T> List<T> parseArray(final JSONArray from, final JsonMapper<T> mapper) throws JSONException {
        List<T> result = new ArrayList<T>();
        int count = from.length();
        for (int index = 0; index < count; index++) {
            JSONObject json = from.optJSONObject(index);
            result.add(mapper.map(json));
        }
        return result;
    }

    /**
     * A missing or unknown "type" ends in a JSONException naming the value, rather than a null
     * result.
     */
    public static Object parseTyped(final JSONObject json) throws JSONException {
        String type = json.optString("type");

        ModelFactory factory = factories.get(type);
        if (factory == null) {
            throw new JSONException("Unable to parse object : unknown type [" + type + "]");
        }

        return factory.create(json);
    }

}
