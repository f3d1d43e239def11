package com.belberio.android.sdk.soundsystem.library.ui;

/**
 * Interface to native spectrums functions
 */
public class SpectrumController extends NativeSpectrum implements NativeSpectrumListener{

    //=============================================================================================
    // Singleton
    //=============================================================================================
    /** Tag **/
    private static final String TAG = "SpectrumController";

    /** Singleton instance **/
    private static SpectrumController sInstance;

    /**
     * Get shared instance
     */
    public static SpectrumController getInstance() {
        // Lazy creation: the first caller builds the instance and every later call returns that
        // same object.
        if (null == sInstance) {
            // The constructor is private, so this line is the only place an instance is ever
            // created.
            sInstance = new SpectrumController();
        }
        // Never null from here on, because the branch above fills the field before it is returned.
        return sInstance;
    }

    //=============================================================================================
    // Constructor
    //=============================================================================================
    private SpectrumController() {
        // All native state lives behind NativeSpectrum; this class keeps no renderer state of its
        // own in Java apart from the automix listener.
        super();
    }

    //=============================================================================================
    // Spectrum system management
    //=============================================================================================
    /** Start spectrum system **/
    public void startSpectrumSystem() {
        // Stop if we already initialized it
        native_stop_spectrum_system();
        // Start
        native_start_spectrum_system();
    }

    /** Stop spectrum system **/
    public void stopSpectrumSystem() {
        // Stopping is also done at the start of startSpectrumSystem, so a stop followed by a start
        // is the normal restart order.
        native_stop_spectrum_system();
    }

    //=============================================================================================
    // Little spectrum system management
    //=============================================================================================
    /**
     * @param[in] deckID the deckId linked to the little spectrum renderer
     * @return A valid index to refer to this little spectrum (-1 if error)
     **/
    public byte initNewLittleTimeSpectrumRenderer(int x, int y, int deckID) {
        // The result is a Java byte, which is signed, so the documented -1 error value is also
        // 0xFF as raw bits. Check the result before passing it to any other little spectrum call.
        return native_init_new_little_time_spectrum_renderer(x,y,deckID);
    }

    /** Free the given little spectrum renderer **/
    public void destroyLittleTimeSpectrumRenderer(int index) {
        // After this call the index should not be reused for update or color calls unless a new
        // init returns it again.
        native_destroy_little_time_spectrum_renderer(index);
    }

    /**
     * Called when little spectrum renderer should update
     * @param[in] index little spectrum renderer index
     **/
    public void updateLittleTimeSpectrumRenderer(int index) {
        // Every setter below takes the index returned by initNewLittleTimeSpectrumRenderer. A byte
        // index passed here widens to int with its sign kept, so 0xFF arrives as -1, not 255.
        native_update_little_time_spectrum_renderer(index);
    }

    /**
     * Set given cue color for given index in the little spectrum renderer
     * @param[in] renderer_index little spectrum renderer index
     * @param[in] cue_index one of the given CUE_INDEX_* EJavaCueIndex value
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setLittleSpectrumCueColorForIndex(int renderer_index,
                                                   int cue_index,
                                                   float r,
                                                   float g,
                                                   float b,
                                                   float a) {
        // cue_index picks which cue gets the color; the color components are passed through
        // unchanged with no clamping on the Java side.
        native_set_little_spectrum_cue_color_for_index(renderer_index,cue_index,r,g,b,a);
    }

    /**
     * Set given wave form color in the little spectrum renderer
     * @param[in] index little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setLittleSpectrumWaveFormColor(int index, float r, float g, float b, float a) {
        native_set_little_spectrum_wave_form_color(index,r,g,b,a);
    }

    /**
     * Set given seek line color in the little spectrum renderer
     * @param[in] index little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setLittleSpectrumSeekLineColor(int index, float r, float g, float b, float a) {
        native_set_little_spectrum_seek_line_color(index,r,g,b,a);
    }

    /**
     * Set given end of track color in the little spectrum renderer
     * @param[in] index little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setLittleSpectrumEndOfTrackColor(int index, float r, float g, float b, float a) {
        native_set_little_spectrum_end_of_track_color(index,r,g,b,a);
    }

    /**
     * Set given progress limit color in the little spectrum renderer
     * @param[in] index little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setLittleSpectrumProgressLimitColor(int index, float r, float g, float b, float a) {
        native_set_little_spectrum_progress_limit_color(index,r,g,b,a);
    }

    /**
     * Set given progress bar color in the little spectrum renderer
     * @param[in] index little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setLittleSpectrumProgressBarColor(int index, float r, float g, float b, float a) {
        native_set_little_spectrum_progress_bar_color(index,r,g,b,a);
    }

    /**
     * Set given remaining color in the little spectrum renderer
     * @param[in] index little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setLittleSpectrumRemainingColor(int index, float r, float g, float b, float a) {
        native_set_little_spectrum_remaining_color(index,r,g,b,a);
    }

    /**
     * Set given background color in the little spectrum renderer
     * @param[in] index little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setLittleSpectrumBackgroundColor(int index, float r, float g, float b, float a) {
        native_set_little_spectrum_background_color(index,r,g,b,a);
    }

    /**
     * Set number of data for little spectrum renderer
     * @param[in] index little spectrum renderer index
     * @param[in] nb_data the new spectrum nb data
     **/
    public void setLittleTimeSpectrumNbData(int index, int nb_data) {
        // nb_data is an int here, while the large, dual little and vinyl variants take a short.
        // Values above 32767 only fit this int form.
        native_set_little_time_spectrum_nb_data(index,nb_data);
    }

    /**
     * Set little spectrum current seek ratio
     * @param[in] value seekRatio
     **/
    public void setLittleCurrentSeekRatio(int index, float value) {
        // The value goes to native code unchecked; no range is enforced in Java.
        native_set_little_current_seek_ratio(index,value);
    }

    /**
     * Set little spectrum seeking state
     * @param[in] is_seeking is the user currently seeking the spectrum with touches ?
     **/
    public void setLittleSeeking(int index, boolean is_seeking) {
        // Pass true while a touch drag is in progress and false when it ends, so the renderer
        // knows which seek state to draw.
        native_set_little_seeking(index,is_seeking);
    }

