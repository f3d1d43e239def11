package com.renvoza.core.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The preview player of the sample store: one tap plays a preview, the next pauses it, the next
 * plays on; losing the audio focus to another app pauses it.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerManagerTest {

    private static final String PREVIEW = "http://127.0.0.1:9/v2/store/sample_pack/7/preview";

    private final List<String> events = new ArrayList<>();
    private MusicPlayerManager player;

    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PREVIEW), new ShadowMediaPlayer.MediaInfo(30000, 0));
        player = new MusicPlayerManager(RuntimeEnvironment.getApplication(), AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        player.setListener(new MusicPlayerManager.PlaybackCallback() {
            @Override
            public void onStarted() {
                events.add("started");
            }

            @Override
            public void onProgress(float progressPercent) {
            }

            @Override
            public void onEnded() {
                events.add("ended");
            }

            @Override
            public void onLoading() {
                events.add("loading");
            }

            @Override
            public void onPaused() {
                events.add("paused");
            }

            @Override
            public void onStopped() {
                events.add("stopped");
            }
        });
    }

    @Test
    public void eachTapPlaysOrPausesThePreview() {
        player.play(PREVIEW);
        shadowOf(Looper.getMainLooper()).idle();
        player.play(PREVIEW);
        player.play(PREVIEW);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loading", "started", "paused", "started"), events);
        player.release();
    }

    @Test
    public void anotherAppTakingTheSoundPausesThePreview() {
        player.play(PREVIEW);
        shadowOf(Looper.getMainLooper()).idle();

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);

        assertEquals(Arrays.asList("loading", "started", "paused"), events);
        player.release();
    }

    @Test
    public void aPreviewPausedByTheUserStaysPausedWhenTheFocusComesBack() {
        player.play(PREVIEW);
        shadowOf(Looper.getMainLooper()).idle();
        player.play(PREVIEW);

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);

        assertEquals(Arrays.asList("loading", "started", "paused"), events);
        player.release();
    }
}
