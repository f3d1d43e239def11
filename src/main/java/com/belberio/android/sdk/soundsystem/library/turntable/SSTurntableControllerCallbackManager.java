/*
 * Keeps eight observer lists for turntable events (crossfader value and mode, precueing state,
 * params and mode, continuous synchronisation, recording, and sampler crossfader attachment) and
 * passes each event to the matching list. Public add and remove methods let clients register. The
 * package-private on... methods take the event data and post a Runnable to a Handler on the main
 * looper, and that Runnable calls every registered observer of the list in order. Each list is a
 * CopyOnWriteArrayList and is also its own lock, taken both for registration and for the delivery
 * loop. The list is read when the Runnable runs, not when the event is posted, so the observers
 * present at delivery time are the ones that receive it.
 */
package com.belberio.android.sdk.soundsystem.library.turntable;

import android.content.Context;
import android.os.Handler;

import com.belberio.android.sdk.soundsystem.library.event.SSContinuousSynchronisationObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSCrossFaderObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSCrossfaderSamplerObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPrecueingObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSRecordObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The constructor is package-private, so only code in this package can create an instance, while
 * every add and remove method is public.
 */
public class SSTurntableControllerCallbackManager {

    private static final String TAG = SSTurntableControllerCallbackManager.class.getSimpleName();

    // All observer notifications are dispatched on the main thread.
    private final Handler mMainHandler;

    /**
     * Crossfader observers are split by interface: Value observers get value changes and Mode
     * observers get mode changes, so an object implementing both interfaces has to be added to
     * each list separately.
     */
    private final List<SSCrossFaderObserver.Value> mSSCrossFaderValueObserver;
    private final List<SSCrossFaderObserver.Mode> mSSCrossFaderModeObserver;

    /**
     * This list is fed by two delivery methods, the global rendering status and the per-deck
     * rendering status, so one registration receives both kinds of event.
     */
    private final List<SSPrecueingObserver.State> mSSPrecueingStateObserver;
    /**
     * Fed by both the mix and the gain delivery methods.
     */
    private final List<SSPrecueingObserver.Params> mSSPrecueingParamsObserver;
    /**
     * Fed only by onPrecueingModeChanged.
     */
    private final List<SSPrecueingObserver.Mode> mSSPrecueingModeObserver;

    /**
     * Receives both status changes and synchronisation failures, each tagged with the slave deck
     * id.
     */
    private final List<SSContinuousSynchronisationObserver> mSSContinuousSynchronisationObservers;

    /**
     * Receives recording start, which carries the record URL, and recording stop.
     */
    private final List<SSRecordObserver> mSSRecordObserver;

    /**
     * Sampler listeners get only a sampler identifier; unlike the other lists, no controller is
     * passed to them.
     */
    private final List<SSCrossfaderSamplerObserver.CrossfaderListener> mSamplersCrossfaderListeners;

    /**
     * The Context is used only to reach its main looper. The handler and all lists are final and
     * created once here.
     */
    SSTurntableControllerCallbackManager(Context context) {
        // Binding the Handler to the main looper makes every posted Runnable run on the main
        // thread, whatever thread calls the on... methods. Posts made from one thread run in the
        // order they were posted.
        mMainHandler = new Handler(context.getMainLooper());

        // Each add or remove on a CopyOnWriteArrayList copies the backing array, and each for-each
        // loop walks the array that was current when the loop began.
        mSSCrossFaderValueObserver = new CopyOnWriteArrayList<>();
        mSSCrossFaderModeObserver = new CopyOnWriteArrayList<>();
        mSSPrecueingStateObserver = new CopyOnWriteArrayList<>();
        mSSPrecueingParamsObserver = new CopyOnWriteArrayList<>();
        mSSPrecueingModeObserver = new CopyOnWriteArrayList<>();
        mSSContinuousSynchronisationObservers = new CopyOnWriteArrayList<>();
        mSSRecordObserver = new CopyOnWriteArrayList<>();
        mSamplersCrossfaderListeners = new CopyOnWriteArrayList<>();
    }