    //=============================================================================================
    // Large spectrum system management
    //=============================================================================================
    /**
     * @param[in] deckID the deckId linked to the large spectrum renderer
     * @param[in] touchScreenWidth [PLATFORM SPEC ! PLEASE ONLY USE VIM2 JAVA VALUE]
     * @return A valid index to refer to this large spectrum (0xFF if error)
     **/
    public byte initNewLargeTimeSpectrumRenderer(int deckID,float touchScreenWidth, float zoomValue) {
        // The result is a signed byte, so the documented 0xFF error value reads as -1 in Java.
        // Compare with (byte) 0xFF or -1, never with 255.
        return native_init_new_large_time_spectrum_renderer(deckID,touchScreenWidth, zoomValue);
    }

    /** Free the given large spectrum renderer **/
    public void destroyLargeTimeSpectrumRenderer(int spectrumIndex) {
        // spectrumIndex is an int, so a byte index keeps its sign when it widens: (byte) 0xFF
        // becomes -1.
        native_destroy_large_time_spectrum_renderer(spectrumIndex);
    }

    /**
     * Called when large spectrum renderer should update
     * @param[in] index large spectrum renderer index
     **/
    public void updateLargeTimeSpectrumRenderer(int index) {
        // Expected to be called once per frame for the renderer to update; it only forwards the
        // index.
        native_update_large_time_spectrum_renderer(index);
    }

    /**
     * Set given cue color for given index in the large spectrum renderer
     * @param[in] renderer_index large spectrum renderer index
     * @param[in] cue_index one of the given CUE_INDEX_* EJavaCueIndex value
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setLargeSpectrumCueColorForIndex(int renderer_index,
                                                  int cue_index,
                                                  float r,
                                                  float g,
                                                  float b,
                                                  float a) {
        native_set_large_spectrum_cue_color_for_index(renderer_index,cue_index,r,g,b,a);
    }

    /**
     * Set given color for the large spectrum's low frequencies
     * @param[in] index large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setLargeSpectrumLowFreqColor(int index, float r, float g, float b, float a) {
        native_set_large_spectrum_low_freq_color(index,r,g,b,a);
    }

    /**
     * Set given color for the large spectrum's medium frequencies
     * @param[in] index large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setLargeSpectrumMedFreqColor(int index, float r, float g, float b, float a) {
        native_set_large_spectrum_med_freq_color(index,r,g,b,a);
    }

    /**
     * Set given color for the large spectrum's high frequencies
     * @param[in] index large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setLargeSpectrumHighFreqColor(int index, float r, float g, float b, float a) {
        native_set_large_spectrum_high_freq_color(index,r,g,b,a);
    }

    /**
     * Set large spectrum loop border's color
     * @param[in] index large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setLargeSpectrumLoopBorderColor(int index, float r, float g, float b, float a) {
        native_set_large_spectrum_loop_border_color(index,r,g,b,a);
    }

    /**
     * @param[in] index large spectrum renderer index
     * @param[in] nb_data the new spectrums nb_data
     **/
    public void setLargeTimeSpectrumNbData(byte index, short nb_data) {
        // nb_data is a short, so the largest value that can be passed is 32767.
        native_set_large_time_spectrum_nb_data(index,nb_data);
    }

    /**
     * @param[in] index large spectrum renderer index
     * @param[in] deckId the new spectrums deck id
     **/
    public void setLargeTimeSpectrumDeckId(byte index, int deckId) {
        // Rebinds an existing renderer to another deck without destroying it and creating a new
        // one.
        native_set_large_time_spectrum_deck_id(index,deckId);
    }

    /**
     * Set given color as large spectrum background color
     * @param[in] index large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setLargeSpectrumBackgroundColor(byte index, float r, float g, float b, float a) {
        native_set_large_spectrum_background_color(index,r,g,b,a);
    }

    /**
     * Set given color as large spectrum's loop rect color
     * @param[in] index large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setLargeSpectrumLoopRectColor(byte index, float r, float g, float b, float a) {
        native_set_large_spectrum_loop_rect_color(index,r,g,b,a);
    }

    /**
     * Get freeze position
     * @param[in] index index of the large spectrum renderer
     * @return the freeze position
     **/
    public double getFreezePosition(int index) {
        // The value comes straight from native code; Java does no conversion or caching.
        return native_get_freeze_position(index);
    }

    /**
     * @param[in] alpha new indicator alpha [in [0;1]]
     **/
    public void setFreezeTouchIndicatorAlpha(int index, float alpha) {
        native_set_freeze_touch_indicator_alpha(index,alpha);
    }

    /**
     * @param[in] index index of the large spectrum renderer
     * @return large spectrum current mode
     **/
    public int getLargeSpectrumMode(int index) {
        // The returned int is meant to match one of the LARGE_TIME_SPECTRUM_MODE_xxx values
        // accepted by setLargeSpectrumMode.
        return native_get_large_time_spectrum_mode(index);
    }

    /**
     * @param[in] index index of the large spectrum renderer
     * @return large spectrum current nb data
     **/
    public short getLargeSpectrumNbData(int index) {
        // Reads back the value last set through setLargeTimeSpectrumNbData, as a short.
        return native_get_large_time_spectrum_nb_data(index);
    }

    /**
     * @param[in] index index of the large spectrum renderer
     * @param[in] mode one of the LARGE_TIME_SPECTRUM_MODE_xxx mode enumeration
     **/
    public void setLargeSpectrumMode(int index, int mode) {
        // mode should be one of the LARGE_TIME_SPECTRUM_MODE_xxx values; no check is made here.
        native_set_large_spectrum_mode(index,mode);
    }

    /**
     * Get the deck cue point index at given position (e.g. to free a cue by freeze)
     * @param[in] index index of the large spectrum renderer
     * @param[in] posAudioS the corresponding audioPos in seconds
     * @return the cue corresponding index (-1 if none)
     **/
    public int getIndexOfCueFreeze(byte index, float posAudioS) {
        // A return of -1 means no cue lies at posAudioS, so check for it before using the value as
        // a cue index.
        return native_get_index_of_cue_freeze(index,posAudioS);
    }

