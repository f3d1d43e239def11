// Stand-in for the Deezer web API, its login page and the partner's full-track server, run on 127.0.0.1 by the tests.
package com.belberio.android.sdk.deezersource;

import com.belberio.android.sdk.LocalServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Deezer web API (system property renvoza.deezer.apiUrl = {@link #url()}), its
 * OAuth login page (renvoza.deezer.connectUrl = {@link #connectUrl()}) and the partner server that
 * hands out full tracks (renvoza.deezer.partnerUrl = {@link #partnerUrl()}), on 127.0.0.1, over a
 * catalogue the test fills: genres, tracks with their artists and albums, playlists, radios, and
 * users with their favourites.
 * <ul>
 * <li>Lists are paged by index and limit (25 by default), with a next link while items remain.</li>
 * <li>Charts, an artist's top tracks and a radio rank tracks by plays and favourites.</li>
 * <li>A user's recommendations are the tracks, albums, playlists and radios near its favourite
 * tracks that it does not hold yet; its flow is its recommended then its favourite tracks; its
 * history the full tracks it played, latest first.</li>
 * <li>The login page signs in the user the test names and sends the app's success URL an access
 * token; /user/me and its lists need that token.</li>
 * <li>A full track needs the partner token and a premium user's token; a preview (the first 30
 * seconds) needs nothing.</li>
 * </ul>
 * Unknown items and refused tokens get the API's error object.
 */
public final class LocalDeezerServer extends LocalServer {

    private static final int PAGE = 25;

    private final String appId;
    private final String partnerToken;
    /** Every item by type and id, in the order added. */
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final Map<String, Item> usersByToken = new HashMap<>();
    private Item signedIn;
    private int lastId;

    private static final class Item {
        final String type;
        final String id;
        final String name;
        Item artist;
        Item album;
        String genre;
        int seconds;
        boolean premium;
        int plays;
        final List<Item> tracks = new ArrayList<>();
        final Map<String, List<Item>> favorites = new HashMap<>();
        final List<Item> history = new ArrayList<>();

        Item(String type, String id, String name) {
            this.type = type;
            this.id = id;
            this.name = name;
        }

        List<Item> favorites(String type) {
            return favorites.computeIfAbsent(type, t -> new ArrayList<>());
        }
    }

    public LocalDeezerServer(String appId, String partnerToken) throws IOException {
        this.appId = appId;
        this.partnerToken = partnerToken;
    }

    public String connectUrl() {
        return url() + "/oauth/auth.php";
    }

    public String partnerUrl() {
        return url() + "/partner/track";
    }

    public synchronized String addGenre(String name) {
        return add("genre", name).id;
    }

    /**
     * Adds a track of the given length, and its artist and album when they are new.
     */
    public synchronized String addTrack(String title, String artist, String album, String genreId, int seconds) {
        Item track = add("track", title);
        track.artist = named("artist", artist);
        track.album = named("album", album);
        track.album.artist = track.artist;
        track.album.genre = genreId;
        track.album.tracks.add(track);
        track.genre = genreId;
        track.seconds = seconds;
        return track.id;
    }

    public synchronized String addPlaylist(String title, String... trackIds) {
        Item playlist = add("playlist", title);
        for (String id : trackIds) {
            playlist.tracks.add(item("track", id));
        }
        return playlist.id;
    }

    public synchronized String addRadio(String title, String genreId) {
        Item radio = add("radio", title);
        radio.genre = genreId;
        return radio.id;
    }

    public synchronized String addUser(String name, boolean premium) {
        Item user = add("user", name);
        user.premium = premium;
        return user.id;
    }

    /**
     * Adds the track, album, artist, playlist or radio to the user's favourites.
     */
    public synchronized void favorite(String userId, String type, String id) {
        item("user", userId).favorites(type).add(item(type, id));
    }

    /**
     * @return the id of the artist, album or other item of the type with the name
     */
    public synchronized String idOf(String type, String name) {
        for (Item item : all(type)) {
            if (item.name.equals(name)) {
                return item.id;
            }
        }
        throw new IllegalArgumentException("no " + type + " " + name);
    }

    /**
     * The user who signs in on the login page from now on; null refuses the app.
     */
    public synchronized void signIn(String userId) {
        signedIn = userId == null ? null : item("user", userId);
    }

    /**
     * @return the track's full audio file
     */
    public synchronized byte[] audio(String trackId) {
        return wav(item("track", trackId).seconds);
    }

    private Item add(String type, String name) {
        Item item = new Item(type, String.valueOf(++lastId), name);
        items.put(type + "/" + item.id, item);
        return item;
    }

    private Item named(String type, String name) {
        for (Item item : items.values()) {
            if (item.type.equals(type) && item.name.equals(name)) {
                return item;
            }
        }
        return add(type, name);
    }

    private Item item(String type, String id) {
        Item item = items.get(type + "/" + id);
        if (item == null) {
            throw new IllegalArgumentException("no " + type + " " + id);
        }
        return item;
    }

    private List<Item> all(String type) {
        List<Item> all = new ArrayList<>();
        for (Item item : items.values()) {
            if (item.type.equals(type)) {
                all.add(item);
            }
        }
        return all;
    }

    @Override
    protected void handle(Request request) throws IOException {
        String first = request.segment(0);
        if (first.equals("oauth")) {
            login(request);
        } else if (first.equals("partner")) {
            fullTrack(request);
        } else if (first.equals("preview")) {
            Item track = items.get("track/" + request.segment(1));
            if (track == null) {
                request.status(404);
            } else {
                request.send(200, "audio/wav", wav(Math.min(30, track.seconds)));
            }
        } else if (first.equals("user") && request.segment(1).equals("me")) {
            Item user = usersByToken.get(String.valueOf(request.param("access_token")));
            if (user == null) {
                request.json(200, error("OAuthException", "An active access token must be used to query information about the current user", 200));
            } else if (request.path.size() == 2) {
                request.json(200, json(user));
            } else {
                request.json(200, page(request, mine(user, request.segment(2), request.segment(3))));
            }
        } else {
            try {
                request.json(200, api(request));
            } catch (IllegalArgumentException e) {
                request.json(200, error("DataException", "no data", 800));
            }
        }
    }

    private JsonObject api(Request request) {
        String type = request.segment(0);
        String id = request.segment(1);
        String list = request.segment(2);
        if (type.equals("search")) {
            String query = String.valueOf(request.param("q")).toLowerCase(Locale.ROOT);
            List<Item> found = new ArrayList<>();
            for (Item item : all(id)) {
                if (item.name.toLowerCase(Locale.ROOT).contains(query)
                        || item.artist != null && item.artist.name.toLowerCase(Locale.ROOT).contains(query)) {
                    found.add(item);
                }
            }
            return page(request, found);
        }
        if (type.equals("genre") && id.isEmpty()) {
            return page(request, all("genre"));
        }
        if (type.equals("chart")) {
            JsonObject charts = new JsonObject();
            for (String kind : Arrays.asList("track", "album", "artist", "playlist")) {
                charts.add(kind + "s", page(request, ranked(inGenre(kind, id))));
            }
            return charts;
        }
        Item item = item(type, id);
        switch (type + "/" + list) {
            case "artist/top":
                List<Item> top = new ArrayList<>();
                for (Item track : all("track")) {
                    if (track.artist == item) {
                        top.add(track);
                    }
                }
                return page(request, ranked(top));
            case "artist/albums":
                List<Item> albums = new ArrayList<>();
                for (Item album : all("album")) {
                    if (album.artist == item) {
                        albums.add(album);
                    }
                }
                return page(request, albums);
            case "album/tracks":
            case "playlist/tracks":
                return page(request, item.tracks);
            case "radio/tracks":
                return page(request, ranked(inGenre("track", item.genre)));
            case "genre/radios":
                return page(request, inGenre("radio", id));
            default:
                if (!list.isEmpty()) {
                    throw new IllegalArgumentException(list);
                }
                return json(item);
        }
    }

    /**
     * The user's own lists, its recommendations and its flow.
     */
    private List<Item> mine(Item user, String list, String recommended) {
        switch (list) {
            case "tracks":
                return user.favorites("track");
            case "history":
                return user.history;
            case "flow":
                List<Item> flow = new ArrayList<>(recommended(user, "track"));
                flow.addAll(user.favorites("track"));
                return flow;
            case "recommendations":
                return recommended(user, recommended.substring(0, recommended.length() - 1));
            default:
                return user.favorites(list.substring(0, list.length() - 1));
        }
    }

    /**
     * Items of the type by the artists or in the genres of the user's favourite tracks, or holding
     * one of them, that the user does not hold yet.
     */
    private List<Item> recommended(Item user, String type) {
        Set<Item> artists = new LinkedHashSet<>(user.favorites("artist"));
        Set<String> genres = new LinkedHashSet<>();
        for (Item track : user.favorites("track")) {
            artists.add(track.artist);
            genres.add(track.genre);
        }
        List<Item> recommended = new ArrayList<>();
        for (Item item : all(type)) {
            boolean near = artists.contains(item.artist) || item.genre != null && genres.contains(item.genre);
            for (Item track : item.tracks) {
                near |= user.favorites("track").contains(track);
            }
            if (near && !user.favorites(type).contains(item)) {
                recommended.add(item);
            }
        }
        return type.equals("track") ? ranked(recommended) : recommended;
    }

    /**
     * Items of the type in the genre, all of them for genre 0; an artist or a playlist is in the
     * genres of its tracks.
     */
    private List<Item> inGenre(String type, String genre) {
        List<Item> found = new ArrayList<>();
        for (Item item : all(type)) {
            boolean in = genre.equals("0") || genre.equals(item.genre);
            for (Item track : all("track")) {
                in |= (track.artist == item || item.tracks.contains(track)) && genre.equals(track.genre);
            }
            if (in) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * Most played and favourite first: a track counts its plays and the users who like it, a
     * list the counts of its tracks.
     */
    private List<Item> ranked(List<Item> list) {
        List<Item> ranked = new ArrayList<>(list);
        ranked.sort(Comparator.comparingInt((Item item) -> -popularity(item)));
        return ranked;
    }

    private int popularity(Item item) {
        if (!item.type.equals("track")) {
            int sum = 0;
            for (Item track : all("track")) {
                if (track.artist == item || track.album == item || item.tracks.contains(track)) {
                    sum += popularity(track);
                }
            }
            return sum;
        }
        int popularity = item.plays;
        for (Item user : all("user")) {
            popularity += user.favorites("track").contains(item) ? 1 : 0;
        }
        return popularity;
    }

    private JsonObject page(Request request, List<Item> list) {
        int index = request.intParam("index", 0);
        int limit = request.intParam("limit", PAGE);
        JsonArray data = new JsonArray();
        for (int i = index; i < Math.min(list.size(), index + limit); i++) {
            data.add(json(list.get(i)));
        }
        JsonObject page = new JsonObject();
        page.add("data", data);
        page.addProperty("total", list.size());
        if (index + limit < list.size()) {
            StringBuilder next = new StringBuilder(url());
            for (String segment : request.path) {
                next.append('/').append(segment);
            }
            next.append("?index=").append(index + limit).append("&limit=").append(limit);
            for (String name : Arrays.asList("q", "access_token")) {
                if (request.param(name) != null) {
                    next.append('&').append(name).append('=').append(encode(request.param(name)));
                }
            }
            page.addProperty("next", next.toString());
        }
        return page;
    }

    private JsonObject json(Item item) {
        JsonObject json = new JsonObject();
        json.addProperty("id", Long.parseLong(item.id));
        json.addProperty(item.type.equals("artist") || item.type.equals("genre") || item.type.equals("user") ? "name" : "title", item.name);
        json.addProperty("type", item.type);
        switch (item.type) {
            case "track":
                json.addProperty("duration", String.valueOf(item.seconds));
                json.addProperty("preview", url() + "/preview/" + item.id);
                json.add("artist", json(item.artist));
                JsonObject album = new JsonObject();
                album.addProperty("id", Long.parseLong(item.album.id));
                album.addProperty("title", item.album.name);
                album.addProperty("type", "album");
                json.add("album", album);
                break;
            case "album":
                json.addProperty("nb_tracks", item.tracks.size());
                json.add("artist", json(item.artist));
                break;
            case "playlist":
                json.addProperty("nb_tracks", item.tracks.size());
                break;
            case "artist":
                int albums = 0;
                for (Item each : all("album")) {
                    albums += each.artist == item ? 1 : 0;
                }
                json.addProperty("nb_album", albums);
                break;
            case "user":
                json.addProperty("status", item.premium ? "2" : "0");
                break;
            default:
                break;
        }
        return json;
    }

    /**
     * The OAuth page: the signed-in user grants the app a token, sent to the app's success URL.
     */
    private void login(Request request) throws IOException {
        String successUrl = request.param("package");
        if (!appId.equals(request.param("app_id")) || !"token".equals(request.param("response_type")) || successUrl == null) {
            request.status(400);
        } else if (signedIn == null) {
            request.redirect(successUrl + "?error_reason=access_denied");
        } else {
            String token = UUID.randomUUID().toString();
            usersByToken.put(token, signedIn);
            request.redirect(successUrl + "#access_token=" + token + "&expires=3600");
        }
    }

    /**
     * The partner's full track, for a premium user: it counts as a play and enters the history.
     */
    private void fullTrack(Request request) throws IOException {
        Item user = usersByToken.get(String.valueOf(request.param("access_token")));
        Item track = items.get("track/" + request.param("track_id"));
        if (!partnerToken.equals(request.param("partner_token")) || user == null || !user.premium) {
            request.status(403);
        } else if (track == null) {
            request.status(404);
        } else {
            track.plays++;
            user.history.remove(track);
            user.history.add(0, track);
            request.send(200, "audio/wav", wav(track.seconds));
        }
    }

    private static JsonObject error(String type, String message, int code) {
        JsonObject error = new JsonObject();
        error.addProperty("type", type);
        error.addProperty("message", message);
        error.addProperty("code", code);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
