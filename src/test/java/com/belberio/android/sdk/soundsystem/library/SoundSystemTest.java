package com.belberio.android.sdk.soundsystem.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckControllerCallbackManager;
import com.belberio.android.sdk.soundsystem.library.event.SSAnalyseObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSCrossFaderObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSEchoObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSEncodingListener;
import com.belberio.android.sdk.soundsystem.library.event.SSLoadTrackObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPitchObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSRecordObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSSamplerObserver;
import com.belberio.android.sdk.soundsystem.library.lame.EncodingParams;
import com.belberio.android.sdk.soundsystem.library.lame.SSEncodingUtils;
import com.belberio.android.sdk.soundsystem.library.sampler.SSSampler;
import com.belberio.android.sdk.soundsystem.library.sampler.SSSamplerController;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.ui.SpectrumController;
import com.belberio.android.sdk.soundsystem.library.utils.initializer.SoundSystemInitializer;
import com.belberio.android.sdk.soundsystem.library.utils.preloaddata.PreLoadDataUtils;
import com.belberio.android.sdk.soundsystem.library.utils.preloaddata.SoundSystemPreloadData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of the sound system SDK, through its own classes, on the engine stand-in
 * (stubs/native).
 */
@RunWith(RobolectricTestRunner.class)
public class SoundSystemTest {

    private static final int RATE = 44100;

    private Application app;
    private SSDeckController deckA;
    private SSDeckController deckB;
    private SSTurntableController turntable;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startEngine() {
        app = RuntimeEnvironment.getApplication();
        SoundSystem.getInstance().loadLibraries();
        SoundSystem.getInstance().stop();
        SoundSystemInitializer initializer = SoundSystemInitializer.getDefaultSoundSystemInitializer();
        initializer.getReloadResetParams().setPitch(true);
        SoundSystem.getInstance().init(initializer);

        deckA = new SSDeckController(app, 0);
        deckB = new SSDeckController(app, 1);
        turntable = new SSTurntableController(app);
        SSDeck.getInstance().subscribeController(deckA);
        SSDeck.getInstance().subscribeController(deckB);
        SSTurntable.getInstance().suscribeController(turntable);
    }

    @After
    public void release() {
        SSDeck.release();
        SSTurntable.getInstance().unsuscribeController(turntable);
    }

    @Test
    public void engineStartsWithDefaultValuesAndStops() {
        assertTrue(SoundSystem.isSoundSystemStarted());
        assertEquals(1f, deckA.getPitch(), 0f);
        assertEquals(1f, deckA.getFader(), 0f);
        assertFalse(deckA.isLoaded());

        SoundSystem.getInstance().stop();
        assertFalse(SoundSystem.isSoundSystemStarted());
    }

    @Test
    public void loadOnBothDecksAnswersLoadedThenAnalysisWithBpm() throws IOException {
        observeLoad(deckA);
        observeLoad(deckB);

        deckA.loadFile(wav("a.wav", 2).getAbsolutePath(), "");
        deckB.loadFile(wav("b.wav", 3).getAbsolutePath(), null);
        idle();

        assertEquals("[loaded 0, bpm 0 120.0, loaded 1, bpm 1 120.0]", events.toString());
        assertTrue(deckA.isLoaded() && deckB.isLoaded());
        assertEquals(2000, deckA.getDurationMilliseconds());
        assertEquals(3000, deckB.getDurationMilliseconds());
    }

    @Test
    public void anAnalyseObserverThatUnregistersOnTheBpmLeavesTheOthersTheirEvent() throws IOException {
        final SSDeckControllerCallbackManager callbacks = deckA.getSSDeckControllerCallbackManager();
        callbacks.addAnalyseObserver(new SSAnalyseObserver() {
            @Override
            public void onComputationComplete(float bpm, SSDeckController deck) {
                callbacks.removeAnalyseObserver(this);
                events.add("once " + bpm);
            }

            @Override
            public void onComputationStarted(SSDeckController deck) {
            }
        });
        observeLoad(deckA);

        deckA.loadFile(wav("a.wav", 2).getAbsolutePath(), "");
        idle();

        assertEquals("[loaded 0, once 120.0, bpm 0 120.0]", events.toString());
    }

    @Test
    public void anAutomixSpectrumEventWithNoScreenListeningIsDropped() {
        // as the automix spectrum leaves when its surface is destroyed
        SpectrumController.getInstance().setAutomixSpectrumListener(null);

        SpectrumController.getInstance().onHierarchySwapped(1, 1);
        SpectrumController.getInstance().onMasterDeckTransitionStateChanged(1, 0);
        SpectrumController.getInstance().onSlaveDeckTransitionStateChanged(0, 0);
    }