    /**
     * Set large spectrum alpha
     * @param[in] index index of the large spectrum renderer
     * @param[in] alpha the alpha value to set
     **/
    public void setLargeSpectrumAlpha(byte index, float alpha){
        // Forwards to the shared native spectrum alpha setter with the large renderer's index.
        native_set_spectrum_alpha(index, alpha);
    }

    /**
     * On large Spectrum Computation Complete. Live Mode
     * @param[in] index_large_spectrum the index large spectrum renderer
     */
    public void onLargeSpectrumComputationComplete(byte index_large_spectrum) {
        // Tells the renderer that the spectrum data is ready so it can redraw in live mode.
        native_on_computation_complete(index_large_spectrum);
    }

    //=============================================================================================
    // BPM Edit spectrum management
    //=============================================================================================
    /**
     * @param[in] deckID the deckId linked to the edit spectrum
     * @return A valid index to refer to this edit spectrum (0xFF if error)
     **/
    public byte initNewBpmEditSpectrumRenderer(int deckID) {
        // The result is a signed byte; the 0xFF error value reads as -1 in Java.
        return native_init_new_bpm_edit_spectrum_renderer(deckID);
    }

    /** Free the given bpm edit spectrum renderer **/
    public void destroyBpmEditSpectrumRenderer(int spectrumIndex) {
        // After this call the index should not be reused with the other bpm edit calls.
        native_destroy_bpm_edit_spectrum_renderer(spectrumIndex);
    }

    /**
     * Called when bpm edit spectrum renderer should update
     * @param[in] index bpm edit spectrum renderer index
     **/
    public void updateBpmEditSpectrumRenderer(int index) {
        native_update_bpm_edit_spectrum_renderer(index);
    }

    /**
     * On pinch the bpm edit spectrum
     * @param[in] index bpm edit spectrum renderer index
     * @param posPx2 X position in pixels for the second point of pinch
     */
    public void onBpmEditSpectrumPinch(int index, float posPx2, int offset) {
        // offset is forwarded with the pinch position; it is not applied to posPx2 in Java.
        native_on_bpm_edit_spectrum_pinch(index, posPx2, offset);
    }

    /**
     * On panned
     * @param[in] index bpm edit spectrum renderer index
     * @param posX new X pos of the viewport in pixels
     */
    public void onBpmEditSpectrumPan(int index, float posX, int offset) {
        // posX and offset are passed separately; no adding or clamping is done here.
        native_on_bpm_edit_spectrum_pan(index, posX, offset);
    }

    /**
     * Set given color for the bpm edit spectrum's low frequencies
     * @param[in] index bpm edit spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setBpmEditSpectrumLowFreqColor(int index, float r, float g, float b, float a) {
        native_set_bpm_edit_spectrum_low_freq_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bpm edit spectrum's medium frequencies
     * @param[in] index bpm edit spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setBpmEditSpectrumMedFreqColor(int index, float r, float g, float b, float a) {
        native_set_bpm_edit_spectrum_med_freq_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bpm edit spectrum's high frequencies
     * @param[in] index bpm edit spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setBpmEditSpectrumHighFreqColor(int index, float r, float g, float b, float a) {
        native_set_bpm_edit_spectrum_high_freq_color(index,r,g,b,a);
    }

    /**
     * Set given color as bpm edit spectrum background color
     * @param[in] index bpm edit spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setBpmEditSpectrumBackgroundColor(int index, float r, float g, float b, float a) {
        native_set_bpm_edit_spectrum_background_color(index,r,g,b,a);
    }

    /**
     * Set number of data to display
     * @param[in] index bpm edit spectrum renderer index
     * @param[in] nbData number of data displayed in the spectrum
     **/
    public void setBpmEditSpectrumNbData(int index, short nbData) {
        // nbData is a short, so at most 32767 values can be shown.
        native_set_bpm_edit_spectrum_nb_data(index, nbData);
    }

    /**
     * On division button click
     * @param[in] index bpm edit spectrum renderer index
     */
    public void onBpmEditSpectrumDivisionButtonClick(int index) {
        // Only the index is passed; the division itself happens in native code.
        native_on_bpm_edit_spectrum_division_button_click(index);
    }

    /**
     * On multiplication button click
     * @param[in] index bpm edit spectrum renderer index
     */
    public  void onBpmEditSpectrumMultiplicationButtonClick(int index) {
        // Only the index is passed; the multiplication itself happens in native code.
        native_on_bpm_edit_spectrum_multiplication_button_click(index);
    }

    /**
     * On Edit BPM Spectrum Computation Complete. Live Mode
     * @param[in] index_edit_bpm_spectrum the index of the bpm edit spectrum renderer
     */
    public void onEditBpmSpectrumComputationComplete(byte index_edit_bpm_spectrum) {
        native_on_bpm_edit_spectrum_computation_complete(index_edit_bpm_spectrum);
    }

    //=============================================================================================
    // Automix Spectrum
    //=============================================================================================
    /**
     * Init new AutoMix spectrum renderer
     * @param[in] deck1 first deck id
     * @param[in] deck2 second deck id
     * @param[in] nbData data number to show for each track
     * @return the index of the new spectrum mixer
     */
    public byte initNewAutomixSpectrumRenderer(int deck1, int deck2, short nbData) {
        // No error value is documented, unlike the other init calls. The result is still a signed
        // byte, so any index above 127 reads as negative.
        return native_init_new_automix_spectrum_renderer(deck1, deck2, nbData);
    }

    /**
     * Destroy automix spectrum renderer
     * @param[in] index index of the spectrum to destroy
     */
    public void destroyAutomixSpectrumRenderer(int index) {
        // After this call the index should not be reused with the other automix calls.
        native_destroy_automix_spectrum_renderer(index);
    }

    /**
     * Update automix spectrum renderer
     * @param[in] index index of the spectrum to update
     */
    public void updateAutomixSpectrumRenderer(int index) {
        native_update_automix_spectrum_renderer(index);
    }

    /**
     * Set new color for low frequency of left track spectrum
     * @param[in] index automix spectrum renderer index
     * @param[in] r red color
     * @param[in] g green color
     * @param[in] b blue color
     * @param[in] a alpha color
     */
    public void setAutomixSpectrumLeftLowFreqColor(int index, float r, float g, float b, float a) {
        native_set_automix_spectrum_left_low_freq_color(index, r, g, b, a);
    }

