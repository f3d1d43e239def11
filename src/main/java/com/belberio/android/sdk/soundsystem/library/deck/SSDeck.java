package com.belberio.android.sdk.soundsystem.library.deck;

import android.util.Log;

import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.utils.preloaddata.SoundSystemPreloadAnalyseData;
import com.belberio.android.sdk.soundsystem.library.utils.preloaddata.SoundSystemPreloadData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SSDeck is a java wrapper of native c++ SSDeck.
 * <p/>
 * This class is a singleton, retrieve it thanks to {@link #getInstance()}.
 * <br/><br/> The flow to use SSDeck is the following:<br/>
 * <ol>
 * <li>call {@link #getInstance()} to retrieve the singleton</li>
 * <li>Load music thanks to {@link #loadFile(int, String, SoundSystemPreloadData)}.</li>
 * <li>Once SoundSystem is able to play your track, subscribed controllers are notified through {@link #onComputationReadyToPlay(int, float)}.
 *     Once the computation is done, they are notified through {@link #onComputationComplete(int, float)}.
 *  </li>
 * <li>Then you can play your music thanks to {@link #play(int)} and pause it with {@link #pause(int)}.</li>
 * <li>At anytime you can unsubscribe from SSDeck when you do not need it anymore with {@link #unsubscribeController(SSDeckController)}.</li>
 * </ol>
 * If you want to control SSDeck you also need to have a SSDeckController. SSDeck is aware of this SSDeckController
 * and hence, can send some callbacks to SSDeckControllers.
 * <br/><br/>
 * See {@link #NB_SUPPORTED_DECKS} value to retrieve the maximum number of decks supported.
 * <br/><br/>
 * <b>IMPORTANT : SSDeck supports deckId from 0 to 3</b>
 */
public class SSDeck extends NativeSSDeck implements NativeSSDeckListener {

    public static final int NB_SUPPORTED_DECKS = 4;


    private static final String TAG = "SSDeck";

    /**
     * One list of SSDeckController per deckId, indexed by deckId.
     */
    private static List<List<SSDeckController>> sSSDeckControllersList;

    /**
     * Singleton instance
     */
    private static SSDeck sInstance = null;

    /**
     * Return singleton instance of SSDeck
     *
     * @return singleton instance of SSDeck
     */
    public static SSDeck getInstance() {
        if (sInstance == null) {
            // The lock is on SSTurntable.class rather than SSDeck.class, so creation here also
            // excludes any other code holding that class lock. sInstance is not volatile, so the
            // unlocked first check alone does not publish a fully built instance across threads.
            synchronized (SSTurntable.class) {
                if (sInstance == null) {
                    sInstance = new SSDeck();
                }
            }
        }

        return sInstance;
    }

    /**
     * release interface
     */
    public static void release() {
        // release() throws when the controller lists are already gone. Calling it twice, or before
        // getInstance() has ever run, ends in IllegalStateException rather than a silent return.
        if (sSSDeckControllersList == null) {
            throw new IllegalStateException("SSDeckInterface is already released.");
        }

        // The lists are built only in the constructor, so a non-null list should mean an instance
        // exists. This return only runs if sInstance was cleared while the lists were not.
        if (sInstance == null) {
            return;
        }

        // The sizes are read once before the loops, and unsubscribeController removes each entry
        // from the same list being walked, so the first entry is taken each time.
        int currentNbDeckList = sSSDeckControllersList.size();
        for (int i = 0; i < currentNbDeckList; i++) {
            List<SSDeckController> decksControllers = sSSDeckControllersList.get(i);

            int currentNbDeckController = decksControllers.size();
            for (int j = 0; j < currentNbDeckController; j++) {
                SSDeckController controller = decksControllers.get(0);
                // getInstance() is called here while sInstance is still set, so it returns this
                // instance and does not build a new one. The instance is cleared only at the end
                // of release().
                getInstance().unsubscribeController(controller);
            }
            // This clear drops whatever the removal loop left in the list, so each per-deck list
            // ends up empty either way.
            decksControllers.clear();
        }

        sSSDeckControllersList.clear();
        // After this, every static access to sSSDeckControllersList throws NullPointerException
        // until a new instance is constructed. That includes native callbacks still arriving on
        // the old listener.
        sSSDeckControllersList = null;

        // The next getInstance() builds a fresh SSDeck. Its constructor recreates the four lists
        // and registers itself again as the native listener.
        sInstance = null;
    }

    /**
     * private Constructor. Protected SSDeckInterface to be used as a singleton.
     * It registers this instance as the native listener.
     */
    private SSDeck() {
        /*
         * We initialize our list in order to avoid null pointer Exception.
         */
        sSSDeckControllersList = new ArrayList<>(NB_SUPPORTED_DECKS);


        // There is one list per deck id. The count is fixed at four here, and it must match
        // NB_SUPPORTED_DECKS because every lookup indexes this list directly by deckId.
        List<SSDeckController> ssDeckControllers0 = new CopyOnWriteArrayList<>();
        List<SSDeckController> ssDeckControllers1 = new CopyOnWriteArrayList<>();
        List<SSDeckController> ssDeckControllers2 = new CopyOnWriteArrayList<>();
        List<SSDeckController> ssDeckControllers3 = new CopyOnWriteArrayList<>();

        // here we pre-initialize lists for deckId 0, 1, 2 & 3
        sSSDeckControllersList.add(0, ssDeckControllers0);
        sSSDeckControllersList.add(1, ssDeckControllers1);
        sSSDeckControllersList.add(2, ssDeckControllers2);
        sSSDeckControllersList.add(3, ssDeckControllers3);

        // The listener is registered last, so any native callback dispatched through this object
        // finds all four controller lists already in place.
        setNativeListener(this);
    }

    /**
     * Subscribe a {@link SSDeckController} to SSDeck in order to call control SSDeck.
     * If the deckController is already subscribed, nothing append.
     *
     * @param deckController the DeckController to use for handle current state of SSDeck
     */
    public void subscribeController(SSDeckController deckController) {

        // The deck id is taken from the controller at subscription time. If it changes later,
        // unsubscribeController looks in a different list and leaves the controller registered.
        int deckId = deckController.getDeckId();
        if (deckId < 0) {
            throw new IllegalArgumentException("You cannot subscribe a SSDeckController with deckId < 0");
        }

        // The accepted ids run from 0 to NB_SUPPORTED_DECKS - 1. The message says "> 4", but an id
        // of 4 is also rejected.
        if (deckId >= NB_SUPPORTED_DECKS) {
            throw new IllegalArgumentException("You cannot subscribe a SSDeckController with deckId > " + NB_SUPPORTED_DECKS);
        }

        List<SSDeckController> decksControllersOfSameId = sSSDeckControllersList.get(deckId);
        /*
         * If we already have this deckController, do not re add it again!
         */
        if (!decksControllersOfSameId.contains(deckController)) {
            decksControllersOfSameId.add(deckController);
            deckController.setInterface(this);
        }
    }

    /**
     * Remove this deckController from SSDeck interface.
     * After being removed, SSDeck will no more send any callback to this SSDeckController.
     *
     * @param deckController the deckController to remove
     */
    public void unsubscribeController(SSDeckController deckController) {
        // There is no range check on the deck id here. An id outside 0..3 throws
        // IndexOutOfBoundsException from get(), but only after setInterface(null) has already
        // detached the controller. Removing a controller that was never subscribed is a no-op on
        // the list.
        deckController.setInterface(null);
        int deckId = deckController.getDeckId();
        List<SSDeckController> decksControllersOfSameId = sSSDeckControllersList.get(deckId);
        decksControllersOfSameId.remove(deckController);
    }


    /**
     * Return the corresponding deckControllers of the deckId
     *
     * @return the List<SSDeckControllers> containing all SSDeckControllers subscribed to SSDeckInterface for this deck
     */
    public List<SSDeckController> getDeckControllersForId(int deckId) {
        // This applies the same 0..NB_SUPPORTED_DECKS-1 rule as subscribeController. It is the
        // only native callback path that validates the deck id; the other callbacks index the list
        // directly.
        if (deckId < 0) {
            throw new IllegalArgumentException("You cannot retrieve a SSDeckController with deckId < 0");
        }

        if (deckId >= NB_SUPPORTED_DECKS) {
            throw new IllegalArgumentException("You cannot retrieve a SSDeckController with deckId > " + NB_SUPPORTED_DECKS);
        }

        // This returns the live backing list, not a copy. Changes made by callers are seen by
        // dispatch; the list is copy-on-write, so subscribing during iteration of it is safe.
        return sSSDeckControllersList.get(deckId);
    }

    // region NativeSSDeckListener

    /**
     * Called when (newly decoded by analyse) beat sequence offset changed.
     * Do not forget to refresh any view and redraw everything once you received this callback.
     *
     * @param deckId   the deck id of the deck which changed its beat sequence offset
     * @param newValue the new offset value
     */
    @Override
    public void onAnalyseBeatSequenceOffsetChanged(int deckId, char newValue) {
        // This goes through the checked getter, so a bad deck id from native code throws
        // IllegalArgumentException instead of IndexOutOfBoundsException.
        List<SSDeckController> deckControllers = getDeckControllersForId(deckId);
        for (SSDeckController controller : deckControllers) {
            controller.setAnalyseBeatSequenceOffset(newValue);
        }
    }

    /**
     * Set beat sequence offset for analyse
     *
     * @param deckId deck Id
     * @param value  new value
     */
    void setAnalyseBeatSequenceOffset(int deckId, char value) {
        native_set_analyze_beat_sequence_offset(deckId, value);
    }

    /**
     * Call analyse beat sequence correction calculation with reference to the current deck position.
     *
     * @param deckId dexk Id
     */
    void manualAnalyzeCorrection(int deckId) {
        native_manual_analyze_correction_tapped(deckId);
    }

    /**
     * call while click on multiplication bpm button
     *
     * @param deckId deck Id
     */
    void onManualAnalyzeCorrectionMultiplicationButtonClick(int deckId) {
        native_on_manual_analyze_correction_multiplication_button_click(deckId);
    }

    /**
     * call while click on division bpm button
     *
     * @param deckId deck Id
     */
    void onManualAnalyzeCorrectionDivisionButtonClick(int deckId) {
        native_on_manual_analyze_correction_division_button_click(deckId);
    }

    /**
     * return sample rate in Hz
     *
     * @param deckId deck Id
     * @return sample rate
     */
    float getSampleRate(int deckId) {
        return native_get_sample_rate(deckId);
    }

    /**
     * Get total number of frames in the music for this deck.
     *
     * @return returns the total number of frames
     */
    int getTotalNumberFrames(int deckId) {
        return native_get_total_number_frames(deckId);
    }


    /**
     * get reader position in the music stored in the shared memory
     *
     * @return the position, 0 if buffer is null
     */
    double getReadPositionIntoMemory(ByteBuffer buffer) {

        // A null buffer yields 0, which is the same value as a real position at the start of the
        // track.
        if (buffer == null) {
            return 0;
        }

        // This reads the double at absolute offset 0 without moving the buffer's position. The
        // byte order comes from getReadPositionSharedMemory, so the buffer should come from there.
        return buffer.getDouble(0);
    }

    /**
     * get a reference to shared memory
     *
     * @param deckId deck Id
     * @return the ByteBuffer
     */
    ByteBuffer getReadPositionSharedMemory(int deckId) {
        ByteBuffer buffer = native_get_read_position_shared_memory(deckId);
        if (buffer == null) {
            return null;
        }

        // The native side writes in host byte order. A ByteBuffer defaults to big-endian, so
        // without this call getDouble would misread the value on little-endian devices.
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }

    /**
     * get a reference to shared memory
     *
     * @param deckId deck Id
     * @return the ByteBuffer
     */
    ByteBuffer getScratchSharedMemory(int deckId) {
        ByteBuffer buffer = native_get_scratch_shared_memory(deckId);
        if (buffer == null) {
            return null;
        }

        // Native byte order is needed for the same reason as in getReadPositionSharedMemory.
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }

    /**
     * Set the buffer size for the little spectrum.
     *
     * @param size buffer size for little spectrum
     */
    public void setLittleSpectrumSize(int deckId, int size) {
        native_set_little_spectrum_size(deckId, size);
    }

    /**
     * Get beat list for corresponding deck
     *
     * @param deckId deck
     * @return beat list
     */
    float[] getBeatList(int deckId) {
        return native_get_beat_list(deckId);
    }

    /**
     * Check if SSDeck has completed its computation or not.<br/>
     * <br/>
     *
     * @param deckId deck
     * @return true if SSDeck has done its computation,
     * false otherwise
     */
    boolean isComputationComplete(int deckId) {
        return native_is_computation_complete(deckId);
    }

    /**
     * Return loudness for track on deck.
     *
     * @param deckId deck id
     * @return loudness
     */
    float getLoudness(int deckId) {
        return native_get_loudness(deckId);
    }

    /**
     * Load a file with a music trac.<br/>
     * Note that you need to load a music file before using track controller.
     *
     * @param deckId             deck
     * @param musicFilepath      the path
     * @param soundSystemPreloadData preloaded data
     */
    void loadFile(int deckId, String musicFilepath, SoundSystemPreloadData soundSystemPreloadData) {
        native_load_file(deckId, musicFilepath, soundSystemPreloadData);
    }

    /**
     * Setup the analysis results (beatlist,xcorr) of SSDeck with preload analyse data that you may want to use.
     *
     * @param deckId                   deck
     * @param preloadAnalyseData the preload analyse data to use.
     */
    void setupResultsAnalyseWithPreloadAnalyseData(int deckId, SoundSystemPreloadAnalyseData preloadAnalyseData) {
        native_setup_results_analyse_with_preload_analyse_data(deckId, preloadAnalyseData);
    }

    /**
     * Start the player
     *
     * @param deckId deck id
     */
    void play(int deckId) {
        native_play(deckId);
    }

    /**
     * Pause the player
     *
     * @param deckId deck id
     */
    void pause(int deckId) {
        native_pause(deckId);
    }

    /**
     * Return the play state. Play state is true when song is playing.
     *
     * @param deckId deck id
     * @return the playState
     */
    boolean isPlaying(int deckId) {
        return native_is_playing(deckId);
    }

    /**
     * Returns true if deck is currently loaded.
     *
     * @param deckId deck id
     * @return true when the player is loaded, false otherwise
     */
    boolean isLoaded(int deckId) {
        return native_is_loaded(deckId);
    }

    /**
     * This callback is called from JNI
     */
    @Override
    public void onMusicLoaded(int deckId) {
        // This only logs; controllers are not notified of this event from here.
        Log.i(TAG, "SSDeck onMusicLoaded");

    }

    /**
     * This callback is called from JNI
     */
    @Override
    public void onMusicLoadFailed(int deckId) {
        // Load failure is only logged; no controller callback is dispatched for it.
        Log.i(TAG, "SSDeck onMusicLoadFailed");
    }

    /**
     * This callback is called from JNI
     */
    @Override
    public void onAllDataExtracted(int deckId) {
        Log.i(TAG, "SSDeck onAllDataExtracted");
        // Native callbacks index the list directly with no range check. A deck id outside 0..3
        // throws IndexOutOfBoundsException, and a call after release() throws
        // NullPointerException.
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onAllDataExtracted(i);
        }
    }

    /**
     * This callback is called from JNI
     */
    @Override
    public void onPlayingStatusDidChange(boolean isPlaying, int deckId) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onPlayingStatusDidChange(isPlaying, i);
        }
    }

    /**
     * This callback is called from JNI
     */
    @Override
    public void onEndOfMusic(int deckId) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onEndOfMusic(i);
        }
    }

    /**
     * Get the beat list length
     *
     * @param deckId deck Id
     * @return the beat list length
     */
    int getAnalyseBeatListLength(int deckId) {
        return native_get_beat_list_length(deckId);
    }

    /**
     * Get the xcorr (beat sequence) length
     *
     * @param deckId deck Id
     * @return the xcorr length
     */
    int getAnalyseXCorrLength(int deckId) {
        return native_get_xcorr_length(deckId);
    }

    /**
     * Get bpm for deck
     *
     * @param deckId deck id
     * @return bpm
     */
    float getBpm(int deckId) {
        return native_get_bpm(deckId);
    }

    /**
     * Return beat sequence offset
     *
     * @param deckId deck Id
     * @return beat sequence offset
     */
    char getBeatSequenceOffset(int deckId) {
        return native_get_analyse_beat_sequence_offset(deckId);
    }

    /**
     * Get the beat list of the deck
     *
     * @param deckId deck id
     * @return list of float beat.<br/>
     * You can verify length with getAnalyseBeatListLength().
     */
    float[] getAnalyseBeatList(int deckId) {
        return native_get_analyse_beat_list(deckId);
    }

    /**
     * Get the xcorr (beat Sequence) of the deck
     *
     * @param deckId deck id
     * @return xcorr array.<br/>
     * You can verify length with getAnalyseXCorrLength().
     */
    float[] getAnalyseXCorr(int deckId) {
        return native_get_analyse_xcorr(deckId);
    }

    /**
     * Get the current version of the analyse algorithm
     *
     * @param deckId deck id
     * @return analyse version
     */
    int getAnalyseVersion(int deckId) {
        return native_get_analyse_version(deckId);
    }

    /**
     * This callback is called from JNI
     */
    @Override
    public void onComputationStarted(int deckId) {
        Log.i(TAG, "SSDeck onComputationStarted");

        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onComputationStarted(i);
        }
    }

    /**
     * This callback is called from JNI
     */
    @Override
    public void onComputationComplete(int deckId, float analyseBpm) {
        Log.i(TAG, "SSDeck onComputationComplete, bpm : " + analyseBpm);
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onComputationComplete(analyseBpm, i);
        }


    }

    /**
     * This callback is called from JNI
     */
    @Override
    public void onComputationReadyToPlay(int deckId, float analyseBpm) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onComputationReadyToPlay(analyseBpm, i);
        }
    }
    // endregion

    // region CuePoint	

    /**
     * Set cue position for specifies cue index
     *
     * @param deckId deck Id
     * @param seconds position in seconds
     * @param cueIndex  cue index to set position on
     */
    public void setCuePositionForCueIndex(int deckId, double seconds, int cueIndex) {
        native_set_cue_position_for_cue_index(deckId, seconds, cueIndex);
    }

    /**
     * Set cue point for specifies cue index
     *
     * @param deckId deck Id
     * @param cueIndex cue index
     */
    public void setCuePointForCueIndex(int deckId, int cueIndex) {
        native_set_cue_point_for_cue_index(deckId, cueIndex);
    }

    /**
     * Remove cue position for corresponding cue index
     *
     * @param deckId deck Id
     * @param cueIndex the cue position to clear
     */
    public void removeCuePositionForCueIndex(int deckId, int cueIndex) {
        native_remove_cue_position_for_cue_index(deckId, cueIndex);
    }

    /**
     * Get the cue position of corresponding cue index
     *
     * @param deckId deck Id
     * @param cueIndex the cue position to obtain
     * @return cue position
     */
    public double getCuePointForCueIndex(int deckId, int cueIndex) {
        return native_get_cue_point_for_cue_index(deckId, cueIndex);
    }

    /**
     * Set cue point press for corresponding cue index
     *
     * @param deckId deck Id
     * @param cueIndex  the cue position
     * @param press true if press (not release), false otherwise
     */
    public void setCuePress(int deckId, int cueIndex, boolean press) {
        native_set_cue_press(deckId, cueIndex, press);
    }

    /**
     * Set cue mode for corresponding cue index
     *
     * @param deckId deck Id
     * @param cueIndex cue position
     * @param cueMode new cue mode
     */
    public void setCueMode(int deckId, int cueIndex, int cueMode) {
        native_set_cue_mode(deckId, cueIndex, cueMode);
    }

    /**
     * Return cue mode for corresponding cue index
     *
     * @param deckId deck Id
     * @param cueIndex cue position
     * @return cue mode: 1 if native value is 1, 2 otherwise
     */
    public int getCueModeForCueIndex(int deckId, int cueIndex) {
        int cueModeFromNativeValue = native_get_cue_mode_for_cue_index(deckId, cueIndex);
        int cueModeToJavaValue;
        // Any native value other than 1 is reported as 2. For example, a native value of 0 or 5
        // returns 2.
        if(cueModeFromNativeValue == 1)
            cueModeToJavaValue = 1;
        else
            cueModeToJavaValue = 2;
        return cueModeToJavaValue;
    }

    /**
     * Set cue jump mode for corresponding cue index.
     *
     * @param deckId       deck Id
     * @param cueIndex     cue position
     * @param jumpCueValue new cue jump mode for corresponding index
     */
    public void setCueJumpMode(int deckId, int cueIndex, int jumpCueValue) {
        native_set_cue_jump_mode(deckId, cueIndex, jumpCueValue);
    }

    /**
     * Get cue jump mode value for corresponding cue index
     *
     * @param deckId deck Id
     * @param cueIndex cue index
     * @return jump value for cue index: 1 or 2 as given by native code, 3 otherwise
     */
    public int getCueJumpModeForCueIndex(int deckId, int cueIndex) {
        int cueJumpModeFromNative = native_get_cue_jump_mode_for_cue_index(deckId, cueIndex);
        int jumpModeToJavaValue;

        // Native values 1 and 2 pass through unchanged, and anything else becomes 3. For example,
        // a native value of 0 returns 3.
        if(cueJumpModeFromNative == 1)
            jumpModeToJavaValue = 1;
        else if(cueJumpModeFromNative == 2)
            jumpModeToJavaValue = 2;
        else
            jumpModeToJavaValue = 3;

        return jumpModeToJavaValue;
    }

    /**
     * Return repression state for corresponding cue index
     *
     * @param deckId deck Id
     * @param cueIndex the index to obtain the state
     * @return true if this cue is press
     */
    public boolean isCuePressForCueIndex(int deckId, int cueIndex) {
        return native_is_cue_press_for_cue_index(deckId, cueIndex);
    }

    /*
     * This callback is called from JNI
     */
    @Override
    public void onCuePointForCueIndexChanged(int deckId, int cueIndex) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onCuePointForCueIndexChanged(cueIndex, i);
        }
    }

    /*
     * This callback is called from JNI
     */
    @Override
    public void onCuePressChanged(int deckId, int cueIndex) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onCuePressChanged(cueIndex, i);
        }
    }

    /*
     * This callback is called from JNI
     */
    @Override
    public void onCueModeChanged(int deckId, int cueMode) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            
            
            i.getSSDeckControllerCallbackManager().onCueModeChanged(cueMode, i);
        }
    }

    /*
     * This callback is called from JNI
     */
    @Override
    public void onCueJumpModeChanged(int deckId, int cueJumpMode) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onCueJumpModeChanged(cueJumpMode, i);
        }
    }
    // endregion

    // region Reverse
    /**
     * @return true if reverse is active, false otherwise
     */
    public boolean isReverseActive(int deckId) {
        return native_is_reverse_active(deckId);
    }

    /**
     * Set active property to true or false for reverse
     *
     * @param active active value to be set
     */
    public void setReverseActive(int deckId, boolean active) {
        native_set_reverse_active(deckId, active);
    }


    /*
     * This callback is called from JNI
     */
    @Override
    public void onReverseActiveChanged(int deckId, boolean active) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onReverseActiveChanged(active, i);
        }
    }
    // endregion


    // region Resonator
    /**
     * set Resonator's active value.
     *
     * @param active true if you want resonator to be active, false otherwise
     */
    public void setResonatorActive(int deckId, boolean active) {
        native_set_resonator_active(deckId, active);
    }

    /**
     * set Resonator delay time in ms
     *
     * @param delayTimeMS Resonator delay time in ms
     */
    public void setResonatorDelayMS(int deckId, float delayTimeMS) {
        native_set_resonator_delay_ms(deckId, delayTimeMS);
    }

    /**
     * set Resonator dry wet
     *
     * @param dryWet Resonator dry wet
     */
    public void setResonatorDryWet(int deckId, float dryWet) {
        native_set_resonator_dry_wet(deckId, dryWet);
    }

    /**
     * call while moving position of the pad
     *
     * @param x x axis position
     * @param y y axis position
     */
    public void setResonatorXandY(int deckId, float x, float y) {
        native_set_resonator_x_and_y(deckId, x, y);
    }

    /**
     * @return true if resonator is active, false otherwise
     */
    public boolean isResonatorActive(int deckId) {
        return native_is_resonator_active(deckId);
    }

    /**
     * return resonator delay ms
     *
     * @return resonator delay ms
     */
    public float getResonatorDelayMS(int deckId) {
        return native_get_resonator_delay_ms(deckId);
    }

    /**
     * return resonator dry/wet
     *
     * @return resonator dry/wet
     */
    public float getResonatorDryWet(int deckId) {
        return native_get_resonator_dry_wet(deckId);
    }

    /**
     * return resonator x axis pad position
     *
     * @return resonator x axis pad position
     */
    public float getResonatorX(int deckId) {
        return native_get_resonator_x(deckId);
    }

    /**
     * return resonator y axis pad position
     *
     * @return resonator y axis pad position
     */
    public float getResonatorY(int deckId) {
        return native_get_resonator_y(deckId);
    }

    /*
    * This callback is called from JNI
    */
    @Override
    public void onResonatorActiveChanged(int deckId, boolean active) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onResonatorActiveChanged(active, i);
        }
    }

    /*
     * This callback is called from JNI
     */
    @Override
    public void onResonatorDelayMSChanged(int deckId, float novelty) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onResonatorDelayMSChanged(novelty, i);
        }
    }

    /*
     * This callback is called from JNI
     */
    @Override
    public void onResonatorDryWetChanged(int deckId, float dryWet) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onResonatorDryWetChanged(dryWet, i);
        }
    }

    /*
     * This callback is called from JNI
     */
    @Override
    public void onResonatorXandYChanged(int deckId, float xAxis, float yAxis) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onResonatorXandYChanged(xAxis, yAxis, i);
        }
    }
    // endregion

    // region Seek

    /**
     * Set new reading position in number of frames.
     *
     * @param numberOfFrames position in number of frames
     */
    public void seekToFrame(int deckId, double numberOfFrames) {
        native_seek_to_frame(deckId, numberOfFrames);
    }

    /**
     * Set new Seek Mode.
     *
     * @param seekMode new seek mode
     */
    public void setSeekMode(int deckId, int seekMode) {
        native_set_seek_mode(deckId, seekMode);
    }

    /**
     * Returns Seek mode of deck with corresponding deckId.
     *
     * @return Seek Mode of deck with corresponding deckId: 1 if native value is 1, 2 otherwise
     */
    public int getSeekMode(int deckId) {

        // convert c++ value to java value
        int nativeSeekModeValue = native_get_seek_mode(deckId);
        int seekModeToJavaValue;

        // Any native value other than 1 is reported as 2.
        if(nativeSeekModeValue == 1)
            seekModeToJavaValue = 1;
        else
            seekModeToJavaValue = 2;

        return seekModeToJavaValue;
    }

    // endregion

    // region Loop

    /**
     * Set active value for loop
     *
     * @param active true if loop is active<br/>
     *               false otherwise
     */
    void setLoopActive(int deckId, boolean active) {
        native_set_loop_active(deckId, active);
    }

    /**
     * Get active value of loop
     *
     * @return true if loop is active
     */
    boolean isLoopActive(int deckId) {
        return native_is_loop_active(deckId);
    }

    /**
     * Set loop in for the corresponding deck id
     *
     * @param loopIn loop in value to be set
     */
    void setLoopIn(int deckId, double loopIn) {
        native_set_loop_in(deckId, loopIn);
    }

    /**
     * Set loop in to closest beat for corresponding deck
     *
     * @param deckId deckId
     * @param loopIn loop in value to close to a beat
     */
    void setLoopInToClosestBeat(int deckId, double loopIn) {
        native_set_loop_in_to_closest_beat(deckId, loopIn);
    }

    /**
     * Set loop out for the corresponding deck id
     *
     * @param loopOut loop out value to be set
     */
    void setLoopOut(int deckId, double loopOut) {
        native_set_loop_out(deckId, loopOut);
    }

    /**
     * Set loop out to closest beat for corresponding deck
     *
     * @param deckId deckId
     * @param loopOut loop out value to close to a beat
     */
    void setLoopOutToClosestBeat(int deckId, double loopOut) {
        native_set_loop_out_to_closest_beat(deckId, loopOut);
    }

    /**
     * Unset loop in for corresponding deck
     *
     * @param deckId deckId
     */
    void unsetLoopIn(int deckId) {
        native_unset_loop_in(deckId);
    }

    /**
     * Unset loop out for corresponding deck
     *
     * @param deckId deckId
     */
    void unsetLoopOut(int deckId) {
        native_unset_loop_out(deckId);
    }

    /**
     * Set Loop from current reading position with a standard loop length.
     *
     * @param deckId deckId
     * @param loopLengthInBeats   standard of loop<br/>
     */
    void setLoopFromCurrentPositionWithStandardLength(int deckId, int loopLengthInBeats) {
        native_set_loop_from_current_position_with_standard_length(deckId, loopLengthInBeats);
    }

    /**
     * Set loop from closest beat for corresponding deck
     *
     * @param deckId deckId
     * @param loopLengthInBeats     standard of loop
     */
    void setLoopFromClosestBeatWithStandardLength(int deckId, int loopLengthInBeats) {
        native_set_loop_from_closest_beat_with_standard_length(deckId, loopLengthInBeats);
    }

    /**
     * Set loop end with standard length
     *
     * @param deckId deckId
     * @param loopLengthInBeats standard length
     */
    void setLoopEndWithStandardLength(int deckId, int loopLengthInBeats) {
        native_set_loop_end_with_standard_length(deckId, loopLengthInBeats);
    }

    /**
     * Set Loop out with current loop length x2
     *
     * @param deckId deckId
     */
    void setLoopEndWithTwiceLoopLength(int deckId) {
        native_set_loop_end_with_twice_loop_length(deckId);
    }

    /**
     * Set Loop out with current loop length /2
     *
     * @param deckId deckId
     */
    void setLoopEndWithHalfLoopLength(int deckId) {
        native_set_loop_end_with_half_loop_length(deckId);
    }

    /**
     * Returns loop in position
     * @param deckId deckId
     * @return loop in position if set
     */
    double getLoopIn(int deckId) {
        return native_get_loop_in(deckId);
    }

    /**
     * Returns loop out position
     * @param deckId deckId
     * @return loop out position if set
     */
    double getLoopOut(int deckId) {
        return native_get_loop_out(deckId);
    }

    /**
     * set new mode for loop jump
     * @param deckId deckId
     * @param jumpMode the new jump mode
     */
    void setLoopJumpMode(int deckId, int jumpMode) {
        native_set_loop_jump_mode(deckId, jumpMode);
    }

    /**
     * Returns loop jump mode
     * @param deckId deckId
     * @return loop jump mode
     */
    int getLoopJumpMode(int deckId) {
        return native_get_loop_jump_mode(deckId);
    }

    /**
     * Called when loop is activated or not
     *
     * @param deckId deckId
     * @param active loop active value
     */
    @Override
    public void onLoopActiveChanged(int deckId, boolean active) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onLoopActiveChanged(i, active);
        }
    }

    /**
     * Called when loop in is changed
     *
     * @param deckId deckId
     * @param loopIn the new loop in position
     */
    @Override
    public void onLoopInChanged(int deckId, double loopIn) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onLoopInChanged(i, loopIn);
        }
    }

    /**
     * Called when loop out is changed
     *
     * @param deckId deckId
     * @param loopOut the new loop out position
     */
    @Override
    public void onLoopOutChanged(int deckId, double loopOut) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onLoopOutChanged(i, loopOut);
        }
    }

    /**
     * Called when loop jump mode is changed
     *
     * @param deckId deckId
     * @param loopJumpMode the new loop jump mode
     */
    @Override
    public void onLoopJumpModeChanged(int deckId, int loopJumpMode) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onLoopJumpModeChanged(i, loopJumpMode);
        }
    }

    /**
     * Called when loop standard length is changed
     *
     * @param deckId deckId
     * @param standard the new loop length in beats
     */
    @Override
    public void onLoopStandardLengthChanged(int deckId, int standard) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onLoopStandardLengthChanged(i, standard);
        }
    }

    // endregion Loop

    // region Eq


    /**
     * Get soundSystem eq low native value
     *
     * @param deckId deck Id
     * @return Eq low value
     */
    float getEqLowGain(int deckId) {
        return native_get_eq_low_gain(deckId);
    }

    /**
     * Get eq low Gain Db value
     *
     * @param deckId deck Id
     * @return Eq low gain value in db
     */
    float getEqLowGainDb(int deckId) {
        return native_get_eq_low_gain_db(deckId);
    }

    /**
     * Get MinDBRange value for EQ Low
     *
     * @param deckId deck Id
     * @return Eq low DBMinRange value
     */
    float getEqLowGainDbMinValue(int deckId) {
        return native_get_eq_low_gain_db_min_value(deckId);
    }

    /**
     * Get MaxDBRange value for EQ Low
     *
     * @param deckId deck Id
     * @return Eq low DBMaxRange value
     */
    float getEqLowGainDbMaxValue(int deckId) {
        return native_get_eq_low_gain_db_max_value(deckId);
    }

    /**
     * Set Eq low value
     *
     * @param deckId deck Id
     * @param eqLow eqLow value
     */
    void setEqLowGain(int deckId, float eqLow) {
        native_set_eq_low_gain(deckId, eqLow);
    }

    /**
     * Get Native equalizer Med Gain
     * @param deckId deck Id
     * @return equalizer med gain
     */
    float getEqMedGain(int deckId) {
        return native_get_eq_med_gain(deckId);
    }

    /**
     * Get equalizer med gain db
     * @param deckId deck Id
     * @return equalizer med gain db
     */
    float getEqMedGainDb(int deckId) {
        return native_get_eq_med_gain_db(deckId);
    }

    /**
     * Get equalizer med gain db min value
     * @param deckId deck Id
     * @return equalizer med gain db value
     */
    float getEqMedGainDbMinValue(int deckId) {
        return native_get_eq_med_gain_db_min_value(deckId);
    }

    /**
     * Get equalizer med gain db max value
     * @param deckId deck Id
     * @return equalizer med gain db max value
     */
    float getEqMedGainDbMaxValue(int deckId) {
        return native_get_eq_med_gain_db_max_value(deckId);
    }

    /**
     * Set equalizer med gain value
     * @param deckId deck Id
     * @param medGain med gain to be set
     */
    void setEqMedGain(int deckId, float medGain) {
        native_set_eq_med_gain(deckId, medGain);
    }

    /**
     * Get equalize high gain for deck
     * @param deckId deck Id
     * @return equalizer high gain
     */
    float getEqHighGain(int deckId) {
        return native_get_eq_high_gain(deckId);
    }

    /**
     * Get equalize high gain db for deck
     * @param deckId deck Id
     * @return equalizer high gain db
     */
    float getEqHighGainDb(int deckId) {
        return native_get_eq_high_gain_db(deckId);
    }

    /**
     * Get equalize high gain db min value for deck
     * @param deckId deck Id
     * @return equalizer high gain min value
     */
    float getEqHighGainDbMinValue(int deckId) {
        return native_get_eq_high_gain_db_min_value(deckId);
    }

    /**
     * Get equalize high gain db max value for deck
     * @param deckId deck Id
     * @return equalizer high gain db max value
     */
    float getEqHighGainDbMaxValue(int deckId) {
        return native_get_eq_high_gain_db_max_value(deckId);
    }

    /**
     * Set equalizer high gain for corresponding deck
     * @param deckId deck Id
     * @param highGain high gain value to be set
     */
    void setEqHighGain(int deckId, float highGain) {
        native_set_eq_high_gain(deckId, highGain);
    }

    /**
     * This callback is called from JNI.
     * Called when EQLow is changed
     *
     * @param deckId deckId
     * @param gain the new eq low gain
     */
    @Override
    public void onEqLowGainChanged(int deckId, float gain, float gainDb) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onEqLowGainChanged(gain, gainDb, i);
        }
    }

    /**
     * This callback is called from JNI.
     * Called when EQMed is changed
     *
     * @param deckId deckId
     * @param gain the new eq med gain
     */
    @Override
    public void onEqMedGainChanged(int deckId, float gain, float gainDb) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onEqMedGainChanged(gain, gainDb, i);
        }
    }

    /**
     * This callback is called from JNI
     * Called when EQHigh is change
     *
     * @param deckId deck Id
     * @param gain   high gain value
     */
    @Override
    public void onEqHighGainChanged(int deckId, float gain, float gainDb) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onEqHighGainChanged(gain, gainDb, i);
        }
    }

    // endregion Eq

    // region Flanger

    /**
     * Returns true of false according to Flanger activity
     *
     * @param deckId deck Id
     * @return activity of Flanger for deck id
     */
    boolean isFlangerActive(int deckId) {
        return native_is_flanger_active(deckId);
    }

    /**
     * Set flanger activity
     *
     * @param deckId deck Id
     * @param active new flanger activity
     */
    void setFlangerActive(int deckId, boolean active) {
        native_set_flanger_active(deckId, active);
    }

    /**
     * Get delay value for flanger for corresponding deck
     *
     * @param deckId deck Id
     * @return Flanger delay
     */
    float getFlangerDelay(int deckId) {
        return native_get_flanger_delay(deckId);
    }

    /**
     * Set Flanger delay for corresponding deck id
     *
     * @param deckId    deck Id
     * @param delayTime delay time
     */
    void setFlangerDelay(int deckId, float delayTime) {
        native_set_flanger_delay(deckId, delayTime);
    }

    /**
     * Get flanger depth for corresponding deck id
     *
     * @param deckId deck Id
     * @return depth time
     */
    float getFlangerDepth(int deckId) {
        return native_get_flanger_depth(deckId);
    }

    /**
     * Set new Flanger depth for corresponding deck id
     *
     * @param deckId deck Id
     * @param depth  depth value to set
     */
    void setFlangerDepth(int deckId, float depth) {
        native_set_flanger_depth(deckId, depth);
    }

    /**
     * get flanger speed
     *
     * @param deckId deck Id
     * @return speed value for corresponding deck id
     */
    float getFlangerSpeed(int deckId) {
        return native_get_flanger_speed(deckId);
    }

    /**
     * Set flanger speed for corresponding deck id
     *
     * @param deckId deck Id
     * @param speed  new speed value
     */
    void setFlangerSpeed(int deckId, float speed) {
        native_set_flanger_speed(deckId, speed);
    }

    /**
     * get flanger drywet value for corresponding deck id
     *
     * @param deckId deck Id
     * @return drywet value
     */
    float getFlangerDryWet(int deckId) {
        return native_get_flanger_dryWet(deckId);
    }

    /**
     * Set flanger dry/wet for corresponding deck id
     *
     * @param deckId deck Id
     * @param dryWet new value to be set for dry/wet
     */
    void setFlangerDryWet(int deckId, float dryWet) {
        native_set_flanger_dryWet(deckId, dryWet);
    }

    /**
     * Get flanger x axis position
     *
     * @param deckId deck Id
     * @return x axis position
     */
    float getFlangerX(int deckId) {
        return native_get_flanger_x(deckId);
    }

    /**
     * Get flanger y axis position
     *
     * @param deckId deck Id
     * @return y axis position
     */
    float getFlangerY(int deckId) {
        return native_get_flanger_y(deckId);
    }

    /**
     * Set flanger xAxis and y axis position for corresponding deck id
     *
     * @param deckId deck Id
     * @param xAxis  x axis position
     * @param yAxis  y axis position
     */
    void setFlangerXandY(int deckId, float xAxis, float yAxis) {
        native_set_flanger_x_and_y(deckId, xAxis, yAxis);
    }

    /**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param active active value
     */
    @Override
    public void onFlangerActiveChanged(int deckId, boolean active) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onFlangerActiveChanged(active, i);
        }
    }

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param newDelay new delay value
     */
	@Override    public void onFlangerDelayChanged(int deckId, float newDelay) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onFlangerDelayChanged(newDelay, i);
		}
	}

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param newDepth new depth value
     */
	@Override
	public void onFlangerDepthChanged(int deckId, float newDepth) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onFlangerDepthChanged(newDepth, i);
		}
	}

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param newSpeed new speed value
     */
	@Override
	public void onFlangerSpeedChanged(int deckId, float newSpeed) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onFlangerSpeedChanged(newSpeed, i);
		}
	}

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param newDryWet new dryWet value
     */
	@Override
	public void onFlangerDryWetChanged(int deckId, float newDryWet) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onFlangerDryWetChanged(newDryWet, i);
		}
	}

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param newX new x value
     * @param newY new y value
     */
	@Override
    public void onFlangerXAndYChanged(int deckId, float newX, float newY)
    {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onFlangerXAndYChanged(newX, newY, i);
		}
    }
    // endregion Flanger

    // region Phaser

    /**
     * Set Phaser for corresponding deck
     * @param deckId deck Id
     * @param active new status for phaser
     */
    void setPhaserActive(int deckId, boolean active){
        native_set_phaser_active(deckId, active);
    }

    /**
     * Set Phaser frequency
     * @param deckId deck Id
     * @param frequency new frequency to be set
     */
    void setPhaserFrequency(int deckId, float frequency) {
        native_set_phaser_frequency(deckId, frequency);
    }

    /**
     * Set Phaser drywet
     * @param deckId deck Id
     * @param dryWet new dryWet value to be set
     */
    void setPhaserDryWet(int deckId, float dryWet) {
        native_set_phaser_dry_wet(deckId, dryWet);
    }

    /**
     * Set Phaser X and Y axis position
     * @param deckId deck Id
     * @param xAxis x axis position
     * @param yAxis y axis position
     */
    void setPhaserXandY(int deckId, float xAxis, float yAxis) {
        native_set_phaser_x_and_y(deckId, xAxis, yAxis);
    }

    /**
     * Check if Phaser is active or inactive
     * @param deckId deck Id
     * @return phaser Activity
     */
    boolean isPhaserActive(int deckId)
    {
        return native_is_phaser_active(deckId);
    }

    /**
     * Get phaser frequency
     * @param deckId deck Id
     * @return Phaser frequency value
     */
    float getPhaserFrequency(int deckId) {
        return native_get_phaser_frequency(deckId);
    }

    /**
     * Get phaser drywet value for corresponding deck
     * @param deckId deck Id
     * @return drywet value
     */
    float getPhaserDryWet(int deckId) {
        return native_get_phaser_dry_wet(deckId);
    }

    /**
     * Get phaser x axis position
     * @param deckId deck Id
     * @return x axis position
     */
    float getPhaserX(int deckId) {
        return native_get_phaser_x(deckId);
    }

    /**
     * Get phaser y axis position
     * @param deckId deckId
     * @return y axis position
     */
    float getPhaserY(int deckId) {
        return native_get_phaser_y(deckId);
    }

    /**
     * Called when phaser active is changed
     * @param deckId deckId
     * @param active active
     */
    @Override
    public void onPhaserActiveChanged(int deckId, boolean active) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onPhaserActiveChanged(active, i);
        }
    }

    /**
     * Called when phaser drywet value is changed
     * @param deckId deckId
     * @param dryWet new drywet value
     */
    @Override
    public void onPhaserDryWetChanged(int deckId, float dryWet) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onPhaserDryWetChanged(dryWet, i);
        }
    }

    /**
     * Called when phaser XandY values are changed
     * @param deckId deckId
     * @param xAxis x axis position
     * @param yAxis y axis position
     */
    @Override
    public void onPhaserXandYChanged(int deckId, float xAxis, float yAxis) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onPhaserXandYChanged(xAxis, yAxis, i);
        }
    }

    /**
     * Called when phaser frequency value is changed
     * @param deckId deckId
     * @param frequency new frequency value
     */
    @Override
    public void onPhaserFrequencyChanged(int deckId, float frequency) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onPhaserFrequencyChanged(frequency, i);
        }
    }

    // endregion Phaser

    // region Reverberation

    /**
     * Set Reverberation for corresponding deck
     * @param deckId deck Id
     * @param active new status for reverb
     */
    void setReverberationActive(int deckId, boolean active){
        native_set_reverb_active(deckId, active);
    }

    /**
     * Set Reverberation RVT
     * @param deckId deck Id
     * @param rvt new rvt to be set
     */
    void setReverberationRVT(int deckId, float rvt) {
        native_set_reverb_rvt(deckId, rvt);
    }

    /**
     * Set Reverberation drywet
     * @param deckId deck Id
     * @param dryWet new dryWet value to be set
     */
    void setReverberationDryWet(int deckId, float dryWet) {
        native_set_reverb_dry_wet(deckId, dryWet);
    }

    /**
     * Set Reverberation X and Y axis position
     * @param deckId deck Id
     * @param xAxis x axis position
     * @param yAxis y axis position
     */
    void setReverberationXandY(int deckId, float xAxis, float yAxis) {
        native_set_reverb_x_and_y(deckId, xAxis, yAxis);
    }

    /**
     * Check if Reverberation is active or inactive
     * @param deckId deck Id
     * @return reverb Activity
     */
    boolean isReverbActive(int deckId)
    {
        return native_is_reverb_active(deckId);
    }

    /**
     * Get reverb RVT
     * @param deckId deck Id
     * @return reverb rvt value
     */
    float getReverberationRVT(int deckId) {
        return native_get_reverb_rvt(deckId);
    }

    /**
     * Get reverb drywet value for corresponding deck
     * @param deckId deck Id
     * @return drywet value
     */
    float getReverberationDryWet(int deckId) {
        return native_get_reverb_dry_wet(deckId);
    }

    /**
     * Get reverb x axis position
     * @param deckId deck Id
     * @return x axis position
     */
    float getReverberationX(int deckId) {
        return native_get_reverb_x(deckId);
    }

    /**
     * Get reverb y axis position
     * @param deckId deckId
     * @return y axis position
     */
    float getReverberationY(int deckId) {
        return native_get_reverb_y(deckId);
    }

    /**
     * Called when reverb active is changed
     * @param deckId deckId
     * @param active active
     */
    @Override
    public void onReverbActiveChanged(int deckId, boolean active) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onReverbActiveChanged(active, i);
        }
    }

    /**
     * Called when reverb rvt value is changed
     * @param deckId deckId
     * @param rvt new rvt value
     */
    @Override
    public void onReverbRVTChanged(int deckId, float rvt) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onReverbRVTChanged(rvt, i);
        }
    }

    /**
     * Called when reverb drywet value is changed
     * @param deckId deckId
     * @param dryWet new dryWet value
     */
    @Override
    public void onReverbDryWetChanged(int deckId, float dryWet) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onReverbDryWetChanged(dryWet, i);
        }
    }

    /**
     * Called when reverb XandY values are changed
     * @param deckId deckId
     * @param xAxis x axis position
     * @param yAxis y axis position
     */
    @Override
    public void onReverbXandYChanged(int deckId, float xAxis, float yAxis) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onReverbXandYChanged(xAxis, yAxis, i);
        }
    }

    // endregion Reverberation

    //region BlissFilter

    /**
     * Check if bliss filter is active or not
     * @param deckId deck Id
     * @return bliss filter active or not
     */
    boolean isBlissActive(int deckId) {
        return native_is_bliss_active(deckId);
    }


    /**
     * Set bliss object active or not
     * @param deckId deck id
     * @param active params to set active or not
     */
    void setBlissActive(int deckId, boolean active) {
        native_set_bliss_active(deckId, active);
    }

    /**
     * Get bliss object gain value
     * @param deckId deck id
     * @return the gain
     */
    float getBlissGain(int deckId) {
        return native_get_bliss_gain(deckId);
    }

    /**
     * Set bliss gain value
     * @param deckId deckId
     * @param gain gain value to be set
     */
    void setBlissGain(int deckId, float gain) {
        native_set_bliss_gain(deckId, gain);
    }

    /**
     * Get bliss filter frequency
     * @param deckId deck Id
     * @return bliss filter frequency
     */
    float getBlissFrequency(int deckId) {
        return native_get_bliss_frequency(deckId);
    }

    /**
     * Set bliss filter frequency
     * @param deckId deckId
     * @param frequency frequency to be set
     */
    void setBlissFrequency(int deckId, float frequency) {
        native_set_bliss_frequency(deckId, frequency);
    }

    /**
     * Get bliss x axis position in 2D
     * @param deckId deck Id
     * @return x axis position
     */
    float getBlissX(int deckId) {
        return native_get_bliss_x(deckId);
    }

    /**
     * get bliss y axis position in 2D
     * @param deckId deck Id
     * @return y axis position
     */
    float getBlissY(int deckId) {
        return native_get_bliss_y(deckId);
    }

    /**
     * Set X and Y axis position
     * @param deckId deckId
     * @param xAxis x axis position
     * @param yAxis y axis position
     */
    void setBlissXandY(int deckId, float xAxis, float yAxis) {
        native_set_bliss_x_and_y(deckId, xAxis, yAxis);
    }

    /**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param active active value
     */
    @Override
    public void onBlissActiveChanged(int deckId, boolean active) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onBlissActivateChanged(active, i);
        }
    }

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param gain Gain value
     */
	@Override    public void onBlissGainChanged(int deckId, float gain) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onBlissGainChanged(gain, i);
		}
	}

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param frequency Frequency value
     */
	@Override
	public void onBlissFrequencyChanged(int deckId, float frequency) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onBlissFrequencyChanged(frequency, i);
		}
	}

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param newX new x value
     * @param newY new y value
     */
	@Override
	public void onBlissXandYChanged(int deckId, float newX, float newY) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onBlissXandYChanged(newX, newY, i);
		}
	}

    // endregion

    // region Pitch

    /**
     * set native pitch value
     *
     * @param deckId deck Id
     * @param pitch  new pitch value
     */
    void setPitch(int deckId, float pitch) {
        native_set_pitch(deckId, pitch);
    }

    /**
     * Set native pitch mode
     *
     * @param deckId deck Id
     * @param pitchMode pitch mode
     */
    void setPitchMode(int deckId, int pitchMode) {
        native_set_pitch_mode(deckId, pitchMode);
    }

    /**
     * get pitch(native) value
     *
     * @param deckId deck Id
     * @return pitch  value
     */
    float getPitch(int deckId) {
        return native_get_pitch(deckId);
    }

    /**
     * Get native pitch mode
     *
     * @param deckId deck Id
     * @return pitch mode
     */
    int getPitchMode(int deckId) {
        return native_get_pitch_mode(deckId);
    }

    /**
     * Callback called on pitch value change
     *
     * @param deckId deck Id
     * @param pitch  new pitch value
     */
    @Override
    public void onPitchChanged(int deckId, float pitch) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onPitchChanged(pitch, i);
        }
    }

    /**
     * Callback called on pitch mode value change
     *
     * @param deckId deck Id
     * @param pitchMode pitch mode
     */
    @Override
    public void onPitchModeChanged(int deckId, int pitchMode) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onPitchModeChanged(pitchMode, i);
        }
    }

    //endregion Pitch

    //region Absorb

    /**
     * Native method to set absorb activity
     *
     * @param deckId deck id
     * @param active activity to be set
     */
    void setAbsorbActive(int deckId, boolean active) {
        native_set_absorb_active(deckId, active);
    }

    /**
     * Native method to set absorb LH frequency
     *
     * @param deckId deck id
     * @param absorbLHFreq the new value
     */
    void setAbsorbLHFreq(int deckId, float absorbLHFreq) {
        native_set_absorb_lh_freq(deckId, absorbLHFreq);
    }

    /**
     * Native method to set autoSequence activity
     *
     * @param deckId deck id
     * @param autoSequenceActive the new value
     */
    void setAbsorbAutoSequenceActive(int deckId, boolean autoSequenceActive) {
        native_set_absorb_auto_sequence_active(deckId, autoSequenceActive);
    }

    /**
     * Native method to know if absorb is active or not
     *
     * @param deckId deck id
     * @return absorb active or not
     */
    boolean isAbsorbActive(int deckId) {
        return native_is_absorb_active(deckId);
    }

    /**
     * Mathod to check autoSequence activity
     *
     * @param deckId deck id
     * @return true if absorb auto sequence is active
     */
    boolean isAbsorbAutoSequenceActive(int deckId) {
        return native_is_absorb_auto_sequence_active(deckId);
    }

    /**
     * Get LH filter Frequency
     *
     * @param deckId deckId
     * @return float value LHFD
     */
    float getAbsorbLHFreq(int deckId) {
        return native_get_absorb_lh_freq(deckId);
    }


	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param newAbsorbState new absorb activity
     */
	@Override
	public void onAbsorbActiveChanged(int deckId, boolean newAbsorbState) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onAbsorbActiveChanged(newAbsorbState, i);
		}
	}


    /**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param newlhFreqAbsorb new absorb LH frequency
     */
    @Override
    public void onAbsorbLHFreqChanged(int deckId, float newlhFreqAbsorb) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onAbsorbLHFreqChanged(newlhFreqAbsorb, i);
        }
    }

    /**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param autoSequence autoSequence value
     */
    @Override    public void onAbsorbAutoSequenceActiveChanged(int deckId, boolean autoSequence) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onAbsorbAutoSequenceActiveChanged(autoSequence, i);
        }
    }
    // endregion Absorb

    // region DvTkFilter

    /**
     * Native method to set dvtkFilter activity.
     *
     * @param deckId deck id
     * @param active active value
     */
    void setDvTkFilterActive(int deckId, boolean active) {
        native_set_dvtk_filter_active(deckId, active);
    }

    /**
     * Native method to set X and Y value
     *
     * @param deckId deck id
     * @param xValue xValue
     * @param yValue yValue
     */
    void setDvTkFilterXandY(int deckId, float xValue, float yValue) {
        native_set_dvtk_filter_x_and_y(deckId, xValue, yValue);
    }

    /**
     * Native method to get dvtkFilter activity.
     *
     * @param deckId deck id
     * @return dvTkFilterActivity
     */
    boolean isDvTkFilterActive(int deckId) {
        return native_is_dvtk_filter_active(deckId);
    }


    /**
     * Get dvtkFilter LF value from soundSystemCore
     *
     * @param deckId deckId
     * @return dvtkfilter LF value
     */
    float getDvTkFilterLF(int deckId) {
        return native_get_dvtk_filter_LF(deckId);
    }

    /**
     * Get dvtkFilter HF value from soundSystemCore
     *
     * @param deckId deckId
     * @return dvtkfilter HF value
     */
    float getDvTkFilterHF(int deckId) {
        return native_get_dvtk_filter_HF(deckId);
    }


    /**
     * Get dvtkfilter X value
     *
     * @param deckId deckId
     * @return dvtkfilter X value
     */
    float getDvTkFilterX(int deckId) {
        return native_get_dvtk_filter_X(deckId);
    }

    /**
     * Get dvtkfilter Y value
     *
     * @param deckId deckId
     * @return dvtkfilter Y value
     */
    float getDvTkFilterY(int deckId) {
        return native_get_dvtk_filter_Y(deckId);
    }

    /**
     * Get real dvtkfilter LF value
     *
     * @param deckId deckId
     * @return real dvtkfilter LF value
     */
    float getRealDvTkFilterLF(int deckId) { return native_get_real_dvtk_filter_LF(deckId); }

    /**
     * Get real dvtkfilter HF value
     *
     * @param deckId deckId
     * @return real dvtkfilter HF value
     */
    float getRealDvTkFilterHF(int deckId) { return native_get_real_dvtk_filter_HF(deckId); }

    /**
     * Called when dvtkfilter active is changed
     *
     * @param deckId Id
     * @param active new dvtkactivity
     */
    @Override
    public void onDvTKFilterActiveChanged(int deckId, boolean active) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onDvTKFilterActiveChanged(active, i);
        }
    }

    /**
     * Called when dvtkfilter X and Y values are changed
     *
     * @param deckId Id
     * @param newX dvtkfilter X Value
     * @param newY dvktfilter Y Value
     */
    @Override
    public void onDvTKFilterXandYChanged(int deckId, float newX, float newY) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onDvTKFilterXandYChanged(newX, newY, i);
        }
    }
    //endRegion

    //region CvTkFilter
    /**
     * set cvtkfilterActive value
     *
     * @param deckId deck id
     * @param active true if filter is active<br/>
     *               false otherwise
     */
    void setCvTkFilterActive(int deckId, boolean active) {
        native_set_cvtk_filter_active(deckId, active);
    }

    /**
     * set CvTkFilter X and Y value
     *
     * @param deckId deck id
     * @param xAxis xAxis position
     * @param yAxis yAxis position
     */
    void setCvTkFilterXandY(int deckId, float xAxis, float yAxis) {
        native_set_cvtk_filter_x_and_y(deckId, xAxis, yAxis);
    }

    /**
     * Returns cvTkFilterActive value
     *
     * @param deckId deck id
     * @return true if filter is active<br/>
     * false otherwise
     */
    boolean isCvTkFilterActive(int deckId) {
        return native_is_cvtk_filter_active(deckId);
    }

    /**
     * Returns CvTkfilterLF
     *
     * @param deckId deck id
     * @return cvtkfilterLF
     */
    float getCvTkFilterLF(int deckId) {
        return native_get_cvtk_filter_LF(deckId);
    }

    /**
     * get CvTkFilterHF
     *
     * @param deckId deck id
     * @return CvTkFilterHF
     */
    float getCvTkFilterHF(int deckId) {
        return native_get_cvtk_filter_HF(deckId);
    }

    /**
     * get cvtkFilter value on x Axis
     *
     * @param deckId deck id
     * @return CvTkfilterX
     */
    float getCvTkFilterX(int deckId) {
        return native_get_cvtk_filter_X(deckId);
    }

    /**
     * get cvtkfilter value on y axis
     *
     * @param deckId deck id
     * @return cvtkfilterY
     */
    float getCvTkFilterY(int deckId) {
        return native_get_cvtk_filter_Y(deckId);
    }

    /**
     * get real cvtkfilter lf value
     *
     * @param deckId deckId
     * @return real cvtkfilter lf value
     */
    float getRealCvTkFilterLF(int deckId) {
        return native_get_real_cvtk_filter_LF(deckId);
    }

    /**
     * get real cvtkfilter hf value
     *
     * @param deckId deckId
     * @return real cvtkfilter hf value
     */
    float getRealCvTkFilterHF(int deckId) {
        return native_get_real_cvtk_filter_HF(deckId);
    }

    /**
     * Called when cvtkfilter active is changed
     *
     * @param deckId deckId
     * @param active new value
     */
    @Override
    public void onCvTKFilterActiveChanged(int deckId, boolean active) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onCvTKFilterActiveChanged(active, i);
        }
    }

    /**
     * Called when cvtkfilter X and Y values are changed
     *
     * @param deckId Id
     * @param newX   x axis position value
     * @param newY   y axis position
     */
    @Override
    public void onCvTKFilterXandYChanged(int deckId, float newX, float newY) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onCvTKFilterXandYChanged(newX, newY, i);
        }
    }

    // endregion CvTkFilter

    // region Gate

    /**
     * Native Method to set gate active or not
     *
     * @param deckId deck id
     * @param active gate activity to be set
     */
    void setGateActive(int deckId, boolean active) {
        native_set_gate_active(deckId, active);
    }

    /**
     * Native method to set gate low gain
     *
     * @param deckId deck id
     * @param lowGain lowGain
     */
    void setGateLowGain(int deckId, float lowGain) {
        native_set_gate_low_gain(deckId, lowGain);
    }

    /**
     * Native method to set gate X and Y
     *
     * @param deckId deck id
     * @param xAxis x position
     * @param yAxis y position
     */
    void setGateXandY(int deckId, float xAxis, float yAxis) {
        native_set_gate_x_and_y(deckId, xAxis, yAxis);
    }

    /**
     * Native method to set gate interval
     *
     * @param deckId deck id
     * @param intervalMux interval
     */
    void setGateIntervalMux(int deckId, float intervalMux) {
        native_set_gate_interval_mux(deckId, intervalMux);
    }

    /**
     * Native method to check if gate active or not
     *
     * @param deckId deck id
     * @return true if actives
     */
    boolean isGateActive(int deckId) {
        return native_is_gate_active(deckId);
    }

    /**
     * Native method to get gate interval multiplier
     *
     * @param deckId  deck id
     * @return interval multiplier
     */
    float getGateIntervalMux(int deckId) {
        return native_get_gate_interval_mux(deckId);
    }

    /**
     * Native method to get gate low gain
     *
     * @param deckId deck id
     * @return low gain
     */
    float getGateLowGain(int deckId) {
        return native_get_gate_low_gain(deckId);
    }

    /**
     * Native method to get gate x position
     *
     * @param deckId deck id
     * @return gate x
     */
    float getGateX(int deckId) {
        return native_get_gate_x(deckId);
    }

    /**
     * Native method to get gate y position
     *
     * @param deckId deck id
     * @return gate y
     */
    float getGateY(int deckId) {
        return native_get_gate_y(deckId);
    }

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param newGateActivity active value
     */
	@Override    public void onGateActiveChanged(int deckId, boolean newGateActivity) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onGateActiveChanged(newGateActivity, i);
		}
	}

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param newIMux interval value
     */
	@Override
	public void onGateIntervalMuxChanged(int deckId, float newIMux) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onGateIntervalMuxChanged(newIMux, i);
		}
	}

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param newLowGain lowGain value
     */
	@Override
	public void onGateLowGainChanged(int deckId, float newLowGain) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onGateLowGainChanged(newLowGain, i);
		}
	}

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param newX new x value
     * @param newY new y value
     */
	@Override
	public void onGateXandYChanged(int deckId, float newX, float newY) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onGateXandYChanged(newX, newY, i);
		}
	}

    // endregion Gate

    //region Echo

    /**
     * Native method for echo active
     *
     * @param deckId deckId
     * @param active echo value to set
     */
    void setEchoActive(int deckId, boolean active) {
        native_set_echo_active(deckId, active);
    }

    /**
     * Native method for echo amount
     *
     * @param deckId deck id
     * @param amount echo amount value to set
     */
    void setEchoAmount(int deckId, float amount) {
        native_set_echo_amount(deckId, amount);
    }

    /**
     * Native method for echo delay ratio
     *
     * @param deckId deck id
     * @param delayRatio delay ratio value to set
     */
    void setEchoDelayRatio(int deckId, float delayRatio) {
        native_set_echo_delay_ratio(deckId, delayRatio);
    }

    /**
     * Native method for echo X and Y values
     *
     * @param deckId deck id
     * @param xAxis echo x axis value
     * @param yAxis echo y axis value
     */
    void setEchoXandY(int deckId, float xAxis, float yAxis) {
        native_set_echo_x_and_y(deckId, xAxis, yAxis);
    }

    /**
     * Native method to check if echo active or not
     *
     * @param deckId deck id
     * @return echo activity
     */
    boolean isEchoActive(int deckId) {
        return native_is_echo_active(deckId);
    }

    /**
     * Native method to check echo amount
     *
     * @param deckId deck id
     * @return echo amount value
     */
    float getEchoAmount(int deckId) {
        return native_get_echo_amount(deckId);
    }

    /**
     * Native method to check echo delay ratio
     *
     * @param deckId deck id
     * @return echo delay ratio value
     */
    float getEchoDelayRatio(int deckId) {
        return native_get_echo_delay_ratio(deckId);
    }

    /**
     * Native method to check echo X axis value
     *
     * @param deckId deck id
     * @return echo x value
     */
    float getEchoX(int deckId) {
        return native_get_echo_x(deckId);
    }

    /**
     * Native method to check echo Y axis value
     *
     * @param deckId deck id
     * @return echo y value
     */
    float getEchoY(int deckId) {
        return native_get_echo_y(deckId);
    }

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param active new echo activity
     */
	@Override    public void onEchoActiveChanged(int deckId, boolean active) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onEchoActiveChanged(active, i);
		}
	}

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param newAmount new amount value
     */
	@Override
	public void onEchoAmountChanged(int deckId, float newAmount) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onEchoAmountChanged(newAmount, i);
		}
	}

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param newRatio new ratio value
     */
	@Override
	public void onEchoDelayRatioChanged(int deckId, float newRatio) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onEchoDelayRatioChanged(newRatio, i);
		}
	}

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param newX new x value
     * @param newY new y value
     */
	@Override
	public void onEchoXandYChanged(int deckId, float newX, float newY) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onEchoXandYChanged(newX, newY, i);
		}
	}

    //endregion

    //region Echo Out

    /**
     * set echo out active or not
     *
     * @param deckId deck id
     * @param active true if filter is active<br/>
     *               false otherwise
     */
    void setEchoOutActive(int deckId, boolean active) {
        native_set_echo_out_active(deckId, active);
    }

    /**
     * Returns ecodOut activity
     *
     * @param deckId deck id
     * @return true if filter is active<br/>
     * false otherwise
     */
    boolean isEchoOutActive(int deckId) {
        return native_is_echo_out_active(deckId);
    }

	/**
     * This callback is called from JNI
     *
     * @param deckId Id
     * @param active echoOut value
     */
	@Override
	public void onEchoOutActiveChanged(int deckId, boolean active) {
		for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
			i.getSSDeckControllerCallbackManager().onEchoOutActiveChanged(active, i);
		}
	}

    // endregion Echo Out

    // region Scratch

    /**
     * @param deckId deck id
     * @return Return vinyl angle which can be used by UI for rotation
     */
    public float getVinylAngle(int deckId) {
        return native_get_vinyl_angle(deckId);
    }

    /**
     * Check if scratch active
     *
     * @param deckId deck id
     * @return scratch activity
     */
    public boolean isScratchActive(int deckId) {
        return native_is_scratch_active(deckId);
    }

    /**
     * Start scratch at value
     *
     * @param deckId deck id
     * @param value  scrtch value to be set
     */
    public void setScratchStart(int deckId, float value) {
        native_set_scratch_start(deckId, value);
    }

    /**
     * Set scratch end
     *
     * @param deckId deckId
     */
    public void setScratchEnd(int deckId) {
        native_set_scratch_end(deckId);
    }

    /**
     * Get scratch mode
     *
     * @param deckId deck id
     * @return scratch mode
     */
    public int getScratchMode(int deckId) {
        return native_get_scratch_mode(deckId);
    }

    /**
     * Set scratch mode to deck.
     *
     * @param deckId        deck id
     * @param newScratchMode new mode to be set
     */
    public void setScratchMode(int deckId, int newScratchMode) {
        native_set_scratch_mode(deckId, newScratchMode);
    }

    /**
     * Returns vinyl mode
     *
     * @param deckId deck id
     * @return vinyl mode
     */
    public int getVinylMode(int deckId) {
        return native_get_vinyl_mode(deckId);
    }

    /**
     * Set vinyl mode
     *
     * @param deckId           deck id
     * @param newVinylModeEnum nex vinyl mode to be set
     */
    public void setVinylMode(int deckId, int newVinylModeEnum) {
        native_set_vinyl_mode(deckId, newVinylModeEnum);
    }

    /**
     * Return deck id scratch smoothness factor
     *
     * @param deckId deck id
     * @return scratch smoothness factor
     */
    public float getScratchSmoothnessFactor(int deckId) {
        return native_get_scratch_smoothness_factor(deckId);
    }

    /**
     * Set deck id scratch smoothness factor
     *
     * @param deckId            deck id
     * @param smoothnessFactor new smoothness factor
     */
    public void setScratchSmoothnessFactor(int deckId, float smoothnessFactor) {
        native_set_scratch_smoothness_factor(deckId, smoothnessFactor);
    }

    // -- Inertia

    /**
     * set inertia active for corresponding deck id
     *
     * @param deckId deck id
     * @param active true if inertia is active<br/>
     *               false otherwise
     */
    public void setInertiaActive(int deckId, boolean active) {
        native_set_inertia_active(deckId, active);
    }

    /**
     * @param deckId deck id
     * @return return true if inertia is active, false otherwise
     */
    public boolean isInertiaActive(int deckId) {
        return native_is_inertia_active(deckId);
    }

    /**
     * Set inertia factor for corresponding deck id
     *
     * @param deckId deck id
     * @param value  new inertia factor
     */
    public void setInertiaFactor(int deckId, float value) {
        native_set_inertia_factor(deckId, value);
    }

    /**
     * Get inertia value for corresponding deck id
     *
     * @param deckId deck id
     * @return inertia factor
     */
    public float getInertiaFactor(int deckId) {
        return native_get_inertia_factor(deckId);
    }


    /**
     * Set quick start factor
     *
     * @param deckId deck id
     * @param value  quick start factor
     */
    public void setQuickStartFactor(int deckId, float value) {
        native_set_quick_start_factor(deckId, value);
    }

    /**
     * Return current quick start factor
     *
     * @param deckId deck id
     * @return quick start factor
     */
    public float getQuickStartFactor(int deckId) {
        return native_get_quick_start_factor(deckId);
    }

    /**
     * On Scratch Mode changed method.
     * Call {@link SSDeckControllerCallbackManager#onScratchModeChanged(int, SSDeckController)}
     * for all {@link SSDeckController controllers} of corresponding deck Id
     *
     * @param deckId           deck id
     * @param newScratchModeEnum new scratch mode
     */
    @Override
    public void onScratchModeChanged(int deckId, int newScratchModeEnum) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onScratchModeChanged(newScratchModeEnum, i);
        }
    }

    /**
     * on Scratch Smoothness Factor changed method.
     * Call {@link SSDeckControllerCallbackManager#onScratchSmoothnessFactorChanged(float, SSDeckController)}
     * for all {@link SSDeckController controllers} of corresponding deck Id
     *
     * @param deckId                   deck id
     * @param newScratchSmoothnessFactor new smoothness factor
     */
    @Override
    public void onScratchSmoothnessFactorChanged(int deckId, float newScratchSmoothnessFactor) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onScratchSmoothnessFactorChanged(newScratchSmoothnessFactor, i);
        }
    }

    /**
     * on Scratch Active method.
     * Call {@link SSDeckControllerCallbackManager#onScratchActiveChanged(boolean, SSDeckController)}
     * for all {@link SSDeckController controllers} of corresponding deck Id
     *
     * @param deckId      deck id
     * @param newScratchState new scratch State
     */
    @Override
    public void onScratchActiveChanged(int deckId, boolean newScratchState) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onScratchActiveChanged(newScratchState, i);
        }
    }

    /**
     * on Inertia Factor changed method.
     * Call {@link SSDeckControllerCallbackManager#onInertiaFactorChanged(float, SSDeckController)}
     * for all {@link SSDeckController controllers} of corresponding deck Id
     *
     * @param deckId              deck id
     * @param newInertiaFactor    the new value of InertiaFactor
     */
    @Override
    public void onInertiaFactorChanged(int deckId, float newInertiaFactor) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onInertiaFactorChanged(newInertiaFactor, i);
        }
    }

    // endregion Scratch

    // region ROLL

    /**
     * Start roll
     *
     * @param deckId deck id
     */
    void startRollWithBpmRatio(int deckId, int ratio) {
        native_start_roll_with_bpm_ratio(deckId, ratio);
    }

    /**
     * Stop roll
     *
     * @param deckId deck id
     */
    void stopRoll(int deckId) {
        native_stop_roll(deckId);
    }

    /**
     * return if roll active or not
     *
     * @param deckId deck id
     * @return roll activity
     */
    boolean isRollActive(int deckId) {
        return native_is_roll_active(deckId);
    }

    /**
     * Get roll in
     *
     * @param deckId deck id
     * @return Roll in
     */
    double getRollIn(int deckId) {
        return native_get_roll_in(deckId);
    }

    /**
     * Get roll out
     *
     * @param deckId deck id
     * @return Roll out
     */
    double getRollOut(int deckId) {
        return native_get_roll_out(deckId);
    }

    /**
     * Get roll bpm ratio
     *
     * @param deckId deck id
     * @return roll ratio
     */
    int getRollBpmRatio(int deckId) {
        return native_get_roll_bpm_ratio(deckId);
    }

    /**
     * Called while roll status did change
     *
     * @param deckId Deck  id
     * @param isActive roll value
     */
    @Override
    public void onRollActiveChanged(int deckId, boolean isActive) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onRollActiveChanged(isActive, i);
        }
    }

    /**
     * Called while roll in did change
     *
     * @param deckId  Deck Id
     * @param newRollIn roll in
     */
    @Override
    public void onRollInChanged(int deckId, double newRollIn) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onRollInChanged(newRollIn, i);
        }
    }

    /**
     * Called while roll out did change
     *
     * @param deckId   Deck Id
     * @param newRollOut roll out
     */
    @Override
    public void onRollOutChanged(int deckId, double newRollOut) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onRollOutChanged(newRollOut, i);
        }
    }

    /**
     * Called while roll bpm ratio did change
     *
     * @param deckId deck id
     * @param bpmRatio  new ratio
     */
    @Override
    public void onRollBPMRatio(int deckId, int bpmRatio) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onRollBPMRatio(bpmRatio, i);
        }
    }
    // endregion ROLL

    // region ROLL FILTER

    /**
     * Start roll filter lwith bpm ratio
     *
     * @param deckId deck id
     * @param ratio roll filter ratio
     */
    void startRollFilterWithBpmRatio(int deckId, int ratio) {
        native_start_roll_filter_with_bpm_ratio(deckId, ratio);
    }

    /**
     * Stop roll filter for corresponding deck
     *
     * @param deckId deck id
     */
    void stopRollFilter(int deckId) {
        native_stop_roll_filter(deckId);
    }

    /**
     * @param deckId deck id
     * @return roll filter activity
     */
    boolean isRollFilterActive(int deckId) {
        return native_is_roll_filter_active(deckId);
    }

    /**
     * Get roll filter ratio
     *
     * @param deckId deck id
     * @return roll filter ratio
     */
    int getRollFilterBpmRatio(int deckId) {
        return native_get_roll_filter_bpm_ratio(deckId);
    }

    /**
     * Called while roll filter active did change
     * @param deckId deck id
     * @param newValue new roll filter value
     */
    @Override
    public void onRollFilterActiveChanged(int deckId, boolean newValue) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onRollFilterActiveChanged(newValue, i);
        }
    }

    /**
     * Callback Called when quickStartFactor changed
     *
     * @param newQuickStartFactor new quick start factor
     */
    @Override
    public void onQuickStartFactorChanged(int deckId, float newQuickStartFactor) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onQuickStartFactorChanged(newQuickStartFactor, i);
        }
    }

    /**
     * This method set projection read position to corresponding deck.<br/>
     * Use JNI carefully. JNI has a big cost on applications.<br/><br/>
     * Set it only when need to come back in position again.<br/>
     * ie:When you want to change the readPosition of deck because you want to do a manual seek or a playlist changed.
     *
     * @param deckId Deck id
     * @param readPosition reader position in the music
     */
    void setProjectionReadPosition(int deckId, double readPosition)
    {
        native_set_projection_read_position(deckId, readPosition);
    }


    /**
     * Called while roll filter bpm ratio changed
     * @param deckId Deck Id
     * @param ratio new roll filter ratio
     */
    @Override
    public void onRollFilterBPMRatio(int deckId, int ratio) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onRollFilterBPMRatio(ratio,i);
        }
    }

    // endregion ROLL FILTER

    // region Manual Analyze Corrector

    /**
     * Callback while manual corrector taped failed
     * @param deckId deck id
     * @param result Fail reason
     */
    @Override
    public void onManualAnalyzeCorrectorTapFailed(int deckId, int result) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onManualAnalyzeCorrectorTapFailed(result,i);
        }
    }
    // endRegion Manual Analyze Corrector

    // region FlipCodedLoop

    /**
     * Set double flip activity.
     *
     * @param deckId        Id
     * @param isActive Is FlipCodedLoop active or not
     */
    void setDoubleFlipActive(int deckId, boolean isActive) {
        native_set_double_flip_active(deckId, isActive);
    }

    /**
     * @param deckId deck id
     * @return true if double flip is active, false otherwise
     */
    boolean isDoubleFlipActive(int deckId) {
        return native_is_double_flip_active(deckId);
    }


    /**
     * @param deckId deck id
     * @return current double flip index
     */
    int getCurrentDoubleFlipIndex(int deckId) {
        return native_get_current_double_flip_index(deckId);
    }

    /**
     * Called when double flip activity changed.
     *
     * @param deckId           Id
     * @param newDoubleFlipState new double flip activity
     */
    @Override
    public void onDoubleFlipActiveChanged(int deckId, boolean newDoubleFlipState) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onDoubleFlipActiveChanged(newDoubleFlipState, i);
        }
    }

    // endregion FlipCodedLoop

    // region Beat Grid

    /**
     * Set active property of beat grid.
     *
     * @param deckId deck id
     * @param active the value to set
     */
    void setBeatGridActive(int deckId, boolean active) {
        native_set_beat_grid_active(deckId, active);
    }

    /**
     * Set beat grid matrice for corresponding deck id
     *
     * @param deckId deck id
     * @param indexesMatrice new matrice to set for deck id
     */
    void setBeatGridMatrice(int deckId, int indexesMatrice[]) {
        native_set_beat_grid_matrice(deckId, indexesMatrice);
    }

    /**
     * Set matrice preset for corresponding deck id
     *
     * @param deckId deck id
     * @param presetMode the new preset to set
     */
    void setBeatGridPreset(int deckId, int presetMode) {
        native_set_beat_grid_preset(deckId, presetMode);
    }

    /**
     * Check if beat grid is active for corresponding deck id
     *
     * @param deckId deck id
     * @return true if beat grid is active
     */
    boolean isBeatGridActive(int deckId) {
        return native_is_beat_grid_active(deckId);
    }

    /**
     * Get the preset mode for corresponding deck id
     *
     * @param deckId deck id
     * @return preset mode value
     */
    int getBeatGridPreset(int deckId) {
        return native_get_beat_grid_preset(deckId);
    }

    /**
     * Check beat grid progress ration for corresponding deck id
     *
     * @param deckId deck id
     * @return beat grid progress ratio
     */
    float getCurrentBeatGridProgressRatio(int deckId) {
        return native_get_current_beat_grid_progress_ratio(deckId);
    }

    /**
     * Get beat grid matrice for corresponding deck id
     *
     * @param deckId deck id
     * @return beat grid matrice
     */
    int[] getBeatGridMatrice(int deckId) {
        return native_get_beat_grid_matrice(deckId);
    }

    /**
     * on Beat Grid activate Status Did Change
     *
     * @param deckId deck Id
     * @param active can be true or false
     */
    @Override
    public void onBeatGridStatusDidChanged(int deckId, boolean active) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onBeatGridStatusDidChanged(active, i);
        }
    }

    /**
     * on Beat Grid matrice Did Change
     *
     * @param deckId      deck Id
     * @param indexMatrice the matrice index
     */
    @Override
    public void onBeatGridMatriceDidChanged(int deckId, int indexMatrice[]) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onBeatGridMatriceDidChanged(indexMatrice, i);
        }
    }

    /**
     * on Beat Grid Preset mode Did Change
     *
     * @param deckId deck Id
     * @param newPresetMode the new preset mode
     */
    @Override
    public void onBeatGridPresetDidChanged(int deckId, int newPresetMode) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onBeatGridPresetDidChanged(newPresetMode, i);
        }
    }

    // ednRegion Beat Grid

    // region SSTrackControllerCallback

    /**
     * Called when track is loaded
     *
     * @param deckId deckId
     * @param isLoaded track playReady value
     */
    @Override
