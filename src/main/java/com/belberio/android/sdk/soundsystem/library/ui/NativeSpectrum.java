package com.belberio.android.sdk.soundsystem.library.ui;

/**
 * JNI declarations of the native spectrum renderers (library "spectrum"). The subclass, which
 * implements NativeSpectrumListener, gets the automix spectrum events the renderers send back.
 */
abstract class NativeSpectrum {

    private static NativeSpectrumListener sNativeListener;

    NativeSpectrum() {
        sNativeListener = (NativeSpectrumListener) this;
    }

    // **********************************
    //      CALLBACKS CALLED BY THE NDK
    // **********************************

    private static void onHierarchySwapped(int hierarchySwapped, int masterDeckId) {
        if (sNativeListener != null) {
            sNativeListener.onHierarchySwapped(hierarchySwapped, masterDeckId);
        }
    }

    private static void onMasterDeckTransitionStateChanged(int masterDeckId, int stateId) {
        if (sNativeListener != null) {
            sNativeListener.onMasterDeckTransitionStateChanged(masterDeckId, stateId);
        }
    }

    private static void onSlaveDeckTransitionStateChanged(int slaveDeckId, int stateId) {
        if (sNativeListener != null) {
            sNativeListener.onSlaveDeckTransitionStateChanged(slaveDeckId, stateId);
        }
    }

    // **********************************
    //      NATIVES
    // **********************************