    /**
     * Set new color for medium frequency of left track spectrum
     * @param[in] index automix spectrum renderer index
     * @param[in] r red color
     * @param[in] g green color
     * @param[in] b blue color
     * @param[in] a alpha color
     */
    public void setAutomixSpectrumLeftMedFreqColor(int index, float r, float g, float b, float a) {
        native_set_automix_spectrum_left_med_freq_color(index, r, g, b, a);
    }

    /**
     * Set new color for high frequency of left track spectrum
     * @param[in] index automix spectrum renderer index
     * @param[in] r red color
     * @param[in] g green color
     * @param[in] b blue color
     * @param[in] a alpha color
     */
    public void setAutomixSpectrumLeftHighFreqColor(int index, float r, float g, float b, float a) {
        native_set_automix_spectrum_left_high_freq_color(index, r, g, b, a);
    }

    /**
     * Set new color for low frequency of right track spectrum
     * @param[in] index automix spectrum renderer index
     * @param[in] r red color
     * @param[in] g green color
     * @param[in] b blue color
     * @param[in] a alpha color
     */
    public void setAutomixSpectrumRightLowFreqColor(int index, float r, float g, float b, float a) {
        native_set_automix_spectrum_right_low_freq_color(index, r, g, b, a);
    }

    /**
     * Set new color for medium frequency of right track spectrum
     * @param[in] index automix spectrum renderer index
     * @param[in] r red color
     * @param[in] g green color
     * @param[in] b blue color
     * @param[in] a alpha color
     */
    public void setAutomixSpectrumRightMedFreqColor(int index, float r, float g, float b, float a) {
        native_set_automix_spectrum_right_med_freq_color(index, r, g, b, a);
    }

    /**
     * Set new color for high frequency of right track spectrum
     * @param[in] index automix spectrum renderer index
     * @param[in] r red color
     * @param[in] g green color
     * @param[in] b blue color
     * @param[in] a alpha color
     */
    public void setAutomixSpectrumRightHighFreqColor(int index, float r, float g, float b, float a) {
        native_set_automix_spectrum_right_high_freq_color(index, r, g, b, a);
    }

    /**
     * Set new color for seek line
     * @param[in] index automix spectrum renderer index
     * @param[in] r red color
     * @param[in] g green color
     * @param[in] b blue color
     * @param[in] a alpha color
     */
    public void setAutomixSpectrumSeekLineColor(int index, float r, float g, float b, float a) {
        native_set_automix_spectrum_seek_line_color(index, r, g, b, a);
    }

    /**
     * Set new color for progress limit line of left track
     * @param[in] index automix spectrum renderer index
     * @param[in] r red color
     * @param[in] g green color
     * @param[in] b blue color
     * @param[in] a alpha color
     */
    public void setAutomixSpectrumLeftProgressLimitColor(int index, float r, float g, float b, float a) {
        native_set_automix_spectrum_left_progress_limit_color(index, r, g, b, a);
    }

    /**
     * Set new color for progress limit line of right track
     * @param[in] index automix spectrum renderer index
     * @param[in] r red color
     * @param[in] g green color
     * @param[in] b blue color
     * @param[in] a alpha color
     */
    public void setAutomixSpectrumRightProgressLimitColor(int index, float r, float g, float b, float a) {
        native_set_automix_spectrum_right_progress_limit_color(index, r, g, b, a);
    }

    /**
     * Set new color for the background of the track
     * @param[in] index automix spectrum renderer index
     * @param[in] r red color
     * @param[in] g green color
     * @param[in] b blue color
     * @param[in] a alpha color
     */
    public void setAutomixSpectrumBackgroundColor(int index, float r, float g, float b, float a) {
        native_set_automix_spectrum_background_color(index, r, g, b, a);
    }

    /**
     * Set new value for nb data
     * @param[in] index automix spectrum renderer index
     * @param[in] rendering_width value of new rendering width
     * @param[in] rendering_height value of new rendering height
     * @param[in] progress_bar_waveform_height value of new progress bar height
     * @param[in] previous_track_waveform_height the height of displayed waveform for previous track
     * @param[in] next_track_waveform_height the height of displayed waveform for next track
     * @param[in] empty_space_between_spectrums the space between spectrums
     */
    public void setAutomixSpectrumNbData(int index,
                                          int rendering_width,
                                          int rendering_height,
                                          int progress_bar_waveform_height,
                                          int previous_track_waveform_height,
                                          int next_track_waveform_height,
                                          int empty_space_between_spectrums,
                                          short nb_data) {
        // Despite the name, this passes the whole layout, all the sizes and nb_data, in one call,
        // so every size must be given each time even if only one changes.
        native_set_automix_spectrum_nb_data(index,
                rendering_width,
                rendering_height,
                progress_bar_waveform_height,
                previous_track_waveform_height,
                next_track_waveform_height,
                empty_space_between_spectrums,
                nb_data);
    }

    /**
     * Set automix spectrum current seek ratio
     * @param[in] value seekRatio
     **/
    public void setAutomixSpectrumCurrentSeekRatio(int index, float value) {
        // No range check is done in Java; the value is forwarded as is.
        native_set_automix_spectrum_current_seek_ratio(index,value);
    }

    /**
     * Set automix spectrum seeking state
     * @param[in] is_seeking is the user currently seeking the spectrum with touches ?
     **/
    public void setAutomixSpectrumSeeking(int index, boolean is_seeking) {
        native_set_automix_spectrum_seeking(index,is_seeking);
    }

    /**
     * Get current master deck id
     * @param[in] spectrum_index the spectrum index we want to get current master deck index
     * @return the current master deck id
     */
    public int getCurrentAutomixSpectrumMasterDeckId(int spectrum_index) {
        // The deck id reported here can change after onHierarchySwapped reports a swap.
        return native_get_current_automix_spectrum_master_deck_id(spectrum_index);
    }

    /**
     * Update NextTrack spectrum display on auto-mix started
     * @param[in] spectrum_index index of the spectrum to update
     */
    public void onAutomixSpectrumTransitionStarted(byte spectrum_index)
    {
        // Call together with onAutomixSpectrumTransitionEnd so the renderer sees both the start
        // and the end of a transition.
        native_on_automix_spectrum_transition_started(spectrum_index);
    }

