package com.renvoza.core.automix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerTrack;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundcloudsource.library.model2.SoundCloudTrack;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckControllerCallbackManager;
import com.belberio.android.sdk.soundsystem.library.event.SSLoadTrackObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableInterface;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.receivers.PlaybackPositionReceiver;
import com.renvoza.core.share.AppUtils;
import com.renvoza.core.share.CorePreferences;
import com.renvoza.core.share.DownloadProgressDispatcher;
import com.renvoza.core.share.convert.TrackHelper;
import com.sdk.android.djit.source.remote.RemoteSource;
import com.sdk.android.djit.datamodels.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AutomixManager implements SSLoadTrackObserver, SSPlayingStatusObserver {

    private static AutomixManager instance = null;
    /**
     * Public switch read by canPlayTrack: when true, restricted tracks may still load off Wi-Fi
     * even with the download-dialog preference off; release resets it to false.
     */
    public static boolean enabled = false;
    private final Context context;
    private final QueueManager trackQueue;
    private final DeckManager trackLoader;
    private final SSTurntableInterface turntable;
    private final SSDeckController[] deckControllers;
    private final SSDeckControllerCallbackManager[] callbackManagers;
    /**
     * Indexed by deck id; start and stop add and remove each entry as trackLoader's deck listener
     * for the same index.
     */
    private ExportListener[] deckStates;
    private final PlaybackPositionReceiver volumeReceiver;
    private final SharedPreferences preferences;
    private final String[] effectNames;
    /**
     * Runs the 50 ms CrossfadeTask ticks and the 1 s PitchResetTask ticks.
     */
    private final Handler crossfadeHandler = new Handler();
    /**
     * Holds only the 3 s deferredLoad that refills the deck a finished fade has left.
     */
    private final Handler delayHandler = new Handler();

    protected Handler handler = new Handler();
    /**
     * Delayed loads of restricted tracks; each new one first removes the earlier ones from
     * handler, so at most one stays pending.
     */
    protected List<DelayedTrackStart> pendingTransitions = new ArrayList<AutomixManager.DelayedTrackStart>();

    /**
     * Track whose export is awaited; ExportListener.onFileReady loads a finished file only when
     * the deck's track equals it, and then clears it.
     */
    private Track pendingTrack;
    private PlaybackListener automixListener;
    private UiListener uiListener;
    private ControlListener controlListener;

    /**
     * Latest fade; stop, pauseCrossfade and resumeCrossfade act on it.
     */
    private CrossfadeTask crossfadeTask;
    /**
     * Kept so crossfade can stop a pitch recovery still running when a new fade begins.
     */
    private PitchResetTask pitchTask;

    /**
     * Defaults of 30 s and 10 s, replaced by loadPreferences in the constructor and before each
     * crossfade.
     */
    private float startTimeMs = 30000.0f, transitionMs = 10000.0f;
    /**
     * transitioning is true from start until the first crossfade ends; meanwhile getCurrentDeck
     * returns activeDeck, fader listeners get no events and crossfade does not advance the automix
     * list. playOnLoad keeps what the latest startTransitionTo asked for, for onTrackLoaded.
     */
    private boolean running = false, transitioning = false, playOnLoad;
    private int activeDeck = -1;
    /**
     * paused becomes true in resume once the target deck has loaded and false in pause2;
     * crossfadeWhenReady only fades while it is true. waitingForDeck makes the next resume
     * crossfade at once.
     */
    private boolean started = false, paused = false, waitingForDeck;
    /**
     * Deck awaiting a load; onTrackLoaded reacts only to this deck, and resume resets it to -1.
     */
    private int targetDeck = -1;
    private boolean autoSync = false, crossfading = false, exporting = false;
    private String effectName;
    private List<FaderListener> faderListeners = new ArrayList<>();
    /**
     * Source ids canPlayTrack rules out; cleared at the start of each startTransitionTo, so it
     * only reflects the latest check.
     */
    private HashSet<Integer> excludedSourceIds = new HashSet<>();

    /**
     * Created lazily with the application context; once built, later calls ignore their context
     * argument.
     */
    public static AutomixManager getInstance(Context context) {
        if (instance == null) {
            instance = new AutomixManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Clears the singleton and enabled; the next getInstance builds a fresh manager that reads the
     * preferences again.
     */
    public static void release() {
        if (instance != null) {
            instance = null;
        }
        enabled = false;
    }

    /**
     * Posted on handler by startTransitionTo 2 s after a restricted track is chosen; running it
     * loads the deck with the captured arguments.
     */
    private class DelayedTrackStart implements Runnable {
        private final int deck;
        private final Track track;
        private final boolean playOnLoad;

        public DelayedTrackStart(int deck, Track track, boolean playOnLoad) {
            this.deck = deck;
            this.track = track;
            this.playOnLoad = playOnLoad;
        }

        @Override
        public void run() {
            trackLoader.loadTrack(deck, track, playOnLoad);
        }
    }

    /**
     * Moves a deck's pitch back to 1 by 0.025 per second after an auto-synced fade; from 0.93 it
     * goes 0.955, 0.98, 1.0 and then stops.
     */
    class PitchResetTask implements Runnable {

        private final float pitchStep = 0.025F;
        private boolean cancelled;
        private final SSDeckController deck;

        public PitchResetTask(int deck) {
            this.deck = deckControllers[deck];
            cancelled = false;
        }

        @Override
        public void run() {
            if (!cancelled) {
                try {
                    float pitch = deck.getPitch();
                    if (pitch < 1)
                        pitch = Math.min(pitch + pitchStep, 1);
                    else
                        pitch = Math.max(pitch - pitchStep, 1);
                    deck.setPitch(pitch);
                    // Math.min and Math.max return exactly 1 at the bound, so this equality is
                    // reached.
                    if (pitch == 1)
                        cancel();
                } finally {
                    // Reposts even on the step that reached 1; the next run sees cancelled and the
                    // chain ends there.
                    crossfadeHandler.postDelayed(this, 1000L);
                }
            }
        }

        protected void cancel() {
            this.cancelled = true;
        }
    }

    /**
     * Moves the crossfader from its current position toward destDeck, where 0 is fully left and 1
     * fully right, one step per tick, and completes the deck swap on arrival.
     */
    class CrossfadeTask implements Runnable {

        private int sourceDeck, destDeck;
        private float stepSize, crossfaderPos, leftFader;
        private boolean cancelled, paused;
        /**
         * Refills the faded-out deck with the first automix track, without playing it, unless a
         * new crossfade has begun or automix stopped during the 3 s wait.
         */
        private final Runnable deferredLoad = new Runnable() {

            @Override
            public void run() {
                if (!isCrossfading() && running) {
                    Track track = trackQueue.getFirstAutomixTrack();
                    if (track != null)
                        startTransitionTo(sourceDeck, track, false);
                }
            }
        };

        public CrossfadeTask(int sourceDeck, int destDeck) {
            this.sourceDeck = sourceDeck;
            this.destDeck = destDeck;
            // Example: crossfader at 0, destDeck 1 and transitionMs 10000 give 1 × 50 / 10000 =
            // 0.005 per tick, so 200 ticks take 10 s. Setting crossfading here blocks
            // crossfadeWhenReady and the receiver until the fade ends.
            stepSize = Math.abs(turntable.getCrossfader() - destDeck) * 50f / transitionMs; // crossfadeTask runs every 50ms
            crossfading = true;
            cancelled = false;
        }

        @Override
        public void run() {
            if (!cancelled) {
                try {
                    if (!paused) {
                        if (sourceDeck == 0) {
                            // going from left to right
                            crossfaderPos = turntable.getCrossfader() + stepSize;
                            crossfaderPos = Math.min(1, Math.max(0, crossfaderPos));
                            // leftFader rises from 0 to 1 in both directions, so listeners receive
                            // the fade's progress toward destDeck.
                            leftFader = crossfaderPos;
                        } else {
                            // going from right to left
                            crossfaderPos = turntable.getCrossfader() - stepSize;
                            crossfaderPos = Math.min(1, Math.max(0, crossfaderPos));
                            leftFader = 1 - crossfaderPos;
                        }
                        turntable.setCrossfader(crossfaderPos);
                        if (!transitioning) {
                            for (FaderListener l : faderListeners) {
                                l.onFaderChanged(destDeck, leftFader);
                            }
                        }

                        // Clamping makes the position land exactly on 0 or 1, so comparing it with
                        // the deck index works.
                        if (crossfaderPos == destDeck) {
                            if (!transitioning) {
                                for (FaderListener l : faderListeners) {
                                    l.onFadeFinished(destDeck);
                                }
                            }
                            // The old deck stops and loses the effect, its refill is scheduled,
                            // pitch recovery may start, and pause2 blocks new fades until the
                            // refilled deck loads and resume runs.
                            deckControllers[sourceDeck].pause();
                            applyEffect(effectName, false, sourceDeck);
                            delayHandler.postDelayed(deferredLoad, 3000L);
                            if (autoSync) {
                                pitchTask = new PitchResetTask(destDeck);
                                crossfadeHandler.postDelayed(pitchTask, 1000);
                            }
                            pause2();
                            crossfading = false;
                            transitioning = false;
                            cancel();
                        }
                    }
                } finally {
                    // Reposts every 50 ms while not cancelled, also while paused, where the
                    // position just holds; after cancel one more run finds cancelled and stops.
                    crossfadeHandler.postDelayed(this, 50);
                }
            }
        }

        protected void cancel() {
            this.cancelled = true;
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }
    }

    /**
     * One instance per deck, fed by trackLoader with the export progress for that deck.
     */
    private class ExportListener implements DownloadProgressDispatcher.ProgressListener {

        @Override
        public void onDownloadStarted(File mp3File, int deckId) {
            // exporting stays true until the file is accepted or the download fails.
            exporting = true;
            if (automixListener != null)
                automixListener.onReady(deckId);
        }

        @Override
        public void onProgress(long progress, long total, int deckId) {
            if (automixListener != null)
                automixListener.onProgress(deckId, progress, total);
        }

        @Override
        public void onFileReady(File mp3File, int deckId) {
            Track track = trackLoader.getDeckTrack(deckId);
            // Ignores files for a track that is no longer the awaited one.
            if (pendingTrack != null && pendingTrack.equals(track)) {
                pendingTrack = null;
                exporting = false;
                if (automixListener != null)
                    automixListener.onExported(mp3File, deckId);
                // Setting targetDeck lets onTrackLoaded call resume once the exported file has
                // loaded.
                targetDeck = deckId;
                trackLoader.loadFile(track.getDataId(), mp3File.getAbsolutePath(), deckId, false);
            }
        }

        @Override
        public void onDownloadFailed(int deckId) {
            exporting = false;
            pendingTrack = null;
            // During the first transition the failed track is skipped: the next automix track is
            // popped and loaded, set to play, on the same deck.
            if (transitioning) {
                Track track = trackQueue.popNextAutomixTrack(true);
                startTransitionTo(targetDeck, track, true);
            } else {
                if (automixListener != null)
                    automixListener.onFailed(deckId);
            }
        }
    }

    /**
     * Decks and turntable are set before loadPreferences runs, because its getCurrentDeck call
     * reads them, and effectNames before it, because it supplies the default effect name.
     */
    private AutomixManager(Context context) {
        this.context = context;
        this.trackQueue = QueueManager.getInstance();
        this.trackLoader = DeckManager.getInstance(context);

        // Uses the first turntable controller and the first controller for deck ids 0 and 1.
        this.turntable = SSTurntable.getInstance().getTurntableControllers().get(0);
        this.deckControllers = new SSDeckController[2];
        this.callbackManagers = new SSDeckControllerCallbackManager[2];
        deckControllers[0] = SSDeck.getInstance().getDeckControllersForId(0).get(0);
        deckControllers[1] = SSDeck.getInstance().getDeckControllersForId(1).get(0);
        callbackManagers[0] = deckControllers[0].getSSDeckControllerCallbackManager();
        callbackManagers[1] = deckControllers[1].getSSDeckControllerCallbackManager();

        deckStates = new ExportListener[2];
        deckStates[0] = new ExportListener();
        deckStates[1] = new ExportListener();

        volumeReceiver = new PlaybackPositionReceiver(context) {

            @Override
            public void onAutomixStart(int playbackTime, int deck) {
                // For the current deck only: if the other deck is not ready yet, waitingForDeck
                // lets its load start the fade through resume; if it is ready, the fade starts
                // now.
                if (running && deck == getCurrentDeck()) {
                    if (!paused)
                        waitingForDeck = true;
                    else if (!isCrossfading())
                        crossfade(deck, deck == 0 ? 1 : 0);
                }
            }
        };

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        effectNames = context.getResources().getStringArray(AppResourceIds.ArrayRes.list_entry_automix_effects);
        loadPreferences();
    }

    /**
     * A repeated call only logs a warning.
     */
    public void start() {
        if (running)
            Log.w("AutomixManager", "The automix is Already Started.");
        else {
            running = true;
            transitioning = true;

            callbackManagers[0].addPlayingStatusObserver(this);
            callbackManagers[0].addLoadTrackObserver(this);
            callbackManagers[1].addPlayingStatusObserver(this);
            callbackManagers[1].addLoadTrackObserver(this);
            PlaybackPositionReceiver.register(volumeReceiver);
            trackLoader.addDeckListener(deckStates[0], 0);
            trackLoader.addDeckListener(deckStates[1], 1);

            // Read before anything is loaded, so it reflects the decks as they were when automix
            // started.
            int playingDeck = chooseDeckByVolume();
            trackQueue.startAutomix();
            // Makes the first resume crossfade right away into the deck being loaded.
            waitingForDeck = true;

            // With no deck playing, deck 0 gets the first track; otherwise the partner of the
            // playing deck is stopped and loaded. In both cases the loaded deck plays on load.
            if (playingDeck == -1 || !deckControllers[playingDeck].isPlaying()) {
                startTransitionTo(0, trackQueue.popNextAutomixTrack(false), true);
                activeDeck = 0;
            } else {
                int nextDeck = playingDeck == 0 ? 1 : 0;
                
                if (deckControllers[nextDeck].isPlaying())
                	deckControllers[nextDeck].pause();
                
                startTransitionTo(nextDeck, trackQueue.popNextAutomixTrack(false), true);
                activeDeck = nextDeck;
            }
            started = true;

            if (controlListener != null)
                controlListener.onDeckChanged(activeDeck);

            int deckId = getCurrentDeck();
            if (deckId == -1)
                deckId = 0;
            int currentPosition = deckControllers[deckId].getCurrentTimeMilliseconds();

            List<Track> automixTracks = trackQueue.getAutomixTracks();
            int count = automixTracks.size();
            String[] trackDataIds = new String[count];
            String[] trackNames = new String[count];
            String[] trackArtists = new String[count];
            long[] tracksDuration = new long[count];
            float[] tracksTempo = new float[count];
            for (int i = 0; i < count; i++) {
                Track track = automixTracks.get(i);
                trackDataIds[i] = track.getDataId();
                trackNames[i] = track.getTrackName();
                trackArtists[i] = track.getTrackArtist();
                tracksDuration[i] = track.getTrackDuration();
                tracksTempo[i] = track.getBPM();
            }
        }
    }

    /**
     * onTrackLoaded calls this only for the target deck, so targetDeck is 0 or 1 there and the
     * fade runs from the other deck into it. crossfade throws on -1, so waitingForDeck with
     * targetDeck at -1 would fail.
     */
    public void resume() {
        boolean crossfaded = false;
        if (waitingForDeck) {
            crossfade(targetDeck == 0 ? 1 : 0, targetDeck);
            crossfaded = true;
        }
        targetDeck = -1;
        // Here paused means the loaded deck is ready, which crossfadeWhenReady and the position
        // receiver require before fading.
        paused = true;
        if (controlListener != null)
            controlListener.onPlayingChanged(crossfaded);
    }

    /**
     * Clears the ready flag, so no fade can start until the next load reaches resume.
     */
    public void pause2() {
        paused = false;

        if (controlListener != null)
            controlListener.onTransitionUnavailable();
    }

    /**
     * A deferredLoad still pending afterwards does nothing, because it checks running.
     */
    public void stop() {
        if (!running)
            Log.w("AutomixManager", "The automix is Already Stopped.");
        else {
            pause2();
            if (crossfadeTask != null)
                crossfadeTask.cancel();
            running = false;
            callbackManagers[0].removePlayingStatusObserver(this);
            callbackManagers[0].removeLoadTrackObserver(this);
            callbackManagers[1].removePlayingStatusObserver(this);
            callbackManagers[1].removeLoadTrackObserver(this);
            PlaybackPositionReceiver.unregister(volumeReceiver);
            trackLoader.removeDeckListener(deckStates[0], 0);
            trackLoader.removeDeckListener(deckStates[1], 1);
            trackQueue.stopAutomix();
            started = false;
            if (controlListener != null)
                controlListener.onAutomixStopped();
        }
    }

    /**
     * While transitioning the deck chosen by start is used; afterwards the louder deck is.
     */
    public int getCurrentDeck() {
        return transitioning ? activeDeck : chooseDeckByVolume();
    }

    /**
     * Example: both gains 1 with the crossfader at 0.3 give 0.7 against 0.3, so deck 0.
     */
    private int chooseDeckByVolume() {
        int previousDeck = trackLoader.getPreviousDeck();
        int deck = previousDeck;
        // with no previous deck, or no track on the other deck, the previous deck is kept
        if (previousDeck != -1 && trackLoader.getDeckTrack(previousDeck == 0 ? 1 : 0) != null) {
            // the louder deck wins; on equal volume the only playing deck wins
            float gainA = deckControllers[0].getGain() * (1 - turntable.getCrossfader());
            float gainB = deckControllers[1].getGain() * turntable.getCrossfader();
            if (gainA > gainB)
                deck = 0;
            else if (gainB > gainA)
                deck = 1;
            else if (deckControllers[0].isPlaying() || deckControllers[1].isPlaying()) {
                if (deckControllers[0].isPlaying() && !deckControllers[1].isPlaying())
                    deck = 0;
                else if (!deckControllers[0].isPlaying() && deckControllers[1].isPlaying())
                    deck = 1;
            }
        }
        return deck;
    }

    /**
     * -1 when there is no current deck.
     */
    public int getNextDeck() {
        int currentDeck = getCurrentDeck();
        return currentDeck != -1 ? (currentDeck == 0 ? 1 : 0) : -1;
    }

    /**
     * Clears the exclusions, then lets canPlayTrack refill them. When the track's own source is
     * excluded nothing is loaded: the automix list is rotated so its first allowed track leads, or
     * a track from the main queue is taken instead.
     */
    public void startTransitionTo(int deck, Track track, boolean playOnLoad) {
        pause2();
        this.playOnLoad = playOnLoad;
        excludedSourceIds.clear();
        // A refusal that excluded no source, or excluded other sources only, still loads the
        // track.
        if (!canPlayTrack(track, false) && !excludedSourceIds.isEmpty()) {
            if (excludedSourceIds.contains(track.getSourceId())) {
                // skip current track if not allowed to play
                List<Track> automixTracks = trackQueue.getAutomixTracks();
                int index = -1;
                for (int i = 0; i < automixTracks.size(); i++) {
                    Track t = automixTracks.get(i);
                    if (!excludedSourceIds.contains(t.getSourceId())) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    // no tracks left, get one from the queue
                    track = trackQueue.pollNextTrack();
                    // During the first transition the polled track is tried at once; otherwise it
                    // is put first in the automix list.
                    if (track != null) {
                        if (transitioning)
                            startTransitionTo(deck, track, playOnLoad);
                        else
                            trackQueue.insertAutomixTrack(0, track);
                    }
                    return;
                } else if (index > 0) {
                    // move the tracks before this one to the end
                    List<Track> removed = trackQueue.removeAutomixRange(0, index);
                    // Example: with the first allowed source at index 2, tracks 0 and 1 move to
                    // the end and the former index 2 leads.
                    trackQueue.appendAutomixTracks(removed);
                    return;
                }
                // Index 0: the first automix track already has an allowed source, so the list
                // stays as is.
                return;
            }
        }

        // Set before loading so onTrackLoaded recognises the deck.
        targetDeck = deck;
        // Without an automixListener nothing is loaded.
        if (automixListener != null) {
            // Restricted tracks chosen after the first transition load 2 s later, replacing any
            // earlier delayed load; others load now and are reported with a null file.
            if (TrackHelper.isCopyrightRestricted(track) && !transitioning) {
                // load after a short delay, cancelling any earlier pending load
                pendingTrack = track;
                automixListener.onReady(deck);
                if (!pendingTransitions.isEmpty()) {
                    for (DelayedTrackStart t : pendingTransitions)
                        handler.removeCallbacks(t);
                    pendingTransitions.clear();
                }
                DelayedTrackStart start = new DelayedTrackStart(deck, track, false);
                pendingTransitions.add(start);
                handler.postDelayed(start, 2000);
            } else {
                // During the first transition the track is awaited too, so an export finishing for
                // it is loaded by ExportListener.onFileReady.
                if (transitioning) {
                    pendingTrack = track;
                }
                trackLoader.loadTrack(deck, track, false);
                automixListener.onExported(null, deck);
            }
        }
    }

    /**
     * Unrestricted tracks pass with no side effects. A restricted one fails with no network, off
     * Wi-Fi unless enabled or the download-dialog preference allows it, when a 3G restriction
     * matches its type, or when its remote source is disconnected; each case adds source ids to
     * excludedSourceIds. flag only decides whether the 3G cases call onNoTrack.
     */
    public boolean canPlayTrack(Track track, boolean flag) {
        boolean ready = true;
        if (TrackHelper.isCopyrightRestricted(track)) {
            if (!AppUtils.isNetworkConnected(context)) {
                // no network: exclude every restricted source
                excludedSourceIds.addAll(TrackHelper.getAllSourceIds());

                if (uiListener != null) {
                    uiListener.onTransitionDone();
                }
                ready = false;

            } else {
                boolean dlDialogEnabled = CorePreferences.isDlMp3AutomixDialog(context);
                // On Wi-Fi the 3G checks are skipped entirely.
                if (!AppUtils.isWifiConnected(context)) {
                    ready = enabled || dlDialogEnabled;
                    if (ready) {
                        // check if 3G export of MP3/video is restricted
                        boolean statusMp3 = TrackHelper.isStreamTrack(track) && CorePreferences.isDlMp3Restricted3g(context);
                        boolean statusVideo = TrackHelper.isVideoTrack(track) && CorePreferences.isDlVideoRestricted3g(context);
                        if (statusMp3) {
                            excludedSourceIds.addAll(TrackHelper.getMultisourceIds());
                            if (flag && uiListener != null)
                                uiListener.onNoTrack();
                            ready = false;
                        }
                        if (statusVideo) {
                            excludedSourceIds.addAll(TrackHelper.getLocalSourceIds());
                            if (flag && uiListener != null)
                                uiListener.onNoTrack();
                            ready = false;
                        }
                    } else {
                        if (uiListener != null)
                            uiListener.onNoTrack();
                        excludedSourceIds.addAll(TrackHelper.getAllSourceIds());
                        if (uiListener != null)
                            uiListener.onNoTrack();
                        return false;
                    }
                }
                // A disconnected remote source is reported by its id through onTrackReady.
                int sourceId = getSourceId(track);
                if (sourceId != -1) {
                    excludedSourceIds.add(sourceId);
                    if (uiListener != null)
                        uiListener.onTrackReady(sourceId);
                    ready = false;
                }
            }
        }
        return ready;
    }

    public boolean tryCrossfade() {
        return crossfadeWhenReady(false);
    }

    /**
     * waitingForDeck is set either way, so true asks the next resume to fade when no fade can
     * start now.
     */
    public boolean crossfadeWhenReady(boolean waitForDeck) {
        waitingForDeck = waitForDeck;
        boolean crossfaded = false;
        // Needs a started session, a loaded next deck and no fade in progress.
        if (started && paused && !crossfading) {
            crossfade(getCurrentDeck(), getNextDeck());
            crossfaded = true;
        }
        return crossfaded;
    }

    public boolean isRunning() {
        return running;
    }


    /**
     * Throws IllegalArgumentException if either deck is -1.
     */
    private void crossfade(int sourceDeck, int destDeck) {
    	 if ((sourceDeck != -1 && destDeck != -1)) {
    		 waitingForDeck = false;
             // Only after the first transition: listeners hear of the fade and the automix list
             // advances by one.
             if (!transitioning) {
                 for (FaderListener l : faderListeners) {
                     l.onFadeStarted(destDeck);
                 }
                 trackQueue.popNextAutomixTrack(true);
             }

             // Rereading preferences here fits transitionMs to the time left on the current deck
             // before the step size is computed.
             loadPreferences();
             // A deck that has not loaded is not started.
             if (!deckControllers[destDeck].isPlaying() && deckControllers[destDeck].isLoaded())
            	 deckControllers[destDeck].play();
             if (autoSync)
                 turntable.setContinuousSynchronisationActive(true, destDeck, sourceDeck, 1);

             applyEffect(effectName, true, sourceDeck);

             if (pitchTask != null) {
                 pitchTask.cancel();
                 crossfadeHandler.removeCallbacks(pitchTask);
             }
             // The task reads transitionMs and the crossfader on creation, so the step size is
             // fixed for the whole fade.
             crossfadeTask = new CrossfadeTask(sourceDeck, destDeck);
             crossfadeHandler.postDelayed(crossfadeTask, 50);
    	 } else
             throw new IllegalArgumentException("The sourceDeck or/and destDeck isn't valid");
	}

    /**
     * Returns -1 when the queue holds a restricted track and there is no network, and -2 when
     * needsPremiumCheck reports true.
     */
    public int checkTrackStatus() {
    	List<Track> tracks = trackQueue.getTracks();
        List<Track> tracksLocal = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();

		if (tracks.isEmpty() && tracksLocal.size() < 0) {
            return -3;
        } else if (!tracks.isEmpty() && trackQueue.hasRestrictedTrack()) {
            if(!AppUtils.isNetworkConnected(context)) {
                return -1;
            } else {
                if (needsPremiumCheck())
                    return -2;
            }
        }
        return 0;
    }

    /**
     * Acts only off Wi-Fi with restricted tracks queued: returns true when the download-dialog
     * preference is off; otherwise, under the MP3 3G restriction, removes stream tracks from the
     * queue and returns false.
     */
    private boolean needsPremiumCheck() {
        boolean dlDialogEnabled = CorePreferences.isDlMp3AutomixDialog(context);
        if (!AppUtils.isWifiConnected(context)) {
            if (trackQueue.hasRestrictedTrack()) {
                // automix download dialog disabled: return value to cancel
                if (!dlDialogEnabled)
                    return true;
                boolean statusMp3 = CorePreferences.isDlMp3Restricted3g(context);
                CorePreferences.isDlVideoRestricted3g(context);
                List<Track> tracks = trackQueue.getTracks();
                for (Track track : tracks) {
                    if (statusMp3 && TrackHelper.isStreamTrack(track)) {
                        trackQueue.removeTrack(track);
                    }
                }
            }
        }
        return false;
    }

	/**
	 * Maps a restricted SoundCloudTrack to source 3 and a DeezerTrack to source 2, and returns
	 * that source's id only while it is not connected; every other case gives -1.
	 */
	public int getSourceId(Track track) {
        if (TrackHelper.isCopyrightRestricted(track)) {
            RemoteSource source = null;
            if (track instanceof SoundCloudTrack)
                source = (RemoteSource) MultiSourceManager.getInstance().getSource(3);
            else if (track instanceof DeezerTrack)
                source = (RemoteSource) MultiSourceManager.getInstance().getSource(2);
            if (source != null && !source.getConnectableSource().isConnected())
                return source.getId();
        }
        return -1;
    }

    @Override
    public void onPlayingStatusDidChange(boolean isPlaying, SSDeckController deck) {
        // DO NOTHING
    }

    @Override
    public void onEndOfMusic(SSDeckController deck) {
        // DO NOTHING
    }

    /**
     * Plays the target deck first if asked, then resume may crossfade into it.
     */
    @Override
    public void onTrackLoaded(boolean success, SSDeckController deck) {
        if (success && deck.getDeckId() == targetDeck) {
            if (playOnLoad)
                deckControllers[targetDeck].play();
            resume();
        }
    }

    @Override
    public void onTrackUnloaded(boolean success, SSDeckController deck) {
        // DO NOTHING
    }

    @Override
    public void onTrackLoadFailed(SSDeckController deck) {
        if (uiListener != null)
            uiListener.onLoadFailed();
    }

    /**
     * The task keeps ticking but holds the crossfader until resumeCrossfade.
     */
    public void pauseCrossfade() {
        if (crossfadeTask != null)
            crossfadeTask.setPaused(true);
    }

    public void resumeCrossfade() {
        if (crossfadeTask != null)
            crossfadeTask.setPaused(false);
    }

    public boolean isCrossfading() {
        return crossfading;
    }

    public float getStartTimeMs() {
        return startTimeMs;
    }

    /**
     * Preferences hold seconds. Example: start 5 and transition 8 give startTimeMs 5000 and
     * transitionMs 5000 - 1500 = 3500.
     */
    public void loadPreferences() {
        startTimeMs = preferences.getFloat(context.getString(AppResourceIds.StringIds.prefKeyStartAutomix), 30f) * 1000f;
        transitionMs = preferences.getFloat(context.getString(AppResourceIds.StringIds.prefKeyDurationTransitionAutomix), 10f) * 1000f;
        if (transitionMs > startTimeMs)
            transitionMs = startTimeMs - 1500f;

        int deckId = getCurrentDeck();
        if (deckId != -1) {
            int timeLeft = deckControllers[deckId].getDurationMilliseconds() - deckControllers[deckId].getCurrentTimeMilliseconds();
            // This also keeps the fade within what remains of the current track; with 4000 ms
            // left, transitionMs becomes 3000.
            if (timeLeft < transitionMs)
                transitionMs = timeLeft - 1000;
        }
        // With less than that left, the fade takes one 50 ms step.
        transitionMs = Math.max(transitionMs, 50f);

        autoSync = preferences.getBoolean(context.getString(AppResourceIds.StringIds.prefKeyActiveAutosync), false);
        // The default is the first effect entry, which applyEffect treats as no effect.
        effectName = preferences.getString(context.getString(AppResourceIds.StringIds.prefKeyAutomixEffects), effectNames[0]);
    }

    /**
     * Effects are matched case-insensitively against the resource list: entry 1 toggles echo,
     * entry 2 reverse, and entry 0 or an unknown name does nothing. Called with true on the
     * outgoing deck when a fade starts and false when it ends.
     */
    private void applyEffect(String effectName, boolean enable, int deckId) {
        if (effectName.equalsIgnoreCase(effectNames[0])) {
            // DO NOTHING
        } else if (effectName.equalsIgnoreCase(effectNames[1]))
            deckControllers[deckId].setEchoActive(enable);
        else if (effectName.equalsIgnoreCase(effectNames[2]))
            deckControllers[deckId].setReverseActive(enable);
    }

    /**
     * A listener added twice hears each event twice; removeFaderListener drops one occurrence.
     */
    public void addFaderListener(FaderListener l) {
        faderListeners.add(l);
    }

    public boolean removeFaderListener(FaderListener l) {
        return faderListeners.remove(l);
    }

    public void setControlListener(ControlListener l) {
        controlListener = l;
    }

    public void setUiListener(UiListener l) {
        uiListener = l;
    }

    public void setAutomixListener(PlaybackListener automixListener) {
        this.automixListener = automixListener;
    }

    public boolean isExporting() {
        return exporting;
    }

    public boolean isTransitioning() {
        return transitioning;
    }

    /**
     * Events from crossfade and CrossfadeTask, sent only once the first transition is over;
     * onFaderChanged receives the 0-to-1 progress.
     */
    public interface FaderListener {

        public void onFaderChanged(int deckId, float value);

        public void onFadeStarted(int deckId);

        public void onFadeFinished(int deckId);
    }

    /**
     * onPlayingChanged comes from resume with whether it crossfaded, onDeckChanged from start,
     * onTransitionUnavailable from each pause2.
     */
    public interface ControlListener {

        public void onPlayingChanged(boolean playing);

        public void onDeckChanged(int deckId);

        public void onTransitionUnavailable();

        public void onAutomixStopped();
    }

    /**
     * canPlayTrack passes a source id to onTrackReady.
     */
    public interface UiListener {

        public void onTrackReady(int deckId);

        public void onNoTrack();

        public void onLoadFailed();

        public void onTransitionDone();
    }

    /**
     * onExported gets a null file when a track was loaded directly, without export.
     */
    public interface PlaybackListener {

        public void onExported(File mp3File, int deck);

        public void onProgress(int deck, long position, long total);

        public void onReady(int deck);

        public void onFailed(int deck);
    }
}
