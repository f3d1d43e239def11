package com.renvoza.core.mixfaderstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvoza.core.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Mixfader store opens on its pictures, shows the price the price service gives, and hands the
 * demo to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MixfaderStoreTest {

    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("renvoza.mixfaderstore.url");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theStoreShowsThePriceOfTheServiceAndOpensTheDemo() throws Exception {
        // The price service: a price in thousandths of its currency.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/price", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"price\":149000,\"currency\":\"USD\"}".getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.setProperty("renvoza.mixfaderstore.url", "http://127.0.0.1:" + server.getAddress().getPort());
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> demos = new ArrayList<>();

        StoreManager.getInstance().init(app, new StoreManager.StoreLauncher() {
            @Override
            public void startStore(Context context) {
                demos.add("demo");
            }
        }, false);
        MixfaderStoreActivity store = Robolectric.buildActivity(MixfaderStoreActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView price = store.findViewById(R.id.activity_mixfader_store_price);
        for (int i = 0; i < 500 && price.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("$149", price.getText().toString());

        store.findViewById(R.id.activity_mixfader_store_watch_demo_container).performClick();
        assertEquals(1, demos.size());
        assertTrue(store.findViewById(R.id.activity_mixfader_store_price_progress_bar).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aPriceWithZerosInsideItsDigitsIsShownWhole() {
        Price price = new Gson().fromJson("{\"price\":16000000,\"currency\":\"JPY\"}", Price.class);

        assertEquals("¥16,000", price.format(Locale.US));
    }
}