    /**
     * Update NextTrack spectrum display on auto-mix ended
     * @param[in] spectrum_index index of the spectrum to update
     */
    public void onAutomixSpectrumTransitionEnd(byte spectrum_index)
    {
        native_on_automix_spectrum_transition_end(spectrum_index);
    }

    /**
     * Set given AutomixSpectrumListener to the controller
     * @param listener
     */
    public void setAutomixSpectrumListener(AutomixSpectrumListener listener){
        // The three callbacks below skip their event while no listener is set; passing null
        // brings back that state.
        mAutomixSpectrumListener = listener;
    }

    /**
     * Filled only by setAutomixSpectrumListener; it is null until then.
     */
    private AutomixSpectrumListener mAutomixSpectrumListener;
    /**
     * @param[in] hierarchy_swapped [0;1] (1 means the disks have been swapped)
     */
    @Override
    public void onHierarchySwapped(int hierarchy_swapped, int master_deck_id) {
        // Runs when native code calls back, and forwards unchanged: hierarchy_swapped is 0 or 1
        // and master_deck_id is the new master.
        if (mAutomixSpectrumListener != null) {
            mAutomixSpectrumListener.onAutomixSpectrumHierarchySwapped(hierarchy_swapped, master_deck_id);
        }
    }

    /**
     * @param[in] state_id one of the (ACMDeckStateID_CUSTOMIZED_) enum
     */
    @Override
    public void onMasterDeckTransitionStateChanged(int master_deck_id, int state_id) {
        // Forwards the master deck state unchanged, when a listener is set.
        if (mAutomixSpectrumListener != null) {
            mAutomixSpectrumListener.onAutomixSpectrumMasterDeckTransitionStateChanged(master_deck_id, state_id);
        }
    }

    /**
     * @param[in] state_id one of the (ACMDeckStateID) enum
     */
    @Override
    public void onSlaveDeckTransitionStateChanged(int slave_deck_id, int state_id) {
        // Forwards the slave deck state unchanged, when a listener is set.
        if (mAutomixSpectrumListener != null) {
            mAutomixSpectrumListener.onAutomixSpectrumSlaveDeckTransitionStateChanged(slave_deck_id, state_id);
        }
    }

    //=============================================================================================
    // Zoomable Spectrum
    //=============================================================================================

    /**
     * @param[in] deckID the deckId linked to the zoomable spectrum renderer
     * @param[in] touchScreenWidth [PLATFORM SPEC ! PLEASE ONLY USE VIM2 JAVA VALUE]
     * @param[in] zoom the position of the end of the rendering area
     * @param[in] offset the touch offset in pixel (most of the time Y)
     * @return A valid index to refer to this zoomable spectrum (0xFF if error)
     **/
    public byte initNewZoomableSpectrumRenderer(int deckID, float touchScreenWidth, int zoom, float offset) {
        // zoom is an int here, while the large renderer's zoom value is a float. The result is a
        // signed byte, so the 0xFF error value reads as -1.
        return native_init_new_zoomable_spectrum_renderer(deckID, touchScreenWidth, zoom, offset);
    }

    /** Free the given zoomable spectrum renderer **/
    public void destroyZoomableSpectrumRenderer(byte spectrumIndex) {
        // This takes a byte index, unlike the little and bpm destroy calls, which take an int.
        native_destroy_zoomable_spectrum_renderer(spectrumIndex);
    }

    /**
     * Called when zoomable spectrum renderer should update
     * @param[in] index zoomable spectrum renderer index
     **/
    public void updateZoomablespectrumRenderer(byte index) {
        // Expected to be called once per frame for the renderer to update; it only forwards the
        // index.
        native_update_zoomable_spectrum_renderer(index);
    }

    /**
     * @param[in] index zoomable spectrum renderer index
     * @param[in] nb_data the new spectrums nb_data
     **/
    public void setZoomableSpectrumNbData(byte index, int nb_data) {
        // nb_data is an int here, so unlike the short-typed variants it is not limited to 32767.
        native_set_zoomable_spectrum_nb_data(index, nb_data);
    }

    /**
     * Set given cue color for given index in the zoomable spectrum renderer
     * @param[in] renderer_index zoomable spectrum renderer index
     * @param[in] cue_index one of the given CUE_INDEX_* EJavaCueIndex value
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setZoomableSpectrumCueColorForIndex(
            byte renderer_index, int cue_index,
            float r, float g, float b, float a)
    {
        // cue_index picks which cue gets the color; the color is not clamped in Java.
        native_set_zoomable_spectrum_cue_color_for_index(renderer_index, cue_index, r, g, b, a);
    }

    /**
     * Colors from here to setZoomableSpectrumRemainingColor take r, g, b, a in [0;1], like the
     * documented setters, and are forwarded without checks.
     */
    public void setZoomableSpectrumLowFreqColor(
        byte renderer_index,
        float r, float g, float b, float a)
    {
        native_set_zoomable_spectrum_low_freq_color(renderer_index, r, g, b, a);
    }

    public void setZoomableSpectrumMedFreqColor(
            byte renderer_index,
            float r, float g, float b, float a)
    {
        native_set_zoomable_spectrum_med_freq_color(renderer_index, r, g, b, a);
    }

    public void setZoomableSpectrumHighFreqColor(
            byte renderer_index,
            float r, float g, float b, float a)
    {
        native_set_zoomable_spectrum_high_freq_color(renderer_index, r, g, b, a);
    }

    public void setZoomableSpectrumLoopBorderColor(
            byte renderer_index,
            float r, float g, float b, float a)
    {
        native_set_zoomable_spectrum_loop_border_color(renderer_index, r, g, b, a);
    }

    public void setZoomableSpectrumLoopRectColor(
            byte renderer_index,
            float r, float g, float b, float a)
    {
        native_set_zoomable_spectrum_loop_rect_color(renderer_index, r, g, b, a);
    }

    public void setZoomableSpectrumBeatListColor(
            byte renderer_index,
            float r, float g, float b, float a)
    {
        native_set_zoomable_spectrum_beat_list_color(renderer_index, r, g, b, a);
    }

