package com.fensalia.miix.ahangmp3.activities.platine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.belberio.android.sdk.ServerSettings;
import com.belberio.android.sdk.end.LocalEndServer;
import com.belberio.android.sdk.end.djitads.AdResources;
import com.belberio.android.sdk.end.djitads.InterstitialAdActivity;
import com.belberio.android.sdk.end.djitads.LocalAdServer;
import com.fensalia.miix.ahangmp3.MixerStart;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * The mixer's interstitial, with the End and ad servers' stand-ins running before the app starts:
 * the End mediation names the own ad network for the mixer's placement.
 */
@RunWith(RobolectricTestRunner.class)
public class MixerInterstitialTest {

    private static final String PLACEMENT = "RenvozaFreeInterstitial";
    // the app's End key and secret, which its servers know
    private static final String KEY = "YOUR_END_API_KEY";
    private static final String SECRET = "YOUR_END_API_SECRET";

    private static final ServerSettings settings = new ServerSettings();
    private static LocalEndServer endServer;
    private static LocalAdServer adServer;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PlatineActivity> mixer;

    @BeforeClass
    public static void startTheServers() throws Exception {
        endServer = new LocalEndServer(KEY, SECRET);
        endServer.addAdvertiser(PLACEMENT, "djit-ad-network", PLACEMENT, 2000);
        adServer = new LocalAdServer(KEY, SECRET);
        settings.set("end.server.url", endServer.url() + "/");
        settings.set("end.ads.url", adServer.url());
    }

    @AfterClass
    public static void stopTheServers() {
        settings.restore();
        endServer.stop();
        adServer.stop();
    }

    @After
    public void closeTheMixer() {
        if (mixer != null) {
            mixer.pause().stop().destroy();
        }
    }

    @Test
    public void theFirstMixShowsTheCampaignOfTheOwnAdNetwork() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB), "png", png);
        adServer.addPictureCampaign(PLACEMENT, png.toByteArray(), "image/png", 3, "https://example.org/offer");
        // the mediation that the app's start loads while the splash shows
        ServerSettings.await(() -> !app.getSharedPreferences("AdMediationStorageImpl.SharedPreferences", Context.MODE_PRIVATE).getAll().isEmpty());

        mixer = Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash()).setup();
        Intent[] shown = new Intent[1];
        ServerSettings.await(() -> (shown[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(InterstitialAdActivity.class.getName(), shown[0].getComponent().getClassName());
        InterstitialAdActivity screen = Robolectric.buildActivity(InterstitialAdActivity.class, shown[0]).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(((ImageView) screen.findViewById(AdResources.IdRes.ad_picture_iv)).getDrawable());
    }
}
