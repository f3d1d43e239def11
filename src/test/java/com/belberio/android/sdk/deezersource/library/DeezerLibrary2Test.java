package com.belberio.android.sdk.deezersource.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.renvoza.core.AppConfig;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSourceListener;
import com.sdk.android.djit.source.Source.Result;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Paging of a Deezer search: each page is asked from where the loaded list ends, until the server
 * announces no next page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeezerLibrary2Test {

    private static final String[] TITLES = {"Alpha Step", "Beta Wave", "Gamma Ray"};

    private HttpServer server;
    private final List<String> askedIndexes = Collections.synchronizedList(new ArrayList<String>());
    private DeezerLibrary2 deezer;
    private final List<Result<Track>> updates = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String index = Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("index");
                askedIndexes.add(index);
                int from = Integer.parseInt(index);
                int to = Math.min(from + 2, TITLES.length);
                StringBuilder page = new StringBuilder("{\"data\":[");
                for (int i = from; i < to; i++) {
                    page.append(i > from ? "," : "").append("{\"id\":\"").append(i + 1)
                            .append("\",\"title\":\"").append(TITLES[i]).append("\",\"duration\":\"200\"}");
                }
                page.append("],\"total\":").append(TITLES.length);
                if (to < TITLES.length) {
                    page.append(",\"next\":\"").append(exchange.getRequestURI().getPath()).append("?index=").append(to).append('"');
                }
                byte[] body = page.append('}').toString().getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.setProperty("renvoza.deezer.apiUrl", "http://127.0.0.1:" + server.getAddress().getPort());

        // The sources are registered again, now that the setting points at the test's server.
        AppConfig.init(RuntimeEnvironment.getApplication());
        deezer = (DeezerLibrary2) AppConfig.getInstance().getSource(2);
        deezer.register(new MusicSourceListener() {
            @Override
            public void onSearchTracksUpdated(Result<Track> result) {
                updates.add(result);
            }

            @Override
            public void onFavoritedTracksUpdated(Result<Track> result) {
                updates.add(result);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("renvoza.deezer.apiUrl");
    }

    private Result<Track> awaitUpdate(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (updates.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, updates.size());
        return updates.get(count - 1);
    }

    private static List<String> titles(Result<Track> result) {
        List<String> titles = new ArrayList<>();
        for (Track track : result.getResultList()) {
            titles.add(track.getTrackName());
        }
        return titles;
    }

    @Test
    public void asksEachPageFromTheEndOfTheLoadedListUntilTheLastOne() throws InterruptedException {
        assertTrue(deezer.searchTracks("nova", 0).getResultList().isEmpty());
        Result<Track> first = awaitUpdate(1);
        assertEquals(Arrays.asList("Alpha Step", "Beta Wave"), titles(first));
        assertEquals(0, first.getResultCode());
        assertEquals(3, first.getTotal());
        assertEquals(2, first.getResultList().get(0).getSourceId());

        deezer.searchTracks("nova", 2);
        Result<Track> second = awaitUpdate(2);
        assertEquals(Arrays.asList("Alpha Step", "Beta Wave", "Gamma Ray"), titles(second));
        assertEquals(2, second.getResultCode());

        Result<Track> complete = deezer.searchTracks("nova", 3);
        assertEquals(2, complete.getResultCode());
        assertEquals(3, complete.getResultList().size());
        assertEquals(Arrays.asList("0", "2"), askedIndexes);
    }

    @Test
    public void asksTheUserListFromTheEndOfTheLoadedListWhateverPositionTheScreenGives() throws InterruptedException {
        deezer.getFavoritedTracks(5);
        Result<Track> first = awaitUpdate(1);
        assertEquals(Arrays.asList("Alpha Step", "Beta Wave"), titles(first));
        assertEquals(Arrays.asList("0"), askedIndexes);
    }
}