    public void setZoomableSpectrumBeatListSequenceColor(
            byte renderer_index,
            float r, float g, float b, float a)
    {
        native_set_zoomable_spectrum_beat_list_sequence_color(renderer_index, r, g, b, a);
    }

    public void setZoomableSpectrumSleepPositionColor(
            byte renderer_index,
            float r, float g, float b, float a)
    {
        native_set_zoomable_spectrum_sleep_position_color(renderer_index, r, g, b, a);
    }

    public void setZoomableSpectrumRollColor(
        byte renderer_index,
        float r, float g, float b, float a)
    {
        native_set_zoomable_spectrum_roll_color(renderer_index, r, g, b, a);
    }

    public void setZoomableSpectrumSeekLineColor(
        byte renderer_index,
        float r, float g, float b, float a)
    {
        native_set_zoomable_spectrum_seek_line_color(renderer_index, r, g, b, a);
    }

    public void setZoomableSpectrumEndOfTrackColor(
        byte renderer_index,
        float r, float g, float b, float a)
    {
        native_set_zoomable_spectrum_end_of_track_color(renderer_index, r, g, b, a);
    }

    public void setZoomableSpectrumReadPositionColor(
        byte renderer_index,
        float r, float g, float b, float a)
    {
        native_set_zoomable_spectrum_read_position_color(renderer_index, r, g, b, a);
    }

    public void setZoomableSpectrumRemainingColor(
        byte renderer_index,
        float r, float g, float b, float a)
    {
        native_set_zoomable_spectrum_remaining_color(renderer_index, r, g, b, a);
    }

    /**
     * Read back through getZoomableSpectrumMode; no check on mode is done in Java.
     */
    public void setZoomableSpectrumMode(
            byte renderer_index,
            int mode)
    {
        native_set_zoomable_spectrum_mode(renderer_index, mode);
    }

    /**
     * On Zoomable Spectrum Computation Complete. Live Mode
     * @param[in] index_zoomable_spectrum the index of the zoomable spectrum renderer
     */
    public void onZoomableSpectrumComputationComplete(byte index_zoomable_spectrum) {
        // Tells the renderer that the spectrum data is ready so it can redraw in live mode.
        native_on_zoomable_spectrum_computation_complete(index_zoomable_spectrum);
    }

    /**
     * Returns the mode last set through setZoomableSpectrumMode, as reported by native code.
     */
    public int getZoomableSpectrumMode(byte index)
    {
        return native_get_zoomable_spectrum_mode(index);
    }

    /**
     * Set given color as zoomable spectrum background color
     * @param[in] index zoomable spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setZoomableSpectrumBackgroundColor(byte index, float r, float g, float b, float a) {
        native_set_zoomable_spectrum_background_color(index,r,g,b,a);
    }

    /**
     * Set zoomable spectrum current seek ratio
     * @param[in] value seekRatio
     **/
    public void setZoomableCurrentSeekRatio(byte index, float value) {
        native_set_zoomable_current_seek_ratio(index,value);
    }

    /**
     * Set zoomable spectrum seeking state
     * @param[in] is_seeking is the user currently seeking the spectrum with touches ?
     **/
    public void setZoomableSpectrumSeeking(byte index, boolean is_seeking) {
        native_set_zoomable_seeking(index,is_seeking);
    }

    //=============================================================================================
    // Dual Large Spectrums system management
    //=============================================================================================
    /**
     * @param[in] deckID1 the first deckId linked to the dual large spectrum renderer
     * @param[in] deckID2 the second deckId linked to the dual large spectrum renderer
     * @return A valid index to refer to this dual large spectrum (0xFF if error)
     **/
    public byte initNewDualLargeSpectrumRenderer(int x,int y,int deckID1,int deckID2) {
        // The result is a signed byte; the 0xFF error value reads as -1 in Java.
        return native_init_new_dual_large_spectrum_renderer(x,y,deckID1,deckID2);
    }

    /** Free the given dual large spectrum renderer **/
    public void destroyDualLargeSpectrumRenderer(byte spectrumIndex) {
        native_destroy_dual_large_spectrum_renderer(spectrumIndex);
    }

    /**
     * Called when dual large spectrum renderer should update
     * @param[in] index dual large spectrum renderer index
     **/
    public void updateDualLargeSpectrumRenderer(byte index) {
        native_update_dual_large_spectrum_renderer(index);
    }

    /**
     * Set given cue color for given index in the dual large spectrum renderer
     * @param[in] renderer_index dual large spectrum renderer index
     * @param[in] cue_index one of the given CUE_INDEX_* EJavaCueIndex value
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumCueColorForIndex(byte renderer_index,
                                                      int cue_index,
                                                      float r,
                                                      float g,
                                                      float b,
                                                      float a) {
        native_set_dual_large_spectrum_cue_color_for_index(renderer_index,cue_index,r,g,b,a);
    }

    /**
     * Set given color for the top spectrum low-frequencies
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumTopLowFreqColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_top_low_freq_color(index,r,g,b,a);
    }

    /**
     * Set given color for the top spectrum medium-frequencies
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumTopMedFreqColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_top_med_freq_color(index,r,g,b,a);
    }

    /**
     * Set given color for the top spectrum high-frequencies
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumTopHighFreqColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_top_high_freq_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bottom spectrum low-frequencies
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumBottomLowFreqColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_bottom_low_freq_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bottom spectrum medium-frequencies
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumBottomMedFreqColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_bottom_med_freq_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bottom spectrum high-frequencies
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumBottomHighFreqColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_bottom_high_freq_color(index,r,g,b,a);
    }

    /**
     * Set given color for the top loop border
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumTopLoopBorderColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_top_loop_border_color(index,r,g,b,a);
    }

    /**
     * Set given color for the top loop rect
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumTopLoopRectColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_top_loop_rect_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bottom loop border
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumBottomLoopBorderColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_bottom_loop_border_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bottom loop rect
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumBottomLoopRectColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_bottom_loop_rect_color(index,r,g,b,a);
    }

    /**
     * Set given color for the beat list
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumBeatListColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_beat_list_color(index,r,g,b,a);
    }

    /**
     * Set given color for the beat sequence
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumBeatListSequenceColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_beat_list_sequence_color(index,r,g,b,a);
    }

    /**
     * Set given color for the sleep position
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumSleepPositionColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_sleep_position_color(index,r,g,b,a);
    }

    /**
     * Set given color for the frame rolling
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumRollColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_roll_color(index,r,g,b,a);
    }

    /**
     * Set given color for the seek line
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumSeekLineColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_seek_line_color(index,r,g,b,a);
    }

    /**
     * Set given color for the end of track animation
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumEndOfTrackColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_end_of_track_color(index,r,g,b,a);
    }

    /**
     * Set given color for the reperes
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumRepereColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_repere_color(index,r,g,b,a);
    }

    /**
     * Set given color for the progress bar
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumProgressBarColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_progress_bar_color(index,r,g,b,a);
    }

    /**
     * Set given color for the top progress bar limit
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumTopProgressLimitColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_top_progress_limit_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bottom progress bar limit
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumBottomProgressLimitColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_bottom_progress_limit_color(index,r,g,b,a);
    }

    /**
     * Set given color for the background
     * @param[in] index dual large spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLargeSpectrumBackgroundColor(byte index, float r, float g, float b, float a) {
        native_set_dual_large_spectrum_background_color(index,r,g,b,a);
    }

    /**
     * Set given alpha for the top spectrum
     * @param[in] index dual large spectrum renderer index
     * @param[in] alpha the alpha value. It should be set between 0 and 1
     **/
    public void setDualLargeTopSpectrumAlpha(byte index, float alpha) {
        native_set_dual_large_top_spectrum_alpha(index,alpha);
    }

