// Stand-in for the SoundCloud API and its connect page, run on 127.0.0.1 by the tests.
package com.belberio.android.sdk.soundcloudsource;

import com.belberio.android.sdk.LocalServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SoundCloud API (system property renvoza.soundcloud.apiUrl = {@link #url()}) and
 * its connect page (renvoza.soundcloud.connectUrl = {@link #connectUrl()}), for one registered
 * app, on 127.0.0.1, over the users, tracks and playlists the test adds.
 * <ul>
 * <li>The connect page gives the user signed in there an authorization code, sent to the app's
 * redirect URI; POST /oauth2/token trades the code, once, or a refresh token for new tokens.</li>
 * <li>Every call needs the app's client id; /me and its lists need an access token.</li>
 * <li>Track and playlist lists page by offset and limit (50 by default); the followers, the
 * followings and the activities (tracks of the users followed, newest first) answer a collection
 * with a next href while items remain, the activities with a cursor.</li>
 * <li>A search matches the titles and the user names; a streamable track streams and a
 * downloadable one downloads its audio.</li>
 * </ul>
 */
public final class LocalSoundCloudServer extends LocalServer {

    private final String clientId;
    private final String clientSecret;
    private final String redirectUri;
    private final Map<String, Item> users = new LinkedHashMap<>();
    private final Map<String, Item> tracks = new LinkedHashMap<>();
    private final Map<String, Item> playlists = new LinkedHashMap<>();
    private final Map<String, Item> usersByCode = new HashMap<>();
    private final Map<String, Item> usersByToken = new HashMap<>();
    private final Map<String, Item> usersByRefreshToken = new HashMap<>();
    private Item signedIn;
    private long lastId;

    private static final class Item {
        final String id;
        final String name;
        Item user;
        int seconds;
        boolean downloadable;
        boolean streamable;
        final List<Item> tracks = new ArrayList<>();
        final List<Item> favorites = new ArrayList<>();
        final List<Item> followings = new ArrayList<>();

        Item(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public LocalSoundCloudServer(String clientId, String clientSecret, String redirectUri) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
    }

    public String connectUrl() {
        return url() + "/connect";
    }

    public synchronized String addUser(String username) {
        return add(users, username).id;
    }

    public synchronized String addTrack(String userId, String title, int seconds, boolean streamable, boolean downloadable) {
        Item track = add(tracks, title);
        track.user = item(users, userId);
        track.seconds = seconds;
        track.streamable = streamable;
        track.downloadable = downloadable;
        return track.id;
    }

    public synchronized String addPlaylist(String userId, String title, String... trackIds) {
        Item playlist = add(playlists, title);
        playlist.user = item(users, userId);
        for (String id : trackIds) {
            playlist.tracks.add(item(tracks, id));
        }
        return playlist.id;
    }

    public synchronized void like(String userId, String trackId) {
        item(users, userId).favorites.add(item(tracks, trackId));
    }

    public synchronized void follow(String userId, String followedId) {
        item(users, userId).followings.add(item(users, followedId));
    }

    /**
     * The user who signs in on the connect page from now on; null refuses the app.
     */
    public synchronized void signIn(String userId) {
        signedIn = userId == null ? null : item(users, userId);
    }

    /**
     * @return the track's audio file
     */
    public synchronized byte[] audio(String trackId) {
        return wav(item(tracks, trackId).seconds);
    }

    private Item add(Map<String, Item> map, String name) {
        Item item = new Item(String.valueOf(++lastId), name);
        map.put(item.id, item);
        return item;
    }

    private static Item item(Map<String, Item> map, String id) {
        Item item = map.get(id);
        if (item == null) {
            throw new IllegalArgumentException("no item " + id);
        }
        return item;
    }

    @Override
    protected void handle(Request request) throws IOException {
        if (request.segment(0).equals("connect")) {
            connect(request);
            return;
        }
        if (!clientId.equals(request.param("client_id"))) {
            request.status(401);
            return;
        }
        if (request.segment(0).equals("oauth2")) {
            token(request);
            return;
        }
        String[] route = new String[3];
        for (int i = 0; i < 3; i++) {
            route[i] = request.segment(i).replace(".json", "");
        }
        Item me = usersByToken.get(String.valueOf(request.param("oauth_token")));
        if (route[0].equals("me")) {
            if (me == null) {
                request.status(401);
                return;
            }
            route = new String[]{"users", me.id, route[1]};
        }
        try {
            JsonElement answer = answer(request, route, me);
            if (answer == null) {
                Item track = item(tracks, route[1]);
                if (route[2].equals("stream") ? !track.streamable : !track.downloadable) {
                    request.status(403);
                } else {
                    request.send(200, "audio/wav", wav(track.seconds));
                }
            } else {
                request.json(200, answer);
            }
        } catch (IllegalArgumentException e) {
            request.status(404);
        }
    }

    /**
     * @return the JSON answer, or null for a track's audio
     */
    private JsonElement answer(Request request, String[] route, Item me) {
        String query = String.valueOf(request.param("q")).toLowerCase(Locale.ROOT);
        switch (route[0] + "/" + route[2]) {
            case "tracks/":
                if (!route[1].isEmpty()) {
                    return json(item(tracks, route[1]), true);
                }
                return list(request, search(tracks, query));
            case "playlists/":
                if (!route[1].isEmpty()) {
                    return json(item(playlists, route[1]), true);
                }
                return list(request, search(playlists, query));
            case "tracks/stream":
            case "tracks/download":
                return null;
            case "users/":
                return json(item(users, route[1]), false);
            case "users/tracks":
            case "users/playlists":
                Item owner = item(users, route[1]);
                List<Item> owned = new ArrayList<>();
                for (Item item : (route[2].equals("tracks") ? tracks : playlists).values()) {
                    if (item.user == owner) {
                        owned.add(item);
                    }
                }
                return list(request, owned);
            case "users/favorites":
                return list(request, item(users, route[1]).favorites);
            case "users/followings":
                return collection(request, item(users, route[1]).followings, false);
            case "users/followers":
                Item followed = item(users, route[1]);
                List<Item> followers = new ArrayList<>();
                for (Item user : users.values()) {
                    if (user.followings.contains(followed)) {
                        followers.add(user);
                    }
                }
                return collection(request, followers, false);
            case "users/activities":
                List<Item> activities = new ArrayList<>();
                for (Item track : tracks.values()) {
                    if (me.followings.contains(track.user)) {
                        activities.add(0, track);
                    }
                }
                return collection(request, activities, true);
            default:
                throw new IllegalArgumentException(route[0]);
        }
    }

    private static List<Item> search(Map<String, Item> map, String query) {
        List<Item> found = new ArrayList<>();
        for (Item item : map.values()) {
            if (item.name.toLowerCase(Locale.ROOT).contains(query)
                    || item.user.name.toLowerCase(Locale.ROOT).contains(query)) {
                found.add(item);
            }
        }
        return found;
    }

    private JsonArray list(Request request, List<Item> list) {
        int offset = request.intParam("offset", 0);
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(list.size(), offset + request.intParam("limit", 50)); i++) {
            page.add(json(list.get(i), false));
        }
        return page;
    }

    /**
     * A page of users, or of activities (each an origin track) from the cursor on.
     */
    private JsonObject collection(Request request, List<Item> list, boolean activities) {
        int offset = request.intParam(activities ? "cursor" : "offset", 0);
        int limit = request.intParam("limit", 50);
        JsonArray collection = new JsonArray();
        for (int i = offset; i < Math.min(list.size(), offset + limit); i++) {
            JsonObject json = json(list.get(i), false);
            if (activities) {
                JsonObject activity = new JsonObject();
                activity.addProperty("type", "track");
                activity.add("origin", json);
                json = activity;
            }
            collection.add(json);
        }
        JsonObject page = new JsonObject();
        page.add("collection", collection);
        if (offset + limit < list.size()) {
            page.addProperty("next_href", url() + "/" + String.join("/", request.path) + "?limit=" + limit
                    + (activities ? "&cursor=" : "&offset=") + (offset + limit));
        }
        return page;
    }

    private JsonObject json(Item item, boolean withTracks) {
        JsonObject json = new JsonObject();
        json.addProperty("id", Long.parseLong(item.id));
        if (users.get(item.id) == item) {
            json.addProperty("kind", "user");
            json.addProperty("username", item.name);
            return json;
        }
        json.addProperty("title", item.name);
        json.add("user", json(item.user, false));
        if (playlists.get(item.id) == item) {
            json.addProperty("kind", "playlist");
            json.addProperty("track_count", item.tracks.size());
            if (withTracks) {
                JsonArray list = new JsonArray();
                for (Item track : item.tracks) {
                    list.add(json(track, false));
                }
                json.add("tracks", list);
            }
            return json;
        }
        json.addProperty("kind", "track");
        json.addProperty("duration", item.seconds * 1000L);
        json.addProperty("streamable", item.streamable);
        json.addProperty("downloadable", item.downloadable);
        json.addProperty("stream_url", url() + "/tracks/" + item.id + "/stream");
        json.addProperty("download_url", url() + "/tracks/" + item.id + "/download");
        return json;
    }

    /**
     * The connect page: the signed-in user allows the app, whose code goes to the redirect URI.
     */
    private void connect(Request request) throws IOException {
        String redirect = request.param("redirect_uri");
        if (!clientId.equals(request.param("client_id")) || !redirectUri.equals(redirect)
                || !"code".equals(request.param("response_type"))) {
            request.status(400);
        } else if (signedIn == null) {
            request.redirect(redirect + "?error=access_denied");
        } else {
            String code = UUID.randomUUID().toString();
            usersByCode.put(code, signedIn);
            request.redirect(redirect + "?code=" + code);
        }
    }

    private void token(Request request) throws IOException {
        Item user = null;
        if (clientSecret.equals(request.param("client_secret"))) {
            if ("authorization_code".equals(request.param("grant_type")) && redirectUri.equals(request.param("redirect_uri"))) {
                user = usersByCode.remove(String.valueOf(request.param("code")));
            } else if ("refresh_token".equals(request.param("grant_type"))) {
                user = usersByRefreshToken.remove(String.valueOf(request.param("refresh_token")));
            }
        }
        if (user == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_grant");
            request.json(401, error);
            return;
        }
        JsonObject tokens = new JsonObject();
        for (String kind : new String[]{"access_token", "refresh_token"}) {
            String token = UUID.randomUUID().toString();
            (kind.equals("access_token") ? usersByToken : usersByRefreshToken).put(token, user);
            tokens.addProperty(kind, token);
        }
        tokens.addProperty("scope", "non-expiring");
        request.json(200, tokens);
    }
}
