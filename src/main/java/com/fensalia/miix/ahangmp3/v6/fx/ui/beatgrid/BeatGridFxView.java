/*
 * Beat grid effect panel: a pad of squares picks a preset and switches the deck's beat grid on or
 * off, and a background polling thread feeds the grid's progress back into the pads. State reaches
 * the panel from the pad listener, from the engine's beat grid observer and from start through
 * refreshState. The pad, observer and refresh paths start a thread only when none exists, and
 * cancel and clear it when the grid goes off.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.beatgrid;

import android.content.Context;
import android.view.MotionEvent;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSBeatGridObserver;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.fx.ui.base.BaseFxView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class BeatGridFxView extends BaseFxView implements SSBeatGridObserver.State, SquaresView.OnSquareChangedListener {


    private ProgressThread progressThread;
    /**
     * Assigned by bindViews during the base constructor; having no initializer keeps that
     * assignment, and it stays null if the effect was locked at construction.
     */
    protected SquaresView squaresView;

    public BeatGridFxView(Context context, int deckId, SkinBase skin) {
        super(context, deckId, skin);
    }

    @Override
    protected void bindViews(Context context) {
        squaresView = (SquaresView) findViewById(R.id.platine_fx_beatgrid_pad_view);
        squaresView.setOnSquareChangedListener(this);
        setSkin(skin);
    }


    @Override
    public String getFxId() {
        return "M";
    }

    @Override
    protected void setSkin(SkinBase sk) {
        // The guard lets applySkin call this before the pads exist.
        if (squaresView != null) squaresView.setStyle(getDeckColor());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the deck's computation is incomplete on an owned effect, this view takes every
        // touch so the pads receive none; a locked preview keeps normal dispatch, so its buy
        // button still works.
        if (!deckController.isComputationComplete() && isUnlocked())
            return true;
        else return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onSquareChanged(int count, boolean isActive) {
        // count is used as the preset number; the grid is switched on only if it is off, so
        // tapping another square while active just changes the preset.
        if (isActive) {
            activateBeatGrid(count);
            if (progressThread == null) {
                progressThread = new ProgressThread(deckController);
                progressThread.start();
            }
        } else {
            deactivateBeatGrid();
            if (progressThread != null) {
                progressThread.cancel();
                progressThread = null;
            }
        }

    }

    @Override
    protected void onLocked() {
        if (squaresView != null) {
            squaresView.setChecked(false);
        }
        deactivateBeatGrid();
        if (progressThread != null) {
            progressThread.cancel();
            progressThread = null;
        }
    }

    @Override
    protected void registerObservers() {
        callbackManager.addBeatGridStateObserver(this);
    }


    @Override
    protected void refreshState() {
        // Brings pads and poller in line with the engine: an active grid with no poller starts
        // one, and an inactive grid with a poller cancels it.
        boolean beatgridActive = deckController.isBeatGridActive();

        if (squaresView != null) {
            squaresView.setChecked(beatgridActive);
        }
        if (beatgridActive) {
            if (progressThread == null) {
                progressThread = new ProgressThread(deckController);
                progressThread.start();
            }
        } else if (progressThread != null) {
            progressThread.cancel();
            progressThread = null;
        }
    }

    @Override
    protected void unregisterObservers() {
        callbackManager.removeBeatGridStateObserver(this);
    }


    private void activateBeatGrid(int i) {
        deckController.setBeatGridPreset(i);
        if (!deckController.isBeatGridActive()) deckController.setBeatGridActive(true);
    }

    private void deactivateBeatGrid() {
        if (deckController.isBeatGridActive()) deckController.setBeatGridActive(false);
    }


    @Override
    public void onBeatGridStatusDidChanged(boolean beatGridActive, SSDeckController sender) {
        // Only the off transition is handled; an engine-side switch-on does not start the poller
        // here.
        if (!beatGridActive) onLocked();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts a fresh poller when the view returns to a window with the grid already on.
        if (deckController.isBeatGridActive()) {
            progressThread = new ProgressThread(deckController);
            progressThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (progressThread != null) {
            progressThread.cancel();
        }
        super.onDetachedFromWindow();
    }

    // Polls the beat grid progress about every 16 ms and pushes it to the squares view
    private class ProgressThread extends Thread {


        private final SSDeckController deckController;
        private boolean stopped = false;

        private ProgressThread(SSDeckController deckController) {
            this.deckController = deckController;
        }

        @Override
        public void run() {
            super.run();
            stopped = false;
            // cancel sets the flag and interrupts the sleep, so the loop ends within one pass; a
            // negative ratio is clamped, so -0.5 is posted as 0.
            while (!stopped) {
                if (deckController != null && SoundSystem.isSoundSystemStarted()) {
                    float progress = Math.max(0, deckController.getCurrentBeatGridProgressRatio());
                    postProgress(progress);
                }
                try {
                    // 16 ms gives roughly sixty updates per second.
                    sleep(16);
                } catch (InterruptedException e) {
                    stopped = true;
                }
            }
            // A final 0 is posted so the pads show no progress once polling ends.
            postProgress(0);
        }

        private void postProgress(final float progress) {
            // Posting moves the pad update from the poller thread onto the view's UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    squaresView.setPrgressBeatgrid(progress);
                }
            });
        }

        private void cancel() {
            stopped = true;
            interrupt();
        }
    }
}
