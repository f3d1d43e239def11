/*
 * Counts, for each of two decks, how many effect sources are active and tells registered listeners
 * when a deck's count reaches 1 (true) or falls to zero (false). The sources are three EQ bands,
 * loop, reverse, beat grid and grid-lock events. The sound system observer callbacks all go
 * through updateFlag, which keeps one boolean per deck and effect slot so a repeated event with
 * the same state is not counted twice. Lock events change the same counter directly, and
 * onPosition zeroes it. The constructor registers two listeners, and release undoes both.
 */
package com.fensalia.miix.ahangmp3.deck;

import android.content.Context;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSBeatGridObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSEqualizerObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSLoopObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSReverseObserver;
import com.renvoza.core.share.SoundSystemManager;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.LockReceiver;

import java.util.ArrayList;
import java.util.List;

public class DeckFxState implements
        SSBeatGridObserver.State,
        SSEqualizerObserver,
        SSLoopObserver.State,
        SSReverseObserver,
        SoundSystemManager.PositionListener {

    /**
     * Indexed [deckId][slot], so deckId must be 0 or 1; slots 0–2 are the low, mid and high EQ
     * bands, 3 loop, 4 reverse and 5 beat grid, as set by the callbacks below.
     */
    private boolean[][] activeFlags = new boolean[2][6];
    /**
     * Active-source count per deck, shared by effect flags and lock events; notifications fire
     * only when it lands on 1 or drops to 0 or below.
     */
    private int[] counts;

    private List<Listener> listeners;

    private LockReceiver gridObserver;

    public DeckFxState(Context context) {
        counts = new int[2];

        listeners = new ArrayList<>();

        // listen for grid lock changes per deck
        gridObserver = new LockReceiver(context) {
            // A lock adds one and an unlock removes one, with no per-slot guard, so each lock and
            // unlock event counts. Lock, lock, unlock, unlock gives 1 (true), 2 (nothing), 1 (true
            // again), 0 (false).
            @Override
            public void onLockChanged(boolean locked, int deckId) {
                super.onLockChanged(locked, deckId);

                if (locked) {
                    counts[deckId] += 1;
                } else {
                    counts[deckId] -= 1;
                }

                // An unlock at count 0 goes to -1, still reports false, then is clamped back to 0.
                if (counts[deckId] <= 0) {
                    notifyListeners(false, deckId);
                    if (counts[deckId] < 0) {
                        counts[deckId] = 0;
                    }
                } else if (counts[deckId] == 1) {
                    notifyListeners(true, deckId);
                }
            }
        };
        // Paired with the unregister in release; without release the receiver stays registered.
        LockReceiver.register(gridObserver);

        // register on sound system
        SoundSystemManager.getInstance().addListener(this);
    }

    /**
     * Undoes both registrations made in the constructor so no further callbacks reach this object.
     */
    public void release() {
        LockReceiver.unregister(gridObserver);
        SoundSystemManager.getInstance().removeListener(this);
    }

    /**
     * Ignores events that do not change the slot's flag. Loop on gives 0→1 and reports true;
     * moving the low EQ gives 2 and nothing; loop off gives 1 and reports true again, since the
     * check below also runs after a decrement; EQ back to neutral gives 0 and reports false.
     */
    private void updateFlag(int flagType, boolean active, SSDeckController deckController) {
        int deckId = deckController.getDeckId();

        if (activeFlags[deckId][flagType] != active) {
            activeFlags[deckId][flagType] = active;

            if (active) {
                counts[deckId] += 1;
            } else {
                counts[deckId] -= 1;

                // False is sent before the clamp, so a count pushed below zero still reports false
                // once and restarts from 0.
                if (counts[deckId] <= 0) {
                    notifyListeners(false, deckId);
                    counts[deckId] = 0;
                }
            }

            if (counts[deckId] == 1) {
                notifyListeners(true, deckId);
            }
        }
    }

    // ===========================================================
    // Implements
    // ===========================================================

    @Override
    public void onPosition(int deckId) {
        // reset the counter of this deck
        counts[deckId] = 0;
        // activeFlags are left unchanged, so turning off an effect still flagged here later
        // decrements from 0, reports false again and is clamped back to 0.
        notifyListeners(false, deckId);
    }

    // ===========================================================
    // 	Listener
    // ===========================================================

    public void addListener(Listener listener) {
        // Uses equals, so adding the same listener twice registers it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(boolean active, int deckId) {
        // Listeners run synchronously on the calling thread in the order added; adding or removing
        // one from inside the callback would throw ConcurrentModificationException from the
        // ArrayList iterator.
        for (Listener l : listeners) {
            l.onStateChanged(active, deckId);
        }
    }

    // ===========================================================
    // 	Eq Listener
    // ===========================================================

    @Override
    public void onEqLowGainChanged(float gain, float previousMasterGain, SSDeckController deckController) {
        // A gain of exactly 0.5 counts as neutral; any other float value marks the band active.
        updateFlag(0, gain != 0.5f, deckController);
    }

    @Override
    public void onEqMedGainChanged(float gain, float previousMasterGain, SSDeckController deckController) {
        updateFlag(1, gain != 0.5f, deckController);
    }

    @Override
    public void onEqHighGainChanged(float gain, float previousMasterGain, SSDeckController deckController) {
        updateFlag(2, gain != 0.5f, deckController);
    }

    // ===========================================================
    // 	LoopObserver Listener
    // ===========================================================

    @Override
    public void onLoopActiveChanged(boolean active, SSDeckController deckController) {
        // Loop state maps directly onto slot 3.
        updateFlag(3, active, deckController);
    }

    // ===========================================================
    // 	Reverse Listener
    // ===========================================================

    @Override
    public void onReverseActiveChanged(boolean active, SSDeckController deckController) {
        // Reverse state maps directly onto slot 4.
        updateFlag(4, active, deckController);

    }

    // ===========================================================
    // 	BeatGrid Listener
    // ===========================================================

    @Override
    public void onBeatGridStatusDidChanged(boolean active, SSDeckController deckController) {
        // Beat grid status maps directly onto slot 5.
        updateFlag(5, active, deckController);
    }

    // ===========================================================
    // 	Listener Interface
    // ===========================================================

    public interface Listener {
        /**
         * Called with true when a deck's count reaches 1 and with false when it reaches zero or
         * below.
         */
        void onStateChanged(boolean active, int deckId);
    }
}
