/*
 * Stand-in for the native spectrum renderers (library "spectrum"): the JNI side of NativeSpectrum.
 *
 * It draws no spectrum. It hands out renderer indices (init), frees them (destroy), and keeps what
 * the Java side reads back: the display mode, the number of data points of a large spectrum and
 * the master deck of an automix spectrum. Frames (update), colours, sizes and touches are ignored;
 * no freeze position or freeze cue is ever set. It sends no automix transition event.
 */
#include <jni.h>
#include <string.h>

#define MAX_RENDERERS 16
#define INVALID_RENDERER (-1)
#define NO_CUE_FREEZE (-1)

enum { LITTLE, LARGE, BPM_EDIT, AUTOMIX, ZOOMABLE, DUAL_LARGE, DUAL_LITTLE, VINYL, KINDS };

typedef struct {
    int used, mode, master_deck;
    jshort nb_data;
} Renderer;

static Renderer renderers[KINDS][MAX_RENDERERS];

/* The renderer of a kind at an index, NULL for an index that was never handed out. */
static Renderer *renderer(int kind, int index) {
    return index >= 0 && index < MAX_RENDERERS && renderers[kind][index].used ? &renderers[kind][index] : NULL;
}

static jbyte new_renderer(int kind, int deck) {
    for (int i = 0; i < MAX_RENDERERS; i++) {
        if (!renderers[kind][i].used) {
            memset(&renderers[kind][i], 0, sizeof(Renderer));
            renderers[kind][i].used = 1;
            renderers[kind][i].master_deck = deck;
            return (jbyte) i;
        }
    }
    return INVALID_RENDERER;
}

static void start_spectrum_system(JNIEnv *env, jobject thiz) {}

static void stop_spectrum_system(JNIEnv *env, jobject thiz) {
    memset(renderers, 0, sizeof(renderers));
}

static jbyte init_little(JNIEnv *env, jobject thiz, jint x, jint y, jint deck) { return new_renderer(LITTLE, deck); }
static jbyte init_large(JNIEnv *env, jobject thiz, jint deck, jfloat width, jfloat zoom) { return new_renderer(LARGE, deck); }
static jbyte init_bpm_edit(JNIEnv *env, jobject thiz, jint deck) { return new_renderer(BPM_EDIT, deck); }
static jbyte init_automix(JNIEnv *env, jobject thiz, jint master, jint slave, jshort nb_data) { return new_renderer(AUTOMIX, master); }
static jbyte init_zoomable(JNIEnv *env, jobject thiz, jint deck, jfloat width, jint zoom, jfloat offset) { return new_renderer(ZOOMABLE, deck); }
static jbyte init_dual_large(JNIEnv *env, jobject thiz, jint x, jint y, jint deck1, jint deck2) { return new_renderer(DUAL_LARGE, deck1); }
static jbyte init_dual_little(JNIEnv *env, jobject thiz, jint x, jint y, jint deck1, jint deck2) { return new_renderer(DUAL_LITTLE, deck1); }
static jbyte init_vinyl(JNIEnv *env, jobject thiz, jint deck, jfloat x, jfloat y, jfloat w, jfloat h, jfloat s) { return new_renderer(VINYL, deck); }

static void destroy(int kind, int index) {
    Renderer *r = renderer(kind, index);
    if (r != NULL) r->used = 0;
}

static void destroy_little(JNIEnv *env, jobject thiz, jint i) { destroy(LITTLE, i); }
static void destroy_large(JNIEnv *env, jobject thiz, jint i) { destroy(LARGE, i); }
static void destroy_bpm_edit(JNIEnv *env, jobject thiz, jint i) { destroy(BPM_EDIT, i); }
static void destroy_automix(JNIEnv *env, jobject thiz, jint i) { destroy(AUTOMIX, i); }
static void destroy_zoomable(JNIEnv *env, jobject thiz, jbyte i) { destroy(ZOOMABLE, i); }
static void destroy_dual_large(JNIEnv *env, jobject thiz, jbyte i) { destroy(DUAL_LARGE, i); }
static void destroy_dual_little(JNIEnv *env, jobject thiz, jint i) { destroy(DUAL_LITTLE, i); }
static void destroy_vinyl(JNIEnv *env, jobject thiz, jint i) { destroy(VINYL, i); }