    @Test
    public void theFaderReadsBackLinearAndInDecibels() {
        deckA.setFader(0.5f);

        assertEquals(0.5f, deckA.getFader(), 0f);
        assertEquals(-6.02f, deckA.getFaderDb(), 0.01f);
    }

    @Test
    public void unreadableFileIsReportedAsLoadFailure() {
        observeLoad(deckA);

        deckA.loadFile(new File(app.getFilesDir(), "missing.mp3").getAbsolutePath(), "");
        idle();

        assertEquals("[unloaded 0 false, failed 0]", events.toString());
        assertFalse(deckA.isLoaded());
    }

    @Test
    public void playPauseAndSeekMoveTheReadPosition() throws Exception {
        deckA.loadFile(wav("a.wav", 5).getAbsolutePath(), "");
        deckA.getSSDeckControllerCallbackManager().addPlayingStatusObserver(new SSPlayingStatusObserver() {
            @Override
            public void onPlayingStatusDidChange(boolean isPlaying, SSDeckController deck) {
                events.add("playing " + isPlaying);
            }

            @Override
            public void onEndOfMusic(SSDeckController deck) {
                events.add("end");
            }
        });

        deckA.play();
        Thread.sleep(200);
        double playedTo = deckA.getReadPosition();
        assertTrue(deckA.isPlaying());
        assertTrue("position " + playedTo, playedTo >= 0.2 * RATE && playedTo < 2 * RATE);

        deckA.pause();
        double pausedAt = deckA.getReadPosition();
        Thread.sleep(50);
        assertEquals(pausedAt, deckA.getReadPosition(), 0);

        deckA.seekToFrame(3 * RATE);
        assertEquals(3000, deckA.getCurrentTimeMilliseconds());
        assertArrayEquals(new int[]{0, 0, 3}, deckA.getCurrentTime());

        deckA.seekToFrame(5 * RATE - 100);
        deckA.play();
        Thread.sleep(50);
        assertFalse(deckA.isPlaying());
        assertEquals(1f, deckA.getCurrentTimeProgress(), 0f);
        idle();
        assertEquals("[playing true, playing false, playing true, end, playing false]", events.toString());
    }

    @Test
    public void pitchIsKeptUntilTheNextLoadAndBpmComesFromPreloadData() throws IOException {
        String track = wav("a.wav", 2).getAbsolutePath();
        deckA.loadFile(track, "");
        idle();
        deckA.getSSDeckControllerCallbackManager().addPitchStateObserver(new SSPitchObserver.State() {
            @Override
            public void onPitchChanged(float pitch, SSDeckController deck) {
                events.add("pitch " + pitch);
            }
        });

        deckA.setPitch(1.25f);
        assertEquals(1.25f, deckA.getPitch(), 0f);
        deckA.onManualAnalyzeCorrectionDivisionButtonClick();
        assertEquals(60f, deckA.getBpm(), 0f);

        SoundSystemPreloadData saved = PreLoadDataUtils.getPreloadData(deckA);
        deckA.loadFile(track, PreLoadDataUtils.getJSONPreloadData(saved));
        idle();

        assertEquals(60f, deckA.getBpm(), 0f);
        assertEquals("[pitch 1.25, pitch 1.0]", events.toString());
    }

    @Test
    public void crossfaderValueReachesTheTurntableObservers() {
        turntable.getSSTurntableControllerCallbackManager().addCrosFaderValueObserver(new SSCrossFaderObserver.Value() {
            @Override
            public void onCrossFaderValueChanged(float value, SSTurntableInterface turntableInterface) {
                events.add("crossfader " + value + " " + (turntableInterface == turntable));
            }
        });

        turntable.setCrossfader(0.25f);
        idle();

        assertEquals(0.25f, turntable.getCrossfader(), 0f);
        assertEquals("[crossfader 0.25 true]", events.toString());
    }

