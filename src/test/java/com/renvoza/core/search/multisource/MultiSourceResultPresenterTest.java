package com.renvoza.core.search.multisource;

import static org.junit.Assert.assertEquals;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.DeviceLibrary;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Results of a source arriving again replace its section rather than add a second one.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiSourceResultPresenterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav",
                "Day Off/Orbit - Gamma Ray.wav");
    }

    @Test
    public void aSecondResultOfASourceUpdatesItsSection() {
        MultiSourceTrackResultPresenter presenter = new MultiSourceTrackResultPresenter(RuntimeEnvironment.getApplication());
        MusicSource library = MultiSourceManager.getInstance().getSource(0);
        MusicSource.Result<Track> first = library.searchTracks("gamma", 0);
        MusicSource.Result<Track> second = library.searchTracks("a", 0);

        presenter.showResult(0, first);
        presenter.showResult(0, second);

        assertEquals(1, presenter.presenters.size());
        // One header, then the two tracks of the latest result.
        assertEquals(3, presenter.adapter.getCount());
    }
}
