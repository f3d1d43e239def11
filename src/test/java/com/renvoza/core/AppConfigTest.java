package com.renvoza.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.belberio.android.sdk.edjingmixsource.library.RenvozaMixSource;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.SourceListener;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.belberio.android.sdk.playlistmultisource.library.DjitPlaylistMultisource;
import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.sdk.android.djit.source.MusicSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The source registry the app fills at start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void findsEachSourceTheApplicationRegisteredByItsId() {
        AppConfig config = AppConfig.getInstance();

        assertTrue(config.getSource(0) instanceof MediaStoreLibrary);
        assertTrue(config.getSource(1) instanceof RenvozaMixSource);
        assertTrue(config.getSource(2) instanceof DeezerSource);
        assertTrue(config.getSource(3) instanceof SoundCloudLibrary);
        assertTrue(config.getSource(10) instanceof DjitPlaylistMultisource);
        for (int id : new int[]{0, 1, 2, 3, 10}) {
            assertEquals(id, config.getSource(id).getId());
        }
        assertNull(config.getSource(4));
        assertSame(config.getSource(1), MultiSourceManager.getInstance().getTrackSource(1));
        assertEquals(5, MultiSourceManager.getInstance().getEnabledSources().size());
        assertTrue(((DjitPlaylistMultisource) config.getSource(10)).getDjitTrackBuilder() != null);
    }

    @Test
    public void tellsTheRegistryListenersOfEachSourceTheyCanShow() {
        final List<Integer> registered = new ArrayList<>();
        SourceListener listener = new SourceListener() {
            @Override
            public void onSourceRegistered(MusicSource source, int id) {
                registered.add(id);
            }
        };
        MultiSourceManager.getInstance().addListener(listener);
        try {
            AppConfig.init(context);
        } finally {
            MultiSourceManager.getInstance().removeListener(listener);
        }
        // The device library is in place before any screen listens.
        assertEquals(Arrays.asList(1, 2, 3, 10), registered);
    }
}
