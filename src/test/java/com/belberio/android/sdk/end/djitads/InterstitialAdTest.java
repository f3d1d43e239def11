package com.belberio.android.sdk.end.djitads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belberio.android.sdk.end.EndTestEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterstitialAdTest {

    private static final String PLACEMENT = "RenvozaFreeInterstitial";

    private EndTestEnvironment environment;
    private final List<String> heard = new ArrayList<>();

    /** Listens as the application does: a loaded ad is displayed at once. */
    private final Ad.AdStateListener listener = new Ad.AdStateListener() {
        @Override
        public void onFailed(Ad ad, AdError error) {
            heard.add("failed " + error.getCode());
        }

        @Override
        public void onFilled(Ad ad) {
            heard.add("filled");
        }

        @Override
        public void onLoaded(Ad ad) {
            heard.add("loaded");
            ad.display(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onDisplayed(String uuid, Ad ad) {
            heard.add("displayed");
        }

        @Override
        public void onDismissed(String uuid, Ad ad) {
            heard.add("dismissed");
        }
    };

    @Before
    public void setUp() throws Exception {
        environment = new EndTestEnvironment();
        environment.initEnd();
    }

    @After
    public void tearDown() {
        environment.stop();
    }

    @Test
    public void aPlacementWithoutCampaignTellsTheApplicationItFailed() throws Exception {
        load();

        EndTestEnvironment.waitFor(() -> !heard.isEmpty());
        assertEquals("failed AD_ERROR_FILL_FAILED", heard.get(0));
    }

    @Test
    public void aFilledAdIsDownloadedThenShownInTheAdScreen() throws Exception {
        BufferedImage image = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        environment.adServer.addPictureCampaign(PLACEMENT, png.toByteArray(), "image/png", 3, "https://example.org/offer");

        load();

        EndTestEnvironment.waitFor(() -> heard.contains("loaded"));
        assertEquals("filled", heard.get(0));
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(PLACEMENT, shown.getStringExtra("InterstitialAdActivity.Extra.EXTRA_INTERSTITIAL_PLACEMENT_ID"));

        // The ad screen shows the downloaded picture, then the close cross ends it.
        InterstitialAdActivity screen = Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("filled", "loaded", "displayed"), heard);
        ImageView picture = screen.findViewById(AdResources.IdRes.ad_picture_iv);
        assertNotNull(picture.getDrawable());
        screen.findViewById(AdResources.IdRes.cross_iv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("dismissed", heard.get(3));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTapOnTheAdOpensItsOfferThroughTheApplication() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB), "png", png);
        environment.adServer.addPictureCampaign(PLACEMENT, png.toByteArray(), "image/png", 3, "https://example.org/offer");
        InterstitialAdManager.getInstance().getAd(PLACEMENT).setAdActionListener(new Ad.AdLoadListener() {
            @Override
            public void onPackageClicked(String uuid, Ad ad, String packageName, String clickUrl) {
                heard.add("package " + packageName);
            }

            @Override
            public void onClicked(String uuid, Ad ad, String serviceName, String data) {
                heard.add("service " + serviceName);
            }

            @Override
            public void onItemClicked(String uuid, Ad ad, String itemId) {
                heard.add("item " + itemId);
            }

            @Override
            public void onUrlClicked(String uuid, Ad ad, String url) {
                heard.add("url " + url);
            }
        });
        load();
        EndTestEnvironment.waitFor(() -> heard.contains("loaded"));
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InterstitialAdActivity screen = Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup().get();
        ShadowLooper.idleMainLooper();

        View ad = screen.findViewById(AdResources.IdRes.ad_picture_iv);
        while (!(ad instanceof DisplayPictureAdView)) {
            ad = (View) ad.getParent();
        }
        ad.layout(0, 0, 480, 800);
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 240, 400, 0));
        ShadowLooper.idleMainLooper();

        assertTrue(heard.toString(), heard.contains("url https://example.org/offer"));
        assertTrue(screen.isFinishing());
    }

    private void load() {
        InterstitialAd ad = InterstitialAdManager.getInstance().getAd(PLACEMENT);
        ad.setAdStateListener(listener);
        ad.requestLoad();
    }
}
