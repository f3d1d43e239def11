package com.fensalia.miix.ahangmp3.v6.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerContainerView;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The sample pack store on a sample store of this machine: a pack the user owns is downloaded,
 * then offered by the sampler of the mixer; a pack not owned shows its price; a pack's preview
 * plays from the store.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleStoreTest {

    private static final String OWNED = "edjingfreeuniversalsamplepack5";
    private static final String NOT_OWNED = "edjingfreeuniversalsamplepack4";

    private HttpServer server;
    private Application app;
    private StoreManager store;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v2/store/sample_pack/", (HttpExchange exchange) -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            byte[] body;
            if (path.equals("/v2/store/sample_pack/list")) {
                body = ("{\"store_featured_distribution\":[\"" + OWNED + "\"],"
                        + "\"store_main_distribution\":[\"" + NOT_OWNED + "\"],"
                        + "\"sample_packs\":[" + pack("defaultPack", "DJ MiX") + "," + pack(OWNED, "Night Shift") + "," + pack(NOT_OWNED, "Day Off") + "]}")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/v2/store/sample_pack/" + OWNED + "/download")) {
                body = zip();
            } else if (path.equals("/v2/store/sample_pack/" + NOT_OWNED + "/preview")) {
                body = wave();
            } else {
                body = new byte[0];
            }
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        System.setProperty("renvoza.samplestore.url", url);
        System.setProperty("renvoza.samplecdn.url", url);
        app = RuntimeEnvironment.getApplication();
        store = RenvozaApp.get(app).getComponent().getStoreManager();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        System.clearProperty("renvoza.samplestore.url");
        System.clearProperty("renvoza.samplecdn.url");
        server.stop(0);
    }

    private static String pack(String id, String name) {
        StringBuilder samples = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            samples.append(i == 0 ? "" : ",").append("{\"id\":\"s").append(i).append("\",\"name\":\"Hit ").append(i)
                    .append("\",\"color\":\"blue\",\"type\":0,\"index\":").append(i).append('}');
        }
        return "{\"id\":\"" + id + "\",\"version\":1,\"name\":\"" + name + "\",\"artist\":\"Orbit\",\"cover\":\"\",\"samples\":[" + samples + "]}";
    }

    /** The pack's files: one short sound a sample, named after it. */
    private static byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < 4; i++) {
                zip.putNextEntry(new ZipEntry("s" + i + ".mp3"));
                zip.write(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0});
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Ten seconds of silence: 1000 one-byte mono samples a second. */
    private static byte[] wave() {
        ByteBuffer wave = ByteBuffer.allocate(44 + 10000).order(ByteOrder.LITTLE_ENDIAN);
        wave.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 10000).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(1000).putInt(1000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(10000);
        return wave.array();
    }

    private static void waitFor(Check check) throws InterruptedException {
        for (int i = 0; i < 500 && !check.holds(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(check.holds());
    }

    private interface Check {
        boolean holds();
    }

    private static View rowOf(View view, String title) {
        if (view instanceof SamplePackItemView
                && title.equals(((SamplePackItemView) view).titleView.getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the sample pack store and downloads the owned pack from its row. */
    private StoreActivity downloadTheOwnedPack() throws InterruptedException {
        // the pack is the user's, as after a purchase or a promo code
        store.unlock(store.toStoreSku(OWNED));
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class,
                new android.content.Intent(app, StoreActivity.class).putExtra("StoreActivity.extra.STORE_TYPE", 2)).setup();
        screens.add(controller);
        final StoreActivity activity = controller.get();
        final View root = activity.getWindow().getDecorView();
        final android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app);
        waitFor(() -> prefs.contains("SamplePackNetworkManager.pref.PREF_SAMPLE_PACKS_INFO"));

        ((SamplePackItemView) rowOf(root, "Night Shift")).buyButton.performClick();
        waitFor(() -> new File(app.getFilesDir(), "sample/" + OWNED + "/s3.mp3").exists());
        return activity;
    }

    @Test
    public void anOwnedPackIsDownloadedAndAPackNotOwnedShowsItsPrice() throws InterruptedException {
        StoreActivity activity = downloadTheOwnedPack();
        final View root = activity.getWindow().getDecorView();

        final String installed = activity.getString(R.string.store_sample_pack_installed);
        waitFor(() -> textsOf(((SamplePackItemView) rowOf(root, "Night Shift")).buyButton).contains(installed));
        SamplePackItemView locked = (SamplePackItemView) rowOf(root, "Day Off");
        assertNotNull(locked);
        assertTrue(textsOf(locked.buyButton).contains("1.99$"));
    }

    @Test
    public void aDownloadedPackIsPreparedOnceChosenInTheSampler() throws InterruptedException {
        downloadTheOwnedPack();
        ActivityController<PlatineActivity> mixer = Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash()).setup();
        screens.add(mixer);
        final List<String> prepared = new ArrayList<>();
        RenvozaApp.get(app).getComponent().getSamplerProvider().addPreparationCallback(new SamplerManager.PreparationCallback() {
            @Override
            public boolean onPreparation(int deckId, boolean success) {
                prepared.add(deckId + ":" + success);
                return false;
            }
        });

        mixer.get().findViewById(R.id.platine_main_container_left_sampler_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sampler = mixer.get().findViewById(R.id.platine_main_container_left);
        // the pack's name opens the list of packs
        findText(sampler, "DJ MiX").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = findText(sampler, "Night Shift");
        ((View) row.getParent()).performClick();
        waitFor(() -> prepared.contains("0:true"));

        assertNotNull(findText(sampler, "Hit 0"));
    }

    /** Opens the store as the sampler's "Get more sample packs" does, and waits for its packs. */
    private View openTheStoreFromTheSampler() throws InterruptedException {
        ActivityController<PlatineActivity> mixer = Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash()).setup();
        screens.add(mixer);
        mixer.get().findViewById(R.id.platine_main_container_left_sampler_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sampler = mixer.get().findViewById(R.id.platine_main_container_left);
        findText(sampler, "DJ MiX").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) findText(sampler, "Get more sample packs").getParent()).performClick();
        ActivityController<StoreActivity> shop = Robolectric.buildActivity(StoreActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        screens.add(shop);
        final View root = shop.get().getWindow().getDecorView();
        waitFor(() -> rowOf(root, "Day Off") != null);
        return root;
    }

    /** Whether the row of the pack shows the icon, once a frame has laid the rows out anew. */
    private static boolean shows(View root, String title, int icon) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        SamplePackItemView row = (SamplePackItemView) rowOf(root, title);
        return row.previewProgress.getVisibility() == View.GONE
                && shadowOf(row.playPreviewButton.getDrawable()).getCreatedFromResId() == icon;
    }

    @Test
    public void aPreviewTappedInTheStoreIsFetchedPlaysAndEnds() throws InterruptedException {
        final View root = openTheStoreFromTheSampler();

        ((SamplePackItemView) rowOf(root, "Day Off")).playPreviewButton.performClick();
        waitFor(() -> shows(root, "Day Off", R.drawable.pause_bt));
        assertTrue(asked.contains("/v2/store/sample_pack/" + NOT_OWNED + "/preview"));

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(shows(root, "Day Off", R.drawable.play_bt));
    }

    @Test
    public void aPreviewTheStoreLacksEndsInTheErrorPath() throws InterruptedException {
        final View root = openTheStoreFromTheSampler();

        ((SamplePackItemView) rowOf(root, "Night Shift")).playPreviewButton.performClick();
        waitFor(() -> asked.contains("/v2/store/sample_pack/" + OWNED + "/preview"));
        waitFor(() -> shows(root, "Night Shift", R.drawable.play_bt));
    }

    private static String textsOf(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
