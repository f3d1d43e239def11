package com.belberio.android.sdk.soundsystem.library.sampler;

import android.content.Context;
import android.os.Handler;

import com.belberio.android.sdk.soundsystem.library.event.SSSamplerObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings({"SynchronizeOnNonFinalField", "WeakerAccess"})
public class SSSamplerControllerCallbackManager {

    private static final String TAG = "SSSamplerControllerCall";

    // Every observer callback is posted to this handler, so observers run on the main thread.
    private final Handler mMainHandler;

    private final List<SSSamplerObserver.PreparationListener> mPreparationListeners;
    private final List<SSSamplerObserver.FaderListener> mFaderListeners;

    public SSSamplerControllerCallbackManager(Context context) {
        mMainHandler = new Handler(context.getMainLooper());

        mPreparationListeners = new CopyOnWriteArrayList<>();
        mFaderListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Add an observer to callbacks of sampler preparation.
     * Callbacks are thrown from main thread.
     *
     * @param observer observer to add
     * @return true if observer has been correctly added, otherwise false
     */
    public boolean addSamplerPreparationObserver(SSSamplerObserver.PreparationListener observer) {
        synchronized (mPreparationListeners) {
            // Null and duplicate observers are refused, returning false.
            if (observer != null && !mPreparationListeners.contains(observer)) {
                return mPreparationListeners.add(observer);
            }

            return false;
        }
    }

    /**
     * Remove an observer from callbacks of sampler preparation.
     *
     * @param observer observer to remove
     * @return true if observer has been correctly removed, otherwise false
     * @see #addSamplerPreparationObserver(SSSamplerObserver.PreparationListener)
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean removeSamplerPreparationObserver(SSSamplerObserver.PreparationListener observer) {
        synchronized (mPreparationListeners) {
            // Returns false if the observer was not registered.
            return mPreparationListeners.remove(observer);
        }
    }

    /**
     * Add an observer to callbacks of sampler fader.
     * Callbacks are thrown from main thread.
     *
     * @param observer observer to add
     * @return true if observer has been correctly added, otherwise false
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean addSamplerFaderObserver(SSSamplerObserver.FaderListener observer) {
        synchronized (mFaderListeners) {
            if (observer != null && !mFaderListeners.contains(observer)) {
                return mFaderListeners.add(observer);
            }

            return false;
        }
    }

    /**
     * Remove an observer from callbacks of sampler fader.
     *
     * @param observer observer to remove
     * @return true if observer has been correctly removed, otherwise false
     * @see #addSamplerFaderObserver(SSSamplerObserver.FaderListener)
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean removeSamplerFaderObserver(SSSamplerObserver.FaderListener observer) {
        synchronized (mFaderListeners) {
            return mFaderListeners.remove(observer);
        }
    }

    /* ############################
	 *    UTILITIES METHODS
	 * ############################
	 */

    /* ##### Player ##### */

    void onSamplerPreparationSucceeded(final int samplerId) {
        // Posted so the callback comes on the main thread whatever thread the native event arrives
        // on.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The lists are copy-on-write, so an observer may add or remove itself here.
                synchronized (mPreparationListeners) {
                    for (SSSamplerObserver.PreparationListener listener : mPreparationListeners) {
                        listener.onSamplerPreparationSucceeded(samplerId);
                    }
                }
            }
        });
    }

    void onSamplerPreparationFailed(final int samplerId, final int error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mPreparationListeners) {
                    for (SSSamplerObserver.PreparationListener listener : mPreparationListeners) {
                        listener.onSamplerPreparationFailed(samplerId, error);
                    }
                }
            }
        });
    }

    /* ##### Fader ##### */

    void onSamplerFaderChanged(final int samplerId, final float fader) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same lock as add and remove, so registration changes from other threads wait
                // until delivery ends.
                synchronized (mFaderListeners) {
                    for (SSSamplerObserver.FaderListener listener : mFaderListeners) {
                        listener.onSamplerFaderChanged(samplerId, fader);
                    }
                }
            }
        });
    }
}
