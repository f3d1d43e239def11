package com.belberio.android.sdk.end.mediation;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belberio.android.sdk.end.EndTestEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdMediationTest {

    private EndTestEnvironment environment;
    private final List<String> heard = new ArrayList<>();
    private final AdManager.AdListener listener = new AdManager.AdListener() {
        @Override
        public void onAdAvailable(User user, Position position, Advertiser advertiser, boolean loadedFromCon) {
            heard.add(advertiser.getNetwork());
        }

        @Override
        public void onNoAd() {
            heard.add("no ad");
        }

        @Override
        public void onError() {
            heard.add("error");
        }
    };

    @Before
    public void setUp() throws Exception {
        environment = new EndTestEnvironment();
        environment.endServer.addAdvertiser("interstitial", "admob", "ca-app-1", 3000);
        environment.endServer.addAdvertiser("interstitial", "djit-ad-network", "RenvozaFreeInterstitial", 2000);
        environment.initEnd();
        AdManager.getInstance().addListener(listener);
        AdManager.getInstance().init();
        MediationStorage storage = MediationStorage.getInstance(RuntimeEnvironment.getApplication());
        EndTestEnvironment.waitFor(() -> !storage.getAll().isEmpty());
    }

    @After
    public void tearDown() {
        environment.stop();
    }

    @Test
    public void eachAdvertiserWithoutFillHandsOverToTheNextUntilNoAdIsLeft() {
        AdManager manager = AdManager.getInstance();
        manager.requestAd("interstitial");
        ShadowLooper.idleMainLooper();
        manager.reportFailed("admob");
        ShadowLooper.idleMainLooper();
        manager.reportFailed("djit-ad-network");
        ShadowLooper.idleMainLooper();

        assertEquals(java.util.Arrays.asList("admob", "djit-ad-network", "no ad"), heard);
    }

    @Test
    public void anAdvertiserThatDoesNotAnswerInTimeIsSkipped() {
        AdManager.getInstance().requestAd("interstitial");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals(java.util.Arrays.asList("admob", "djit-ad-network"), heard);
    }

    @Test
    public void aPlacementTheServerDoesNotKnowUsesTheBuiltInChain() {
        AdManager.getInstance().requestAd("banner");
        ShadowLooper.idleMainLooper();

        assertEquals(java.util.Collections.singletonList("mng"), heard);
    }
}