public void onTrackLoaded(int deckId, boolean isLoaded) {
    for(SSDeckController i : sSSDeckControllersList.get(deckId))
    {
        i.getSSDeckControllerCallbackManager().onTrackLoaded(isLoaded, i);
    }

    }

    /**
     * Called when track is unloaded
     *
     * @param deckId deckId
     * @param isUnloaded unload track
     */
    @Override
    public void onTrackUnloaded(int deckId, boolean isUnloaded) {
        for(SSDeckController i : sSSDeckControllersList.get(deckId))
        {
            i.getSSDeckControllerCallbackManager().onTrackUnloaded(isUnloaded, i);
        }
    }

    /**
     * Called when track is loading
     *
     * @param deckId deckId
     */
    @Override
    public void onTrackLoading(int deckId) {
        for(SSDeckController i : sSSDeckControllersList.get(deckId))
        {
            i.getSSDeckControllerCallbackManager().onTrackLoading(i);
        }
    }


    // endregion SSTrackControllerCallback // SSTrackControllerCallback

    // region SSTrackController // SSDeckController Native Methods

    /**
     * Get SSDeckController gain.
     *
     * @param deckId deck id
     * @return gain value
     */
    float getGain(int deckId) {
        return native_get_gain(deckId);
    }

    /**
     * Get SSDeckController Gain Db value.
     *
     * @param deckId deck id
     * @return gain db value
     */
    float getGainDb(int deckId) {
        return native_get_gain_db(deckId);
    }

    /**
     * Get SSDeckController gain Db Zero position
     *
     * @param deckId deck id
     * @return gain position when db value is 0
     */
    float getGainDbZeroPos(int deckId) {
        return native_get_gain_db_zero_pos(deckId);
    }

    /**
     * Get gain max value
     *
     * @param deckId deck id
     * @return max gain value
     */
    float getGainMaxValue(int deckId) {
        return native_get_gain_max_value(deckId);
    }

    /**
     * Get gain min value
     *
     * @param deckId deck id
     * @return min gain value
     */
    float getGainMinValue(int deckId) {
        return native_get_gain_min_value(deckId);
    }

    /**
     * Set gain for deck
     *
     * @param deckId deck id
     * @param gain   the gain value to set
     */
    void setGain(int deckId, float gain) {
        native_set_gain(deckId, gain);
    }

    /**
     * This callback is called from JNI when gain has changed
     *
     * @param deckId deckId
     * @param gainDB gain DB
     */
    @Override
    public void onGainChanged(int deckId, float gain, float gainDB) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onGainChanged(gain, gainDB, i);
        }
    }

    /**
     * Get vu meter value of channel 1
     *
     * @param deckId deckId
     * @return vuMeterLiveValue
     */
    float getVuMeterChannel1Value(int deckId) {
        return native_get_vu_meter_channel1_value(deckId);
    }

    /**
     * Get fader position of deck
     *
     * @param deckId deck id
     * @return fader position
     */
    float getFader(int deckId) {
        return native_get_fader(deckId);
    }

    /**
     * Get fader Db value
     *
     * @param deckId deck id
     * @return fader value in db
     */
    float getFaderDb(int deckId) {
        return native_get_fader_db(deckId);
    }

    /**
     * Set fader position
     *
     * @param deckId deck id
     * @param value the new fader value to set
     */
    void setFader(int deckId, float value) {
        native_set_fader(deckId, value);
    }

    /**
     * on Fader Changed
     *
     * @param deckId deck id
     * @param newFader new Fader value
     */
    @Override
    public void onFaderChanged(int deckId, float newFader) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onFaderChanged(newFader, i);
        }
    }

    /**
     * Get current sequence ratio progress for corresponding deck id
     *
     * @param deckId deck id
     * @return progress ratio for current sequence
     */
    float getCurrentSequenceProgress(int deckId) {
        return native_get_current_sequence_progress(deckId);
    }

    /**
     * On brakeOut state changed
     *
     * @param deckId deck Id
     * @param newBrakeOutGain the new brake out state
     */
    @Override
    public void onBrakeOutStateChanged(int deckId, boolean newBrakeOutGain) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onBrakeOutStateChanged(newBrakeOutGain, i);
        }
    }

    /**
     * Callback end of Inertia
     *
     * @param deckId deck Id
     */
    @Override
    public void onEndOfInertia(int deckId) {
        for (SSDeckController i : sSSDeckControllersList.get(deckId)) {
            i.getSSDeckControllerCallbackManager().onEndOfInertia(i);
        }
    }

    // endregion SSTrackController Native Methods //SSDeckController

}