    @Test
    public void eachDeckEffectSwitchesOnAndOffAndKeepsItsParameters() {
        deckA.getSSDeckControllerCallbackManager().addEchoStateObserver(new SSEchoObserver.State() {
            @Override
            public void onEchoActiveChanged(boolean isActive, SSDeckController deck) {
                events.add("echo " + isActive + " deck " + deck.getDeckId());
            }
        });

        deckA.setEchoActive(true);
        deckA.setEchoAmount(0.3f);
        deckA.setEchoDelayRatio(0.6f);
        deckA.setFlangerActive(true);
        deckA.setFlangerDelay(0.1f);
        deckA.setFlangerDepth(0.2f);
        deckA.setFlangerSpeed(0.3f);
        deckA.setFlangerDryWet(0.4f);
        deckA.setPhaserActive(true);
        deckA.setPhaserFrequency(0.5f);
        deckA.setPhaserDryWet(0.6f);
        deckA.setReverbActive(true);
        deckA.setReverbRVT(0.7f);
        deckA.setReverbDryWet(0.8f);
        deckA.setResonatorActive(true);
        deckA.setResonatorDelayMS(12f);
        deckA.setResonatorDryWet(0.9f);
        deckA.setGateActive(true);
        deckA.setGateLowGain(0.15f);
        deckA.setGateIntervalMux(0.25f);
        deckA.setBlissActive(true);
        deckA.setBlissGain(0.35f);
        deckA.setBlissFrequency(0.45f);
        deckA.setAbsorbActive(true);
        deckA.setAbsorbLHFreq(0.55f);
        deckA.setCvTkFilterActive(true);
        deckA.setCvTkFilterXandY(0.1f, 0.9f);
        deckA.setDvTkFilterActive(true);
        deckA.setDvTkFilterXandY(0.2f, 0.8f);
        deckA.setEchoOutActive(true);
        deckA.setReverseActive(true);
        deckA.setDoubleFlipActive(true);
        deckA.setBeatGridActive(true);
        deckA.setBeatGridMatrice(new int[]{1, 0, 1, 0});

        assertTrue(deckA.isEchoActive() && deckA.isFlangerActive() && deckA.isPhaserActive() && deckA.isReverbActive()
                && deckA.isResonatorActive() && deckA.isGateActive() && deckA.isBlissActive() && deckA.isAbsorbActive()
                && deckA.isCvTkFilterActive() && deckA.isDvTkFilterActive() && deckA.isEchoOutActive()
                && deckA.isReverseActive() && deckA.isDoubleFlipActive() && deckA.isBeatGridActive());
        assertFalse(deckB.isEchoActive() || deckB.isFlangerActive() || deckB.isReverseActive());
        assertArrayEquals(new float[]{0.3f, 0.6f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 12f, 0.9f, 0.15f, 0.25f,
                        0.35f, 0.45f, 0.55f, 0.1f, 0.9f, 0.2f, 0.8f},
                new float[]{deckA.getEchoAmount(), deckA.getEchoDelayRatio(), deckA.getFlangerDelay(), deckA.getFlangerDepth(),
                        deckA.getFlangerSpeed(), deckA.getFlangerDryWet(), deckA.getPhaserFrequency(), deckA.getPhaserDryWet(),
                        deckA.getReverbRVT(), deckA.getReverbDryWet(), deckA.getResonatorDelayMS(), deckA.getResonatorDryWet(),
                        deckA.getGateLowGain(), deckA.getGateIntervalMux(), deckA.getBlissGain(), deckA.getBlissFrequency(),
                        deckA.getAbsorbLHFreq(), deckA.getCvTkFilterX(), deckA.getCvTkFilterY(), deckA.getDvTkFilterX(),
                        deckA.getDvTkFilterY()}, 0f);
        assertArrayEquals(new int[]{1, 0, 1, 0}, deckA.getBeatGridMatrice());

        deckA.setEchoActive(false);
        deckA.setFlangerActive(false);
        deckA.setReverseActive(false);
        assertFalse(deckA.isEchoActive() || deckA.isFlangerActive() || deckA.isReverseActive());
        idle();
        assertEquals("[echo true deck 0, echo false deck 0]", events.toString());
    }

    @Test
    public void samplerPadsArePreparedThenTriggered() throws IOException {
        SSSamplerController sampler = new SSSamplerController(app, 0);
        SSSampler.getInstance().suscribeController(sampler);
        sampler.getSSSamplerControllerCallbackManager().addSamplerPreparationObserver(new SSSamplerObserver.PreparationListener() {
            @Override
            public boolean onSamplerPreparationSucceeded(int samplerId) {
                return events.add("prepared " + samplerId);
            }

            @Override
            public boolean onSamplerPreparationFailed(int samplerId, int errorCode) {
                return events.add("failed " + samplerId);
            }
        });

        String[] pads = {wav("kick.wav", 1).getAbsolutePath(), wav("snare.wav", 1).getAbsolutePath()};
        SSSampler.prepareSampler(0, pads, pads.length);
        SSSampler.prepareSampler(0, new String[]{pads[0], pads[0] + ".missing"}, 2);
        sampler.playSample(1);
        sampler.setSamplerFader(0.5f);
        idle();

        assertEquals(0.5f, sampler.getSamplerFader(), 0f);
        assertEquals("[prepared 0, failed 0]", events.toString());
        SSSampler.release();
    }

