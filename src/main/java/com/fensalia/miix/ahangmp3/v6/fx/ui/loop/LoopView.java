/*
 * Drives one deck's loop from three touch grids: a header with halve, toggle and double buttons
 * around the current length label, six preset-length pads, and IN/OUT buttons that mark loop
 * bounds at the play position. The loop length is held as selectedIndex into the parallel tables
 * loopLengthLabels and lengthSteps, and the header, the pads and the beat-length rounding all map
 * to and from that index. loopInPosition and loopOutPosition mirror the deck's bounds in frames,
 * with -1 meaning unset. bindViews must run first, since setPadEnable dereferences all three grids
 * without null checks. Deck loop-state and analysis callbacks are moved onto a main-thread handler
 * before they touch views.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.loop;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSAnalyseObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSLoopObserver;
import com.belberio.android.sdk.soundsystem.library.utils.SSDeviceFeature;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.fx.ui.base.BaseFxView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

/**
 * Registers itself as the pad grid's listener and, between registerObservers and
 * unregisterObservers, as a loop-state and BPM-analysis observer.
 */
public class LoopView extends BaseFxView implements SSAnalyseObserver, SSLoopObserver.State,
        LoopSquaresView.SquareChangedListener {

    /**
     * Index 0 is the longest loop; each step to a higher index halves the length, so index 4 ("4")
     * pairs with lengthSteps[4] = 64 sixteenths, which is 4 beats.
     */
    private static final String[] loopLengthLabels = new String[]

            {"64", "32", "16", "8", "4", "2", "1", "1/2", "1/4", "1/8", "1/16"};

    /**
     * Loop lengths in sixteenths of a beat, one per label.
     */
    private static final int[] lengthSteps = new int[]{1024, 512, 256, 128, 64, 32, 16, 8, 4, 2, 1};

    private TopLoopSquaresView headerView;
    /**
     * Starts at 4 beats; stepLoopLength keeps it within 0..10, the bounds of both length tables.
     */
    private int selectedIndex = 4;
    /**
     * Bound to the looper of the thread that constructs the view; used only to deliver loop-state
     * changes.
     */
    private final Handler mainHandler = new Handler();

    // Loop bounds(in frames):
    private float loopInPosition = -1.0f;
    /**
     * -1 means the bound has not been marked or read from the deck.
     */
    private float loopOutPosition = -1.0f;

    /**
     * Captured once so the analysis callbacks can test whether they already run on the UI thread.
     */
    private final Thread mainThread = Looper.getMainLooper().getThread();

    private final Handler mainLooperHandler = new Handler(Looper.getMainLooper());




    public LoopView(Context context, int deckId, SkinBase skinBase) {
        super(context, deckId, skinBase);
    }


    @Override
    protected void bindViews(Context context) {
        headerView = (TopLoopSquaresView) findViewById(R.id.platine_fx_loop_view_header);
        headerView.setOnSquareChangedListener(new TopLoopSquaresView.OnSquareChangedListener() {
            @Override
            public void onSquareChanged(int x, android.graphics.Point centeredCoord, boolean lastDeplacement, boolean click) {
                boolean isHeaderEnable = headerView == null || headerView.isEnable();

                // Verify if button are enable:
                if (!isHeaderEnable || !deckController.isLoaded()) {
                    // A disabled header or an unloaded deck disables all three grids and clears
                    // the local markers, but leaves the deck's loop state untouched.
                    setPadEnable(false);
                    clearLoopMarkers();

                }
                else {
                    setPadEnable(true);
                    // x is the header column: 0 halves, 1 toggles, 2 doubles.
                    stepLoopLength(x);
                }
            }

            @Override
            public void onSelectionCleared() {
                // resetLoop switches the deck loop off, and clearLoopMarkers wipes the selections
                // in all three grids.
                resetLoop();
                clearLoopMarkers();
            }
        });
        // Needs only headerView, so it is safe before the pad and in/out grids are bound.
        updateHeaderText();

        padView = (LoopSquaresView) findViewById(R.id.platine_fx_loop_view_pad_view);
        padView.setOnSquareChangedListener(this);

        // Must follow the padView assignment, otherwise initPadText's null check skips the labels.
        initPadText();
        // Integer division truncates, so 44100 frames per second gives 44 frames per ms.
        framesPerMs = SSDeviceFeature.getInstance().getFrameRate() / 1000;

        inOutView = (LoopSquaresView) findViewById(R.id.platine_fx_loop_view_in_out);
        inOutView.setOnSquareChangedListener(new InOutListener());

        // Text grids are indexed [column][line], so column 0 holds IN and column 1 holds OUT.
        String[][] textInOut = new String[inOutView.getNbColumns()][inOutView.getNbLines()];
        textInOut[0][0] = context.getString(R.string.fx_loop_in);

        textInOut[1][0] = context.getString(R.string.fx_loop_out);
        inOutView.setTextButton(textInOut);

        inOutView.setStyle(getDeckColor());

        inOutView.lockFirstButton();

        applySkin(skin);

        // Called last because setPadEnable touches all three grids.
        setPadEnable(deckController.isLoaded());
    }


    @Override
    protected void onLocked() {
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-syncs the enabled state in case a track was loaded or unloaded while the view was
        // detached.
        setPadEnable(deckController.isLoaded());

    }


    @Override
    protected void registerObservers() {
        setPadEnable(deckController.isLoaded());
        callbackManager.addLoopStateObserver(this);
        callbackManager.addAnalyseObserver(this);
    }


    @Override
    protected void refreshState() {
        if (padView != null) {

            // The bounds read here are immediately reset to -1 by clearLoopMarkers, so with no
            // loop active the net result is unset markers and no selections.
            if (!deckController.isLoopActive()) {
                loopInPosition = (float) deckController.getLoopIn();
                loopOutPosition = (float) deckController.getLoopOut();
                if (!deckController.isLoopActive()) {
                    clearLoopMarkers();
                }
            }

        }
    }


    @Override
    protected void unregisterObservers() {
        callbackManager.removeLoopStateObserver(this);
        callbackManager.removeAnalyseObserver(this);
    }


    @Override
    public String getFxId() {
        return "C";
    }


    /**
     * Supplies the pad captions to initPadText, in the same order as padLengths.
     */
    protected String[] getPadText() {
        return padLabels;
    }


    /**
     * Length is in sixteenths of a beat. In jump mode 2 an active loop keeps its start and gets a
     * new end, while an inactive one starts at the closest beat; any other mode starts at the
     * current position.
     */
    private void applyStandardLength(int clickPadLength) {
        if (deckController.getLoopJumpMode() == 2) {
            if (deckController.isLoopActive()) {
                deckController.setLoopEndWithStandardLength(clickPadLength);
            } else {
                deckController.setLoopFromClosestBeatWithStandardLength(clickPadLength);
            }

            // Only the bound the engine moved is copied (the loop-in when reversed, the loop-out
            // otherwise); the other local bound is left as it was.
            if (deckController.isReverseActive()) {
                loopInPosition = (float) deckController.getLoopIn();
            } else {
                loopOutPosition = (float) deckController.getLoopOut();
            }
        } else {
            deckController.setLoopFromCurrentPositionWithStandardLength(clickPadLength);
            if (deckController.isReverseActive()) {
                loopInPosition = (float) deckController.getLoopIn();
            } else {
                loopOutPosition = (float) deckController.getLoopOut();
            }
        }

        deckController.setLoopActive(true);
        // Lights the OUT square to show that the loop is closed.
        inOutView.selectSquare(1, 0);
    }

    /**
     * Precondition: headerView, padView and inOutView are all bound.
     */
    private void setPadEnable(boolean enable) {
        padView.setIsEnable(enable);
        headerView.setIsEnable(enable);
        inOutView.setIsEnable(enable);
    }


    /**
     * Unlike clearLoopMarkers, this turns the deck loop off and leaves the grid selections alone.
     */
    private void resetLoop() {
        deckController.setLoopActive(false);
        loopInPosition = -1.0f;
        loopOutPosition = -1.0f;
    }


    private void adjustLoopLength() {
        // Example: at 120 BPM a beat is 500 ms, which at 44 frames per ms is 22000 frames, so
        // bounds 44000 frames apart give 2 beats.
        float loopTimeInBeats = (loopOutPosition - loopInPosition)
                / (getBpmTime() * framesPerMs);

        // Loops under a quarter beat are dropped instead of being shown.
        if (loopTimeInBeats < 0.25f) {
            resetLoop();
            clearLoopMarkers();
        } else {
            applyBeatLength(loopTimeInBeats);
        }
    }


    private float getBpmTime() {
        // The duration cancels, so the result is 60000 / bpm milliseconds per beat; at 0 BPM it is
        // infinite, the beat count becomes 0, and adjustLoopLength resets the loop.
        float bpm = this.deckController.getBpm(),
                duration = this.deckController.getDurationMilliseconds(),
                bpmTime = duration /
                        ((bpm / 60000) * duration);

        return bpmTime;
    }


    private void applyBeatLength(double beats) {
        if (padView != null && headerView != null) {
            // Rounds to the nearest quarter beat: 2.9 leaves o = 0.15, which rounds 2.75 up to
            // 3.0.
            double o = beats % 0.25;
            beats -= o;
            if (o > 0.125) {
                beats += 0.25;
            }

            // Clamps to at least a quarter beat.
            if (beats <= 0) {
                beats = 0.25;
            }

            // Thresholds go longest first, so anything of 8 beats or more maps to the "8" pad, and
            // 3.0 maps to the "2" pad with index 5.
            if (beats >= 8) {
                // 8 beats :
                padView.selectSquare(2, 0);
                selectedIndex = 3;
                updateHeaderText();

            } else if (beats >= 4) {
                // 4 beats :
                padView.selectSquare(1, 0);
                selectedIndex = 4;
            } else if (beats >= 2) {
                // 2 beats
                padView.selectSquare(0, 0);
                selectedIndex = 5;
            } else if (beats >= 1) {
                // 1 beat
                padView.selectSquare(0, 1);
                selectedIndex = 6;
            } else if (beats >= 0.5) {
                padView.selectSquare(1, 1);
                selectedIndex = 7;
            } else if (beats >= 0.25) {
                padView.selectSquare(2, 1);
                selectedIndex = 8;
            } else if (beats >= 0.125) {
                selectedIndex = 9;
            } else if (beats >= 0.0625) {
                selectedIndex = 10;
            } else {
                padView.clearSelection();
            }
            updateHeaderText();
        }
    }


    private void updateHeaderText() {
        if (headerView != null) {
            // The header has three columns, and only the middle one (the toggle) shows a label.
            String[][] text = new String[headerView.getNbColumns()][headerView.getNbLines()];
            text[0][0] = "";
            text[1][0] = loopLengthLabels[selectedIndex];
            text[2][0] = "";

            headerView.setTextButton(text);
            // Clears all highlights, then relights the toggle only while the deck loop is active.
            headerView.clearButtons();
            if (deckController.isLoopActive()) {
                headerView.activateButton(1, 0);
            }
        }
    }

    private void stepLoopLength(int clickPadLength) {

        switch (clickPadLength) {
            case 0:
                // Index 10 (1/16) is the shortest, so halving stops there; the deck is asked to
                // halve only when the index moves.
                if (selectedIndex < 10) {
                    selectedIndex++;

                    deckController.setLoopEndWithHalfLoopLength();
                }
                break;

            case 1:
                // The middle button toggles and returns early: turning the loop off clears
                // everything, and turning it on starts a loop of the current length.
                if (deckController.isLoopActive()) {
                    resetLoop();
                    clearLoopMarkers();
                    return;
                } else {
                    applyStandardLoop();
                    return;
                }

            case 2:
                // Index 0 (64 beats) is the longest, so doubling stops there.
                if (selectedIndex > 0) {
                    selectedIndex--;
                    deckController.setLoopEndWithTwiceLoopLength();
                }
                break;

            default:
                break;

        }

        // Reached only after halving or doubling; the pads follow the new length only while a loop
        // is playing.
        updateHeaderText();
        if (deckController.isLoopActive()) {
            syncPadSquares();
        }
    }


    private void syncPadSquares() {
        if (padView != null && headerView != null) {
            if (deckController.isLoaded()) {

                // Only indexes 3..8 have a pad (8 down to 1/4 beat); longer or shorter lengths
                // clear the pad selection.
                switch (selectedIndex) {
                    case 3:
                        padView.selectSquare(2, 0);
                        break;

                    case 4:
                        padView.selectSquare(1, 0);
                        break;

                    case 5:
                        padView.selectSquare(0, 0);
                        break;

                    case 6:
                        padView.selectSquare(0, 1);
                        break;

                    case 7:
                        padView.selectSquare(1, 1);
                        break;

                    case 8:
                        padView.selectSquare(2, 1);
                        break;

                    default:
                        padView.clearSelection();
                }
            }

        }
    }


    /**
     * UI-only reset: the deck loop keeps its state.
     */
    private void clearLoopMarkers() {
        loopInPosition = -1.0f;
        loopOutPosition = -1.0f;
        if (inOutView != null) {
            inOutView.clearSelection();
        }
        if (padView != null) {
            padView.clearSelection();
        }
        if (headerView != null) {
            headerView.clearButtons();
        }
    }


    @Override
    public void onSquareChanged(int clickPadLength, Point centeredCoord, boolean lastDeplacement, boolean click) {
        // A missing pad grid counts as enabled.
        boolean isPadEnable = padView == null || padView.isSquaresEnabled();

        if (!isPadEnable) {
            return;
        }

        if (!deckController.isLoaded()) {
            if (padView != null) {
                padView.clearSelection();
            }
            return;
        }

        // Only a completed tap records the play position locally; applyStandardLength then sets
        // the deck loop from its own rules.
        if (click && lastDeplacement) {
            // Set the loop start (or the loop end when reversed) to the current play position
            if (deckController.isReverseActive()) {
                loopOutPosition = (float) deckController.getReadPosition();
            } else {
                loopInPosition = (float) deckController.getReadPosition();
            }
        }


        // clickPadLength must be 0..5; for example pad 1 looks up 64 sixteenths, which is 4 beats.
        applyStandardLength(padLengths[clickPadLength]);

        // Keeps the header label in step with the pad pressed, using the same index mapping as
        // applyBeatLength.
        switch (clickPadLength) {
            // 2 beats :
            case 0:
                selectedIndex = 5;
                break;
            // 4 beats :
            case 1:
                selectedIndex = 4;
                break;
            // 8 beats :
            case 2:
                selectedIndex = 3;
                break;
            // 1 beat :
            case 3:
                selectedIndex = 6;
                break;
            // 1/2 beat :
            case 4:
                selectedIndex = 7;
                break;
            // 1/4 beat :
            case 5:
                selectedIndex = 8;
                break;

            default:
                break;

        }
        updateHeaderText();

    }


    @Override
    public void onLoopActiveChanged(final boolean active, SSDeckController deckController) {
        // Observers receive every deck's events, so other decks are ignored.
        if (deckController.getDeckId() != this.deckController.getDeckId()) {
            return;
        }

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // Only deactivation is reflected; activation is shown by whoever started the loop.
                if (!active) {
                    clearLoopMarkers();
                }
            }

        });

    }


    @Override
    protected void setSkin(SkinBase skinBase) {
        // Each grid is restyled with the deck colour if it exists.
        if (padView != null) {
            padView.setStyle(getDeckColor());
        }
        if (inOutView != null) {
            inOutView.setStyle(getDeckColor());
        }
        if (headerView != null) {
            headerView.setStyle(getDeckColor());

            // Rewrites the header labels and toggle highlight after the restyle.
            updateHeaderText();
        }
    }


    /**
     * Handles the IN (column 0) and OUT (column 1) buttons. In reverse play their roles swap, so
     * IN marks the loop end and OUT marks the loop start and closes the loop.
     */
    private class InOutListener implements LoopSquaresView.SquareChangedListener {

        @Override
        public void onSquareChanged(int x, Point centeredCoord, boolean lastDeplacement, boolean click) {
            boolean isButtonEnable = inOutView == null || inOutView.isSquaresEnabled();

            // Verify if button are enable:
            if (!isButtonEnable || !deckController.isLoaded()) {
                inOutView.clearSelection();
                return;
            }



            int mode = deckController.getLoopJumpMode();
            boolean isReverse = deckController.isReverseActive();

            // Forward IN takes the current play position as the loop start.
            if (x == 0 && !isReverse) {
                // Now snap the loop in location to closest beat
                LoopView.this.loopInPosition = (float) deckController.getReadPosition();


                // Jump mode 2 snaps the start to the nearest beat and reads back the snapped
                // frame; if an end is already marked, the length is re-rounded to the pads.
                if (mode == 2) {
                    deckController.setLoopInToClosestBeat(loopInPosition);

                    LoopView.this.loopInPosition = (float) deckController.getLoopIn();

                    if (LoopView.this.loopOutPosition != -1) {
                        adjustLoopLength();
                    }
                } else {
                    deckController.setLoopIn(loopInPosition);
                }
            } else if (x == 1 && isReverse) {
                // Now snap the loop in location to closest beat
                LoopView.this.loopInPosition = (float) deckController.getReadPosition();

                // Reverse OUT sets the loop start, snapping in jump mode 2, and then activates the
                // loop with no minimum-length check.
                if (mode == 2) {
                    deckController.setLoopInToClosestBeat(loopInPosition);

                    LoopView.this.loopInPosition = (float) deckController.getLoopIn();
                } else {
                    deckController.setLoopIn(loopInPosition);
                }


                deckController.setLoopActive(true);

                headerView.activateButton(1, 0);
            }

            // The minimum is an eighth of a beat, checked only for forward OUT.
            float minimumLoopSize = 0.125f;    // Need at least this many beats (subpads)
            // Else we cancel out of loop mode
            if (x == 1 && !isReverse) {
                LoopView.this.loopOutPosition = (float) deckController.getReadPosition();

                // Example: at 120 BPM and 44 frames per ms the end must be at least 500 × 0.125 ×
                // 44 = 2750 frames after the start; otherwise, or with no start marked, the OUT
                // press is undone.
                if (LoopView.this.loopInPosition == -1 ||
                        loopOutPosition < loopInPosition + getBpmTime()
                                * minimumLoopSize * framesPerMs) {
                    inOutView.clearSelection();
                    LoopView.this.loopOutPosition = -1;
                } else {
                    if (mode == 2) {
                        deckController.setLoopOutToClosestBeat(loopOutPosition);

                        LoopView.this.loopOutPosition = (float) deckController.getLoopOut();
                        // After snapping, the length is re-rounded and may be dropped if it is
                        // under a quarter beat.
                        adjustLoopLength();
                    } else {
                        deckController.setLoopOut(loopOutPosition);
                    }

                    deckController.setLoopActive(true);
                    headerView.activateButton(1, 0);
                }

            } else if (x == 0 && isReverse) {
                // Reverse IN marks the loop end at the play position without activating the loop.
                LoopView.this.loopOutPosition = (float) deckController.getReadPosition();

                if (mode == 2) {
                    deckController.setLoopOutToClosestBeat(loopOutPosition);

                    LoopView.this.loopOutPosition = (float) deckController.getLoopOut();
                } else {
                    deckController.setLoopOut(loopOutPosition);
                }

                // Re-rounds the length only once a start is also known.
                if (LoopView.this.loopInPosition != -1) {
                    adjustLoopLength();
                }
            }



        }


        @Override
        public void updateContent() {
            // Drops an active loop when the grid's content is refreshed.
            if (deckController.isLoopActive()) {
                resetLoop();
            }
        }

    }


    @Override
    public void onComputationComplete(final float bpm, final SSDeckController deckController) {

        // When called off the UI thread, re-posts itself to the main looper and returns, so the
        // view updates always run on the UI thread.
        if (Thread.currentThread() != mainThread) {
            mainLooperHandler.post(new Runnable() {
                @Override
                public void run() {
                    onComputationComplete(bpm, deckController);
                }

            });
            return;
        }
        // Re-enables all three grids once analysis finishes, without checking whether a track is
        // loaded.
        setPadEnable(true);
    }


    @Override
    public void onComputationStarted(final SSDeckController deckController) {
        if (Thread.currentThread() != mainThread) {
            mainLooperHandler.post(new Runnable() {
                @Override
                public void run() {
                    onComputationStarted(deckController);
                }

            });
            return;
        }
        // The grids stay disabled while BPM analysis runs.
        setPadEnable(false);
    }


    private void applyStandardLoop() {
        // Highlights the pad for the current length, if one exists, before starting the loop.
        syncPadSquares();


        headerView.activateButton(1, 0);
        // With the default index 4 this starts a loop of 64 sixteenths, which is 4 beats.
        applyStandardLength(lengthSteps[selectedIndex]);
    }


    @Override
    public void updateContent() {
        // Drops any loop unconditionally when the content is refreshed.
        resetLoop();
    }


    protected LoopSquaresView padView;
    private LoopSquaresView inOutView;


    /**
     * Used to convert beat lengths in ms into frames.
     */
    private int framesPerMs;


    private void initPadText() {
        if (padView != null) {
            String[][] text = padView.getTextButton();
            final String[] temp = getPadText();
            for (int i = 0; i < temp.length; i++) {
                int line = i / padView.getNbColumns();
                text[i % padView.getNbColumns()][line] = temp[i];
            }
            padView.setTextButton(text);
        }
    }



    /**
     * Loop lengths of the pads in sixteenths of a beat, one per pad label.
     */
    private static final int[] padLengths = new int[]{32, 64, 128, 16, 8, 4};

    /**
     * Each caption pairs with padLengths at the same index.
     */
    private static final String[] padLabels = new String[]

            {"2", "4", "8", "1", "1/2", "1/4"};


}