    /**
     * Set given alpha for the bottom spectrum
     * @param[in] index dual large spectrum renderer index
     * @param[in] alpha the alpha value. It should be set between 0 and 1
     **/
    public void setDualLargeBottomSpectrumAlpha(byte index, float alpha) {
        native_set_dual_large_bottom_spectrum_alpha(index,alpha);
    }

    /**
     * @param[in] index dual large spectrum renderer index
     * @param[in] nb_data the new spectrums nb_data
     **/
    public void setDualLargeSpectrumNbData(byte index, int nb_data) {
        native_set_dual_large_spectrum_nb_data(index,nb_data);
    }

    /**
     * @param[in] index dual large spectrum renderer index
     * @param[in] deckID the spectrum deck id
     **/
    public void onDualLargeSpectrumComputationComplete(byte index, int deckID) {
        // Completion is reported per deck, so each of the two linked decks needs its own call.
        native_on_dual_large_spectrum_computation_complete(index, deckID);
    }

    /**
     * Set dual large spectrum current seek ratio
     * @param[in] value seekRatio
     **/
    public void setDualLargeCurrentSeekRatio(byte index, int deckID, float value) {
        // deckID selects which of the two linked tracks the ratio applies to.
        native_set_dual_large_current_seek_ratio(index, deckID, value);
    }

    /**
     * Set dual large spectrum seeking state
     * @param[in] is_seeking is the user currently seeking the spectrum with touches ?
     **/
    public void setDualLargeSeeking(byte index, int deckID, boolean is_seeking) {
        // deckID selects which of the two linked tracks the seeking state applies to.
        native_set_dual_large_seeking(index, deckID, is_seeking);
    }

    //=============================================================================================
    // Dual Little Spectrums system management
    //=============================================================================================
    /**
     * @param[in] deckID1 the first deckId linked to the little spectrum renderer
     * @param[in] deckID2 the second deckId linked to the little spectrum renderer
     * @return A valid index to refer to this little spectrum (-1 if error)
     **/
    public byte initNewDualLittleSpectrumRenderer(int x, int y, int deckID1, int deckID2) {
        // The result is a signed byte, so the documented -1 error value is also 0xFF as raw bits.
        return native_init_new_dual_little_spectrum_renderer(x,y,deckID1,deckID2);
    }

    /** Free the given dual little spectrum renderer **/
    public void destroyDualLittleSpectrumRenderer(int index) {
        native_destroy_dual_little_spectrum_renderer(index);
    }

    /**
     * Called when dual little spectrum renderer should update
     * @param[in] index dual little spectrum renderer index
     **/
    public void updateDualLittleSpectrumRenderer(int index) {
        native_update_dual_little_spectrum_renderer(index);
    }

    /**
     * Set given cue color for given index in the dual little spectrum renderer
     * @param[in] renderer_index dual little spectrum renderer index
     * @param[in] cue_index one of the given CUE_INDEX_* EJavaCueIndex value
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumCueColorForIndex(int renderer_index,
                                                       int cue_index,
                                                       float r,
                                                       float g,
                                                       float b,
                                                       float a) {
        native_set_dual_little_spectrum_cue_color_for_index(renderer_index,cue_index,r,g,b,a);
    }

    /**
     * Set given color for the top dual waveform
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumTopWaveFormColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_top_wave_form_color(index,r,g,b,a);
    }

    /**
     * Set given color for the top dual seeking line
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumTopSeekLineColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_top_seek_line_color(index,r,g,b,a);
    }

    /**
     * Set given color for the top dual end of track
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumTopEndOfTrackColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_top_end_of_track_color(index,r,g,b,a);
    }

    /**
     * Set given color for the top dual progress limit
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumTopProgressLimitColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_top_progress_limit_color(index,r,g,b,a);
    }

    /**
     * Set given color for the top dual progress bar opacity
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumTopProgressBarOpacityColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_top_progress_bar_opacity_color(index,r,g,b,a);
    }

    /**
     * Set given color for the top dual remaining
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumTopRemainingColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_top_remaining_color(index,r,g,b,a);
    }

    /**
     * Set given color for the top dual loop rect
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumTopLoopRectColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_top_loop_rect_color(index,r,g,b,a);
    }

    /**
     * Set given color for the top dual loop border
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumTopLoopBorderColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_top_loop_border_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bottom dual waveform
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumBottomWaveFormColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_bottom_wave_form_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bottom dual seeking line
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumBottomSeekLineColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_bottom_seek_line_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bottom dual end of track
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumBottomEndOfTrackColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_bottom_end_of_track_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bottom dual progress limit
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumBottomProgressLimitColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_bottom_progress_limit_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bottom dual progress bar opacity
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumBottomProgressBarOpacityColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_bottom_progress_bar_opacity_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bottom dual remaining
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumBottomRemainingColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_bottom_remaining_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bottom dual loop rect
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumBottomLoopRectColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_bottom_loop_rect_color(index,r,g,b,a);
    }

    /**
     * Set given color for the bottom dual loop border
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumBottomLoopBorderColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_bottom_loop_border_color(index,r,g,b,a);
    }

    /**
     * Set given color for the background
     * @param[in] index dual little spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setDualLittleSpectrumBackgroundColor(int index, float r, float g, float b, float a) {
        native_set_dual_little_spectrum_background_color(index,r,g,b,a);
    }

    /**
     * Set number of data for dual little spectrum renderer
     * @param[in] index dual little spectrum renderer index
     * @param[in] nb_data the new spectrum nb data
     **/
    public void setDualLittleSpectrumNbData(int index, short nb_data) {
        // nb_data is a short, so at most 32767.
        native_set_dual_little_spectrum_nb_data(index,nb_data);
    }

