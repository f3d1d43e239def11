package com.belberio.android.sdk.soundsystem.library.deck;

import android.content.Context;
import android.os.Handler;

import com.belberio.android.sdk.soundsystem.library.event.SSAbsorbObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSAnalyseObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSBeatGridObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSBlissObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSBrakeObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSCueObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSCvTKFilterObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSDoubleFlipObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSDvTKFilterObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSEchoObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSEchoOutObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSEqualizerObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSExtractionObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSFaderObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSFlangerObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSGainObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSGateObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSInertiaObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSLoadTrackObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSLoopObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSManualCorrectionObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPhaserObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPitchObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSResonatorObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSReverbObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSReverseObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSRollFilterObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSRollObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSScratchObserver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The {@link SSDeckControllerCallbackManager} allow to manage appropriate observers.
 * You have to implements observers that matched with the modules that you want listen
 * Then register it on this class. You are notified every time an event is throw by the linked {@link SSDeckController}.
 * Also you have to remove observers if you want stop to listen
 */
public class SSDeckControllerCallbackManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadTrackStatus {
    }

    /**
     * Load-state codes for mPrevisouLoadState. Only the change from loading to unloaded has an
     * effect: it triggers onTrackLoadFailed.
     */
    private static final int STATUS_TRACK_INVALID = 0;
    private static final int STATUS_TRACK_UNLOADED = 1;
    private static final int STATUS_TRACK_LOADED = 2;
    private static final int STATUS_TRACK_LOADING = 3;
    private static final String TAG = "SSDeckControllerCallbackManager";
    /**
     * Every notification below is posted to this handler and delivered later on the main thread.
     * Callers on any thread return at once, and observers always run on the main thread, in the
     * order the events were posted.
     */
    private final Handler mMainHandler;
    /**
     * The track load state last seen by this manager. It starts as invalid, so an unload before
     * any load does not count as a failed load. It is read and written only inside runnables
     * posted to the main handler, so all access happens on the main thread and in posting order.
     */
    private int mPrevisouLoadState = STATUS_TRACK_INVALID;

    /**
     * Each observer type has its own list, and each list is also its own lock. Registration and
     * dispatch for one type never block another type. An observer is in a list at most once, and
     * null is never stored.
     */
    private final List<SSAnalyseObserver> mSSAnalyseObservers;
    private final List<SSAnalyseObserver.Loudness> mSSAnalyseLoudnessObservers;
    private final List<SSExtractionObserver> mSSExtractionObservers;
    private final List<SSPlayingStatusObserver> mSSPlayingStatusObservers;
    private final List<SSCueObserver.State> mSSCueStateObservers;
    private final List<SSCueObserver.Mode> mSSCueModeObservers;
    private final List<SSReverseObserver> mSSReverseObservers;
    private final List<SSResonatorObserver.State> mSSResonatorStateObservers;
    private final List<SSResonatorObserver.Params> mSSResonatorParamsObservers;
    private final List<SSResonatorObserver.UiParams> mSSResonatorUiParamsObservers;
    private final List<SSLoopObserver.State> mSSLoopStateObservers;
    private final List<SSLoopObserver.Params> mSSLoopParamsObservers;
    private final List<SSLoopObserver.Length> mSSLoopLengthObservers;
    private final List<SSEqualizerObserver> mSSEqualizerObservers;
    private final List<SSFlangerObserver.State> mSSFlangerStateObservers;
    private final List<SSFlangerObserver.Params> mSSFlangerParamsObservers;
    private final List<SSFlangerObserver.UiParams> mSSFlangerUiParamsObservers;
    private final List<SSPhaserObserver.State> mSSPhaserStateObserver;
    private final List<SSPhaserObserver.Params> mSSPhaserParamsObserver;
    private final List<SSPhaserObserver.UiParams> mSSPhaserUiParamsObserver;
    private final List<SSReverbObserver.State> mSSReverbStateObservers;
    private final List<SSReverbObserver.Params> mSSReverbParamsObservers;
    private final List<SSReverbObserver.UiParams> mSSReverbUiParamsObservers;
    private final List<SSBlissObserver.State> mSSBlissStateObservers;
    private final List<SSBlissObserver.Params> mSSBlissParamsObservers;
    private final List<SSBlissObserver.UiParams> mSSBlissUiParamsObservers;
    private final List<SSPitchObserver.State> mSSPitchStateObserver;
    private final List<SSPitchObserver.Params> mSSPitchParamsObserver;
    private final List<SSAbsorbObserver.State> mSSAbsorbStateObserver;
    private final List<SSAbsorbObserver.Params> mSSAbsorbParamsObserver;
    private final List<SSDvTKFilterObserver.State> mSSDvTkFilterStateObserver;
    private final List<SSDvTKFilterObserver.UiParams> mSSDvTkFilterUiParamsObserver;
    private final List<SSCvTKFilterObserver.State> mSSCvTkFilterStateObserver;
    private final List<SSCvTKFilterObserver.UiParams> mSSCvTkFilterUiParamsObserver;
    private final List<SSGateObserver.State> mSSGateStateObserver;
    private final List<SSGateObserver.Params> mSSGateParamsObserver;
    private final List<SSGateObserver.UiParams> mSSGateUiParamsObserver;
    private final List<SSEchoObserver.State> mSSEchoStateObserver;
    private final List<SSEchoObserver.Params> mSSEchoParamsObserver;
    private final List<SSEchoObserver.UiParams> mSSEchoUiParamsObserver;
    private final List<SSEchoOutObserver.State> mSSEchoOutStateObserver;
    private final List<SSScratchObserver.State> mSSScratchStateObserver;
    private final List<SSScratchObserver.Mode> mSSScratchModeObserver;
    private final List<SSScratchObserver.Params> mSSScratchParamsObserver;
    private final List<SSRollObserver.State> mSSRollStateObserver;
    private final List<SSRollObserver.Params> mSSRollParamsObserver;
    private final List<SSRollObserver.Length> mSSRollLengthObserver;
    private final List<SSRollFilterObserver.State> mSSRollFilterStateObserver;
    private final List<SSRollFilterObserver.Length> mSSRollFilterLengthObserver;
    private final List<SSManualCorrectionObserver> mSSManualCorrectionObservers;
    private final List<SSDoubleFlipObserver> mSSDoubleFlipObserver;
    private final List<SSBeatGridObserver.State> mSSBeatGridStateObserver;
    private final List<SSBeatGridObserver.Params> mSSBeatGridParamsObserver;
    private final List<SSLoadTrackObserver> mSSLoadTrackObservers;
    private final List<SSGainObserver> mSSGainObservers;
    private final List<SSFaderObserver> mSSFaderObservers;
    private final List<SSBrakeObserver> mSSBrakeObservers;
    private final List<SSInertiaObserver> mSSInertiaObservers;

    /**
     * Package-private: only code in this package creates the manager. Every observer list is
     * created empty, so dispatching before any registration calls nobody.
     */
    SSDeckControllerCallbackManager(final Context context) {
        // The handler is bound to the main looper of the given context. Observer callbacks are
        // therefore on the UI thread, whichever thread produced the event.
        mMainHandler = new Handler(context.getMainLooper());

        mSSAnalyseObservers = new CopyOnWriteArrayList<>();
        mSSAnalyseLoudnessObservers = new CopyOnWriteArrayList<>();
        mSSExtractionObservers = new CopyOnWriteArrayList<>();
        mSSPlayingStatusObservers = new CopyOnWriteArrayList<>();
        mSSCueStateObservers = new CopyOnWriteArrayList<>();
        mSSCueModeObservers = new CopyOnWriteArrayList<>();
        mSSReverseObservers = new CopyOnWriteArrayList<>();
        mSSResonatorStateObservers = new CopyOnWriteArrayList<>();
        mSSResonatorParamsObservers = new CopyOnWriteArrayList<>();
        mSSResonatorUiParamsObservers = new CopyOnWriteArrayList<>();
        mSSLoopStateObservers = new CopyOnWriteArrayList<>();
        mSSLoopParamsObservers = new CopyOnWriteArrayList<>();
        mSSLoopLengthObservers = new CopyOnWriteArrayList<>();
        mSSEqualizerObservers = new CopyOnWriteArrayList<>();
        mSSFlangerStateObservers = new CopyOnWriteArrayList<>();
        mSSFlangerParamsObservers = new CopyOnWriteArrayList<>();
        mSSFlangerUiParamsObservers = new CopyOnWriteArrayList<>();
        mSSPhaserStateObserver = new CopyOnWriteArrayList<>();
        mSSPhaserParamsObserver = new CopyOnWriteArrayList<>();
        mSSPhaserUiParamsObserver = new CopyOnWriteArrayList<>();
        mSSReverbStateObservers = new CopyOnWriteArrayList<>();
        mSSReverbParamsObservers = new CopyOnWriteArrayList<>();
        mSSReverbUiParamsObservers = new CopyOnWriteArrayList<>();
        mSSBlissStateObservers = new CopyOnWriteArrayList<>();
        mSSBlissParamsObservers = new CopyOnWriteArrayList<>();
        mSSBlissUiParamsObservers = new CopyOnWriteArrayList<>();
        mSSPitchStateObserver = new CopyOnWriteArrayList<>();
        mSSPitchParamsObserver = new CopyOnWriteArrayList<>();
        mSSAbsorbStateObserver = new CopyOnWriteArrayList<>();
        mSSAbsorbParamsObserver = new CopyOnWriteArrayList<>();
        mSSDvTkFilterStateObserver = new CopyOnWriteArrayList<>();
        mSSDvTkFilterUiParamsObserver = new CopyOnWriteArrayList<>();
        mSSCvTkFilterStateObserver = new CopyOnWriteArrayList<>();
        mSSCvTkFilterUiParamsObserver = new CopyOnWriteArrayList<>();
        mSSGateStateObserver = new CopyOnWriteArrayList<>();
        mSSGateParamsObserver = new CopyOnWriteArrayList<>();
        mSSGateUiParamsObserver = new CopyOnWriteArrayList<>();
        mSSEchoStateObserver = new CopyOnWriteArrayList<>();
        mSSEchoParamsObserver = new CopyOnWriteArrayList<>();
        mSSEchoUiParamsObserver = new CopyOnWriteArrayList<>();
        mSSEchoOutStateObserver = new CopyOnWriteArrayList<>();
        mSSScratchStateObserver = new CopyOnWriteArrayList<>();
        mSSScratchModeObserver = new CopyOnWriteArrayList<>();
        mSSScratchParamsObserver = new CopyOnWriteArrayList<>();
        mSSRollStateObserver = new CopyOnWriteArrayList<>();
        mSSRollParamsObserver = new CopyOnWriteArrayList<>();
        mSSRollLengthObserver = new CopyOnWriteArrayList<>();
        mSSRollFilterStateObserver = new CopyOnWriteArrayList<>();
        mSSRollFilterLengthObserver = new CopyOnWriteArrayList<>();
        mSSManualCorrectionObservers = new CopyOnWriteArrayList<>();
        mSSDoubleFlipObserver = new CopyOnWriteArrayList<>();
        mSSBeatGridStateObserver = new CopyOnWriteArrayList<>();
        mSSBeatGridParamsObserver = new CopyOnWriteArrayList<>();
        mSSLoadTrackObservers = new CopyOnWriteArrayList<>();
        mSSGainObservers = new CopyOnWriteArrayList<>();
        mSSFaderObservers = new CopyOnWriteArrayList<>();
        mSSBrakeObservers = new CopyOnWriteArrayList<>();
        mSSInertiaObservers = new CopyOnWriteArrayList<>();

    }

    /**
     * @param observer SSAnalyseObserver
     * @return true if the observer is register successfully
     */
    public boolean addAnalyseObserver(SSAnalyseObserver observer) {
        // The null check, duplicate check and add run under one lock. Two threads adding the same
        // observer together cannot both succeed. A second registration returns false, and the
        // observer is still notified only once per event.
        synchronized (mSSAnalyseObservers) {
            return observer != null && !mSSAnalyseObservers.contains(observer) && mSSAnalyseObservers.add(observer);
        }
    }

    /**
     * @param observer SSAnalyseObserver
     * @return true if the observer is remove successfully
     */
    public boolean removeAnalyseObserver(SSAnalyseObserver observer) {
        // This returns false if the observer was never registered, including for null. If called
        // while a notification for this list is being delivered on another thread, it waits until
        // that delivery ends.
        synchronized (mSSAnalyseObservers) {
            return mSSAnalyseObservers.remove(observer);
        }
    }

    /**
     * @param observer SSAnalyseObserver.Loudness
     * @return true if the observer is register successfully
     */
    public boolean addAnalyseLoudnessObserver(SSAnalyseObserver.Loudness observer) {
        synchronized (mSSAnalyseLoudnessObservers) {
            return observer != null && !mSSAnalyseLoudnessObservers.contains(observer) && mSSAnalyseLoudnessObservers.add(observer);
        }
    }

    /**
     * @param observer SSAnalyseObserver.Loudness
     * @return true if the observer is remove successfully
     */
    public boolean removeAnalyseLoudnessObserver(SSAnalyseObserver.Loudness observer) {
        synchronized (mSSAnalyseLoudnessObservers) {
            return mSSAnalyseLoudnessObservers.remove(observer);
        }
    }

    /**
     * Called when beat detection and bpm detection is finished.
     *
     * @param bpm bpm
     */
    void onComputationComplete(final float bpm, final SSDeckController deck) {
        // Arguments are captured when the event is posted. Observers see the values from the time
        // of the event, not the deck's current state when the runnable runs.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The list lock is held for the whole loop, so registration from other threads
                // waits until every observer has been called. The lock is reentrant on the main
                // thread, so an observer that adds or removes itself for this same list inside its
                // callback changes the list during iteration. The list is copy-on-write, so such a
                // change does not disturb this delivery.
                synchronized (mSSAnalyseObservers) {
                    // Observers are called in registration order. An exception from one observer
                    // stops the loop, so the observers after it miss this event.
                    for (SSAnalyseObserver observer : mSSAnalyseObservers) {
                        observer.onComputationComplete(bpm, deck);
                    }
                }
            }
        });
    }

    /**
     * Called when analysis is started.
     */
    void onComputationStarted(final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSAnalyseObservers) {
                    for (SSAnalyseObserver observer : mSSAnalyseObservers) {
                        observer.onComputationStarted(deck);
                    }
                }
            }
        });
    }

    /**
     * Called when analyse is done.
     *
     * @param loudness loudness float value
     */
    void onComputationReadyToPlay(final float loudness, final SSDeckController deck) {
        // Loudness observers have their own list, separate from the general analyse observers. An
        // SSAnalyseObserver alone does not receive this event.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This locks the loudness list, not mAnalyseObservers, because that is the list
                // being iterated.
                synchronized (mSSAnalyseLoudnessObservers) {
                    for (SSAnalyseObserver.Loudness loudnessObserver : mSSAnalyseLoudnessObservers) {
                        loudnessObserver.onComputationReadyToPlay(loudness, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSExtractionObserver
     * @return true if the observer is register successfully
     */
    public boolean addExtractionObserver(SSExtractionObserver observer) {
        synchronized (mSSExtractionObservers) {
            return observer != null && !mSSExtractionObservers.contains(observer) && mSSExtractionObservers.add(observer);
        }
    }

    /**
     * @param observer SSExtractionObserver
     * @return true if the observer is remove successfully
     */
    public boolean removeExtractionObserver(SSExtractionObserver observer) {
        synchronized (mSSExtractionObservers) {
            return mSSExtractionObservers.remove(observer);
        }
    }

    /**
     * The track is extracted
     */
    void onAllDataExtracted(final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSExtractionObservers) {
                    for (SSExtractionObserver observer : mSSExtractionObservers) {
                        observer.onAllDataExtracted(deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSPlayingStatusObserver
     * @return true if the observer is register successfully
     */
    public boolean addPlayingStatusObserver(SSPlayingStatusObserver observer) {
        synchronized (mSSPlayingStatusObservers) {
            return observer != null && !mSSPlayingStatusObservers.contains(observer) && mSSPlayingStatusObservers.add(observer);
        }
    }

    /**
     * @param observer SSPlayingStatusObserver
     * @return true if the observer is remove successfully
     */
    public boolean removePlayingStatusObserver(SSPlayingStatusObserver observer) {
        synchronized (mSSPlayingStatusObservers) {
            return mSSPlayingStatusObservers.remove(observer);
        }
    }

    /**
     * Callback when PlayingStatus is change (play/pause)
     *
     * @param isPlaying true if it's playing
     */
    void onPlayingStatusDidChange(final boolean isPlaying, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSPlayingStatusObservers) {
                    for (SSPlayingStatusObserver observer : mSSPlayingStatusObservers) {
                        observer.onPlayingStatusDidChange(isPlaying, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when end of music is reach.
     */
    void onEndOfMusic(final SSDeckController deck) {
        // This shares the playing-status list with onPlayingStatusDidChange, so one registration
        // receives both play/pause and end-of-music events.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSPlayingStatusObservers) {
                    for (SSPlayingStatusObserver observer : mSSPlayingStatusObservers) {
                        observer.onEndOfMusic(deck);
                    }
                }
            }
        });

    }

    /**
     * @param observer SSLoopObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addLoopStateObserver(SSLoopObserver.State observer) {
        synchronized (mSSLoopStateObservers) {
            return observer != null && !mSSLoopStateObservers.contains(observer) && mSSLoopStateObservers.add(observer);
        }
    }

    /**
     * @param observer SSLoopObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeLoopStateObserver(SSLoopObserver.State observer) {
        synchronized (mSSLoopStateObservers) {
            return mSSLoopStateObservers.remove(observer);
        }
    }

    /**
     * @param observer SSLoopObserver.Params
     * @return true if the observer is register successfully
     */
    public boolean addLoopParamsObserver(SSLoopObserver.Params observer) {
        synchronized (mSSLoopParamsObservers) {
            return observer != null && !mSSLoopParamsObservers.contains(observer) && mSSLoopParamsObservers.add(observer);
        }
    }

    /**
     * @param observer SSLoopObserver.Params
     * @return true if the observer is remove successfully
     */
    public boolean removeLoopParamsObserver(SSLoopObserver.Params observer) {
        synchronized (mSSLoopParamsObservers) {
            return mSSLoopParamsObservers.remove(observer);
        }
    }

    /**
     * @param observer SSLoopObserver.Length
     * @return true if the observer is register successfully
     */
    public boolean addLoopLengthObserver(SSLoopObserver.Length observer) {
        synchronized (mSSLoopLengthObservers) {
            return observer != null && !mSSLoopLengthObservers.contains(observer) && mSSLoopLengthObservers.add(observer);
        }
    }

    /**
     * @param observer SSLoopObserver.Length
     * @return true if the observer is remove successfully
     */
    public boolean removeLoopLengthObserver(SSLoopObserver.Length observer) {
        synchronized (mSSLoopLengthObservers) {
            return mSSLoopLengthObservers.remove(observer);
        }
    }

    /**
     * Callback when the loop start and stop
     *
     * @param isLooping true if it's looping
     */
    void onLoopActiveChanged(final SSDeckController deck, final boolean isLooping) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The loop-state list gets only the active flag. In, out and jump-mode changes go
                // to the params list, and standard length goes to the length list. Each needs its
                // own registration.
                synchronized (mSSLoopStateObservers) {
                    for (SSLoopObserver.State observer : mSSLoopStateObservers) {
                        // The argument order is reversed from this method's signature: the
                        // observer gets the flag first, then the deck.
                        observer.onLoopActiveChanged(isLooping, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when the loopIn change
     *
     * @param loopIn loop in position
     */
    void onLoopInChanged(final SSDeckController deck, final double loopIn) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSLoopParamsObservers) {
                    for (SSLoopObserver.Params observer : mSSLoopParamsObservers) {
                        observer.onLoopInChanged(loopIn, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when the loopOut change
     *
     * @param loopOut loop out position
     */
    void onLoopOutChanged(final SSDeckController deck, final double loopOut) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSLoopParamsObservers) {
                    for (SSLoopObserver.Params observer : mSSLoopParamsObservers) {
                        observer.onLoopOutChanged(loopOut, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when the loop jump mode change
     */
    void onLoopJumpModeChanged(final SSDeckController deck, final int loopJumpMode) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSLoopParamsObservers) {
                    for (SSLoopObserver.Params observer : mSSLoopParamsObservers) {
                        observer.onLoopJumpModeChanged(loopJumpMode, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when the loop length change
     */
    void onLoopStandardLengthChanged(final SSDeckController deck, final int loopStandardLength) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSLoopLengthObservers) {
                    for (SSLoopObserver.Length observer : mSSLoopLengthObservers) {
                        observer.onLoopStandardLengthChanged(loopStandardLength, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSCueObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addCueStateObserver(SSCueObserver.State observer) {
        synchronized (mSSCueStateObservers) {
            return observer != null && !mSSCueStateObservers.contains(observer) && mSSCueStateObservers.add(observer);
        }
    }

    /**
     * @param observer SSCueObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeCueStateObserver(SSCueObserver.State observer) {
        synchronized (mSSCueStateObservers) {
            return mSSCueStateObservers.remove(observer);
        }
    }

    /**
     * @param observer SSCueObserver.Mode
     * @return true if the observer is register successfully
     */
    public boolean addCueModeObserver(SSCueObserver.Mode observer) {
        synchronized (mSSCueModeObservers) {
            return observer != null && !mSSCueModeObservers.contains(observer) && mSSCueModeObservers.add(observer);
        }
    }

    /**
     * @param observer SSCueObserver.Mode
     * @return true if the observer is remove successfully
     */
    public boolean removeCueModeObserver(SSCueObserver.Mode observer) {
        synchronized (mSSCueModeObservers) {
            return mSSCueModeObservers.remove(observer);
        }
    }

    /**
     * Callback when the cue is press
     *
     * @param cueIndex index of cue
     */
    void onCuePressChanged(final int cueIndex, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Press and cue-point changes both go to the state list. Mode and jump-mode
                // changes go to the mode list.
                synchronized (mSSCueStateObservers) {
                    for (SSCueObserver.State observer : mSSCueStateObservers) {
                        observer.onCuePressChanged(cueIndex, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when CuePoint is change
     *
     * @param cueIndex index of cue
     */
    void onCuePointForCueIndexChanged(final int cueIndex, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSCueStateObservers) {
                    for (SSCueObserver.State observer : mSSCueStateObservers) {
                        observer.onCuePointForCueIndexChanged(cueIndex, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when CueMode is change
     *
     * @param cueIndex index of cue
     */
    void onCueModeChanged(final int cueIndex, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSCueModeObservers) {
                    for (SSCueObserver.Mode observer : mSSCueModeObservers) {
                        observer.onCueModeChanged(cueIndex, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when CueJumpMode is change
     *
     * @param cueIndex index of cue
     */
    void onCueJumpModeChanged(final int cueIndex, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSCueModeObservers) {
                    for (SSCueObserver.Mode observer : mSSCueModeObservers) {
                        observer.onCueJumpModeChanged(cueIndex, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSReverseObserver
     * @return true if the observer is register successfully
     */
    public boolean addReverseObserver(SSReverseObserver observer) {
        synchronized (mSSReverseObservers) {
            return observer != null && !mSSReverseObservers.contains(observer) && mSSReverseObservers.add(observer);
        }
    }

    /**
     * @param observer SSReverseObserver
     * @return true if the observer is remove successfully
     */
    public boolean removeReverseObserver(SSReverseObserver observer) {
        synchronized (mSSReverseObservers) {
            return mSSReverseObservers.remove(observer);
        }
    }

    /**
     * Callback when reverse is active/deactive
     *
     * @param isReverseActivate true if it's active
     */
    void onReverseActiveChanged(final boolean isReverseActivate, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSReverseObservers) {
                    for (SSReverseObserver observer : mSSReverseObservers) {
                        observer.onReverseActiveChanged(isReverseActivate, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSEqualizerObserver
     * @return true if the observer is register successfully
     */
    public boolean addEqualizerObserver(SSEqualizerObserver observer) {
        synchronized (mSSEqualizerObservers) {
            return observer != null && !mSSEqualizerObservers.contains(observer) && mSSEqualizerObservers.add(observer);
        }
    }

    /**
     * @param observer SSEqualizerObserver
     * @return true if the observer is remove successfully
     */
    public boolean removeEqualizerObserver(SSEqualizerObserver observer) {
        synchronized (mSSEqualizerObservers) {
            return mSSEqualizerObservers.remove(observer);
        }
    }

    /**
     * Callback when the eqLowGain is change
     *
     * @param eqLowGain    gain raw
     * @param eqLowDbValue gain dB
     */
    void onEqLowGainChanged(final float eqLowGain, final float eqLowDbValue, final SSDeckController ssDeckController) {
        // The raw gain and its dB value are delivered together. Observers never see one updated
        // without the other.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSEqualizerObservers) {
                    for (SSEqualizerObserver observer : mSSEqualizerObservers) {
                        observer.onEqLowGainChanged(eqLowGain, eqLowDbValue, ssDeckController);
                    }
                }
            }
        });
    }

    /**
     * Callback when the eqMedGain is change
     *
     * @param eqMedGain    gain raw
     * @param eqMedDbValue gain dB
     */
    void onEqMedGainChanged(final float eqMedGain, final float eqMedDbValue, final SSDeckController ssDeckController) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSEqualizerObservers) {
                    for (SSEqualizerObserver observer : mSSEqualizerObservers) {
                        observer.onEqMedGainChanged(eqMedGain, eqMedDbValue, ssDeckController);
                    }
                }
            }
        });
    }

    /**
     * Callback when the eqHighGain is change
     *
     * @param eqHighGain    gain raw
     * @param eqHighDbValue gain dB
     */
    void onEqHighGainChanged(final float eqHighGain, final float eqHighDbValue, final SSDeckController ssDeckController) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSEqualizerObservers) {
                    for (SSEqualizerObserver observer : mSSEqualizerObservers) {
                        observer.onEqHighGainChanged(eqHighGain, eqHighDbValue, ssDeckController);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSFlangerObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addFlangerStateObserver(SSFlangerObserver.State observer) {
        synchronized (mSSFlangerStateObservers) {
            return observer != null && !mSSFlangerStateObservers.contains(observer) && mSSFlangerStateObservers.add(observer);
        }
    }

    /**
     * @param observer SSFlangerObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeFlangerStateObserver(SSFlangerObserver.State observer) {
        synchronized (mSSFlangerStateObservers) {
            return mSSFlangerStateObservers.remove(observer);
        }
    }

    /**
     * @param observer SSFlangerObserver.Params
     * @return true if the observer is register successfully
     */
    public boolean addFlangerParamsObserver(SSFlangerObserver.Params observer) {
        synchronized (mSSFlangerParamsObservers) {
            return observer != null && !mSSFlangerParamsObservers.contains(observer) && mSSFlangerParamsObservers.add(observer);
        }
    }

    /**
     * @param observer SSFlangerObserver.Params
     * @return true if the observer is remove successfully
     */
    public boolean removeFlangerParamsObserver(SSFlangerObserver.Params observer) {
        synchronized (mSSFlangerParamsObservers) {
            return mSSFlangerParamsObservers.remove(observer);
        }
    }

    /**
     * @param observer SSFlangerObserver.UiParams
     * @return true if the observer is register successfully
     */
    public boolean addFlangerUiParamsObserver(SSFlangerObserver.UiParams observer) {
        synchronized (mSSFlangerUiParamsObservers) {
            return observer != null && !mSSFlangerUiParamsObservers.contains(observer) && mSSFlangerUiParamsObservers.add(observer);
        }
    }

    /**
     * @param observer SSFlangerObserver.UiParams
     * @return true if the observer is remove successfully
     */
    public boolean removeFlangerUiParamsObserver(SSFlangerObserver.UiParams observer) {
        synchronized (mSSFlangerUiParamsObservers) {
            return mSSFlangerUiParamsObservers.remove(observer);
        }
    }

    /**
     * Callback when the flanger is activate
     *
     * @param isActive true if it's activate
     */
    void onFlangerActiveChanged(final boolean isActive, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // State, params and UI-pad params for each effect are separate lists. An observer
                // must register with each list whose events it wants.
                synchronized (mSSFlangerStateObservers) {
                    for (SSFlangerObserver.State observer : mSSFlangerStateObservers) {
                        observer.onFlangerActiveChanged(isActive, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when flanger delay is change
     *
     * @param value flanger delay value
     */
    void onFlangerDelayChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSFlangerParamsObservers) {
                    for (SSFlangerObserver.Params observer : mSSFlangerParamsObservers) {
                        observer.onFlangerDelayChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when flanger depth is change
     *
     * @param value flanger depth value
     */
    void onFlangerDepthChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSFlangerParamsObservers) {
                    for (SSFlangerObserver.Params observer : mSSFlangerParamsObservers) {
                        observer.onFlangerDepthChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when flanger speed is change
     *
     * @param value flanger speed value
     */
    void onFlangerSpeedChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSFlangerParamsObservers) {
                    for (SSFlangerObserver.Params observer : mSSFlangerParamsObservers) {
                        observer.onFlangerSpeedChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when flanger dry/wet value is update
     *
     * @param value dry/wet value
     */
    void onFlangerDryWetChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSFlangerParamsObservers) {
                    for (SSFlangerObserver.Params observer : mSSFlangerParamsObservers) {
                        observer.onFlangerDryWetChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when flanger XandYChanged
     *
     * @param x X position of pad
     * @param y Y position of pad
     */
    void onFlangerXAndYChanged(final float x, final float y, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The x and y pad positions come in one callback. Both values are captured at post
                // time, so they always belong to the same event.
                synchronized (mSSFlangerUiParamsObservers) {
                    for (SSFlangerObserver.UiParams observer : mSSFlangerUiParamsObservers) {
                        observer.onFlangerXAndYChanged(x, y, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSPhaserObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addPhaserStateObserver(SSPhaserObserver.State observer) {
        synchronized (mSSPhaserStateObserver) {
            return observer != null && !mSSPhaserStateObserver.contains(observer) && mSSPhaserStateObserver.add(observer);
        }
    }

    /**
     * @param observer SSPhaserObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removePhaserStateObserver(SSPhaserObserver.State observer) {
        synchronized (mSSPhaserStateObserver) {
            return mSSPhaserStateObserver.remove(observer);
        }
    }

    /**
     * @param observer SSPhaserObserver.Params
     * @return true if the observer is register successfully
     */
    public boolean addPhaserParamsObserver(SSPhaserObserver.Params observer) {
        synchronized (mSSPhaserParamsObserver) {
            return observer != null && !mSSPhaserParamsObserver.contains(observer) && mSSPhaserParamsObserver.add(observer);
        }
    }

    /**
     * @param observer SSPhaserObserver.Params
     * @return true if the observer is remove successfully
     */
    public boolean removePhaserParamsObserver(SSPhaserObserver.Params observer) {
        synchronized (mSSPhaserParamsObserver) {
            return mSSPhaserParamsObserver.remove(observer);
        }
    }

    /**
     * @param observer SSPhaserObserver.UiParams
     * @return true if the observer is register successfully
     */
    public boolean addPhaserUiParamsObserver(SSPhaserObserver.UiParams observer) {
        synchronized (mSSPhaserUiParamsObserver) {
            return observer != null && !mSSPhaserUiParamsObserver.contains(observer) && mSSPhaserUiParamsObserver.add(observer);
        }
    }

    /**
     * @param observer SSPhaserObserver.UiParams
     * @return true if the observer is remove successfully
     */
    public boolean removePhaserUiParamsObserver(SSPhaserObserver.UiParams observer) {
        synchronized (mSSPhaserUiParamsObserver) {
            return mSSPhaserUiParamsObserver.remove(observer);
        }
    }

    /**
     * Callback when the phaser is activate
     *
     * @param isActive true if it's activate
     */
    void onPhaserActiveChanged(final boolean isActive, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSPhaserStateObserver) {
                    for (SSPhaserObserver.State observer : mSSPhaserStateObserver) {
                        observer.onPhaserActiveChanged(isActive, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when phaser freq is change
     *
     * @param value phaser freq value
     */
    void onPhaserFrequencyChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSPhaserParamsObserver) {
                    for (SSPhaserObserver.Params observer : mSSPhaserParamsObserver) {
                        observer.onPhaserFrequencyChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when phaser dry/wet value is update
     *
     * @param value dry/wet value
     */
    void onPhaserDryWetChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSPhaserParamsObserver) {
                    for (SSPhaserObserver.Params observer : mSSPhaserParamsObserver) {
                        observer.onPhaserDryWetChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when phaser XandYChanged
     *
     * @param x X position of pad
     * @param y Y position of pad
     */
    void onPhaserXandYChanged(final float x, final float y, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSPhaserUiParamsObserver) {
                    for (SSPhaserObserver.UiParams observer : mSSPhaserUiParamsObserver) {
                        observer.onPhaserXandYChanged(x, y, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSReverbObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addReverbStateObserver(SSReverbObserver.State observer) {
        synchronized (mSSReverbStateObservers) {
            return observer != null && !mSSReverbStateObservers.contains(observer) && mSSReverbStateObservers.add(observer);
        }
    }

    /**
     * @param observer SSReverbObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeReverbStateObserver(SSReverbObserver.State observer) {
        synchronized (mSSReverbStateObservers) {
            return mSSReverbStateObservers.remove(observer);
        }
    }

    /**
     * @param observer SSReverbObserver.Params
     * @return true if the observer is register successfully
     */
    public boolean addReverbParamsObserver(SSReverbObserver.Params observer) {
        synchronized (mSSReverbParamsObservers) {
            return observer != null && !mSSReverbParamsObservers.contains(observer) && mSSReverbParamsObservers.add(observer);
        }
    }

    /**
     * @param observer SSReverbObserver.Params
     * @return true if the observer is remove successfully
     */
    public boolean removeReverbParamsObserver(SSReverbObserver.Params observer) {
        synchronized (mSSReverbParamsObservers) {
            return mSSReverbParamsObservers.remove(observer);
        }
    }

    /**
     * @param observer SSReverbObserver.UiParams
     * @return true if the observer is register successfully
     */
    public boolean addReverbUiParamsObserver(SSReverbObserver.UiParams observer) {
        synchronized (mSSReverbUiParamsObservers) {
            return observer != null && !mSSReverbUiParamsObservers.contains(observer) && mSSReverbUiParamsObservers.add(observer);
        }
    }

    /**
     * @param observer SSReverbObserver.UiParams
     * @return true if the observer is remove successfully
     */
    public boolean removeReverbUiParamsObserver(SSReverbObserver.UiParams observer) {
        synchronized (mSSReverbUiParamsObservers) {
            return mSSReverbUiParamsObservers.remove(observer);
        }
    }

    /**
     * Callback when reverb RVT is change
     *
     * @param value reverb RVT value
     */
    void onReverbRVTChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSReverbParamsObservers) {
                    for (SSReverbObserver.Params observer : mSSReverbParamsObservers) {
                        observer.onReverbRVTChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when reverb dry/wet value is update
     *
     * @param value dry/wet value
     */
    void onReverbDryWetChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSReverbParamsObservers) {
                    for (SSReverbObserver.Params observer : mSSReverbParamsObservers) {
                        observer.onReverbDryWetChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when reverb XandYChanged
     *
     * @param x X position of pad
     * @param y Y position of pad
     */
    void onReverbXandYChanged(final float x, final float y, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSReverbUiParamsObservers) {
                    for (SSReverbObserver.UiParams observer : mSSReverbUiParamsObservers) {
                        observer.onReverbXandYChanged(x, y, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when the reverb is activate
     *
     * @param isActive true if it's activate
     */
    void onReverbActiveChanged(final boolean isActive, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSReverbStateObservers) {
                    for (SSReverbObserver.State observer : mSSReverbStateObservers) {
                        observer.onReverbActiveChanged(isActive, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSBlissObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addBlissStateObserver(SSBlissObserver.State observer) {
        synchronized (mSSBlissStateObservers) {
            return observer != null && !mSSBlissStateObservers.contains(observer) && mSSBlissStateObservers.add(observer);
        }
    }

    /**
     * @param observer SSBlissObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeBlissStateObserver(SSBlissObserver.State observer) {
        synchronized (mSSBlissStateObservers) {
            return mSSBlissStateObservers.remove(observer);
        }
    }

    /**
     * @param observer SSBlissObserver.Params
     * @return true if the observer is register successfully
     */
    public boolean addBlissParamsObserver(SSBlissObserver.Params observer) {
        synchronized (mSSBlissParamsObservers) {
            return observer != null && !mSSBlissParamsObservers.contains(observer) && mSSBlissParamsObservers.add(observer);
        }
    }

    /**
     * @param observer SSBlissObserver.Params
     * @return true if the observer is remove successfully
     */
    public boolean removeBlissParamsObserver(SSBlissObserver.Params observer) {
        synchronized (mSSBlissParamsObservers) {
            return mSSBlissParamsObservers.remove(observer);
        }
    }

    /**
     * @param observer SSBlissObserver.UiParams
     * @return true if the observer is register successfully
     */
    public boolean addBlissUiParamsObserver(SSBlissObserver.UiParams observer) {
        synchronized (mSSBlissUiParamsObservers) {
            return observer != null && !mSSBlissUiParamsObservers.contains(observer) && mSSBlissUiParamsObservers.add(observer);
        }
    }

    /**
     * @param observer SSBlissObserver.UiParams
     * @return true if the observer is remove successfully
     */
    public boolean removeBlissUiParamsObserver(SSBlissObserver.UiParams observer) {
        synchronized (mSSBlissUiParamsObservers) {
            return mSSBlissUiParamsObservers.remove(observer);
        }
    }

    /**
     * Callback when bliss is activate / deactive
     *
     * @param value true if it's activate
     */
    void onBlissActivateChanged(final boolean value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSBlissStateObservers) {
                    for (SSBlissObserver.State observer : mSSBlissStateObservers) {
                        // The manager method is named onBlissActivateChanged, but observers
                        // receive onBlissActiveChanged.
                        observer.onBlissActiveChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when bliss frequency is change
     *
     * @param value bliss frequency value
     */
    void onBlissFrequencyChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSBlissParamsObservers) {
                    for (SSBlissObserver.Params observer : mSSBlissParamsObservers) {
                        observer.onBlissFrequencyChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when bliss gain is change
     *
     * @param value bliss gain value
     */
    void onBlissGainChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSBlissParamsObservers) {
                    for (SSBlissObserver.Params observer : mSSBlissParamsObservers) {
                        observer.onBlissGainChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when bliss XandYChanged
     *
     * @param x X position of pad
     * @param y Y position of pad
     */
    void onBlissXandYChanged(final float x, final float y, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSBlissUiParamsObservers) {
                    for (SSBlissObserver.UiParams observer : mSSBlissUiParamsObservers) {
                        observer.onBlissXandYChanged(x, y, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSResonatorObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addResonatorStateObserver(SSResonatorObserver.State observer) {
        synchronized (mSSResonatorStateObservers) {
            return observer != null && !mSSResonatorStateObservers.contains(observer) && mSSResonatorStateObservers.add(observer);
        }
    }

    /**
     * @param observer SSResonatorObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeResonatorStateObserver(SSResonatorObserver.State observer) {
        synchronized (mSSResonatorStateObservers) {
            return mSSResonatorStateObservers.remove(observer);
        }
    }

    /**
     * @param observer SSResonatorObserver.Params
     * @return true if the observer is register successfully
     */
    public boolean addResonatorParamsObserver(SSResonatorObserver.Params observer) {
        synchronized (mSSResonatorParamsObservers) {
            return observer != null && !mSSResonatorParamsObservers.contains(observer) && mSSResonatorParamsObservers.add(observer);
        }
    }

    /**
     * @param observer SSResonatorObserver.Params
     * @return true if the observer is remove successfully
     */
    public boolean removeResonatorParamsObserver(SSResonatorObserver.Params observer) {
        synchronized (mSSResonatorParamsObservers) {
            return mSSResonatorParamsObservers.remove(observer);
        }
    }

    /**
     * @param observer SSResonatorObserver.UiParams
     * @return true if the observer is register successfully
     */
    public boolean addResonatorUiParamsObserver(SSResonatorObserver.UiParams observer) {
        synchronized (mSSResonatorUiParamsObservers) {
            return observer != null && !mSSResonatorUiParamsObservers.contains(observer) && mSSResonatorUiParamsObservers.add(observer);
        }
    }

    /**
     * @param observer SSResonatorObserver.UiParams
     * @return true if the observer is remove successfully
     */
    public boolean removeResonatorUiParamsObserver(SSResonatorObserver.UiParams observer) {
        synchronized (mSSResonatorUiParamsObservers) {
            return mSSResonatorUiParamsObservers.remove(observer);
        }
    }

    /**
     * Callback when the resonator is activate
     *
     * @param isActive true if it's activate
     */
    void onResonatorActiveChanged(final boolean isActive, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSResonatorStateObservers) {
                    for (SSResonatorObserver.State observer : mSSResonatorStateObservers) {
                        observer.onResonatorActiveChanged(isActive, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when resonator delay ms is update
     *
     * @param value resonator delay ms value
     */
    void onResonatorDelayMSChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSResonatorParamsObservers) {
                    for (SSResonatorObserver.Params observer : mSSResonatorParamsObservers) {
                        observer.onResonatorDelayMSChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when resonator XandYChanged
     *
     * @param x X position of pad
     * @param y Y position of pad
     */
    void onResonatorXandYChanged(final float x, final float y, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSResonatorUiParamsObservers) {
                    for (SSResonatorObserver.UiParams observer : mSSResonatorUiParamsObservers) {
                        observer.onResonatorXandYChanged(x, y, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when resonator dry/wet value is update
     *
     * @param value dry/wet value
     */
    void onResonatorDryWetChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSResonatorParamsObservers) {
                    for (SSResonatorObserver.Params observer : mSSResonatorParamsObservers) {
                        observer.onResonatorDryWetChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSPitchObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addPitchStateObserver(SSPitchObserver.State observer) {
        synchronized (mSSPitchStateObserver) {
            return observer != null && !mSSPitchStateObserver.contains(observer) && mSSPitchStateObserver.add(observer);
        }
    }

    /**
     * @param observer SSPitchObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removePitchStateObserver(SSPitchObserver.State observer) {
        synchronized (mSSPitchStateObserver) {
            return mSSPitchStateObserver.remove(observer);
        }
    }

    /**
     * @param observer SSPitchObserver.Params
     * @return true if the observer is register successfully
     */
    public boolean addPitchParamsObserver(SSPitchObserver.Params observer) {
        synchronized (mSSPitchParamsObserver) {
            return observer != null && !mSSPitchParamsObserver.contains(observer) && mSSPitchParamsObserver.add(observer);
        }
    }

    /**
     * @param observer SSPitchObserver.Params
     * @return true if the observer is remove successfully
     */
    public boolean removePitchParamsObserver(SSPitchObserver.Params observer) {
        synchronized (mSSPitchParamsObserver) {
            return mSSPitchParamsObserver.remove(observer);
        }
    }

    /**
     * Callback when pitch value is change
     *
     * @param pitch value
     */
    void onPitchChanged(final float pitch, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Pitch value changes go to the state list, and pitch mode goes to the params
                // list. This is the reverse of how most effects split state and params.
                synchronized (mSSPitchStateObserver) {
                    for (SSPitchObserver.State observer : mSSPitchStateObserver) {
                        observer.onPitchChanged(pitch, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when pitchMode value is change
     *
     * @param pitchMode value
     */
    void onPitchModeChanged(final int pitchMode, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSPitchParamsObserver) {
                    for (SSPitchObserver.Params observer : mSSPitchParamsObserver) {
                        observer.onPitchModeChanged(pitchMode, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSAbsorbObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addAbsorbStateObserver(SSAbsorbObserver.State observer) {
        synchronized (mSSAbsorbStateObserver) {
            return observer != null && !mSSAbsorbStateObserver.contains(observer) && mSSAbsorbStateObserver.add(observer);
        }
    }

    /**
     * @param observer SSAbsorbObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeAbsorbStateObserver(SSAbsorbObserver.State observer) {
        synchronized (mSSAbsorbStateObserver) {
            return mSSAbsorbStateObserver.remove(observer);
        }
    }

    /**
     * @param observer SSAbsorbObserver.Params
     * @return true if the observer is register successfully
     */
    public boolean addAbsorbParamsObserver(SSAbsorbObserver.Params observer) {
        synchronized (mSSAbsorbParamsObserver) {
            return observer != null && !mSSAbsorbParamsObserver.contains(observer) && mSSAbsorbParamsObserver.add(observer);
        }
    }

    /**
     * @param observer SSAbsorbObserver.Params
     * @return true if the observer is remove successfully
     */
    public boolean removeAbsorbParamsObserver(SSAbsorbObserver.Params observer) {
        synchronized (mSSAbsorbParamsObserver) {
            return mSSAbsorbParamsObserver.remove(observer);
        }
    }

    /**
     * Callback when the absorb is activate
     *
     * @param isActive true if it's activate
     */
    void onAbsorbActiveChanged(final boolean isActive, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSAbsorbStateObserver) {
                    for (SSAbsorbObserver.State observer : mSSAbsorbStateObserver) {
                        observer.onAbsorbActiveChanged(isActive, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when absorb LH Freq is change
     *
     * @param value LH freq
     */
    void onAbsorbLHFreqChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSAbsorbParamsObserver) {
                    for (SSAbsorbObserver.Params observer : mSSAbsorbParamsObserver) {
                        observer.onAbsorbLHFreqChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when the absorb AutoSequence is activate
     *
     * @param isActive true if it's activate
     */
    void onAbsorbAutoSequenceActiveChanged(final boolean isActive, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The auto-sequence flag goes to the state list, together with the absorb active
                // flag, not to the params list.
                synchronized (mSSAbsorbStateObserver) {
                    for (SSAbsorbObserver.State observer : mSSAbsorbStateObserver) {
                        observer.onAbsorbAutoSequenceActiveChanged(isActive, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSDvTKFilterObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addDvTkFilterStateObserver(SSDvTKFilterObserver.State observer) {
        synchronized (mSSDvTkFilterStateObserver) {
            return observer != null && !mSSDvTkFilterStateObserver.contains(observer) && mSSDvTkFilterStateObserver.add(observer);
        }
    }

    /**
     * @param observer SSDvTKFilterObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeDvTkFilterStateObserver(SSDvTKFilterObserver.State observer) {
        synchronized (mSSDvTkFilterStateObserver) {
            return mSSDvTkFilterStateObserver.remove(observer);
        }
    }

    /**
     * @param observer SSDvTKFilterObserver.UiParams
     * @return true if the observer is register successfully
     */
    public boolean addDvTkFilterUiParamsObserver(SSDvTKFilterObserver.UiParams observer) {
        synchronized (mSSDvTkFilterUiParamsObserver) {
            return observer != null && !mSSDvTkFilterUiParamsObserver.contains(observer) && mSSDvTkFilterUiParamsObserver.add(observer);
        }
    }

    /**
     * @param observer SSDvTKFilterObserver.UiParams
     * @return true if the observer is remove successfully
     */
    public boolean removeDvTkFilterUiParamsObserver(SSDvTKFilterObserver.UiParams observer) {
        synchronized (mSSDvTkFilterUiParamsObserver) {
            return mSSDvTkFilterUiParamsObserver.remove(observer);
        }
    }

    /**
     * Callback when the DvTKFilter is activate
     *
     * @param isActive true if it's activate
     */
    void onDvTKFilterActiveChanged(final boolean isActive, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSDvTkFilterStateObserver) {
                    for (SSDvTKFilterObserver.State observer : mSSDvTkFilterStateObserver) {
                        observer.onDvTKFilterActiveChanged(isActive, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when DvTKFilter XandYChanged
     *
     * @param x X position of pad
     * @param y Y position of pad
     */
    void onDvTKFilterXandYChanged(final float x, final float y, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSDvTkFilterUiParamsObserver) {
                    for (SSDvTKFilterObserver.UiParams observer : mSSDvTkFilterUiParamsObserver) {
                        observer.onDvTKFilterXandYChanged(x, y, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSCvTKFilterObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addCvTkFilterStateObserver(SSCvTKFilterObserver.State observer) {
        synchronized (mSSCvTkFilterStateObserver) {
            return observer != null && !mSSCvTkFilterStateObserver.contains(observer) && mSSCvTkFilterStateObserver.add(observer);
        }
    }

    /**
     * @param observer SSCvTKFilterObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeCvTkFilterStateObserver(SSCvTKFilterObserver.State observer) {
        synchronized (mSSCvTkFilterStateObserver) {
            return mSSCvTkFilterStateObserver.remove(observer);
        }
    }

    /**
     * @param observer SSCvTKFilterObserver.UiParams
     * @return true if the observer is register successfully
     */
    public boolean addCvTkFilterUiParamsObserver(SSCvTKFilterObserver.UiParams observer) {
        synchronized (mSSCvTkFilterUiParamsObserver) {
            return observer != null && !mSSCvTkFilterUiParamsObserver.contains(observer) && mSSCvTkFilterUiParamsObserver.add(observer);
        }
    }

    /**
     * @param observer SSCvTKFilterObserver.UiParams
     * @return true if the observer is remove successfully
     */
    public boolean removeCvTkFilterUiParamsObserver(SSCvTKFilterObserver.UiParams observer) {
        synchronized (mSSCvTkFilterUiParamsObserver) {
            return mSSCvTkFilterUiParamsObserver.remove(observer);
        }
    }

    /**
     * Callback when the CvTKFilter is activate
     *
     * @param isActive true if it's activate
     */
    void onCvTKFilterActiveChanged(final boolean isActive, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSCvTkFilterStateObserver) {
                    for (SSCvTKFilterObserver.State observer : mSSCvTkFilterStateObserver) {
                        observer.onCvTKFilterActiveChanged(isActive, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when CvTKFilter XandYChanged
     *
     * @param x X position of pad
     * @param y Y position of pad
     */
    void onCvTKFilterXandYChanged(final float x, final float y, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSCvTkFilterUiParamsObserver) {
                    for (SSCvTKFilterObserver.UiParams observer : mSSCvTkFilterUiParamsObserver) {
                        observer.onCvTKFilterXandYChanged(x, y, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSGateObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addGateStateObserver(SSGateObserver.State observer) {
        synchronized (mSSGateStateObserver) {
            return observer != null && !mSSGateStateObserver.contains(observer) && mSSGateStateObserver.add(observer);
        }
    }

    /**
     * @param observer SSGateObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeGateStateObserver(SSGateObserver.State observer) {
        synchronized (mSSGateStateObserver) {
            return mSSGateStateObserver.remove(observer);
        }
    }

    /**
     * @param observer SSGateObserver.Params
     * @return true if the observer is register successfully
     */
    public boolean addGateParamsObserver(SSGateObserver.Params observer) {
        synchronized (mSSGateParamsObserver) {
            return observer != null && !mSSGateParamsObserver.contains(observer) && mSSGateParamsObserver.add(observer);
        }
    }

    /**
     * @param observer SSGateObserver.Params
     * @return true if the observer is remove successfully
     */
    public boolean removeGateParamsObserver(SSGateObserver.Params observer) {
        synchronized (mSSGateParamsObserver) {
            return mSSGateParamsObserver.remove(observer);
        }
    }

    /**
     * @param observer SSGateObserver.UiParams
     * @return true if the observer is register successfully
     */
    public boolean addGateUiParamsObserver(SSGateObserver.UiParams observer) {
        synchronized (mSSGateUiParamsObserver) {
            return observer != null && !mSSGateUiParamsObserver.contains(observer) && mSSGateUiParamsObserver.add(observer);
        }
    }

    /**
     * @param observer SSGateObserver.UiParams
     * @return true if the observer is remove successfully
     */
    public boolean removeGateUiParamsObserver(SSGateObserver.UiParams observer) {
        synchronized (mSSGateUiParamsObserver) {
            return mSSGateUiParamsObserver.remove(observer);
        }
    }

    /**
     * Callback when the gate is activate
     *
     * @param isActive true if it's activate
     */
    void onGateActiveChanged(final boolean isActive, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSGateStateObserver) {
                    for (SSGateObserver.State observer : mSSGateStateObserver) {
                        observer.onGateActiveChanged(isActive, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when the gate interval mux is update
     *
     * @param value value of the interval mux
     */
    void onGateIntervalMuxChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSGateParamsObserver) {
                    for (SSGateObserver.Params observer : mSSGateParamsObserver) {
                        observer.onGateIntervalMuxChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when the gate low gain is update
     *
     * @param value value of the low gain
     */
    void onGateLowGainChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSGateParamsObserver) {
                    for (SSGateObserver.Params observer : mSSGateParamsObserver) {
                        observer.onGateLowGainChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when Gate XandYChanged
     *
     * @param x X position of pad
     * @param y Y position of pad
     */
    void onGateXandYChanged(final float x, final float y, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSGateUiParamsObserver) {
                    for (SSGateObserver.UiParams observer : mSSGateUiParamsObserver) {
                        observer.onGateXandYChanged(x, y, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSEchoObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addEchoStateObserver(SSEchoObserver.State observer) {
        synchronized (mSSEchoStateObserver) {
            return observer != null && !mSSEchoStateObserver.contains(observer) && mSSEchoStateObserver.add(observer);
        }
    }

    /**
     * @param observer SSEchoObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeEchoStateObserver(SSEchoObserver.State observer) {
        synchronized (mSSEchoStateObserver) {
            return mSSEchoStateObserver.remove(observer);
        }
    }

    /**
     * @param observer SSEchoObserver.Params
     * @return true if the observer is register successfully
     */
    public boolean addEchoParamsObserver(SSEchoObserver.Params observer) {
        synchronized (mSSEchoParamsObserver) {
            return observer != null && !mSSEchoParamsObserver.contains(observer) && mSSEchoParamsObserver.add(observer);
        }
    }

    /**
     * @param observer SSEchoObserver.Params
     * @return true if the observer is remove successfully
     */
    public boolean removeEchoParamsObserver(SSEchoObserver.Params observer) {
        synchronized (mSSEchoParamsObserver) {
            return mSSEchoParamsObserver.remove(observer);
        }
    }

    /**
     * @param observer SSEchoObserver.UiParams
     * @return true if the observer is register successfully
     */
    public boolean addEchoUiParamsObserver(SSEchoObserver.UiParams observer) {
        synchronized (mSSEchoUiParamsObserver) {
            return observer != null && !mSSEchoUiParamsObserver.contains(observer) && mSSEchoUiParamsObserver.add(observer);
        }
    }

    /**
     * @param observer SSEchoObserver.UiParams
     * @return true if the observer is remove successfully
     */
    public boolean removeEchoUiParamsObserver(SSEchoObserver.UiParams observer) {
        synchronized (mSSEchoUiParamsObserver) {
            return mSSEchoUiParamsObserver.remove(observer);
        }
    }

    /**
     * Callback when the echo is activate
     *
     * @param isActive true if it's activate
     */
    void onEchoActiveChanged(final boolean isActive, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSEchoStateObserver) {
                    for (SSEchoObserver.State observer : mSSEchoStateObserver) {
                        observer.onEchoActiveChanged(isActive, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when echo amount is update
     *
     * @param value amount value
     */
    void onEchoAmountChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSEchoParamsObserver) {
                    for (SSEchoObserver.Params observer : mSSEchoParamsObserver) {
                        observer.onEchoAmountChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when echo delay ratio is update
     *
     * @param value delay ratio value
     */
    void onEchoDelayRatioChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSEchoParamsObserver) {
                    for (SSEchoObserver.Params observer : mSSEchoParamsObserver) {
                        observer.onEchoDelayRatioChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when echo XandYChanged
     *
     * @param x X position of pad
     * @param y Y position of pad
     */
    void onEchoXandYChanged(final float x, final float y, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSEchoUiParamsObserver) {
                    for (SSEchoObserver.UiParams observer : mSSEchoUiParamsObserver) {
                        observer.onEchoXandYChanged(x, y, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSEchoOutObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addEchoOutStateObserver(SSEchoOutObserver.State observer) {
        synchronized (mSSEchoOutStateObserver) {
            return observer != null && !mSSEchoOutStateObserver.contains(observer) && mSSEchoOutStateObserver.add(observer);
        }
    }

    /**
     * @param observer SSEchoOutObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeEchoOutStateObserver(SSEchoOutObserver.State observer) {
        synchronized (mSSEchoOutStateObserver) {
            return mSSEchoOutStateObserver.remove(observer);
        }
    }

    /**
     * Callback when the echo out is activate
     *
     * @param isActive true if it's activate
     */
    void onEchoOutActiveChanged(final boolean isActive, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSEchoOutStateObserver) {
                    for (SSEchoOutObserver.State observer : mSSEchoOutStateObserver) {
                        observer.onEchoOutActiveChanged(isActive, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSScratchObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addScratchStateObserver(SSScratchObserver.State observer) {
        synchronized (mSSScratchStateObserver) {
            return observer != null && !mSSScratchStateObserver.contains(observer) && mSSScratchStateObserver.add(observer);
        }
    }

    /**
     * @param observer SSScratchObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeScratchStateObserver(SSScratchObserver.State observer) {
        synchronized (mSSScratchStateObserver) {
            return mSSScratchStateObserver.remove(observer);
        }
    }

    /**
     * @param observer SSScratchObserver.Mode
     * @return true if the observer is register successfully
     */
    public boolean addScratchModeObserver(SSScratchObserver.Mode observer) {
        synchronized (mSSScratchModeObserver) {
            return observer != null && !mSSScratchModeObserver.contains(observer) && mSSScratchModeObserver.add(observer);
        }
    }

    /**
     * @param observer SSScratchObserver.Mode
     * @return true if the observer is remove successfully
     */
    public boolean removeScratchModeObserver(SSScratchObserver.Mode observer) {
        synchronized (mSSScratchModeObserver) {
            return mSSScratchModeObserver.remove(observer);
        }
    }

    /**
     * @param observer SSScratchObserver.Params
     * @return true if the observer is register successfully
     */
    public boolean addScratchParamsObserver(SSScratchObserver.Params observer) {
        synchronized (mSSScratchParamsObserver) {
            return observer != null && !mSSScratchParamsObserver.contains(observer) && mSSScratchParamsObserver.add(observer);
        }
    }

    /**
     * @param observer SSScratchObserver.Params
     * @return true if the observer is remove successfully
     */
    public boolean removeScratchParamsObserver(SSScratchObserver.Params observer) {
        synchronized (mSSScratchParamsObserver) {
            return mSSScratchParamsObserver.remove(observer);
        }
    }

    /**
     * Callback when scratch is active/deactive
     *
     * @param scratchActive active if true
     */
    void onScratchActiveChanged(final boolean scratchActive, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSScratchStateObserver) {
                    for (SSScratchObserver.State observer : mSSScratchStateObserver) {
                        observer.onScratchActiveChanged(scratchActive, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when scratch mode is change
     *
     * @param scratchMode scratch mode
     */
    void onScratchModeChanged(final int scratchMode, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSScratchModeObserver) {
                    for (SSScratchObserver.Mode observer : mSSScratchModeObserver) {
                        observer.onScratchModeChanged(scratchMode, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when scratch smoothness factor is update
     *
     * @param value smoothness factor value
     */
    void onScratchSmoothnessFactorChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSScratchParamsObserver) {
                    for (SSScratchObserver.Params observer : mSSScratchParamsObserver) {
                        observer.onScratchSmoothnessFactorChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when quick start factor is update
     *
     * @param value quick start factor value
     */
    void onQuickStartFactorChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSScratchParamsObserver) {
                    for (SSScratchObserver.Params observer : mSSScratchParamsObserver) {
                        observer.onQuickStartFactorChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when scratch inertia factor is update
     *
     * @param value inertia factor value
     */
    void onInertiaFactorChanged(final float value, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The inertia factor goes to scratch params observers. SSInertiaObserver receives
                // only the end-of-inertia event.
                synchronized (mSSScratchParamsObserver) {
                    for (SSScratchObserver.Params observer : mSSScratchParamsObserver) {
                        observer.onInertiaFactorChanged(value, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSRollObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addRollStateObserver(SSRollObserver.State observer) {
        synchronized (mSSRollStateObserver) {
            return observer != null && !mSSRollStateObserver.contains(observer) && mSSRollStateObserver.add(observer);
        }
    }

    /**
     * @param observer SSRollObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeRollStateObserver(SSRollObserver.State observer) {
        synchronized (mSSRollStateObserver) {
            return mSSRollStateObserver.remove(observer);
        }
    }

    /**
     * @param observer SSRollObserver.Params
     * @return true if the observer is register successfully
     */
    public boolean addRollParamsObserver(SSRollObserver.Params observer) {
        synchronized (mSSRollParamsObserver) {
            return observer != null && !mSSRollParamsObserver.contains(observer) && mSSRollParamsObserver.add(observer);
        }
    }

    /**
     * @param observer SSRollObserver.Params
     * @return true if the observer is remove successfully
     */
    public boolean removeRollParamsObserver(SSRollObserver.Params observer) {
        synchronized (mSSRollParamsObserver) {
            return mSSRollParamsObserver.remove(observer);
        }
    }

    /**
     * @param observer SSRollObserver.Length
     * @return true if the observer is register successfully
     */
    public boolean addRollLengthObserver(SSRollObserver.Length observer) {
        synchronized (mSSRollLengthObserver) {
            return observer != null && !mSSRollLengthObserver.contains(observer) && mSSRollLengthObserver.add(observer);
        }
    }

    /**
     * @param observer SSRollObserver.Length
     * @return true if the observer is remove successfully
     */
    public boolean removeRollLengthObserver(SSRollObserver.Length observer) {
        synchronized (mSSRollLengthObserver) {
            return mSSRollLengthObserver.remove(observer);
        }
    }

    /**
     * Callback when the roll start and stop
     *
     * @param isRollActive true if it's active
     */
    void onRollActiveChanged(final boolean isRollActive, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSRollStateObserver) {
                    for (SSRollObserver.State observer : mSSRollStateObserver) {
                        observer.onRollActiveChanged(isRollActive, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when the rollIn change
     *
     * @param rollIn roll in position
     */
    void onRollInChanged(final double rollIn, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSRollParamsObserver) {
                    for (SSRollObserver.Params observer : mSSRollParamsObserver) {
                        observer.onRollInChanged(rollIn, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when the rollOut change
     *
     * @param rollOut roll out position
     */
    void onRollOutChanged(final double rollOut, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSRollParamsObserver) {
                    for (SSRollObserver.Params observer : mSSRollParamsObserver) {
                        observer.onRollOutChanged(rollOut, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when the roll bpm ratio change
     *
     * @param rollBpmRation roll bpm ratio position
     */
    void onRollBPMRatio(final int rollBpmRation, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSRollLengthObserver) {
                    for (SSRollObserver.Length observer : mSSRollLengthObserver) {
                        observer.onRollBPMRatio(rollBpmRation, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSRollFilterObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addRollFilterStateObserver(SSRollFilterObserver.State observer) {
        synchronized (mSSRollFilterStateObserver) {
            return observer != null && !mSSRollFilterStateObserver.contains(observer) && mSSRollFilterStateObserver.add(observer);
        }
    }

    /**
     * @param observer SSRollFilterObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeRollFilterStateObserver(SSRollFilterObserver.State observer) {
        synchronized (mSSRollFilterStateObserver) {
            return mSSRollFilterStateObserver.remove(observer);
        }
    }

    /**
     * @param observer SSRollFilterObserver.Length
     * @return true if the observer is register successfully
     */
    public boolean addRollFilterLengthObserver(SSRollFilterObserver.Length observer) {
        synchronized (mSSRollFilterLengthObserver) {
            return observer != null && !mSSRollFilterLengthObserver.contains(observer) && mSSRollFilterLengthObserver.add(observer);
        }
    }

    /**
     * @param observer SSRollFilterObserver.Length
     * @return true if the observer is remove successfully
     */
    public boolean removeRollFilterLengthObserver(SSRollFilterObserver.Length observer) {
        synchronized (mSSRollFilterLengthObserver) {
            return mSSRollFilterLengthObserver.remove(observer);
        }
    }

    /**
     * Callback when the rollFilter start and stop
     *
     * @param isRollFilterActive true if it's active
     */
    void onRollFilterActiveChanged(final boolean isRollFilterActive, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSRollFilterStateObserver) {
                    for (SSRollFilterObserver.State observer : mSSRollFilterStateObserver) {
                        observer.onRollFilterActiveChanged(isRollFilterActive, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when the rollFilter bpm ratio change
     *
     * @param rollFilterBpmRation rollFilter bpm ratio position
     */
    void onRollFilterBPMRatio(final int rollFilterBpmRation, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSRollFilterLengthObserver) {
                    for (SSRollFilterObserver.Length observer : mSSRollFilterLengthObserver) {
                        observer.onRollFilterBPMRatio(rollFilterBpmRation, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSManualCorrectionObserver
     * @return true if the observer is register successfully
     */
    public boolean addManualCorrectionObserver(SSManualCorrectionObserver observer) {
        synchronized (mSSManualCorrectionObservers) {
            return observer != null && !mSSManualCorrectionObservers.contains(observer) && mSSManualCorrectionObservers.add(observer);
        }
    }

    /**
     * @param observer SSManualCorrectionObserver
     * @return true if the observer is remove successfully
     */
    public boolean removeManualCorrectionObserver(SSManualCorrectionObserver observer) {
        synchronized (mSSManualCorrectionObservers) {
            return mSSManualCorrectionObservers.remove(observer);
        }
    }

    /**
     * Callback when a manual analyze corrector tap failed.
     *
     * @param error error code
     */
    void onManualAnalyzeCorrectorTapFailed(final int error, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSManualCorrectionObservers) {
                    for (SSManualCorrectionObserver observer : mSSManualCorrectionObservers) {
                        observer.onManualAnalyzeCorrectorTapFailed(error, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSDoubleFlipObserver
     * @return true if the observer is register successfully
     */
    public boolean addDoubleFlipObserver(SSDoubleFlipObserver observer) {
        synchronized (mSSDoubleFlipObserver) {
            return observer != null && !mSSDoubleFlipObserver.contains(observer) && mSSDoubleFlipObserver.add(observer);
        }
    }

    /**
     * @param observer SSDoubleFlipObserver
     * @return true if the observer is remove successfully
     */
    public boolean removeDoubleFlipObserver(SSDoubleFlipObserver observer) {
        synchronized (mSSDoubleFlipObserver) {
            return mSSDoubleFlipObserver.remove(observer);
        }
    }

    /**
     * Callback when the double flip is activate
     *
     * @param isActive true if it's activate
     */
    void onDoubleFlipActiveChanged(final boolean isActive, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSDoubleFlipObserver) {
                    for (SSDoubleFlipObserver observer : mSSDoubleFlipObserver) {
                        observer.onDoubleFlipActiveChanged(isActive, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSBeatGridObserver.State
     * @return true if the observer is register successfully
     */
    public boolean addBeatGridStateObserver(SSBeatGridObserver.State observer) {
        synchronized (mSSBeatGridStateObserver) {
            return observer != null && !mSSBeatGridStateObserver.contains(observer) && mSSBeatGridStateObserver.add(observer);
        }
    }

    /**
     * @param observer SSBeatGridObserver.State
     * @return true if the observer is remove successfully
     */
    public boolean removeBeatGridStateObserver(SSBeatGridObserver.State observer) {
        synchronized (mSSBeatGridStateObserver) {
            return mSSBeatGridStateObserver.remove(observer);
        }
    }

    /**
     * @param observer SSBeatGridObserver.Params
     * @return true if the observer is register successfully
     */
    public boolean addBeatGridParamsObserver(SSBeatGridObserver.Params observer) {
        synchronized (mSSBeatGridParamsObserver) {
            return observer != null && !mSSBeatGridParamsObserver.contains(observer) && mSSBeatGridParamsObserver.add(observer);
        }
    }

    /**
     * @param observer SSBeatGridObserver.Params
     * @return true if the observer is remove successfully
     */
    public boolean removeBeatGridParamsObserver(SSBeatGridObserver.Params observer) {
        synchronized (mSSBeatGridParamsObserver) {
            return mSSBeatGridParamsObserver.remove(observer);
        }
    }

    /**
     * Callback when the beat grid status did changed
     *
     * @param isOnBeatMatrix true if it's activate
     */
    void onBeatGridStatusDidChanged(final boolean isOnBeatMatrix, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSBeatGridStateObserver) {
                    for (SSBeatGridObserver.State observer : mSSBeatGridStateObserver) {
                        observer.onBeatGridStatusDidChanged(isOnBeatMatrix, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when the beat grid matrice did changed
     *
     * @param beatMatrix beat matrice table
     */
    void onBeatGridMatriceDidChanged(final int[] beatMatrix, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSBeatGridParamsObserver) {
                    for (SSBeatGridObserver.Params observer : mSSBeatGridParamsObserver) {
                        // The same array reference is passed to every observer, not a copy.
                        // Changes made to it by the caller after posting, or by an earlier
                        // observer, are seen by the later observers.
                        observer.onBeatGridMatriceDidChanged(beatMatrix, deck);
                    }
                }
            }
        });
    }

    /**
     * Callback when the beat grid preset did changed
     *
     * @param beatGridPreset beat matrice preset
     */
    void onBeatGridPresetDidChanged(final int beatGridPreset, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSBeatGridParamsObserver) {
                    for (SSBeatGridObserver.Params observer : mSSBeatGridParamsObserver) {
                        observer.onBeatGridPresetDidChanged(beatGridPreset, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSLoadTrackObserver
     * @return true if the observer is register successfully
     */
    public boolean addLoadTrackObserver(SSLoadTrackObserver observer) {
        synchronized (mSSLoadTrackObservers) {
            return observer != null && !mSSLoadTrackObservers.contains(observer) && mSSLoadTrackObservers.add(observer);
        }
    }

    /**
     * @param observer SSLoadTrackObserver
     * @return true if the observer is remove successfully
     */
    public boolean removeLoadTrackObserver(SSLoadTrackObserver observer) {
        synchronized (mSSLoadTrackObservers) {
            return mSSLoadTrackObservers.remove(observer);
        }
    }

    /**
     * Callback when the track is loaded
     *
     * @param isLoaded true if track is loaded
     */
    void onTrackLoaded(final boolean isLoaded, final SSDeckController deck) {

        // The load state is recorded only after the observers have run, inside this runnable. An
        // earlier posted loading or unloading still runs first, because the handler keeps posting
        // order.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSLoadTrackObservers) {
                    for (SSLoadTrackObserver observer : mSSLoadTrackObservers) {
                        observer.onTrackLoaded(isLoaded, deck);
                    }
                }

                // This assignment runs only after every observer has been told of the load. An
                // unload posted afterwards therefore sees the loaded state, and does not report a
                // failed load.
                mPrevisouLoadState = STATUS_TRACK_LOADED;
            }
        });

    }

    /**
     * Callback when there is a track loading in progress
     */
    void onTrackLoading(SSDeckController deck) {
        // No observer is notified of loading. The deck argument is not used; only the state change
        // is posted. It is posted, not set directly, so that it stays ordered with the posted load
        // and unload events.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A posted load marks the deck as loading. If an unload runs next on the main
                // thread, it reports the load as failed. No observer is notified here; this only
                // changes the state used by the later unload.
                mPrevisouLoadState = STATUS_TRACK_LOADING;
            }
        });
    }

    /**
     * Callback when the track is unloaded
     *
     * @param isUnloaded true if track is unloaded
     */
    void onTrackUnloaded(final boolean isUnloaded, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The lock covers notification, the failure check and the state reset together.
                // Registration changes cannot happen between the unload and the failure callbacks.
                synchronized (mSSLoadTrackObservers) {
                    for (SSLoadTrackObserver observer : mSSLoadTrackObservers) {
                        observer.onTrackUnloaded(isUnloaded, deck);
                    }

                    // An unload while a track was still loading means the load failed
                    if (mPrevisouLoadState == SSDeckControllerCallbackManager.STATUS_TRACK_LOADING) {
                        // This runs only when the last recorded state is loading, meaning a track
                        // was unloaded before its load finished. The same observers then get a
                        // load failure after the unload callback, in that order, in the same
                        // main-thread task.
                        for (SSLoadTrackObserver observer : mSSLoadTrackObservers) {
                            observer.onTrackLoadFailed(deck);
                        }
                    }

                    // This is reset after the failure check. A second unload in a row therefore
                    // never reports another failure.
                    mPrevisouLoadState = STATUS_TRACK_UNLOADED;
                }
            }
        });
    }

    /**
     * @param observer SSGainObserver
     * @return true if the observer is register successfully
     */
    public boolean addGainObserver(SSGainObserver observer) {
        synchronized (mSSGainObservers) {
            return observer != null && !mSSGainObservers.contains(observer) && mSSGainObservers.add(observer);
        }
    }

    /**
     * @param observer SSGainObserver
     * @return true if the observer is remove successfully
     */
    public boolean removeGainObserver(SSGainObserver observer) {
        synchronized (mSSGainObservers) {
            return mSSGainObservers.remove(observer);
        }
    }

    /**
     * Callback when gain is change
     */
    void onGainChanged(final float gainValue, final float gainDbValue, final SSDeckController deck) {
        // The raw gain and dB values are captured together, as for the equalizer.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSGainObservers) {
                    for (SSGainObserver observer : mSSGainObservers) {
                        observer.onGainChanged(gainValue, gainDbValue, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSFaderObserver
     * @return true if the observer is register successfully
     */
    public boolean addFaderObserver(SSFaderObserver observer) {
        synchronized (mSSFaderObservers) {
            return observer != null && !mSSFaderObservers.contains(observer) && mSSFaderObservers.add(observer);
        }
    }

    /**
     * @param observer SSFaderObserver
     * @return true if the observer is remove successfully
     */
    public boolean removeFaderObserver(SSFaderObserver observer) {
        synchronized (mSSFaderObservers) {
            return mSSFaderObservers.remove(observer);
        }
    }

    /**
     * Callback when the fader change
     */
    void onFaderChanged(final float faderValue, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSFaderObservers) {
                    for (SSFaderObserver observer : mSSFaderObservers) {
                        observer.onFaderChanged(faderValue, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSBrakeObserver
     * @return true if the observer is register successfully
     */
    public boolean addBrakeObserver(SSBrakeObserver observer) {
        synchronized (mSSBrakeObservers) {
            return observer != null && !mSSBrakeObservers.contains(observer) && mSSBrakeObservers.add(observer);
        }
    }

    /**
     * @param observer SSBrakeObserver
     * @return true if the observer is remove successfully
     */
    public boolean removeBrakeObserver(SSBrakeObserver observer) {
        synchronized (mSSBrakeObservers) {
            return mSSBrakeObservers.remove(observer);
        }
    }

    /**
     * Callback when the brake out state change
     *
     * @param isInProgress is in progress
     */
    void onBrakeOutStateChanged(final boolean isInProgress, final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSBrakeObservers) {
                    for (SSBrakeObserver observer : mSSBrakeObservers) {
                        observer.onBrakeOutStateChanged(isInProgress, deck);
                    }
                }
            }
        });
    }

    /**
     * @param observer SSInertiaObserver
     * @return true if the observer is register successfully
     */
    public boolean addInertiaObserver(SSInertiaObserver observer) {
        synchronized (mSSInertiaObservers) {
            return observer != null && !mSSInertiaObservers.contains(observer) && mSSInertiaObservers.add(observer);
        }
    }

    /**
     * @param observer SSInertiaObserver
     * @return true if the observer is remove successfully
     */
    public boolean removeInertiaObserver(SSInertiaObserver observer) {
        synchronized (mSSInertiaObservers) {
            return mSSInertiaObservers.remove(observer);
        }
    }

    /**
     * Callback when inertia is end.
     */
    void onEndOfInertia(final SSDeckController deck) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This is the only event for SSInertiaObserver. Inertia factor changes go to
                // scratch params observers instead.
                synchronized (mSSInertiaObservers) {
                    for (SSInertiaObserver observer : mSSInertiaObservers) {
                        observer.onEndOfInertia(deck);
                    }
                }
            }
        });
    }
}