    //region Crossfader
    //region SSCrossfaderObserver.Value
    /**
     * Adds an observer listening to crossfader value changes.
     *
     * @return true if the observer has been added to the list, false otherwise
     * @see {@link com.belberio.android.sdk.soundsystem.library.event.SSCrossFaderObserver}
     */
    public boolean addCrosFaderValueObserver(SSCrossFaderObserver.Value crossFaderValueObserver) {
        // The list is the lock, and the delivery Runnable takes the same monitor. A registration
        // from another thread therefore waits until a running delivery loop on this list ends.
        // Java monitors are reentrant, so an observer that registers from inside its own callback
        // on the main thread does not block itself.
        synchronized (mSSCrossFaderValueObserver) {
            boolean added = false;
            // Null observers and observers already present (compared with equals) are rejected and
            // give false. For example, adding the same instance twice returns true and then false,
            // and that instance is still notified only once per event.
            if (crossFaderValueObserver != null && !mSSCrossFaderValueObserver.contains(crossFaderValueObserver)) {
                // add on a CopyOnWriteArrayList returns true, so added ends up true exactly when
                // both checks passed.
                added = mSSCrossFaderValueObserver.add(crossFaderValueObserver);
            }
            return added;
        }
    }

    /**
     * Returns true only if the observer was in the list. Null or an unregistered observer gives
     * false and leaves the list unchanged. Because duplicates are never stored, one successful
     * remove fully unregisters the observer.
     */
    public boolean removeCrosFaderValueObserver(SSCrossFaderObserver.Value crossFaderValueObserver) {
        synchronized (mSSCrossFaderValueObserver) {
            // An observer removed after an event is posted but before its Runnable runs does not
            // receive that event, since the list is read at delivery time.
            return mSSCrossFaderValueObserver.remove(crossFaderValueObserver);
        }
    }
    //endregion

    //region SSCrossfaderObserver.Mode

    /**
     * Adds an observer listening to crossfader mode changes.
     *
     * @return true if the observer has been added to the list, false otherwise
     * @see {@link com.belberio.android.sdk.soundsystem.library.event.SSCrossFaderObserver}
     */
    public boolean addCrosFaderModeObserver(SSCrossFaderObserver.Mode crossFaderModeObserver) {
        synchronized (mSSCrossFaderModeObserver) {
            boolean added = false;
            // Uses the same null and duplicate rule as the Value list. Being in one crossfader
            // list has no effect on membership in the other.
            if (crossFaderModeObserver != null && !mSSCrossFaderModeObserver.contains(crossFaderModeObserver)) {
                added = mSSCrossFaderModeObserver.add(crossFaderModeObserver);
            }
            return added;
        }
    }

    public boolean removeCrosFaderModeObserver(SSCrossFaderObserver.Mode crossFaderModeObserver) {
        synchronized (mSSCrossFaderModeObserver) {
            return mSSCrossFaderModeObserver.remove(crossFaderModeObserver);
        }
    }
    //endregion
//endregion

    //region Precueing
    //region SSPrecueingObserver.State
    /**
     * Adds an observer listening to precueing state changes.
     *
     * @return true if the observer has been added to the list, false otherwise
     * @see {@link com.belberio.android.sdk.soundsystem.library.event.SSPrecueingObserver}
     */
    public boolean addPrecueingStateObserver(SSPrecueingObserver.State precueingStateObserver) {
        // A State observer registered here receives both onPrecueingRenderingStatusChanged and
        // onPrecueingRenderingStatusForDeckChanged.
        synchronized (mSSPrecueingStateObserver) {
            boolean added = false;
            if (precueingStateObserver != null && !mSSPrecueingStateObserver.contains(precueingStateObserver)) {
                added = mSSPrecueingStateObserver.add(precueingStateObserver);
            }
            return added;
        }
    }

    public boolean removePrecueingStateObserver(SSPrecueingObserver.State precueingStateObserver) {
        synchronized (mSSPrecueingStateObserver) {
            return mSSPrecueingStateObserver.remove(precueingStateObserver);
        }
    }
    //endregion

