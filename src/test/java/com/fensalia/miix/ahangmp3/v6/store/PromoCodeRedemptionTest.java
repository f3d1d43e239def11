package com.fensalia.miix.ahangmp3.v6.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fensalia.miix.ahangmp3.R;

import com.fensalia.miix.ahangmp3.config.AppComponent;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.promocode.PromoCodeRepository;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PromoCodeRedemptionTest {

    private HttpServer server;
    private Application app;
    private AppComponent component;
    private String result;

    @Before
    public void setUp() throws IOException {
        // A promo server on this machine: one code is worth the full version.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/promotional_codes/", (HttpExchange exchange) -> {
            boolean known = "POST".equals(exchange.getRequestMethod())
                    && exchange.getRequestURI().getPath().equals("/v1/promotional_codes/FREEMIX/use");
            byte[] body = (known ? "{\"key\":\"googleplay.com.renvoza.edjingforandroid.fullversion\"}"
                    : "{\"error\":\"unknown code\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("renvoza.promocode.url",
                "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/");
        app = RuntimeEnvironment.getApplication();
        component = RenvozaApp.get(app).getComponent();
    }

    @After
    public void tearDown() {
        System.clearProperty("renvoza.promocode.url");
        server.stop(0);
    }

    private void submit(String code) throws InterruptedException {
        result = null;
        PromoPresenter presenter = PromotionStoreComponent.builder()
                .promotionModule(new PromoModule(new PromoView() {
                    @Override
                    public void showSuccess() {
                        result = "success";
                    }

                    @Override
                    public void showInvalidCode() {
                        result = "invalid";
                    }
                }))
                .appComponent(component)
                .build()
                .getPresenter();
        presenter.submitPromoCode(code);
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aValidCodeUnlocksTheFullVersion() throws InterruptedException {
        submit("FREEMIX");

        assertEquals("success", result);
        assertTrue(PromoCodeRepository.isPromoCodeApplied(app));
        assertTrue(StoreManager.hasFullPackOwned(app));
        assertTrue(component.getProductManager().isOwned("Q"));
    }

    @Test
    public void aCodeTypedInTheStoreAfterGetForFreeUnlocksTheEffects() throws InterruptedException {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                new Intent(app, StoreActivity.class).putExtra("source", "app")
                        .putExtra("source.app.details", " storeOpenFxLocked")).setup().get();
        store.findViewById(R.id.store_get_for_free).performClick();
        ShadowLooper.idleMainLooper();

        EditText code = store.findViewById(R.id.promo_edit_text);
        code.setText("FREEMIX");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        View done = store.findViewById(R.id.promo_validate);
        for (int i = 0; i < 500 && done.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(View.VISIBLE, done.getVisibility());
        assertTrue(component.getProductManager().isOwned("Q"));
    }

    @Test
    public void anUnknownCodeUnlocksNothing() throws InterruptedException {
        submit("NOTACODE");

        assertEquals("invalid", result);
        assertFalse(PromoCodeRepository.isPromoCodeApplied(app));
        assertFalse(ProductManager.hasAccess(app));
        assertFalse(component.getProductManager().isOwned("Q"));
    }
}