static void set_large_mode(JNIEnv *env, jobject thiz, jint i, jint mode) {
    Renderer *r = renderer(LARGE, i);
    if (r != NULL) r->mode = mode;
}

static jint get_large_mode(JNIEnv *env, jobject thiz, jint i) {
    Renderer *r = renderer(LARGE, i);
    return r != NULL ? r->mode : 0;
}

static void set_zoomable_mode(JNIEnv *env, jobject thiz, jbyte i, jint mode) {
    Renderer *r = renderer(ZOOMABLE, i);
    if (r != NULL) r->mode = mode;
}

static jint get_zoomable_mode(JNIEnv *env, jobject thiz, jbyte i) {
    Renderer *r = renderer(ZOOMABLE, i);
    return r != NULL ? r->mode : 0;
}

static void set_large_nb_data(JNIEnv *env, jobject thiz, jbyte i, jshort nb_data) {
    Renderer *r = renderer(LARGE, i);
    if (r != NULL) r->nb_data = nb_data;
}

static jshort get_large_nb_data(JNIEnv *env, jobject thiz, jint i) {
    Renderer *r = renderer(LARGE, i);
    return r != NULL ? r->nb_data : 0;
}

static jint get_automix_master_deck(JNIEnv *env, jobject thiz, jint i) {
    Renderer *r = renderer(AUTOMIX, i);
    return r != NULL ? r->master_deck : 0;
}

static jdouble get_freeze_position(JNIEnv *env, jobject thiz, jint i) { return 0.0; }
static jint get_index_of_cue_freeze(JNIEnv *env, jobject thiz, jbyte i, jfloat position) { return NO_CUE_FREEZE; }

/* Frames, colours, sizes, deck changes and touches: nothing is drawn, they are ignored. One
 * function per argument list (B byte index, I int, F float, S short, Z boolean). */
static void ignore_b(JNIEnv *env, jobject thiz, jbyte i) {}
static void ignore_i(JNIEnv *env, jobject thiz, jint i) {}
static void ignore_bf(JNIEnv *env, jobject thiz, jbyte i, jfloat f) {}
static void ignore_if(JNIEnv *env, jobject thiz, jint i, jfloat f) {}
static void ignore_bi(JNIEnv *env, jobject thiz, jbyte i, jint n) {}
static void ignore_ii(JNIEnv *env, jobject thiz, jint i, jint n) {}
static void ignore_bz(JNIEnv *env, jobject thiz, jbyte i, jboolean z) {}
static void ignore_iz(JNIEnv *env, jobject thiz, jint i, jboolean z) {}
static void ignore_is(JNIEnv *env, jobject thiz, jint i, jshort s) {}
static void ignore_bif(JNIEnv *env, jobject thiz, jbyte i, jint n, jfloat f) {}
static void ignore_iif(JNIEnv *env, jobject thiz, jint i, jint n, jfloat f) {}
static void ignore_ifi(JNIEnv *env, jobject thiz, jint i, jfloat f, jint n) {}
static void ignore_biz(JNIEnv *env, jobject thiz, jbyte i, jint n, jboolean z) {}
static void ignore_iiz(JNIEnv *env, jobject thiz, jint i, jint n, jboolean z) {}
static void ignore_bffff(JNIEnv *env, jobject thiz, jbyte i, jfloat r, jfloat g, jfloat b, jfloat a) {}
static void ignore_iffff(JNIEnv *env, jobject thiz, jint i, jfloat r, jfloat g, jfloat b, jfloat a) {}
static void ignore_biffff(JNIEnv *env, jobject thiz, jbyte i, jint n, jfloat r, jfloat g, jfloat b, jfloat a) {}
static void ignore_iiffff(JNIEnv *env, jobject thiz, jint i, jint n, jfloat r, jfloat g, jfloat b, jfloat a) {}
static void ignore_isffffi(JNIEnv *env, jobject thiz, jint i, jshort s, jfloat a, jfloat b, jfloat c, jfloat d, jint n) {}
static void ignore_iiiiiiis(JNIEnv *env, jobject thiz, jint i, jint a, jint b, jint c, jint d, jint e, jint f, jshort s) {}

