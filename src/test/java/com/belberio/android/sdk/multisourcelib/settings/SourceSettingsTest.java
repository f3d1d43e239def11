package com.belberio.android.sdk.multisourcelib.settings;

import static org.junit.Assert.assertEquals;

import com.belberio.android.sdk.ServerSettings;
import com.belberio.android.sdk.multisourcelib.LocalSourceAvailabilityServer;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.AppConfig;
import com.sdk.android.djit.source.MusicSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The sources offered to the user follow the availabilities the app backend announces.
 */
@RunWith(RobolectricTestRunner.class)
public class SourceSettingsTest {

    private final ServerSettings settings = new ServerSettings();
    private LocalSourceAvailabilityServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalSourceAvailabilityServer();
        settings.set("renvoza.sources.url", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        settings.restore();
    }

    private static List<Integer> enabledIds() {
        List<Integer> ids = new ArrayList<>();
        for (MusicSource source : MultiSourceManager.getInstance().getEnabledSources()) {
            ids.add(source.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void aSourceTheBackendDisablesIsLeftOutAndTheOthersStay() throws Exception {
        server.setAvailable(3, false);
        server.setAvailable(1, true);

        AppConfig.init(RuntimeEnvironment.getApplication());
        ServerSettings.await(() -> !enabledIds().contains(3));
        assertEquals(Arrays.asList(0, 1, 2, 10), enabledIds());
    }
}
