package com.fensalia.miix.ahangmp3.config;

import android.os.Handler;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.renvoza.core.share.Preconditions;

/**
 * This class is responsible for pausing/resuming the sound when needed:
 * - Resume it when a client acquire the sound
 * - Pause it only when a release call has be done and 10s before it, no client has acquired the
 * sound.
 * - Resume the sound when the method {@link #resumeIfIdle()} has been called and no client has been
 * acquired the sound
 * - Pause the sound when the method {@link #pauseIfIdle()} has been called and 10s after it, no
 * client has been acquired the sound.
 */
public class IdlePauseController {

    /**
     * Pause delay in ms.
     */
    private static final long PAUSE_DELAY = 10 * 1000L;

    private final SoundSystem soundSystem;
    private final SSDeck deck;
    private final Handler handler;

    /**
     * Read and written from acquire, release and the runnable posted to handler. Nothing here
     * synchronizes it, so all callers must share one thread.
     */
    private int activeUsers;

    /**
     * A runnable to pause the sound only if all decks are stopped.
     */
    private Runnable pauseRunnable = new Runnable() {
        @Override
        public void run() {
            pauseIfAllDecksStopped();
        }
    };

    /**
     * Package-private so that instances come from IdlePauseModule.
     */
    IdlePauseController(SoundSystem soundSystem, SSDeck deck, Handler handler) {
        Preconditions.checkNotNull(soundSystem);
        Preconditions.checkNotNull(deck);
        Preconditions.checkNotNull(handler);
        this.soundSystem = soundSystem;
        this.deck = deck;
        this.handler = handler;
        activeUsers = 0;

    }

    /**
     * Call this when a client acquire the sound. The sound should be resumed.
     * If there's a scheduled pause runnable, it's be cancelled.
     */
    public void acquire() {
        // removeCallbacks drops every pending post of pauseRunnable. For example, a release() at
        // 0s followed by an acquire() at 5s cancels the pause that was due at 10s.
        handler.removeCallbacks(pauseRunnable);
        // Only the 0 to 1 transition resumes, so nested acquires never call resume twice.
        if (activeUsers == 0) {
            resumeSound();
        }
        activeUsers++;
    }

    /**
     * Call when a client release the sound.
     * The sound should be paused after a specific delay (10s).
     * It's does only if there's no more client. If there's, nothing happen.
     */
    public void release() {
        activeUsers--;
        // Only the last release schedules a pause. Going from 2 to 1 leaves the sound running.
        if (activeUsers == 0) {
            schedulePause();
        }
    }

    public void resumeIfIdle() {
        if (activeUsers == 0) {
            resumeSound();
        }
    }

    /**
     * Repeated calls post pauseRunnable more than once, and each post runs 10s after its own call
     * unless an acquire() clears them all.
     */
    public void pauseIfIdle() {
        if (activeUsers == 0) {
            schedulePause();
        }
    }

    /**
     * Schedule the pause after {@link #PAUSE_DELAY}.
     */
    private void schedulePause() {
        handler.postDelayed(pauseRunnable, PAUSE_DELAY);
    }

    private void resumeSound() {
        soundSystem.resume();
    }

    /**
     * Pause the sound if all decks are stopped.
     */
    private void pauseIfAllDecksStopped() {
        // Only decks 0 and 1 are checked, and for each only the first controller.
        boolean[] deckPlaying = new boolean[2];

        // If either deck has no controller yet, nothing is paused, because playing state cannot be
        // read.
        if (deck.getDeckControllersForId(0).isEmpty() || deck.getDeckControllersForId(1).isEmpty()) {
            return;
        }

        deckPlaying[0] = ((SSDeckController) deck.getDeckControllersForId(0).get(0)).isPlaying();
        deckPlaying[1] = ((SSDeckController) deck.getDeckControllersForId(1).get(0)).isPlaying();

        // The sound is paused only when neither deck plays. A deck still playing when the delay
        // expires keeps the sound on, and no new pause is scheduled.
        if (!deckPlaying[0] && !deckPlaying[1]) {
            soundSystem.pause();
        }
    }
}
