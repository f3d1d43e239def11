// Stand-in for the recorded-mix service (mix records and their file host), run on 127.0.0.1 by the tests.
package com.belberio.android.sdk.edjingmixsource;

import com.belberio.android.sdk.LocalServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the recorded-mix service (system property renvoza.mixes.url = {@link #url()}) and
 * the host of the mix files, on 127.0.0.1. A device publishes a mix with POST
 * /v1/devices/{device}/mixes/, which answers the mix id, its share link and where to upload its
 * file and cover; an upload (multipart part "file") is stored under its token and served back by
 * GET on the same URL. GET /v1/devices/{device}/mixes/ lists the device's mixes, with the size of
 * the file uploaded, and POST .../{mix}/share counts a share.
 */
public final class LocalMixServer extends LocalServer {

    private final Map<String, List<JsonObject>> mixesByDevice = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public LocalMixServer() throws IOException {
    }

    @Override
    public String url() {
        return super.url() + "/v1";
    }

    /**
     * @return the device's mixes as the service lists them
     */
    public synchronized JsonArray mixes(String device) {
        JsonArray list = new JsonArray();
        for (JsonObject mix : mixesByDevice.getOrDefault(device, new ArrayList<JsonObject>())) {
            JsonObject copy = mix.deepCopy();
            byte[] file = files.get(token(mix.get("mix_url").getAsString()));
            copy.addProperty("size", file == null ? 0 : file.length);
            list.add(copy);
        }
        return list;
    }

    /**
     * @return the file uploaded at the URL, or null
     */
    public synchronized byte[] file(String url) {
        return files.get(token(url));
    }

    @Override
    protected void handle(Request request) throws IOException {
        if (request.segment(0).equals("files")) {
            files(request);
            return;
        }
        String device = request.segment(2);
        List<JsonObject> mixes = mixesByDevice.computeIfAbsent(device, d -> new ArrayList<JsonObject>());
        if (!request.segment(0).equals("v1") || !request.segment(1).equals("devices") || !request.segment(3).equals("mixes")) {
            request.status(404);
        } else if (request.path.size() == 4 && request.method.equals("POST")) {
            JsonObject mix = new JsonParser().parse(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
            String id = String.valueOf(mixes.size() + 1);
            String upload = super.url() + "/files/" + UUID.randomUUID();
            mix.addProperty("id", id);
            mix.addProperty("mix_url", upload);
            mix.addProperty("cover_url", upload + "-cover");
            mix.addProperty("share_url", super.url() + "/m/" + device + "-" + id);
            mix.addProperty("shares", 0);
            mixes.add(mix);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            answer.addProperty("share_url", mix.get("share_url").getAsString());
            answer.addProperty("mix_upload_url", upload);
            answer.addProperty("cover_upload_url", upload + "-cover");
            request.json(201, answer);
        } else if (request.path.size() == 4) {
            JsonObject answer = new JsonObject();
            answer.add("mixes", mixes(device));
            request.json(200, answer);
        } else {
            int index = Integer.parseInt(request.segment(4)) - 1;
            if (index < 0 || index >= mixes.size()) {
                request.status(404);
            } else if (request.segment(5).equals("share")) {
                JsonObject mix = mixes.get(index);
                mix.addProperty("shares", mix.get("shares").getAsInt() + 1);
                request.status(204);
            } else {
                request.json(200, mixes(device).get(index));
            }
        }
    }

    private void files(Request request) throws IOException {
        String token = request.segment(1);
        if (request.method.equals("POST")) {
            byte[] file = part(request, "file");
            if (file == null) {
                request.status(400);
            } else {
                files.put(token, file);
                request.status(201);
            }
        } else if (files.containsKey(token)) {
            request.send(200, "audio/mpeg", files.get(token));
        } else {
            request.status(404);
        }
    }

    private static String token(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * @return the content of the named part of a multipart/form-data body, or null
     */
    private static byte[] part(Request request, String name) {
        String type = String.valueOf(request.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) {
            return null;
        }
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
                String content = part.substring(headersEnd + 4, part.length() - 2);
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