    /**
     * Set dual little spectrum current seek ratio
     * @param[in] value seekRatio
     **/
    public void setDualLittleCurrentSeekRatio(int index, int deckID, float value) {
        // deckID selects which of the two tracks the ratio applies to.
        native_set_dual_little_current_seek_ratio(index, deckID, value);
    }

    /**
     * Set dual little spectrum seeking state
     * @param[in] is_seeking is the user currently seeking the spectrum with touches ?
     **/
    public void setDualLittleSeeking(int index, int deckID, boolean is_seeking) {
        // deckID selects which of the two tracks the seeking state applies to.
        native_set_dual_little_seeking(index, deckID, is_seeking);
    }

    //=================================================================================================
    // Vinyl Spectrum system management
    //=================================================================================================
    /**
     * Create a new vinyl renderer
     * @return A valid index to refer to this vinyl renderer
     **/
    public byte initNewVinylRenderer(int deckID, float x, float y, float width, float height, float scale) {
        // No error value is documented; the result is a signed byte, so any index above 127 reads
        // as negative.
        return native_init_new_vinyl_renderer(deckID,x,y,width,height,scale);
    }

    /** Free the given vinyl renderer **/
    public void destroyVinylRenderer(int index) {
        native_destroy_vinyl_renderer(index);
    }

    /**
     * Called when vinyl renderer should update
     * @param[in] index vinyl spectrum renderer index
     **/
    public void updateVinylRenderer(int index) {
        native_update_vinyl_renderer(index);
    }

    /**
     * Set given cue color for given index in the vinyl spectrum renderer
     * @param[in] renderer_index vinyl spectrum renderer index
     * @param[in] cue_index one of the given CUE_INDEX_* EJavaCueIndex value
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setVinylSpectrumCueColorForIndex(int renderer_index,
                                                  int cue_index,
                                                  float r,
                                                  float g,
                                                  float b,
                                                  float a) {
        native_set_vinyl_spectrum_cue_color_for_index(renderer_index,cue_index,r,g,b,a);
    }

    /**
     * Set given color for the vinyl spectrum's low frequencies
     * @param[in] index vinyl spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setVinylSpectrumLowFreqColor(int index, float r, float g, float b, float a) {
        native_set_vinyl_spectrum_low_freq_color(index,r,g,b,a);
    }

    /**
     * Set given color for the vinyl spectrum's medium frequencies
     * @param[in] index vinyl spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setVinylSpectrumMedFreqColor(int index, float r, float g, float b, float a) {
        native_set_vinyl_spectrum_med_freq_color(index,r,g,b,a);
    }

    /**
     * Set given color for the vinyl spectrum's high frequencies
     * @param[in] index vinyl spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setVinylSpectrumHighFreqColor(int index, float r, float g, float b, float a) {
        native_set_vinyl_spectrum_high_freq_color(index,r,g,b,a);
    }

    /**
     * Set vinyl spectrum loop border's color
     * @param[in] index vinyl spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setVinylSpectrumLoopBorderColor(int index, float r, float g, float b, float a) {
        native_set_vinyl_spectrum_loop_border_color(index,r,g,b,a);
    }

    /**
     * Set vinyl spectrum loop Rect's color
     * @param[in] index vinyl spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setVinylSpectrumLoopRectColor(int index, float r, float g, float b, float a) {
        native_set_vinyl_spectrum_loop_rect_color(index,r,g,b,a);
    }

    /**
     * Set roll color
     * @param[in] index vinyl spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setVinylSpectrumRollColor(int index, float r, float g, float b, float a) {
        native_set_vinyl_spectrum_roll_color(index,r,g,b,a);
    }

    /**
     * Set given color as vinyl spectrum background color
     * @param[in] index vinyl spectrum renderer index
     * @param[in] r,g,b,a the color's components (each in range [0;1])
     **/
    public void setVinylSpectrumBackgroundColor(int index, float r, float g, float b, float a) {
        native_set_vinyl_spectrum_background_color(index,r,g,b,a);
    }

    /**
     * @param[in] index vinyl spectrum renderer index
     * @param[in] nb_data the new spectrums nb_data
     * @param[in] centerPosX X symmetry center (in pixels)
     * @param[in] centerPosY Y symmetry center (in pixels)
     * @param[in] cursorPosX X position relative to the center (in pixels)
     * @param[in] cursorPosY Y position relative to the center (in pixels)
     * @param[in] pixelWidth contains the width of the screen in pixels
     **/
    public void setVinylNbData(int index,
                              short nb_data,
                              float centerPosX,
                              float centerPosY,
                              float cursorPosX,
                              float cursorPosY,
                              int pixelWidth) {
        // nb_data is a short, at most 32767. The cursor position is relative to the center point,
        // while the center itself is in pixels.
        native_set_vinyl_nb_data(index, nb_data, centerPosX, centerPosY,
                cursorPosX, cursorPosY, pixelWidth);
    }

    /**
     * Rebinds an existing vinyl renderer to another deck without creating a new one.
     */
    public void setVinylDeckId(int index,int deckId)
    {
        native_set_vinyl_deck_id(index,deckId);
    }
}
