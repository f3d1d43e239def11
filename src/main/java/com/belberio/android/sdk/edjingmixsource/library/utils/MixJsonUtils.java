package com.belberio.android.sdk.edjingmixsource.library.utils;

import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions of the mix data: file urls split for the file services, the tags kept as one
 * comma-separated string, and the played tracks kept as a JSON array.
 */
public final class MixJsonUtils {

    private MixJsonUtils() {
    }

    /**
     * The url without its last path segment, e.g. "https://host/files" for
     * "https://host/files/abc".
     */
    public static String getBaseUrl(String url) {
        return url.substring(0, url.lastIndexOf('/'));
    }

    /**
     * The last path segment of the url, e.g. "abc" for "https://host/files/abc".
     */
    public static String getRelativePath(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String formatTags(List<String> tags) {
        if (tags == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String tag : tags) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(tag);
        }
        return builder.toString();
    }

    public static List<String> parseTags(String tags) {
        if (tags == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String tag : tags.split(",")) {
            if (!tag.trim().isEmpty()) {
                list.add(tag.trim());
            }
        }
        return list;
    }

    public static JSONArray toJsonArray(List<Music> musics) {
        JSONArray array = new JSONArray();
        if (musics != null) {
            for (Music music : musics) {
                JSONObject json = new JSONObject();
                try {
                    json.put("title", music.getTitle());
                    json.put("artist", music.getArtist());
                    json.put("cover", music.getCoverUri());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                array.put(json);
            }
        }
        return array;
    }

    public static List<Music> parseMusics(JSONArray array) throws JSONException {
        List<Music> musics = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            musics.add(new Music.Builder()
                    .setTitle(json.optString("title", null))
                    .setArtist(json.optString("artist", null))
                    .setCoverUri(json.optString("cover", null))
                    .build());
        }
        return musics;
    }
}
