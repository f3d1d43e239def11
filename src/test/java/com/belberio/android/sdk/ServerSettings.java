package com.belberio.android.sdk;

import static org.junit.Assert.assertEquals;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test helper for the music sources' remote servers: points their URL settings (system
 * properties) at local stand-ins and puts the earlier values back, runs the main looper until an
 * answer has come, and follows a login page to the redirect a browser would be sent.
 */
public final class ServerSettings {

    private final Map<String, String> previous = new HashMap<>();

    public void set(String property, String url) {
        if (!previous.containsKey(property)) {
            previous.put(property, System.getProperty(property));
        }
        System.setProperty(property, url);
    }

    public void restore() {
        for (Map.Entry<String, String> entry : previous.entrySet()) {
            if (entry.getValue() == null) {
                System.clearProperty(entry.getKey());
            } else {
                System.setProperty(entry.getKey(), entry.getValue());
            }
        }
        previous.clear();
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            if (condition.call()) {
                return;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        throw new AssertionError("Timed out");
    }

    /**
     * @return where the page sends the browser
     */
    public static String redirect(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }
}
