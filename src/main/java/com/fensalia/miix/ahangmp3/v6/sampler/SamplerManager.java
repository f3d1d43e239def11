/*
 * Drives the two native samplers, ids 0 and 1. initialize creates their controllers and starts a
 * background thread that reads each deck's saved pack and prepares it through SamplerPackLoader.
 * Preparation and play events reach registered callbacks on the main thread; a callback that
 * returns true is removed after that call. The choice of pack is saved in default
 * SharedPreferences under a key per sampler. Every method guarded by ensureStarted throws until
 * initialize has run, and throws again after release.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.belberio.android.sdk.soundsystem.library.event.SSSamplerObserver;
import com.belberio.android.sdk.soundsystem.library.sampler.SSSampler;
import com.belberio.android.sdk.soundsystem.library.sampler.SSSamplerController;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.fensalia.miix.ahangmp3.v6.store.Sample;
import com.fensalia.miix.ahangmp3.v6.store.SamplePack;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackList;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Responsible of the loading of Samplers and playing the Fx sounds.
 */
public final class SamplerManager implements SSSamplerObserver.PreparationListener
{

    /**
     * Guarded by synchronizing on the list itself and walked only on the main thread; entries that
     * return true are removed.
     */
    private final List<PlayCallback> playCallbacks = new ArrayList<>();
    private final List<PreparationCallback> preparationCallbacks = new ArrayList<>();
    /**
     * Indexed by sampler id, so only 0 and 1 are valid; both are null before initialize and after
     * release.
     */
    private final SSSamplerController[] samplerControllers = new
        SSSamplerController[2];
    private final Thread mainThread = Looper.getMainLooper()
        .getThread();
    /**
     * Posts dispatches back to the main looper when an event arrives on another thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The background thread started by initialize fills this, so an entry stays null until that
     * thread has set it.
     */
    private SamplePack[] loadedPacks = new SamplePack[2];
    private boolean started = false;
    private Context context;
    private SSTurntableController turntableController;
    private SamplerPackLoader packLoader;
    private SamplePackManager samplePackManager;

    public SamplerManager(Context context, SamplerPackLoader packLoader,
                          SamplePackManager samplePackManager)
    {

        this.packLoader = packLoader;
        this.context = context;
        this.samplePackManager = samplePackManager;
    }

    public void initialize()
    {
        // Calling again while started does nothing.
        if (!started) {
            samplerControllers[0] = new SSSamplerController(context, 0);
            samplerControllers[1] = new SSSamplerController(context, 1);
            new Thread(new Runnable() {
                @Override public void run()
                {
                    loadedPacks[0] = loadPackForSampler(0);
                    loadedPacks[1] = loadPackForSampler(1);
                    // Preparation runs on this worker thread; its outcome comes back through
                    // onSamplerPreparationSucceeded or onSamplerPreparationFailed.
                    packLoader.prepareSampler(0, loadedPacks[0]);
                    packLoader.prepareSampler(1, loadedPacks[1]);
                }
            }).start();
            // Set as soon as the thread starts, so calls are accepted before the packs finish
            // loading.
            started = true;

            SSSampler.getInstance()
                .suscribeController(samplerControllers[0]);
            SSSampler.getInstance()
                .suscribeController(samplerControllers[1]);
            // The preparation observer is added to controller 0 only.
            samplerControllers[0].getSSSamplerControllerCallbackManager()
                .addSamplerPreparationObserver(this);

            // init turntableManager
            turntableController = SSTurntable.getInstance()
                .getTurntableControllers()
                .get(0);
        }
    }

    public void saveSelectedPackId(int samplerId, String packId)
    {
        SharedPreferences.Editor editor = PreferenceManager
            .getDefaultSharedPreferences(context)
            .edit();
        // For sampler 1 the key is "SamplerManager.key.SELECTED_SAMPLE_PACK_DECK_1", the same key
        // getSelectedPackId reads.
        editor.putString(
            "SamplerManager.key" +
                ".SELECTED_SAMPLE_PACK_DECK_" +
                samplerId,
            packId);
        // apply writes to disk in the background, but later reads in this process already see the
        // value.
        editor.apply();
    }

    /**
     * Returns the stored pack that matches the saved id, or null if the list has no match; the
     * default pack is used only when the pack list itself is null.
     */
    private SamplePack loadPackForSampler(int samplerId)
    {
        SamplePack samplePack = null;
        String packId = getSelectedPackId(samplerId);
        SamplePackList samplePackList = samplePackManager.getPackList();
        if (samplePackList != null) {
            for (SamplePack pack : samplePackList.getSamplePacks()) {
                if (pack.getId()
                    .equals(packId)) {
                    samplePack = pack;
                    break;
                }
            }
        } else {
            samplePack = DefaultSamples.defaultPack;
        }

        return samplePack;
    }

