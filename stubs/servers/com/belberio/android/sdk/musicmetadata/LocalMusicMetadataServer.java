// Stand-in for the MusicBrainz search API and the Cover Art Archive, run on 127.0.0.1 by the tests.
package com.belberio.android.sdk.musicmetadata;

import com.belberio.android.sdk.LocalServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the MusicBrainz search API (system property renvoza.musicbrainz.url) and the Cover
 * Art Archive (renvoza.coverart.url), both at {@link #url()}, on 127.0.0.1, over the releases the
 * test adds, each with its recordings and, maybe, a front cover.
 * <ul>
 * <li>/ws/2/recording/ and /ws/2/release-group/ take a Lucene query of quoted field terms
 * (recording, artist, release) joined by AND and OR, and answer the matches with their releases
 * and a score: 100 when every term matches, less for each term that does not; nothing without
 * fmt=json.</li>
 * <li>/release/{mbid} lists the release's cover images (404 without one); each image and its
 * 250 and 500 pixel thumbnails are served.</li>
 * </ul>
 */
public final class LocalMusicMetadataServer extends LocalServer {

    private static final Pattern TERM = Pattern.compile("(\\w+):\"([^\"]*)\"");

    private final Map<String, Release> releases = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();

    private static final class Release {
        final String id = UUID.randomUUID().toString();
        final String title;
        final String artist;
        final List<String> recordings = new ArrayList<>();
        String cover;

        Release(String title, String artist) {
            this.title = title;
            this.artist = artist;
        }
    }

    public LocalMusicMetadataServer() throws IOException {
    }

    /**
     * Adds a release of the artist with its recordings and its front cover, or none if null.
     *
     * @return the release's MusicBrainz id
     */
    public synchronized String addRelease(String title, String artist, byte[] cover, String... recordings) {
        Release release = new Release(title, artist);
        for (String recording : recordings) {
            release.recordings.add(recording);
        }
        if (cover != null) {
            release.cover = "/release/" + release.id + "/front";
            for (String size : new String[]{"", "-250", "-500"}) {
                images.put(release.cover + size + ".jpg", cover);
            }
        }
        releases.put(release.id, release);
        return release.id;
    }

    @Override
    protected void handle(Request request) throws IOException {
        String path = "/" + String.join("/", request.path);
        if (images.containsKey(path)) {
            request.send(200, "image/jpeg", images.get(path));
        } else if (request.segment(0).equals("release") && releases.containsKey(request.segment(1))) {
            Release release = releases.get(request.segment(1));
            if (release.cover == null) {
                request.status(404);
                return;
            }
            JsonObject thumbnails = new JsonObject();
            thumbnails.addProperty("small", url() + release.cover + "-250.jpg");
            thumbnails.addProperty("large", url() + release.cover + "-500.jpg");
            JsonObject image = new JsonObject();
            image.addProperty("image", url() + release.cover + ".jpg");
            image.addProperty("front", true);
            image.add("thumbnails", thumbnails);
            JsonArray list = new JsonArray();
            list.add(image);
            JsonObject answer = new JsonObject();
            answer.add("images", list);
            answer.addProperty("release", url() + "/release/" + release.id);
            request.json(200, answer);
        } else if (request.segment(0).equals("ws") && "json".equals(request.param("fmt"))) {
            search(request, request.segment(2));
        } else {
            request.status(404);
        }
    }

    /**
     * Recordings, each with the releases holding it, or release groups (one per release).
     */
    private void search(Request request, String entity) throws IOException {
        Map<String, String> terms = new LinkedHashMap<>();
        Matcher matcher = TERM.matcher(String.valueOf(request.param("query")));
        while (matcher.find()) {
            terms.put(matcher.group(1), matcher.group(2).toLowerCase(Locale.ROOT));
        }
        JsonArray hits = new JsonArray();
        for (Release release : releases.values()) {
            List<String> names = entity.equals("recording") ? release.recordings : Collections.singletonList(release.title);
            for (String name : names) {
                int missed = 0;
                for (Map.Entry<String, String> term : terms.entrySet()) {
                    String value = term.getKey().equals("artist") ? release.artist
                            : term.getKey().equals("release") ? release.title : name;
                    missed += value.toLowerCase(Locale.ROOT).equals(term.getValue()) ? 0 : 1;
                }
                int score = terms.isEmpty() ? 0 : 100 - 100 * missed / terms.size();
                if (score > 0) {
                    JsonObject releaseJson = new JsonObject();
                    releaseJson.addProperty("id", release.id);
                    releaseJson.addProperty("title", release.title);
                    JsonArray releaseList = new JsonArray();
                    releaseList.add(releaseJson);
                    JsonObject hit = new JsonObject();
                    hit.addProperty("id", UUID.nameUUIDFromBytes((release.id + name).getBytes()).toString());
                    hit.addProperty("score", String.valueOf(score));
                    hit.addProperty("title", name);
                    hit.add("releases", releaseList);
                    hits.add(hit);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", hits.size());
        answer.add(entity.equals("recording") ? "recordings" : "release-groups", hits);
        request.json(200, answer);
    }
}