static JNINativeMethod methods[] = {
    {"native_destroy_automix_spectrum_renderer", "(I)V", (void *) destroy_automix},
    {"native_destroy_bpm_edit_spectrum_renderer", "(I)V", (void *) destroy_bpm_edit},
    {"native_destroy_dual_large_spectrum_renderer", "(B)V", (void *) destroy_dual_large},
    {"native_destroy_dual_little_spectrum_renderer", "(I)V", (void *) destroy_dual_little},
    {"native_destroy_large_time_spectrum_renderer", "(I)V", (void *) destroy_large},
    {"native_destroy_little_time_spectrum_renderer", "(I)V", (void *) destroy_little},
    {"native_destroy_vinyl_renderer", "(I)V", (void *) destroy_vinyl},
    {"native_destroy_zoomable_spectrum_renderer", "(B)V", (void *) destroy_zoomable},
    {"native_get_current_automix_spectrum_master_deck_id", "(I)I", (void *) get_automix_master_deck},
    {"native_get_freeze_position", "(I)D", (void *) get_freeze_position},
    {"native_get_index_of_cue_freeze", "(BF)I", (void *) get_index_of_cue_freeze},
    {"native_get_large_time_spectrum_mode", "(I)I", (void *) get_large_mode},
    {"native_get_large_time_spectrum_nb_data", "(I)S", (void *) get_large_nb_data},
    {"native_get_zoomable_spectrum_mode", "(B)I", (void *) get_zoomable_mode},
    {"native_init_new_automix_spectrum_renderer", "(IIS)B", (void *) init_automix},
    {"native_init_new_bpm_edit_spectrum_renderer", "(I)B", (void *) init_bpm_edit},
    {"native_init_new_dual_large_spectrum_renderer", "(IIII)B", (void *) init_dual_large},
    {"native_init_new_dual_little_spectrum_renderer", "(IIII)B", (void *) init_dual_little},
    {"native_init_new_large_time_spectrum_renderer", "(IFF)B", (void *) init_large},
    {"native_init_new_little_time_spectrum_renderer", "(III)B", (void *) init_little},
    {"native_init_new_vinyl_renderer", "(IFFFFF)B", (void *) init_vinyl},
    {"native_init_new_zoomable_spectrum_renderer", "(IFIF)B", (void *) init_zoomable},
    {"native_on_automix_spectrum_transition_end", "(B)V", (void *) ignore_b},
    {"native_on_automix_spectrum_transition_started", "(B)V", (void *) ignore_b},
    {"native_on_bpm_edit_spectrum_computation_complete", "(B)V", (void *) ignore_b},
    {"native_on_bpm_edit_spectrum_division_button_click", "(I)V", (void *) ignore_i},
    {"native_on_bpm_edit_spectrum_multiplication_button_click", "(I)V", (void *) ignore_i},
    {"native_on_bpm_edit_spectrum_pan", "(IFI)V", (void *) ignore_ifi},
    {"native_on_bpm_edit_spectrum_pinch", "(IFI)V", (void *) ignore_ifi},
    {"native_on_computation_complete", "(B)V", (void *) ignore_b},
    {"native_on_dual_large_spectrum_computation_complete", "(BI)V", (void *) ignore_bi},
    {"native_on_zoomable_spectrum_computation_complete", "(B)V", (void *) ignore_b},
    {"native_set_automix_spectrum_background_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_automix_spectrum_current_seek_ratio", "(IF)V", (void *) ignore_if},
    {"native_set_automix_spectrum_left_high_freq_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_automix_spectrum_left_low_freq_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_automix_spectrum_left_med_freq_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_automix_spectrum_left_progress_limit_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_automix_spectrum_nb_data", "(IIIIIIIS)V", (void *) ignore_iiiiiiis},
    {"native_set_automix_spectrum_right_high_freq_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_automix_spectrum_right_low_freq_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_automix_spectrum_right_med_freq_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_automix_spectrum_right_progress_limit_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_automix_spectrum_seek_line_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_automix_spectrum_seeking", "(IZ)V", (void *) ignore_iz},
    {"native_set_bpm_edit_spectrum_background_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_bpm_edit_spectrum_high_freq_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_bpm_edit_spectrum_low_freq_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_bpm_edit_spectrum_med_freq_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_bpm_edit_spectrum_nb_data", "(IS)V", (void *) ignore_is},
    {"native_set_dual_large_bottom_spectrum_alpha", "(BF)V", (void *) ignore_bf},
    {"native_set_dual_large_current_seek_ratio", "(BIF)V", (void *) ignore_bif},
    {"native_set_dual_large_seeking", "(BIZ)V", (void *) ignore_biz},
    {"native_set_dual_large_spectrum_background_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_beat_list_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_beat_list_sequence_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_bottom_high_freq_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_bottom_loop_border_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_bottom_loop_rect_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_bottom_low_freq_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_bottom_med_freq_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_bottom_progress_limit_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_cue_color_for_index", "(BIFFFF)V", (void *) ignore_biffff},
    {"native_set_dual_large_spectrum_end_of_track_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_nb_data", "(BI)V", (void *) ignore_bi},
    {"native_set_dual_large_spectrum_progress_bar_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_repere_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_roll_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_seek_line_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_sleep_position_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_top_high_freq_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_top_loop_border_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_top_loop_rect_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_top_low_freq_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_top_med_freq_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_spectrum_top_progress_limit_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_dual_large_top_spectrum_alpha", "(BF)V", (void *) ignore_bf},
    {"native_set_dual_little_current_seek_ratio", "(IIF)V", (void *) ignore_iif},
    {"native_set_dual_little_seeking", "(IIZ)V", (void *) ignore_iiz},
    {"native_set_dual_little_spectrum_background_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_bottom_end_of_track_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_bottom_loop_border_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_bottom_loop_rect_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_bottom_progress_bar_opacity_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_bottom_progress_limit_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_bottom_remaining_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_bottom_seek_line_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_bottom_wave_form_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_cue_color_for_index", "(IIFFFF)V", (void *) ignore_iiffff},
    {"native_set_dual_little_spectrum_nb_data", "(IS)V", (void *) ignore_is},
    {"native_set_dual_little_spectrum_top_end_of_track_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_top_loop_border_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_top_loop_rect_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_top_progress_bar_opacity_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_top_progress_limit_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_top_remaining_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_top_seek_line_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_dual_little_spectrum_top_wave_form_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_freeze_touch_indicator_alpha", "(IF)V", (void *) ignore_if},
    {"native_set_large_spectrum_background_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_large_spectrum_cue_color_for_index", "(IIFFFF)V", (void *) ignore_iiffff},
    {"native_set_large_spectrum_high_freq_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_large_spectrum_loop_border_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_large_spectrum_loop_rect_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_large_spectrum_low_freq_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_large_spectrum_med_freq_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_large_spectrum_mode", "(II)V", (void *) set_large_mode},
    {"native_set_large_time_spectrum_deck_id", "(BI)V", (void *) ignore_bi},
    {"native_set_large_time_spectrum_nb_data", "(BS)V", (void *) set_large_nb_data},
    {"native_set_little_current_seek_ratio", "(IF)V", (void *) ignore_if},
    {"native_set_little_seeking", "(IZ)V", (void *) ignore_iz},
    {"native_set_little_spectrum_background_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_little_spectrum_cue_color_for_index", "(IIFFFF)V", (void *) ignore_iiffff},
    {"native_set_little_spectrum_end_of_track_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_little_spectrum_progress_bar_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_little_spectrum_progress_limit_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_little_spectrum_remaining_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_little_spectrum_seek_line_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_little_spectrum_wave_form_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_little_time_spectrum_nb_data", "(II)V", (void *) ignore_ii},
    {"native_set_spectrum_alpha", "(BF)V", (void *) ignore_bf},
    {"native_set_vinyl_deck_id", "(II)V", (void *) ignore_ii},
    {"native_set_vinyl_nb_data", "(ISFFFFI)V", (void *) ignore_isffffi},
    {"native_set_vinyl_spectrum_background_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_vinyl_spectrum_cue_color_for_index", "(IIFFFF)V", (void *) ignore_iiffff},
    {"native_set_vinyl_spectrum_high_freq_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_vinyl_spectrum_loop_border_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_vinyl_spectrum_loop_rect_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_vinyl_spectrum_low_freq_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_vinyl_spectrum_med_freq_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_vinyl_spectrum_roll_color", "(IFFFF)V", (void *) ignore_iffff},
    {"native_set_zoomable_current_seek_ratio", "(BF)V", (void *) ignore_bf},
    {"native_set_zoomable_seeking", "(BZ)V", (void *) ignore_bz},
    {"native_set_zoomable_spectrum_background_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_zoomable_spectrum_beat_list_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_zoomable_spectrum_beat_list_sequence_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_zoomable_spectrum_cue_color_for_index", "(BIFFFF)V", (void *) ignore_biffff},
    {"native_set_zoomable_spectrum_end_of_track_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_zoomable_spectrum_high_freq_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_zoomable_spectrum_loop_border_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_zoomable_spectrum_loop_rect_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_zoomable_spectrum_low_freq_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_zoomable_spectrum_med_freq_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_zoomable_spectrum_mode", "(BI)V", (void *) set_zoomable_mode},
    {"native_set_zoomable_spectrum_nb_data", "(BI)V", (void *) ignore_bi},
    {"native_set_zoomable_spectrum_read_position_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_zoomable_spectrum_remaining_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_zoomable_spectrum_roll_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_zoomable_spectrum_seek_line_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_set_zoomable_spectrum_sleep_position_color", "(BFFFF)V", (void *) ignore_bffff},
    {"native_start_spectrum_system", "()V", (void *) start_spectrum_system},
    {"native_stop_spectrum_system", "()V", (void *) stop_spectrum_system},
    {"native_update_automix_spectrum_renderer", "(I)V", (void *) ignore_i},
    {"native_update_bpm_edit_spectrum_renderer", "(I)V", (void *) ignore_i},
    {"native_update_dual_large_spectrum_renderer", "(B)V", (void *) ignore_b},
    {"native_update_dual_little_spectrum_renderer", "(I)V", (void *) ignore_i},
    {"native_update_large_time_spectrum_renderer", "(I)V", (void *) ignore_i},
    {"native_update_little_time_spectrum_renderer", "(I)V", (void *) ignore_i},
    {"native_update_vinyl_renderer", "(I)V", (void *) ignore_i},
    {"native_update_zoomable_spectrum_renderer", "(B)V", (void *) ignore_b},
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass cls = (*env)->FindClass(env, "com/belberio/android/sdk/soundsystem/library/ui/NativeSpectrum");
    if (cls == NULL || (*env)->RegisterNatives(env, cls, methods, sizeof(methods) / sizeof(methods[0])) != JNI_OK) return JNI_ERR;
    return JNI_VERSION_1_6;
}