    //region SSPrecueingObserver.Params
    /**
     * Adds an observer listening to precueing params changes.
     *
     * @return true if the observer has been added to the list, false otherwise
     * @see {@link com.belberio.android.sdk.soundsystem.library.event.SSPrecueingObserver}
     */
    public boolean addPrecueingParamsObserver(SSPrecueingObserver.Params precueingParamsObserver) {
        // A Params observer registered here receives both mix and gain changes.
        synchronized (mSSPrecueingParamsObserver) {
            boolean added = false;
            if (precueingParamsObserver != null && !mSSPrecueingParamsObserver.contains(precueingParamsObserver)) {
                added = mSSPrecueingParamsObserver.add(precueingParamsObserver);
            }
            return added;
        }
    }

    public boolean removePrecueingParamsObserver(SSPrecueingObserver.Params precueingParamsObserver) {
        synchronized (mSSPrecueingParamsObserver) {
            return mSSPrecueingParamsObserver.remove(precueingParamsObserver);
        }
    }
    //endregion

    //region SSPrecueingObserver.Mode
    /**
     * Adds an observer listening to precueing mode changes.
     *
     * @return true if the observer has been added to the list, false otherwise
     * @see {@link com.belberio.android.sdk.soundsystem.library.event.SSPrecueingObserver}
     */
    public boolean addPrecueingModeObserver(SSPrecueingObserver.Mode precueingModeObserver) {
        // Mode observers are kept apart from State observers, so registering here does not deliver
        // rendering status events.
        synchronized (mSSPrecueingModeObserver) {
            boolean added = false;
            if (precueingModeObserver != null && !mSSPrecueingModeObserver.contains(precueingModeObserver)) {
                added = mSSPrecueingModeObserver.add(precueingModeObserver);
            }
            return added;
        }
    }

    public boolean removePrecueingModeObserver(SSPrecueingObserver.Mode precueingModeObserver) {
        synchronized (mSSPrecueingModeObserver) {
            return mSSPrecueingModeObserver.remove(precueingModeObserver);
        }
    }
    //endregion
    //endregion

    //region Synchronization
    /**
     * Adds an observer listening to synchronization status changes.
     *
     * @return true if the observer has been added to the list, false otherwise
     * @see {@link SSContinuousSynchronisationObserver}
     */
    public boolean addContinuousSynchronisationObserver(SSContinuousSynchronisationObserver continuousSynchronisationObserver) {
        // A synchronisation observer receives both status changes and failure reports for slave
        // decks.
        synchronized (mSSContinuousSynchronisationObservers) {
            boolean added = false;
            if (continuousSynchronisationObserver != null && !mSSContinuousSynchronisationObservers.contains(continuousSynchronisationObserver)) {
                added = mSSContinuousSynchronisationObservers.add(continuousSynchronisationObserver);
            }
            return added;
        }
    }

    public boolean removeContinuousSynchronisationObserver(SSContinuousSynchronisationObserver continuousSynchronisationObserver) {
        synchronized (mSSContinuousSynchronisationObservers) {
            return mSSContinuousSynchronisationObservers.remove(continuousSynchronisationObserver);
        }
    }
    //endregion

    //region Recording
    /**
     * Adds an observer listening to recording status changes.
     *
     * @return true if the observer has been added to the list, false otherwise
     * @see {@link SSRecordObserver}
     */
    public boolean addRecordObserver(SSRecordObserver recordObserver) {
        // A record observer receives both the start and the stop of a recording.
        synchronized (mSSRecordObserver) {
            boolean added = false;
            if (recordObserver != null && !mSSRecordObserver.contains(recordObserver)) {
                added = mSSRecordObserver.add(recordObserver);
            }
            return added;
        }
    }

    public boolean removeRecordObserver(SSRecordObserver recordObserver) {
        synchronized (mSSRecordObserver) {
            return mSSRecordObserver.remove(recordObserver);
        }
    }
    //endregion