    @Test
    public void recordIsSavedAsWavThenEncodedToMp3() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        turntable.getSSTurntableControllerCallbackManager().addRecordObserver(new SSRecordObserver() {
            @Override
            public void onRecordingStart(String recordPath, SSTurntableController controller) {
                events.add("record start");
            }

            @Override
            public void onRecordingStop(SSTurntableController controller) {
                events.add("record stop");
            }
        });

        assertTrue(SSEncodingUtils.startRecord(app, turntable, "session"));
        Thread.sleep(100);
        File record = SSEncodingUtils.stopRecord();
        idle();
        assertFalse(turntable.isRecording());
        byte[] wav = read(record);
        assertEquals("RIFFWAVE", new String(wav, 0, 4, "US-ASCII") + new String(wav, 8, 4, "US-ASCII"));
        assertEquals(wav.length - 44, ByteBuffer.wrap(wav, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertTrue(wav.length > 44 + RATE / 10 * 4 * 9 / 10);

        final String[] encoded = new String[1];
        SSEncodingUtils.exportToMp3(record.getAbsolutePath(), "mixes", "mix", new EncodingParams(RATE), "7", new SSEncodingListener() {
            @Override
            public void onEncodingCompleted(String filePath) {
                encoded[0] = filePath;
            }

            @Override
            public void onEncodingProgressChanged(float progress) {
                events.add("progress " + progress);
            }

            @Override
            public void onEncodingFailed(int errorCode) {
                events.add("encoding failed " + errorCode);
            }
        });
        idle();

        assertNotNull(encoded[0]);
        assertTrue(encoded[0].endsWith("mixes/mix.mp3"));
        byte[] mp3 = read(new File(encoded[0]));
        assertEquals((byte) 0xFF, mp3[0]);
        assertEquals((byte) 0xFB, mp3[1]);
        assertEquals("[record start, record stop, progress 1.0]", events.toString());
    }

    @Test
    public void releaseUnbindsEveryControllerOfADeck() {
        SSDeckController secondOnA = new SSDeckController(app, 0);
        SSDeck.getInstance().subscribeController(secondOnA);

        SSDeck.release();

        assertEquals(0, SSDeck.getInstance().getDeckControllersForId(0).size());
    }

    private void observeLoad(SSDeckController deck) {
        deck.getSSDeckControllerCallbackManager().addLoadTrackObserver(new SSLoadTrackObserver() {
            @Override
            public void onTrackLoaded(boolean isLoaded, SSDeckController deck) {
                events.add(isLoaded ? "loaded " + deck.getDeckId() : "not loaded");
            }

            @Override
            public void onTrackLoadFailed(SSDeckController deck) {
                events.add("failed " + deck.getDeckId());
            }

            @Override
            public void onTrackUnloaded(boolean succeed, SSDeckController deck) {
                events.add("unloaded " + deck.getDeckId() + " " + succeed);
            }
        });
        deck.getSSDeckControllerCallbackManager().addAnalyseObserver(new SSAnalyseObserver() {
            @Override
            public void onComputationComplete(float bpm, SSDeckController deck) {
                events.add("bpm " + deck.getDeckId() + " " + bpm);
            }

            @Override
            public void onComputationStarted(SSDeckController deck) {
            }
        });
    }

    /** A 16-bit stereo WAV of silence lasting the given seconds. */
    private File wav(String name, int seconds) throws IOException {
        File file = new File(app.getFilesDir(), name);
        int size = seconds * RATE * 4;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes("US-ASCII")).putInt(36 + size).put("WAVEfmt ".getBytes("US-ASCII")).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(RATE).putInt(RATE * 4).putShort((short) 4).putShort((short) 16)
                .put("data".getBytes("US-ASCII")).putInt(size);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[size]);
        }
        return file;
    }

    private static byte[] read(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int n = 0;
            while (n < bytes.length) {
                n += in.read(bytes, n, bytes.length - n);
            }
        }
        return bytes;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