    /**
     * Falls back to the default pack's id when nothing has been saved for this sampler.
     */
    private String getSelectedPackId(int samplerId)
    {
        return
            PreferenceManager.getDefaultSharedPreferences(context)
                .getString("SamplerManager.key." +
                        "SELECTED_SAMPLE_PACK_DECK_" +
                        samplerId,
                    DefaultSamples.defaultPack
                        .getId());
    }

    public void release()
    {
        if (samplerControllers[0] != null) {
            samplerControllers[0].getSSSamplerControllerCallbackManager()
                .removeSamplerPreparationObserver(this);
            // Clearing started lets the next initialize build new controllers; if initialize never
            // ran, nothing happens.
            started = false;
            samplerControllers[0] = null;
            samplerControllers[1] = null;
        }
    }

    /**
     * Throws if not started; returns true only when a non-null callback that is not yet registered
     * is added.
     */
    public boolean addPreparationCallback(PreparationCallback callback)
    {
        ensureStarted();

        synchronized (preparationCallbacks) {
            if (callback != null &&
                !preparationCallbacks.contains(callback)) {
                return preparationCallbacks.add(callback);
            }
        }
        return false;
    }


    SamplePack getLoadedPack(int samplerId)
    {
        // A samplerId outside 0..1 throws ArrayIndexOutOfBoundsException.
        return loadedPacks[samplerId];
    }

    void setPack(int samplerId, SamplePack pack)
    {
        // Saves the id first, then updates the in-memory pack; this method does not prepare the
        // sampler.
        saveSelectedPackId(samplerId, pack.getId());
        loadedPacks[samplerId] = pack;
    }

    boolean playSample(final Sample clickedSample,
                       final int samplerId)
    {
        ensureStarted();

        // The sample's index picks the slot to play in that sampler.
        samplerControllers[samplerId].playSample(clickedSample.getIndex());
        dispatchPlayed(clickedSample, samplerId);

        // Always returns true once the ensureStarted check has passed.
        return true;
    }

    void setVolume(final int deckOrder, float volume)
    {
        ensureStarted();
        samplerControllers[deckOrder].setSamplerFader(volume);
    }

    void setCrossfaderAssignment(int samplerOrder,
                                 boolean isCrossfaderAssign)
    {
        ensureStarted();
        // Assigned sampler 0 goes to group 1 and any other sampler to group 2; unassigning uses
        // group 3.
        if (isCrossfaderAssign) {
            int crossfaderAssignment;
            if (samplerOrder == 0) {
                crossfaderAssignment = 1;
            } else {
                crossfaderAssignment = 2;
            }
            turntableController.setCrossfaderGroupForSamplerId(
                samplerOrder,
                crossfaderAssignment);
        } else {
            turntableController.setCrossfaderGroupForSamplerId(
                samplerOrder,
                3);
        }
    }

    private void dispatchPlayed(final Sample clickedSample,
                                final int samplerId)
    {
        // Off the main thread, this reposts itself so the callbacks always run on the main thread.
        if (Thread.currentThread() != mainThread) {
            handler.post(new Runnable() {
                @Override public void run()
                {
                    dispatchPlayed(clickedSample, samplerId);
                }
            });
        } else {
            synchronized (playCallbacks) {
                ListIterator<PlayCallback> iterator = playCallbacks.listIterator();
                while (iterator.hasNext()) {
                    PlayCallback playCallback = iterator.next();
                    if (playCallback.onPlay(clickedSample,
                        samplerId)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Same main-thread hop as dispatchPlayed, for preparation results.
     */
    private void dispatchPreparation(final int deckId, final boolean success)
    {
        if (Thread.currentThread() != mainThread) {
            handler.post(new Runnable() {
                @Override public void run()
                {
                    dispatchPreparation(deckId, success);
                }
            });
        } else {
            synchronized (preparationCallbacks) {
                ListIterator<PreparationCallback> iterator =
                    preparationCallbacks.listIterator();
                while (iterator.hasNext()) {
                    PreparationCallback preparationCallback = iterator.next();
                    if (preparationCallback.onPreparation(deckId, success)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void ensureStarted()
    {
        if (!started) {
            throw new IllegalStateException("Call SamplerManager.getInstance()" +
                ".initialize(Context) first.");
        }
    }

    @Override
    public boolean onSamplerPreparationSucceeded(int samplerId)
    {
        dispatchPreparation(samplerId, true);
        return false;
    }

    @Override
    public boolean onSamplerPreparationFailed(int samplerId, int errorCode)
    {
        // The error code is not passed on; callbacks only receive false.
        dispatchPreparation(samplerId, false);
        return false;
    }

    /**
     * Return true to be removed after this call, or false to keep receiving preparation results.
     */
    public interface PreparationCallback
    {
        boolean onPreparation(int deckId, boolean success);
    }

    /**
     * Same removal rule as PreparationCallback, applied to play events.
     */
    interface PlayCallback
    {
        boolean onPlay(Sample clickedSample, int samplerId);
    }
}