    //region Samplers
    //region SSCrossfaderSamplerObserver
    /**
     * Adds an observer listening to samplers crossfader status changes.
     *
     * @return true if the observer has been added to the list, false otherwise
     * @see {@link SSCrossfaderSamplerObserver}
     */
    public boolean addSSCrossfaderSamplerObserver(SSCrossfaderSamplerObserver.CrossfaderListener samplerCrossfaderObserver) {
        // Sampler crossfader listeners receive attach and detach events, identified only by the
        // sampler identifier.
        synchronized (mSamplersCrossfaderListeners) {
            boolean added = false;
            if (samplerCrossfaderObserver != null && !mSamplersCrossfaderListeners.contains(samplerCrossfaderObserver)) {
                added = mSamplersCrossfaderListeners.add(samplerCrossfaderObserver);
            }
            return added;
        }
    }

    public boolean removeSSCrossfaderSamplerObserver(SSCrossfaderSamplerObserver.CrossfaderListener samplerCrossfaderObserver) {
        synchronized (mSamplersCrossfaderListeners) {
            return mSamplersCrossfaderListeners.remove(samplerCrossfaderObserver);
        }
    }
    //endregion
    //endregion

    //region Crossfader
    void onCrossFaderValueChanged(final float crossFaderValue, final SSTurntableController turntableController) {
        // crossFaderValue and turntableController are captured when the Runnable is created.
        // Observers therefore get this call's value even if the crossfader moves again before
        // delivery. For example, calls with 0.2 and then 0.5 from one thread deliver 0.2 and then
        // 0.5, in that order.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The lock is held for the whole loop, but the list is copy-on-write, so an observer
                // that adds or removes itself from this callback changes only the list and not the
                // ongoing iteration.
                synchronized (mSSCrossFaderValueObserver) {
                    // Observers are called one after another in registration order, inside the
                    // list's monitor.
                    for (SSCrossFaderObserver.Value ssCrossFaderObserver : mSSCrossFaderValueObserver) {
                        ssCrossFaderObserver.onCrossFaderValueChanged(crossFaderValue, turntableController);
                    }
                }
            }
        });
    }

    /**
     * The mode int is passed to observers unchanged; this class gives it no meaning.
     */
    void onCrossFaderModeChanged(final int crossFaderMode, final SSTurntableController turntableController) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSCrossFaderModeObserver) {
                    for (SSCrossFaderObserver.Mode ssCrossFaderObserver : mSSCrossFaderModeObserver) {
                        ssCrossFaderObserver.onCrossFaderModeChanged(crossFaderMode, turntableController);
                    }
                }
            }
        });
    }
    //endregion

    //region Precueing
    //region SSPrecueingObserver.State
    void onPrecueingModeChanged(final int precueingMode, final SSTurntableController turntableController) {
        // Delivers to the Mode observers, not to the State observers.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSPrecueingModeObserver) {
                    for (SSPrecueingObserver.Mode ssPrecueingObserver : mSSPrecueingModeObserver) {
                        ssPrecueingObserver.onPrecueingModeChanged(precueingMode, turntableController);
                    }
                }
            }
        });
    }

    /**
     * Reports the global precueing rendering status to every State observer.
     */
    void onPrecueingRenderingStatusChanged(final boolean precueingRenderingOnState, final SSTurntableController turntableController) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSPrecueingStateObserver) {
                    for (SSPrecueingObserver.State ssPrecueingObserver : mSSPrecueingStateObserver) {
                        ssPrecueingObserver.onPrecueingRenderingStatusChanged(precueingRenderingOnState, turntableController);
                    }
                }
            }
        });
    }

    /**
     * Shares the State list with the global status method but also passes deckId, so observers can
     * tell a per-deck change from the global one only by which callback fires.
     */
    void onPrecueingRenderingStatusForDeckChanged(final boolean precueingRenderingOnState, final int deckId, final SSTurntableController turntableController) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSPrecueingStateObserver) {
                    for (SSPrecueingObserver.State ssPrecueingObserver : mSSPrecueingStateObserver) {
                        ssPrecueingObserver.onPrecueingRenderingStatusForDeckChanged(precueingRenderingOnState, deckId, turntableController);
                    }
                }
            }
        });
    }
    //endregion

    //region SSPrecueingObserver.Params
    void onPrecueingMixChanged(final float precueingMix, final SSTurntableController turntableController) {
        // Mix and gain share one list and one lock. A mix change posted before a gain change from
        // the same thread is delivered first.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSPrecueingParamsObserver) {
                    for (SSPrecueingObserver.Params ssPrecueingParamsObserver : mSSPrecueingParamsObserver) {
                        ssPrecueingParamsObserver.onPrecueingMixChanged(precueingMix, turntableController);
                    }
                }
            }
        });
    }

    /**
     * The gain value is captured at post time, just as the mix value is.
     */
    void onPrecueingGainChanged(final float precueingGain, final SSTurntableController turntableController) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSPrecueingParamsObserver) {
                    for (SSPrecueingObserver.Params ssPrecueingParamsObserver : mSSPrecueingParamsObserver) {
                        ssPrecueingParamsObserver.onPrecueingGainChanged(precueingGain, turntableController);
                    }
                }
            }
        });
    }
    //endregion
    //endregion

    //region Synchronization
    void onContinuousSynchronisationStatusChanged(final boolean continuousSynchronisationOn, final int slaveDeckId, final SSTurntableController turntableController) {
        // Carries the on or off flag and the slave deck id. Observers are not told the master
        // deck.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSContinuousSynchronisationObservers) {
                    for (SSContinuousSynchronisationObserver ssContinuousSynchronisationObserver : mSSContinuousSynchronisationObservers) {
                        ssContinuousSynchronisationObserver.onContinuousSynchronisationStatusChanged(continuousSynchronisationOn, slaveDeckId, turntableController);
                    }
                }
            }
        });
    }

    /**
     * Reports a failure with only the slave deck id. No status flag is sent, so observers that
     * track on or off state must rely on the status callback.
     */
    void onContinuousSynchronisationFailedForSlaveId(final int slaveDeckId, final SSTurntableController turntableController) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSContinuousSynchronisationObservers) {
                    for (SSContinuousSynchronisationObserver ssContinuousSynchronisationObserver : mSSContinuousSynchronisationObservers) {
                        ssContinuousSynchronisationObserver.onContinuousSynchronisationFailedForSlaveId(slaveDeckId, turntableController);
                    }
                }
            }
        });
    }
    //endregion

    //region Recording
    void onRecordingStart(final String recordUrl, final SSTurntableController turntableController) {
        // recordUrl is passed to observers exactly as received by this method.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSRecordObserver) {
                    for (SSRecordObserver ssRecordObserver : mSSRecordObserver) {
                        ssRecordObserver.onRecordingStart(recordUrl, turntableController);
                    }
                }
            }
        });
    }

    /**
     * Only the controller is passed; stop carries no path or duration.
     */
    void onRecordingStop(final SSTurntableController turntableController) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSSRecordObserver) {
                    for (SSRecordObserver ssRecordObserver : mSSRecordObserver) {
                        ssRecordObserver.onRecordingStop(turntableController);
                    }
                }
            }
        });
    }
    //endregion

    //region Samplers
    void onSamplerCrossfaderAttached(final int samplerIdentifier) {
        // No controller is passed, so listeners can tell sources apart only by samplerIdentifier.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSamplersCrossfaderListeners) {
                    for (SSCrossfaderSamplerObserver.CrossfaderListener ssCrossfaderSamplerObserver : mSamplersCrossfaderListeners) {
                        ssCrossfaderSamplerObserver.onSamplerCrossfaderAttached(samplerIdentifier);
                    }
                }
            }
        });
    }

    /**
     * Delivered through the same list and lock as attach events. An attach posted before a detach
     * from the same thread therefore reaches each listener first.
     */
    void onSamplerCrossfaderDetached(final int samplerIdentifier) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSamplersCrossfaderListeners) {
                    for (SSCrossfaderSamplerObserver.CrossfaderListener ssCrossfaderSamplerObserver : mSamplersCrossfaderListeners) {
                        ssCrossfaderSamplerObserver.onSamplerCrossfaderDetached(samplerIdentifier);
                    }
                }
            }
        });
    }
    //endregion
}