    protected native void native_destroy_automix_spectrum_renderer(int index);
    protected native void native_destroy_bpm_edit_spectrum_renderer(int spectrumIndex);
    protected native void native_destroy_dual_large_spectrum_renderer(byte spectrumIndex);
    protected native void native_destroy_dual_little_spectrum_renderer(int index);
    protected native void native_destroy_large_time_spectrum_renderer(int spectrumIndex);
    protected native void native_destroy_little_time_spectrum_renderer(int index);
    protected native void native_destroy_vinyl_renderer(int index);
    protected native void native_destroy_zoomable_spectrum_renderer(byte spectrumIndex);
    protected native int native_get_current_automix_spectrum_master_deck_id(int spectrum_index);
    protected native double native_get_freeze_position(int index);
    protected native int native_get_index_of_cue_freeze(byte index, float posAudioS);
    protected native int native_get_large_time_spectrum_mode(int index);
    protected native short native_get_large_time_spectrum_nb_data(int index);
    protected native int native_get_zoomable_spectrum_mode(byte index);
    protected native byte native_init_new_automix_spectrum_renderer(int deck1, int deck2, short nbData);
    protected native byte native_init_new_bpm_edit_spectrum_renderer(int deckID);
    protected native byte native_init_new_dual_large_spectrum_renderer(int x, int y, int deckID1, int deckID2);
    protected native byte native_init_new_dual_little_spectrum_renderer(int x, int y, int deckID1, int deckID2);
    protected native byte native_init_new_large_time_spectrum_renderer(int deckID, float touchScreenWidth, float zoomValue);
    protected native byte native_init_new_little_time_spectrum_renderer(int x, int y, int deckID);
    protected native byte native_init_new_vinyl_renderer(int deckID, float x, float y, float width, float height, float scale);
    protected native byte native_init_new_zoomable_spectrum_renderer(int deckID, float touchScreenWidth, int zoom, float offset);
    protected native void native_on_automix_spectrum_transition_end(byte spectrum_index);
    protected native void native_on_automix_spectrum_transition_started(byte spectrum_index);
    protected native void native_on_bpm_edit_spectrum_computation_complete(byte index_edit_bpm_spectrum);
    protected native void native_on_bpm_edit_spectrum_division_button_click(int index);
    protected native void native_on_bpm_edit_spectrum_multiplication_button_click(int index);
    protected native void native_on_bpm_edit_spectrum_pan(int index, float posX, int offset);
    protected native void native_on_bpm_edit_spectrum_pinch(int index, float posPx2, int offset);
    protected native void native_on_computation_complete(byte index_large_spectrum);
    protected native void native_on_dual_large_spectrum_computation_complete(byte index, int deckID);
    protected native void native_on_zoomable_spectrum_computation_complete(byte index_zoomable_spectrum);
    protected native void native_set_automix_spectrum_background_color(int index, float r, float g, float b, float a);
    protected native void native_set_automix_spectrum_current_seek_ratio(int index, float value);
    protected native void native_set_automix_spectrum_left_high_freq_color(int index, float r, float g, float b, float a);
    protected native void native_set_automix_spectrum_left_low_freq_color(int index, float r, float g, float b, float a);
    protected native void native_set_automix_spectrum_left_med_freq_color(int index, float r, float g, float b, float a);
    protected native void native_set_automix_spectrum_left_progress_limit_color(int index, float r, float g, float b, float a);
    protected native void native_set_automix_spectrum_nb_data(int index, int rendering_width, int rendering_height, int progress_bar_waveform_height, int previous_track_waveform_height, int next_track_waveform_height, int empty_space_between_spectrums, short nb_data);
    protected native void native_set_automix_spectrum_right_high_freq_color(int index, float r, float g, float b, float a);
    protected native void native_set_automix_spectrum_right_low_freq_color(int index, float r, float g, float b, float a);
    protected native void native_set_automix_spectrum_right_med_freq_color(int index, float r, float g, float b, float a);
    protected native void native_set_automix_spectrum_right_progress_limit_color(int index, float r, float g, float b, float a);
    protected native void native_set_automix_spectrum_seek_line_color(int index, float r, float g, float b, float a);
    protected native void native_set_automix_spectrum_seeking(int index, boolean is_seeking);
    protected native void native_set_bpm_edit_spectrum_background_color(int index, float r, float g, float b, float a);
    protected native void native_set_bpm_edit_spectrum_high_freq_color(int index, float r, float g, float b, float a);
    protected native void native_set_bpm_edit_spectrum_low_freq_color(int index, float r, float g, float b, float a);
    protected native void native_set_bpm_edit_spectrum_med_freq_color(int index, float r, float g, float b, float a);
    protected native void native_set_bpm_edit_spectrum_nb_data(int index, short nbData);
    protected native void native_set_dual_large_bottom_spectrum_alpha(byte index, float alpha);
    protected native void native_set_dual_large_current_seek_ratio(byte index, int deckID, float value);
    protected native void native_set_dual_large_seeking(byte index, int deckID, boolean is_seeking);
    protected native void native_set_dual_large_spectrum_background_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_beat_list_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_beat_list_sequence_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_bottom_high_freq_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_bottom_loop_border_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_bottom_loop_rect_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_bottom_low_freq_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_bottom_med_freq_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_bottom_progress_limit_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_cue_color_for_index(byte renderer_index, int cue_index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_end_of_track_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_nb_data(byte index, int nb_data);
    protected native void native_set_dual_large_spectrum_progress_bar_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_repere_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_roll_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_seek_line_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_sleep_position_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_top_high_freq_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_top_loop_border_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_top_loop_rect_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_top_low_freq_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_top_med_freq_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_spectrum_top_progress_limit_color(byte index, float r, float g, float b, float a);
    protected native void native_set_dual_large_top_spectrum_alpha(byte index, float alpha);
    protected native void native_set_dual_little_current_seek_ratio(int index, int deckID, float value);
    protected native void native_set_dual_little_seeking(int index, int deckID, boolean is_seeking);
    protected native void native_set_dual_little_spectrum_background_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_bottom_end_of_track_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_bottom_loop_border_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_bottom_loop_rect_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_bottom_progress_bar_opacity_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_bottom_progress_limit_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_bottom_remaining_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_bottom_seek_line_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_bottom_wave_form_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_cue_color_for_index(int renderer_index, int cue_index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_nb_data(int index, short nb_data);
    protected native void native_set_dual_little_spectrum_top_end_of_track_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_top_loop_border_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_top_loop_rect_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_top_progress_bar_opacity_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_top_progress_limit_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_top_remaining_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_top_seek_line_color(int index, float r, float g, float b, float a);
    protected native void native_set_dual_little_spectrum_top_wave_form_color(int index, float r, float g, float b, float a);
    protected native void native_set_freeze_touch_indicator_alpha(int index, float alpha);
    protected native void native_set_large_spectrum_background_color(byte index, float r, float g, float b, float a);
    protected native void native_set_large_spectrum_cue_color_for_index(int renderer_index, int cue_index, float r, float g, float b, float a);
    protected native void native_set_large_spectrum_high_freq_color(int index, float r, float g, float b, float a);
    protected native void native_set_large_spectrum_loop_border_color(int index, float r, float g, float b, float a);
    protected native void native_set_large_spectrum_loop_rect_color(byte index, float r, float g, float b, float a);
    protected native void native_set_large_spectrum_low_freq_color(int index, float r, float g, float b, float a);
    protected native void native_set_large_spectrum_med_freq_color(int index, float r, float g, float b, float a);
    protected native void native_set_large_spectrum_mode(int index, int mode);
    protected native void native_set_large_time_spectrum_deck_id(byte index, int deckId);
    protected native void native_set_large_time_spectrum_nb_data(byte index, short nb_data);
    protected native void native_set_little_current_seek_ratio(int index, float value);
    protected native void native_set_little_seeking(int index, boolean is_seeking);
    protected native void native_set_little_spectrum_background_color(int index, float r, float g, float b, float a);
    protected native void native_set_little_spectrum_cue_color_for_index(int renderer_index, int cue_index, float r, float g, float b, float a);
    protected native void native_set_little_spectrum_end_of_track_color(int index, float r, float g, float b, float a);
    protected native void native_set_little_spectrum_progress_bar_color(int index, float r, float g, float b, float a);
    protected native void native_set_little_spectrum_progress_limit_color(int index, float r, float g, float b, float a);
    protected native void native_set_little_spectrum_remaining_color(int index, float r, float g, float b, float a);
    protected native void native_set_little_spectrum_seek_line_color(int index, float r, float g, float b, float a);
    protected native void native_set_little_spectrum_wave_form_color(int index, float r, float g, float b, float a);
    protected native void native_set_little_time_spectrum_nb_data(int index, int nb_data);
    protected native void native_set_spectrum_alpha(byte index, float alpha);
    protected native void native_set_vinyl_deck_id(int index, int deckId);
    protected native void native_set_vinyl_nb_data(int index, short nb_data, float centerPosX, float centerPosY, float cursorPosX, float cursorPosY, int pixelWidth);
    protected native void native_set_vinyl_spectrum_background_color(int index, float r, float g, float b, float a);
    protected native void native_set_vinyl_spectrum_cue_color_for_index(int renderer_index, int cue_index, float r, float g, float b, float a);
    protected native void native_set_vinyl_spectrum_high_freq_color(int index, float r, float g, float b, float a);
    protected native void native_set_vinyl_spectrum_loop_border_color(int index, float r, float g, float b, float a);
    protected native void native_set_vinyl_spectrum_loop_rect_color(int index, float r, float g, float b, float a);
    protected native void native_set_vinyl_spectrum_low_freq_color(int index, float r, float g, float b, float a);
    protected native void native_set_vinyl_spectrum_med_freq_color(int index, float r, float g, float b, float a);
    protected native void native_set_vinyl_spectrum_roll_color(int index, float r, float g, float b, float a);
    protected native void native_set_zoomable_current_seek_ratio(byte index, float value);
    protected native void native_set_zoomable_seeking(byte index, boolean is_seeking);
    protected native void native_set_zoomable_spectrum_background_color(byte index, float r, float g, float b, float a);
    protected native void native_set_zoomable_spectrum_beat_list_color(byte renderer_index, float r, float g, float b, float a);
    protected native void native_set_zoomable_spectrum_beat_list_sequence_color(byte renderer_index, float r, float g, float b, float a);
    protected native void native_set_zoomable_spectrum_cue_color_for_index(byte renderer_index, int cue_index, float r, float g, float b, float a);
    protected native void native_set_zoomable_spectrum_end_of_track_color(byte renderer_index, float r, float g, float b, float a);
    protected native void native_set_zoomable_spectrum_high_freq_color(byte renderer_index, float r, float g, float b, float a);
    protected native void native_set_zoomable_spectrum_loop_border_color(byte renderer_index, float r, float g, float b, float a);
    protected native void native_set_zoomable_spectrum_loop_rect_color(byte renderer_index, float r, float g, float b, float a);
    protected native void native_set_zoomable_spectrum_low_freq_color(byte renderer_index, float r, float g, float b, float a);
    protected native void native_set_zoomable_spectrum_med_freq_color(byte renderer_index, float r, float g, float b, float a);
    protected native void native_set_zoomable_spectrum_mode(byte renderer_index, int mode);
    protected native void native_set_zoomable_spectrum_nb_data(byte index, int nb_data);
    protected native void native_set_zoomable_spectrum_read_position_color(byte renderer_index, float r, float g, float b, float a);
    protected native void native_set_zoomable_spectrum_remaining_color(byte renderer_index, float r, float g, float b, float a);
    protected native void native_set_zoomable_spectrum_roll_color(byte renderer_index, float r, float g, float b, float a);
    protected native void native_set_zoomable_spectrum_seek_line_color(byte renderer_index, float r, float g, float b, float a);
    protected native void native_set_zoomable_spectrum_sleep_position_color(byte renderer_index, float r, float g, float b, float a);
    protected native void native_start_spectrum_system();
    protected native void native_stop_spectrum_system();
    protected native void native_update_automix_spectrum_renderer(int index);
    protected native void native_update_bpm_edit_spectrum_renderer(int index);
    protected native void native_update_dual_large_spectrum_renderer(byte index);
    protected native void native_update_dual_little_spectrum_renderer(int index);
    protected native void native_update_large_time_spectrum_renderer(int index);
    protected native void native_update_little_time_spectrum_renderer(int index);
    protected native void native_update_vinyl_renderer(int index);
    protected native void native_update_zoomable_spectrum_renderer(byte index);
}
