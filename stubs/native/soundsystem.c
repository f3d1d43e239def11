/*
 * Stand-in for the native sound system engine (library "soundsystem"): the JNI side of
 * NativeSoundSystem, NativeSSDeck, NativeSSTurntable, NativeSSSampler, NativeTimecoderImpl,
 * SoundSystemInitializer and SSConstantsInterface.
 *
 * It renders no audio and analyses nothing. It keeps the state of four decks (loaded file, play
 * state, read position advancing in real time from a play at the deck's pitch, gains, EQ, every
 * effect's switch and parameters, cues, loops), of the turntable (cross-fader, pre-cueing,
 * synchronisation, record) and of the samplers, and answers with the callbacks the Java side waits
 * for: a load answers loading, loaded, then analysis complete with a BPM (the preloaded one, else
 * DEFAULT_BPM); a setter answers with its change event. The record writes a WAV file of silence.
 * Callbacks are made on the calling thread, before the native method returns; the Java side posts
 * them to the main looper. Under a scratch the read position follows the platter's angle.
 */
#include <jni.h>
#include <math.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define PKG "com/belberio/android/sdk/soundsystem/library/"
#define NB_DECKS 4
#define NB_SAMPLERS 4
#define NB_CUES 13              /* standard cues 0-7, freeze cues 8-11, auto seek cue 12 */
#define CUE_RANGE_MIN 0
#define CUE_RANGE_MAX 7
#define FREEZE_CUE_RANGE_MIN 8
#define FREEZE_CUE_RANGE_MAX 11
#define SEEK_BEAT_SCALED_CUE_INDEX 12
#define NO_CUE (-1.0)
#define NO_LOOP (-1.0)
#define DEFAULT_BPM 120.0f
#define DEFAULT_LOUDNESS (-14.0f)  /* nothing is measured: a fixed loudness */
#define DEFAULT_SAMPLE_RATE 44100
#define UNKNOWN_FORMAT_BITRATE 128000  /* bit/s used to size a file that is neither WAV nor MP3 */
#define EQ_DB_RANGE 12.0f       /* EQ gain 0..1 maps to -12..+12 dB, 0.5 is flat */
#define GAIN_MAX 4.0f
#define VINYL_TURNS_PER_SECOND (100.0 / 3.0 / 60.0)  /* 33 1/3 rpm */
#define SCRATCH_MODE_SLIP 2     /* SoundSystemConfig: slip on is 2, off is 1 */
#define TAP_MAX_INTERVAL 2.0    /* seconds between two taps of a manual BPM correction */
#define TAP_COUNT 4
#define TAP_MIN_BPM 50.0f
#define TAP_MAX_BPM 220.0f
#define TAP_ERROR_TOO_LONG (-1)
#define TAP_ERROR_TOO_HIGH (-6)
#define TAP_ERROR_TOO_LOW (-7)
#define SAMPLER_ERROR_MISSING_FILE 1
#define MAX_MATRICE 64
#define RECORD_CHANNELS 2

typedef struct {
    int active;
    float x, y;
} XY;

typedef struct {
    int loaded, playing, computation_complete;
    double position;       /* frames, at position_time */
    double position_time;  /* monotonic seconds */
    int total_frames;
    float sample_rate;
    float pitch;
    int pitch_mode;
    float gain, fader, eq_low, eq_med, eq_high;
    float bpm, loudness;
    int analyse_version;
    jchar beat_sequence_offset;
    double cue[NB_CUES];
    int cue_mode[NB_CUES], cue_jump_mode[NB_CUES], cue_press[NB_CUES];
    double loop_in, loop_out;
    int loop_active, loop_jump_mode, loop_standard_length;
    int seek_mode, scratch_mode, scratch_active, vinyl_mode, inertia_active;
    float scratch_smoothness_factor, inertia_factor, quick_start_factor;
    double projection_read_position;
    int little_spectrum_size;
    int roll_active, roll_bpm_ratio, roll_filter_active, roll_filter_bpm_ratio;
    double roll_in, roll_out;
    int reverse_active, double_flip_active, echo_out_active;
    int beat_grid_active, beat_grid_preset, beat_grid_matrice_length;
    jint beat_grid_matrice[MAX_MATRICE];
    int absorb_active, absorb_auto_sequence_active;
    float absorb_lh_freq;
    XY echo, bliss, phaser, flanger, resonator, gate, reverb, cvtk, dvtk;
    float echo_amount, echo_delay_ratio, bliss_gain, bliss_frequency, phaser_frequency, phaser_dry_wet;
    float flanger_delay, flanger_depth, flanger_speed, flanger_dry_wet;
    float resonator_delay_ms, resonator_dry_wet, gate_interval_mux, gate_low_gain, reverb_rvt, reverb_dry_wet;
    int tap_count;
    double first_tap_time, last_tap_time;
    double read_position_memory;  /* shared with Java: NativeSSDeck reads it */
    float scratch_memory;         /* shared with Java: SSDeckController writes the scratch angle */
    float scratch_angle;          /* the platter's angle as last followed */
    double slip_position;         /* where the track got under the hand, in slip mode */
    jobject read_position_buffer, scratch_buffer;
} Deck;

static jclass deck_class, turntable_class, sampler_class;
static Deck decks[NB_DECKS];
static Deck default_deck;
static int started, paused, engine_sample_rate = DEFAULT_SAMPLE_RATE, frames_per_buffer;
static int reset_pitch_on_load;

static struct {
    int auto_gain_active;
    float brake_in, brake_out, power_brake_in, power_brake_out;
    float crossfader;
    int crossfader_mode;
    int crossfader_group_deck[NB_DECKS], crossfader_group_sampler[NB_SAMPLERS];
    int precueing_on, precueing_mode, precueing_deck[NB_DECKS];
    float precueing_gain, precueing_mix;
    float scratch_crossfader_limit;
    int sync_active, sync_master, sync_slave;
    FILE *record_file;
    double record_start;
} tt;

static struct {
    int nb_samples;
    float fader;
    int played;
} samplers[NB_SAMPLERS];

static double now_seconds(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

/* Calls a private static callback of cls; the variable arguments follow the JNI rules (float as
 * double). Nothing is called while a Java exception is pending. */
static void event(JNIEnv *env, jclass cls, const char *name, const char *sig, ...) {
    if ((*env)->ExceptionCheck(env)) return;
    jmethodID method = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (method == NULL) return;
    va_list args;
    va_start(args, sig);
    (*env)->CallStaticVoidMethodV(env, cls, method, args);
    va_end(args);
}

#define deck_event(env, name, sig, ...) event(env, deck_class, name, sig, __VA_ARGS__)
#define turntable_event(env, name, sig, ...) event(env, turntable_class, name, sig, __VA_ARGS__)

static double frames_per_beat(const Deck *k) {
    return k->sample_rate * 60.0 / (k->bpm > 0 ? k->bpm : DEFAULT_BPM);
}

static double beats_at(const Deck *k, double position) {
    return position / frames_per_beat(k);
}

static double closest_beat(const Deck *k, double position) {
    return round(beats_at(k, position)) * frames_per_beat(k);
}

static void set_playing(JNIEnv *env, int d, int playing) {
    decks[d].playing = playing;
    deck_event(env, "onPlayingStatusDidChange", "(IZ)V", d, playing);
}

/* Under the hand the read position follows the platter's angle: a turn is a turn of the record at
 * 33 1/3 rpm, clockwise forward. The angle wraps at 2 pi, so each step goes the shorter way round. */
static void follow_platter(Deck *k) {
    double step = fmod(k->scratch_memory - k->scratch_angle + 3 * M_PI, 2 * M_PI) - M_PI;
    double pos = k->position + step / (2 * M_PI) * k->sample_rate / VINYL_TURNS_PER_SECOND;
    k->position = pos < 0 ? 0 : pos > k->total_frames ? k->total_frames : pos;
    k->scratch_angle = k->scratch_memory;
}

/* Brings the read position of a deck up to now: it moves while the deck plays and the engine runs,
 * at the pitch, backwards in reverse, wraps in an active loop, and the deck stops at the end;
 * under a scratch it follows the platter. */
static void update_position(JNIEnv *env, int d) {
    Deck *k = &decks[d];
    double now = now_seconds();
    /* While scratching the track plays on unheard in slip mode only. */
    double *played = !k->scratch_active ? &k->position : k->scratch_mode == SCRATCH_MODE_SLIP ? &k->slip_position : NULL;
    if (k->playing && !paused && played != NULL) {
        double pos = *played + (now - k->position_time) * k->sample_rate * k->pitch * (k->reverse_active ? -1 : 1);
        if (k->loop_active && k->loop_in >= 0 && k->loop_out > k->loop_in && pos >= k->loop_out) {
            pos = k->loop_in + fmod(pos - k->loop_in, k->loop_out - k->loop_in);
        }
        *played = pos < 0 ? 0 : pos;
        if (*played >= k->total_frames) {
            *played = k->total_frames;
            k->position_time = now;
            deck_event(env, "onEndOfMusic", "(I)V", d);
            set_playing(env, d, 0);
        }
    }
    if (k->scratch_active) follow_platter(k);
    k->position_time = now;
}

static void seek(JNIEnv *env, int d, double frame) {
    update_position(env, d);
    decks[d].position = frame < 0 ? 0 : frame > decks[d].total_frames ? decks[d].total_frames : frame;
}

static float gain_db(float linear) {
    return 20.0f * log10f(linear);
}

static float eq_db(float gain) {
    return (gain - 0.5f) * 2.0f * EQ_DB_RANGE;
}

/* Filter cut-off for a TK filter coordinate 0..1, on the log scale 20 Hz..20 kHz. */
static float filter_frequency(float coordinate) {
    return 20.0f * powf(1000.0f, coordinate);
}

/* ============================== file probing ============================== */

static uint32_t le32(const unsigned char *b) { return b[0] | b[1] << 8 | b[2] << 16 | (uint32_t) b[3] << 24; }
static uint16_t le16(const unsigned char *b) { return b[0] | b[1] << 8; }

/* Frames and sample rate of a WAV file from its header; 0 if it is not one. */
static int probe_wav(FILE *f, int *frames, float *rate) {
    unsigned char h[12], c[8], fmt[16];
    uint16_t block_align = 0;
    if (fread(h, 1, 12, f) != 12 || memcmp(h, "RIFF", 4) || memcmp(h + 8, "WAVE", 4)) return 0;
    while (fread(c, 1, 8, f) == 8) {
        uint32_t size = le32(c + 4);
        if (!memcmp(c, "fmt ", 4) && size >= 16 && fread(fmt, 1, 16, f) == 16) {
            *rate = le32(fmt + 4);
            block_align = le16(fmt + 12);
            size -= 16;
        } else if (!memcmp(c, "data", 4)) {
            *frames = block_align ? size / block_align : 0;
            return 1;
        }
        fseek(f, size + (size & 1), SEEK_CUR);
    }
    return 0;
}

/* Frames and sample rate of a constant bit rate MP3 file (MPEG-1 layer III) from its first frame
 * header after any ID3v2 tag; 0 if it is not one. */
static int probe_mp3(FILE *f, long size, int *frames, float *rate) {
    static const int bitrates[] = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    static const int rates[] = {44100, 48000, 32000, 0};
    unsigned char h[10];
    long start = 0;
    fseek(f, 0, SEEK_SET);
    if (fread(h, 1, 10, f) == 10 && !memcmp(h, "ID3", 3)) {
        start = 10 + ((h[6] & 0x7f) << 21 | (h[7] & 0x7f) << 14 | (h[8] & 0x7f) << 7 | (h[9] & 0x7f));
    }
    fseek(f, start, SEEK_SET);
    if (fread(h, 1, 4, f) != 4 || h[0] != 0xff || (h[1] & 0xfe) != 0xfa) return 0;
    int bitrate = bitrates[h[2] >> 4] * 1000, sample_rate = rates[(h[2] >> 2) & 3];
    if (!bitrate || !sample_rate) return 0;
    *rate = sample_rate;
    *frames = (int) ((double) (size - start) * 8 / bitrate * sample_rate);
    return 1;
}

/* Opens a track and sizes it; 0 if it cannot be read or is empty. */
static int probe_file(const char *path, int *frames, float *rate) {
    struct stat st;
    if (!strncmp(path, "file://", 7)) path += 7;
    FILE *f = fopen(path, "rb");
    if (f == NULL) return 0;
    int ok = fstat(fileno(f), &st) == 0 && st.st_size > 0;
    if (ok && !probe_wav(f, frames, rate) && !probe_mp3(f, st.st_size, frames, rate)) {
        *rate = DEFAULT_SAMPLE_RATE;
        *frames = (int) ((double) st.st_size * 8 / UNKNOWN_FORMAT_BITRATE * DEFAULT_SAMPLE_RATE);
    }
    fclose(f);
    return ok;
}

/* ============================== sound system ============================== */

static float float_field(JNIEnv *env, jobject o, const char *name) {
    return (*env)->GetFloatField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "F"));
}

static int int_field(JNIEnv *env, jobject o, const char *name) {
    return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"));
}

static jobject object_field(JNIEnv *env, jobject o, const char *name, const char *sig) {
    return (*env)->GetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig));
}

static void copy_int_array(JNIEnv *env, jintArray array, int *to, int max) {
    if (array == NULL) return;
    int n = (*env)->GetArrayLength(env, array);
    (*env)->GetIntArrayRegion(env, array, 0, n < max ? n : max, (jint *) to);
}

/* Deck values before any track: the SoundSystemDefaultValues given at init. */
static void read_default_values(JNIEnv *env, jobject values) {
    Deck *k = &default_deck;
    memset(k, 0, sizeof(*k));
    k->sample_rate = engine_sample_rate;
    k->gain = 1.0f;
    k->eq_low = k->eq_med = k->eq_high = 0.5f;
    k->bpm = DEFAULT_BPM;
    k->loop_in = k->loop_out = NO_LOOP;
    for (int i = 0; i < NB_CUES; i++) k->cue[i] = NO_CUE;
    k->inertia_factor = k->quick_start_factor = k->scratch_smoothness_factor = 1.0f;
    if (values == NULL) {
        k->pitch = k->fader = 1.0f;
        return;
    }
    k->pitch = float_field(env, values, "mPitch");
    k->fader = float_field(env, values, "mFader");
    k->flanger_delay = float_field(env, values, "mFlangerDelay");
    k->flanger_depth = float_field(env, values, "mFlangerDepth");
    k->flanger_speed = float_field(env, values, "mFlangerSpeed");
    k->resonator_delay_ms = float_field(env, values, "mResonatorDelay");
    k->reverb_rvt = float_field(env, values, "mDattorroReverberationRVT");
    k->reverb_dry_wet = float_field(env, values, "mDattorroReverberationDryWet");
    k->bliss_gain = float_field(env, values, "mBlissGain");
    k->bliss_frequency = float_field(env, values, "mBlissFrequency");
    k->absorb_lh_freq = float_field(env, values, "mAbsorbLHFreq");
    k->dvtk.x = float_field(env, values, "mDivergentTKFilterX");
    k->dvtk.y = float_field(env, values, "mDivergentTKFilterY");
    k->cvtk.x = float_field(env, values, "mConvergentTKFilterX");
    k->cvtk.y = float_field(env, values, "mConvergentTKFilterY");
    k->gate_interval_mux = float_field(env, values, "mGateIntervalMux");
    k->echo_delay_ratio = float_field(env, values, "mEchoDelayRatio");
    k->echo_amount = float_field(env, values, "mEchoAmount");
    k->seek_mode = int_field(env, values, "mSeekMode");
    k->scratch_mode = int_field(env, values, "mScratchMode");
    k->loop_jump_mode = int_field(env, values, "mLoopJumpMode");
    copy_int_array(env, object_field(env, values, "mCueMode", "[I"), k->cue_mode, NB_CUES);
    copy_int_array(env, object_field(env, values, "mCuejumpMode", "[I"), k->cue_jump_mode, NB_CUES);
}

static void reset_deck(JNIEnv *env, int d) {
    Deck *k = &decks[d];
    jobject read_position_buffer = k->read_position_buffer, scratch_buffer = k->scratch_buffer;
    *k = default_deck;
    k->read_position_buffer = read_position_buffer;
    k->scratch_buffer = scratch_buffer;
    k->position_time = now_seconds();
}

static void native_init_soundsystem(JNIEnv *env, jobject thiz, jobject initializer, jint sample_rate, jint buffer_frames) {
    engine_sample_rate = sample_rate;
    frames_per_buffer = buffer_frames;
    jobject values = object_field(env, initializer, "defaultValues", "L" PKG "utils/initializer/SoundSystemDefaultValues;");
    jobject reload = object_field(env, initializer, "reloadResetParams", "L" PKG "utils/initializer/SoundSystemReloadResetParam;");
    read_default_values(env, values);
    reset_pitch_on_load = reload != NULL && (*env)->GetBooleanField(env, reload, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, reload), "mPitch", "Z"));
    for (int d = 0; d < NB_DECKS; d++) reset_deck(env, d);
    memset(&tt, 0, sizeof(tt));
    tt.crossfader = 0.5f;
    tt.precueing_gain = 1.0f;
    tt.precueing_mix = 0.5f;
    memset(samplers, 0, sizeof(samplers));
    for (int s = 0; s < NB_SAMPLERS; s++) samplers[s].fader = 1.0f;
    paused = 0;
    started = 1;
}

static void native_stop_soundsystem(JNIEnv *env, jobject thiz) {
    for (int d = 0; d < NB_DECKS; d++) reset_deck(env, d);
    started = 0;
}

/* While the engine is paused no deck moves. */
static void native_pause_soundsystem(JNIEnv *env, jobject thiz) {
    for (int d = 0; d < NB_DECKS; d++) update_position(env, d);
    paused = 1;
}

static void native_resume_soundsystem(JNIEnv *env, jobject thiz) {
    for (int d = 0; d < NB_DECKS; d++) update_position(env, d);
    paused = 0;
}

static jboolean native_is_soundsystem_started(JNIEnv *env, jclass cls) {
    return started;
}

static jobject native_get_default_sound_system_initializer(JNIEnv *env, jclass cls) {
    jclass values_class = (*env)->FindClass(env, PKG "utils/initializer/SoundSystemDefaultValues");
    jclass reload_class = (*env)->FindClass(env, PKG "utils/initializer/SoundSystemReloadResetParam");
    jobject values = (*env)->NewObject(env, values_class, (*env)->GetMethodID(env, values_class, "<init>", "()V"));
    jobject reload = (*env)->NewObject(env, reload_class, (*env)->GetMethodID(env, reload_class, "<init>", "()V"));
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>",
            "(L" PKG "utils/initializer/SoundSystemDefaultValues;L" PKG "utils/initializer/SoundSystemReloadResetParam;)V");
    return (*env)->NewObject(env, cls, init, values, reload);
}

static jint getCueRangeMin(JNIEnv *env, jclass cls) { return CUE_RANGE_MIN; }
static jint getCueRangeMax(JNIEnv *env, jclass cls) { return CUE_RANGE_MAX; }
static jint getFreezeCueRangeMin(JNIEnv *env, jclass cls) { return FREEZE_CUE_RANGE_MIN; }
static jint getFreezeCueRangeMax(JNIEnv *env, jclass cls) { return FREEZE_CUE_RANGE_MAX; }
static jint getSeekBeatScaledCueIndex(JNIEnv *env, jclass cls) { return SEEK_BEAT_SCALED_CUE_INDEX; }
static jint getNbCue(JNIEnv *env, jclass cls) { return NB_CUES; }

/* ============================== deck: load and transport ============================== */

/* Takes BPM, loudness and beat sequence offset of a SoundSystemPreloadAnalyseData. */
static jboolean apply_preload_analyse(JNIEnv *env, int d, jobject analyse) {
    if (analyse == NULL) return JNI_FALSE;
    float bpm = float_field(env, analyse, "mBpm");
    if (bpm > 0) decks[d].bpm = bpm;
    float loudness = float_field(env, analyse, "mLoudness");
    if (loudness != 0) decks[d].loudness = loudness;
    decks[d].beat_sequence_offset = (jchar) int_field(env, analyse, "mBeatSequenceOffset");
    return JNI_TRUE;
}

static void native_load_file(JNIEnv *env, jobject thiz, jint d, jstring jpath, jobject preload) {
    Deck *k = &decks[d];
    if (k->loaded) {
        update_position(env, d);
        if (k->playing) set_playing(env, d, 0);
        k->loaded = 0;
        deck_event(env, "onTrackUnloaded", "(IZ)V", d, JNI_TRUE);
    }
    deck_event(env, "onTrackLoading", "(I)V", d);

    int frames = 0;
    float rate = DEFAULT_SAMPLE_RATE;
    int readable = 0;
    if (jpath != NULL) {
        const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
        readable = probe_file(path, &frames, &rate);
        (*env)->ReleaseStringUTFChars(env, jpath, path);
    }
    if (!readable) {
        deck_event(env, "onMusicLoadFailed", "(I)V", d);
        deck_event(env, "onTrackUnloaded", "(IZ)V", d, JNI_FALSE);
        return;
    }

    k->total_frames = frames;
    k->sample_rate = rate;
    k->position = 0;
    k->position_time = now_seconds();
    k->loop_active = 0;
    k->loop_in = k->loop_out = NO_LOOP;
    k->bpm = DEFAULT_BPM;
    k->loudness = DEFAULT_LOUDNESS;
    k->beat_sequence_offset = 0;
    k->tap_count = 0;
    for (int i = 0; i < NB_CUES; i++) k->cue[i] = NO_CUE;
    jobject analyse = NULL;
    if (preload != NULL) {
        jdoubleArray cues = object_field(env, preload, "mCuePoints", "[D");
        if (cues != NULL) {
            int n = (*env)->GetArrayLength(env, cues);
            int count = CUE_RANGE_MAX - CUE_RANGE_MIN + 1;
            (*env)->GetDoubleArrayRegion(env, cues, 0, n < count ? n : count, k->cue + CUE_RANGE_MIN);
        }
        analyse = object_field(env, preload, "mPreloadAnalyseData",
                "L" PKG "utils/preloaddata/SoundSystemPreloadAnalyseData;");
    }
    if (reset_pitch_on_load) {
        k->pitch = default_deck.pitch;
        deck_event(env, "onPitchChanged", "(ID)V", d, (double) k->pitch);
    }
    k->loaded = 1;
    k->computation_complete = 0;
    deck_event(env, "onTrackLoaded", "(IZ)V", d, JNI_TRUE);
    deck_event(env, "onMusicLoaded", "(I)V", d);
    deck_event(env, "onComputationStarted", "(I)V", d);
    apply_preload_analyse(env, d, analyse);
    deck_event(env, "onComputationReadyToPlay", "(IF)V", d, (double) k->loudness);
    deck_event(env, "onAllDataExtracted", "(I)V", d);
    k->computation_complete = 1;
    deck_event(env, "onComputationComplete", "(IF)V", d, (double) k->bpm);
}

static jboolean native_setup_results_analyse_with_preload_analyse_data(JNIEnv *env, jobject thiz, jint d, jobject analyse) {
    jboolean ok = apply_preload_analyse(env, d, analyse);
    if (ok) deck_event(env, "onComputationComplete", "(IF)V", d, (double) decks[d].bpm);
    return ok;
}

static void native_play(JNIEnv *env, jobject thiz, jint d) {
    update_position(env, d);
    if (decks[d].loaded && !decks[d].playing) set_playing(env, d, 1);
}

static void native_pause(JNIEnv *env, jobject thiz, jint d) {
    update_position(env, d);
    if (!decks[d].playing) return;
    set_playing(env, d, 0);
    if (decks[d].inertia_active) deck_event(env, "onEndOfInertia", "(I)V", d);
}

static jboolean native_is_playing(JNIEnv *env, jobject thiz, jint d) {
    update_position(env, d);
    return decks[d].playing;
}

static jboolean native_is_loaded(JNIEnv *env, jobject thiz, jint d) { return decks[d].loaded; }
static jboolean native_is_computation_complete(JNIEnv *env, jobject thiz, jint d) { return decks[d].computation_complete; }
static jint native_get_total_number_frames(JNIEnv *env, jobject thiz, jint d) { return decks[d].total_frames; }
static jfloat native_get_sample_rate(JNIEnv *env, jobject thiz, jint d) { return decks[d].sample_rate; }

static jdouble native_seek_to_frame(JNIEnv *env, jobject thiz, jint d, jdouble frame) {
    seek(env, d, frame);
    return decks[d].position;
}

/* The position is brought up to date each time Java fetches the buffer it reads it from. */
static jobject native_get_read_position_shared_memory(JNIEnv *env, jobject thiz, jint d) {
    Deck *k = &decks[d];
    update_position(env, d);
    k->read_position_memory = k->position;
    if (k->read_position_buffer == NULL) {
        k->read_position_buffer = (*env)->NewGlobalRef(env, (*env)->NewDirectByteBuffer(env, &k->read_position_memory, sizeof(double)));
    }
    return k->read_position_buffer;
}

static jobject native_get_scratch_shared_memory(JNIEnv *env, jobject thiz, jint d) {
    Deck *k = &decks[d];
    if (k->scratch_buffer == NULL) {
        k->scratch_buffer = (*env)->NewGlobalRef(env, (*env)->NewDirectByteBuffer(env, &k->scratch_memory, sizeof(float)));
    }
    return k->scratch_buffer;
}

static void native_set_seek_mode(JNIEnv *env, jobject thiz, jint d, jint mode) { decks[d].seek_mode = mode; }
static jint native_get_seek_mode(JNIEnv *env, jobject thiz, jint d) { return decks[d].seek_mode; }
static void native_set_projection_read_position(JNIEnv *env, jobject thiz, jint d, jdouble p) { decks[d].projection_read_position = p; }
static void native_set_little_spectrum_size(JNIEnv *env, jobject thiz, jint d, jint size) { decks[d].little_spectrum_size = size; }
/* No audio is rendered: the level is silence. */
static jfloat native_get_vu_meter_channel1_value(JNIEnv *env, jobject thiz, jint d) { return 0.0f; }

/* ============================== deck: values with their events ============================== */

#define DECK_FLOAT(setter, getter, field, name) \
    static void setter(JNIEnv *env, jobject thiz, jint d, jfloat v) { \
        decks[d].field = v; \
        deck_event(env, name, "(IF)V", d, (double) v); \
    } \
    static jfloat getter(JNIEnv *env, jobject thiz, jint d) { return decks[d].field; }

#define DECK_ACTIVE(setter, getter, field, name) \
    static void setter(JNIEnv *env, jobject thiz, jint d, jboolean v) { \
        decks[d].field = v; \
        deck_event(env, name, "(IZ)V", d, (int) v); \
    } \
    static jboolean getter(JNIEnv *env, jobject thiz, jint d) { return decks[d].field; }

#define DECK_XY(setter, get_x, get_y, fx, name) \
    static void setter(JNIEnv *env, jobject thiz, jint d, jfloat x, jfloat y) { \
        decks[d].fx.x = x; \
        decks[d].fx.y = y; \
        deck_event(env, name, "(IFF)V", d, (double) x, (double) y); \
    } \
    static jfloat get_x(JNIEnv *env, jobject thiz, jint d) { return decks[d].fx.x; } \
    static jfloat get_y(JNIEnv *env, jobject thiz, jint d) { return decks[d].fx.y; }

DECK_FLOAT(native_set_fader, native_get_fader, fader, "onFaderChanged")
DECK_FLOAT(native_set_scratch_smoothness_factor, native_get_scratch_smoothness_factor, scratch_smoothness_factor, "onScratchSmoothnessFactorChanged")
DECK_FLOAT(native_set_inertia_factor, native_get_inertia_factor, inertia_factor, "onInertiaFactorChanged")
DECK_FLOAT(native_set_quick_start_factor, native_get_quick_start_factor, quick_start_factor, "onQuickStartFactorChanged")
DECK_FLOAT(native_set_absorb_lh_freq, native_get_absorb_lh_freq, absorb_lh_freq, "onAbsorbLHFreqChanged")
DECK_FLOAT(native_set_bliss_frequency, native_get_bliss_frequency, bliss_frequency, "onBlissFrequencyChanged")
DECK_FLOAT(native_set_bliss_gain, native_get_bliss_gain, bliss_gain, "onBlissGainChanged")
DECK_FLOAT(native_set_echo_amount, native_get_echo_amount, echo_amount, "onEchoAmountChanged")
DECK_FLOAT(native_set_echo_delay_ratio, native_get_echo_delay_ratio, echo_delay_ratio, "onEchoDelayRatioChanged")
DECK_FLOAT(native_set_flanger_delay, native_get_flanger_delay, flanger_delay, "onFlangerDelayChanged")
DECK_FLOAT(native_set_flanger_depth, native_get_flanger_depth, flanger_depth, "onFlangerDepthChanged")
DECK_FLOAT(native_set_flanger_dryWet, native_get_flanger_dryWet, flanger_dry_wet, "onFlangerDryWetChanged")
DECK_FLOAT(native_set_flanger_speed, native_get_flanger_speed, flanger_speed, "onFlangerSpeedChanged")
DECK_FLOAT(native_set_gate_interval_mux, native_get_gate_interval_mux, gate_interval_mux, "onGateIntervalMuxChanged")
DECK_FLOAT(native_set_gate_low_gain, native_get_gate_low_gain, gate_low_gain, "onGateLowGainChanged")
DECK_FLOAT(native_set_phaser_dry_wet, native_get_phaser_dry_wet, phaser_dry_wet, "onPhaserDryWetChanged")
DECK_FLOAT(native_set_phaser_frequency, native_get_phaser_frequency, phaser_frequency, "onPhaserFrequencyChanged")
DECK_FLOAT(native_set_resonator_delay_ms, native_get_resonator_delay_ms, resonator_delay_ms, "onResonatorDelayMSChanged")
DECK_FLOAT(native_set_resonator_dry_wet, native_get_resonator_dry_wet, resonator_dry_wet, "onResonatorDryWetChanged")
DECK_FLOAT(native_set_reverb_dry_wet, native_get_reverb_dry_wet, reverb_dry_wet, "onReverbDryWetChanged")
DECK_FLOAT(native_set_reverb_rvt, native_get_reverb_rvt, reverb_rvt, "onReverbRVTChanged")

DECK_ACTIVE(native_set_absorb_active, native_is_absorb_active, absorb_active, "onAbsorbActiveChanged")
DECK_ACTIVE(native_set_absorb_auto_sequence_active, native_is_absorb_auto_sequence_active, absorb_auto_sequence_active, "onAbsorbAutoSequenceActiveChanged")
DECK_ACTIVE(native_set_beat_grid_active, native_is_beat_grid_active, beat_grid_active, "onBeatGridStatusDidChanged")
DECK_ACTIVE(native_set_bliss_active, native_is_bliss_active, bliss.active, "onBlissActiveChanged")
DECK_ACTIVE(native_set_cvtk_filter_active, native_is_cvtk_filter_active, cvtk.active, "onCvTKFilterActiveChanged")
DECK_ACTIVE(native_set_double_flip_active, native_is_double_flip_active, double_flip_active, "onDoubleFlipActiveChanged")
DECK_ACTIVE(native_set_dvtk_filter_active, native_is_dvtk_filter_active, dvtk.active, "onDvTKFilterActiveChanged")
DECK_ACTIVE(native_set_echo_active, native_is_echo_active, echo.active, "onEchoActiveChanged")
DECK_ACTIVE(native_set_echo_out_active, native_is_echo_out_active, echo_out_active, "onEchoOutActiveChanged")
DECK_ACTIVE(native_set_flanger_active, native_is_flanger_active, flanger.active, "onFlangerActiveChanged")
DECK_ACTIVE(native_set_gate_active, native_is_gate_active, gate.active, "onGateActiveChanged")
DECK_ACTIVE(native_set_phaser_active, native_is_phaser_active, phaser.active, "onPhaserActiveChanged")
DECK_ACTIVE(native_set_resonator_active, native_is_resonator_active, resonator.active, "onResonatorActiveChanged")
DECK_ACTIVE(native_set_reverb_active, native_is_reverb_active, reverb.active, "onReverbActiveChanged")

DECK_XY(native_set_bliss_x_and_y, native_get_bliss_x, native_get_bliss_y, bliss, "onBlissXandYChanged")
DECK_XY(native_set_cvtk_filter_x_and_y, native_get_cvtk_filter_X, native_get_cvtk_filter_Y, cvtk, "onCvTKFilterXandYChanged")
DECK_XY(native_set_dvtk_filter_x_and_y, native_get_dvtk_filter_X, native_get_dvtk_filter_Y, dvtk, "onDvTKFilterXandYChanged")
DECK_XY(native_set_echo_x_and_y, native_get_echo_x, native_get_echo_y, echo, "onEchoXandYChanged")
DECK_XY(native_set_flanger_x_and_y, native_get_flanger_x, native_get_flanger_y, flanger, "onFlangerXAndYChanged")
DECK_XY(native_set_gate_x_and_y, native_get_gate_x, native_get_gate_y, gate, "onGateXandYChanged")
DECK_XY(native_set_phaser_x_and_y, native_get_phaser_x, native_get_phaser_y, phaser, "onPhaserXandYChanged")
DECK_XY(native_set_resonator_x_and_y, native_get_resonator_x, native_get_resonator_y, resonator, "onResonatorXandYChanged")
DECK_XY(native_set_reverb_x_and_y, native_get_reverb_x, native_get_reverb_y, reverb, "onReverbXandYChanged")

/* The TK filters' cut-off frequencies follow their X (low) and Y (high) coordinates. */
static jfloat native_get_cvtk_filter_LF(JNIEnv *env, jobject thiz, jint d) { return filter_frequency(decks[d].cvtk.x); }
static jfloat native_get_cvtk_filter_HF(JNIEnv *env, jobject thiz, jint d) { return filter_frequency(decks[d].cvtk.y); }
static jfloat native_get_dvtk_filter_LF(JNIEnv *env, jobject thiz, jint d) { return filter_frequency(decks[d].dvtk.x); }
static jfloat native_get_dvtk_filter_HF(JNIEnv *env, jobject thiz, jint d) { return filter_frequency(decks[d].dvtk.y); }

static void set_eq(JNIEnv *env, int d, float *field, float gain, const char *name) {
    *field = gain;
    deck_event(env, name, "(IFF)V", d, (double) gain, (double) eq_db(gain));
}

static void native_set_eq_low_gain(JNIEnv *env, jobject thiz, jint d, jfloat g) { set_eq(env, d, &decks[d].eq_low, g, "onEqLowGainChanged"); }
static void native_set_eq_med_gain(JNIEnv *env, jobject thiz, jint d, jfloat g) { set_eq(env, d, &decks[d].eq_med, g, "onEqMedGainChanged"); }
static void native_set_eq_high_gain(JNIEnv *env, jobject thiz, jint d, jfloat g) { set_eq(env, d, &decks[d].eq_high, g, "onEqHighGainChanged"); }
static jfloat native_get_eq_low_gain(JNIEnv *env, jobject thiz, jint d) { return decks[d].eq_low; }
static jfloat native_get_eq_med_gain(JNIEnv *env, jobject thiz, jint d) { return decks[d].eq_med; }
static jfloat native_get_eq_high_gain(JNIEnv *env, jobject thiz, jint d) { return decks[d].eq_high; }
static jfloat native_get_eq_low_gain_db(JNIEnv *env, jobject thiz, jint d) { return eq_db(decks[d].eq_low); }
static jfloat native_get_eq_med_gain_db(JNIEnv *env, jobject thiz, jint d) { return eq_db(decks[d].eq_med); }
static jfloat native_get_eq_high_gain_db(JNIEnv *env, jobject thiz, jint d) { return eq_db(decks[d].eq_high); }
static jfloat eq_db_min(JNIEnv *env, jobject thiz, jint d) { return -EQ_DB_RANGE; }
static jfloat eq_db_max(JNIEnv *env, jobject thiz, jint d) { return EQ_DB_RANGE; }

static void native_set_gain(JNIEnv *env, jobject thiz, jint d, jfloat g) {
    decks[d].gain = g;
    deck_event(env, "onGainChanged", "(IFF)V", d, (double) g, (double) gain_db(g));
}

static jfloat native_get_gain(JNIEnv *env, jobject thiz, jint d) { return decks[d].gain; }
static jfloat native_get_gain_db(JNIEnv *env, jobject thiz, jint d) { return gain_db(decks[d].gain); }
/* Where 0 dB (a linear gain of 1) sits on the gain range 0..GAIN_MAX. */
static jfloat native_get_gain_db_zero_pos(JNIEnv *env, jobject thiz, jint d) { return 1.0f / GAIN_MAX; }
static jfloat native_get_gain_min_value(JNIEnv *env, jobject thiz, jint d) { return 0.0f; }
static jfloat native_get_gain_max_value(JNIEnv *env, jobject thiz, jint d) { return GAIN_MAX; }
static jfloat native_get_fader_db(JNIEnv *env, jobject thiz, jint d) { return gain_db(decks[d].fader); }

/* The pitch is the play speed (1 = normal). A slave deck in continuous synchronisation follows the
 * tempo of its master. */
static void set_pitch(JNIEnv *env, int d, float pitch) {
    update_position(env, d);
    decks[d].pitch = pitch;
    deck_event(env, "onPitchChanged", "(ID)V", d, (double) pitch);
}

static void native_set_pitch(JNIEnv *env, jobject thiz, jint d, jfloat pitch) {
    set_pitch(env, d, pitch);
    if (tt.sync_active && tt.sync_master == d) {
        set_pitch(env, tt.sync_slave, decks[d].bpm * pitch / decks[tt.sync_slave].bpm);
    }
}

static jfloat native_get_pitch(JNIEnv *env, jobject thiz, jint d) { return decks[d].pitch; }

static void native_set_pitch_mode(JNIEnv *env, jobject thiz, jint d, jint mode) {
    decks[d].pitch_mode = mode;
    deck_event(env, "onPitchModeChanged", "(II)V", d, mode);
}

static jint native_get_pitch_mode(JNIEnv *env, jobject thiz, jint d) { return decks[d].pitch_mode; }

static void native_set_reverse_active(JNIEnv *env, jobject thiz, jint d, jboolean active) {
    update_position(env, d);
    decks[d].reverse_active = active;
    deck_event(env, "onReverseActiveChanged", "(IZ)V", d, (int) active);
}

static jboolean native_is_reverse_active(JNIEnv *env, jobject thiz, jint d) { return decks[d].reverse_active; }

/* ============================== deck: cues ============================== */

static void set_cue(JNIEnv *env, int d, int index, double position) {
    decks[d].cue[index] = position;
    deck_event(env, "onCuePointForCueIndexChanged", "(II)V", d, index);
}

static void native_set_cue_point_for_cue_index(JNIEnv *env, jobject thiz, jint d, jint index) {
    update_position(env, d);
    set_cue(env, d, index, decks[d].position);
}

static void native_set_cue_position_for_cue_index(JNIEnv *env, jobject thiz, jint d, jdouble position, jint index) {
    set_cue(env, d, index, position);
}

static void native_remove_cue_position_for_cue_index(JNIEnv *env, jobject thiz, jint d, jint index) {
    set_cue(env, d, index, NO_CUE);
}

static jdouble native_get_cue_point_for_cue_index(JNIEnv *env, jobject thiz, jint d, jint index) { return decks[d].cue[index]; }

/* Pressing a cue that is set jumps to it. */
static void native_set_cue_press(JNIEnv *env, jobject thiz, jint d, jint index, jboolean pressed) {
    decks[d].cue_press[index] = pressed;
    if (pressed && decks[d].cue[index] >= 0) seek(env, d, decks[d].cue[index]);
    deck_event(env, "onCuePressChanged", "(II)V", d, index);
}

static jboolean native_is_cue_press_for_cue_index(JNIEnv *env, jobject thiz, jint d, jint index) { return decks[d].cue_press[index]; }

static void native_set_cue_mode(JNIEnv *env, jobject thiz, jint d, jint index, jint mode) {
    decks[d].cue_mode[index] = mode;
    deck_event(env, "onCueModeChanged", "(II)V", d, index);
}

static jint native_get_cue_mode_for_cue_index(JNIEnv *env, jobject thiz, jint d, jint index) { return decks[d].cue_mode[index]; }

static void native_set_cue_jump_mode(JNIEnv *env, jobject thiz, jint d, jint index, jint mode) {
    decks[d].cue_jump_mode[index] = mode;
    deck_event(env, "onCueJumpModeChanged", "(II)V", d, index);
}

static jint native_get_cue_jump_mode_for_cue_index(JNIEnv *env, jobject thiz, jint d, jint index) { return decks[d].cue_jump_mode[index]; }

/* ============================== deck: loops ============================== */

static void set_loop_in(JNIEnv *env, int d, double position) {
    decks[d].loop_in = position;
    deck_event(env, "onLoopInChanged", "(ID)V", d, position);
}

static void set_loop_out(JNIEnv *env, int d, double position) {
    decks[d].loop_out = position;
    deck_event(env, "onLoopOutChanged", "(ID)V", d, position);
}

static void set_loop_active(JNIEnv *env, int d, int active) {
    update_position(env, d);
    decks[d].loop_active = active;
    deck_event(env, "onLoopActiveChanged", "(IZ)V", d, active);
}

/* A standard length is counted in sixteenths of a beat (16 = one beat). */
static void set_standard_length(JNIEnv *env, int d, int units) {
    decks[d].loop_standard_length = units;
    deck_event(env, "onLoopStandardLengthChanged", "(II)V", d, units);
    set_loop_out(env, d, decks[d].loop_in + units / 16.0 * frames_per_beat(&decks[d]));
}

static void native_set_loop_in(JNIEnv *env, jobject thiz, jint d, jdouble p) { set_loop_in(env, d, p); }
static void native_set_loop_out(JNIEnv *env, jobject thiz, jint d, jdouble p) { set_loop_out(env, d, p); }
static void native_set_loop_in_to_closest_beat(JNIEnv *env, jobject thiz, jint d, jdouble p) { set_loop_in(env, d, closest_beat(&decks[d], p)); }
static void native_set_loop_out_to_closest_beat(JNIEnv *env, jobject thiz, jint d, jdouble p) { set_loop_out(env, d, closest_beat(&decks[d], p)); }
static void native_unset_loop_in(JNIEnv *env, jobject thiz, jint d) { set_loop_in(env, d, NO_LOOP); }
static void native_unset_loop_out(JNIEnv *env, jobject thiz, jint d) { set_loop_out(env, d, NO_LOOP); }
static jdouble native_get_loop_in(JNIEnv *env, jobject thiz, jint d) { return decks[d].loop_in; }
static jdouble native_get_loop_out(JNIEnv *env, jobject thiz, jint d) { return decks[d].loop_out; }
static void native_set_loop_active(JNIEnv *env, jobject thiz, jint d, jboolean a) { set_loop_active(env, d, a); }
static jboolean native_is_loop_active(JNIEnv *env, jobject thiz, jint d) { return decks[d].loop_active; }

static void native_set_loop_jump_mode(JNIEnv *env, jobject thiz, jint d, jint mode) {
    decks[d].loop_jump_mode = mode;
    deck_event(env, "onLoopJumpModeChanged", "(II)V", d, mode);
}

static jint native_get_loop_jump_mode(JNIEnv *env, jobject thiz, jint d) { return decks[d].loop_jump_mode; }

static void native_set_loop_from_current_position_with_standard_length(JNIEnv *env, jobject thiz, jint d, jint units) {
    update_position(env, d);
    set_loop_in(env, d, decks[d].position);
    set_standard_length(env, d, units);
}

static void native_set_loop_from_closest_beat_with_standard_length(JNIEnv *env, jobject thiz, jint d, jint units) {
    update_position(env, d);
    set_loop_in(env, d, closest_beat(&decks[d], decks[d].position));
    set_standard_length(env, d, units);
}

static void native_set_loop_end_with_standard_length(JNIEnv *env, jobject thiz, jint d, jint units) {
    set_standard_length(env, d, units);
}

static void native_set_loop_end_with_twice_loop_length(JNIEnv *env, jobject thiz, jint d) {
    set_loop_out(env, d, decks[d].loop_in + 2 * (decks[d].loop_out - decks[d].loop_in));
}

static void native_set_loop_end_with_half_loop_length(JNIEnv *env, jobject thiz, jint d) {
    set_loop_out(env, d, decks[d].loop_in + (decks[d].loop_out - decks[d].loop_in) / 2);
}

/* ============================== deck: rolls, beat grid, double flip ============================== */

/* A roll repeats 1/ratio of a beat from the current position. */
static void native_start_roll_with_bpm_ratio(JNIEnv *env, jobject thiz, jint d, jint ratio) {
    Deck *k = &decks[d];
    update_position(env, d);
    k->roll_bpm_ratio = ratio;
    k->roll_in = k->position;
    k->roll_out = k->position + frames_per_beat(k) / (ratio > 0 ? ratio : 1);
    k->roll_active = 1;
    deck_event(env, "onRollBPMRatio", "(II)V", d, ratio);
    deck_event(env, "onRollInChanged", "(ID)V", d, k->roll_in);
    deck_event(env, "onRollOutChanged", "(ID)V", d, k->roll_out);
    deck_event(env, "onRollActiveChanged", "(IZ)V", d, 1);
}

static void native_stop_roll(JNIEnv *env, jobject thiz, jint d) {
    decks[d].roll_active = 0;
    deck_event(env, "onRollActiveChanged", "(IZ)V", d, 0);
}

static jboolean native_is_roll_active(JNIEnv *env, jobject thiz, jint d) { return decks[d].roll_active; }
static jdouble native_get_roll_in(JNIEnv *env, jobject thiz, jint d) { return decks[d].roll_in; }
static jdouble native_get_roll_out(JNIEnv *env, jobject thiz, jint d) { return decks[d].roll_out; }
static jint native_get_roll_bpm_ratio(JNIEnv *env, jobject thiz, jint d) { return decks[d].roll_bpm_ratio; }

static void native_start_roll_filter_with_bpm_ratio(JNIEnv *env, jobject thiz, jint d, jint ratio) {
    decks[d].roll_filter_bpm_ratio = ratio;
    decks[d].roll_filter_active = 1;
    deck_event(env, "onRollFilterBPMRatio", "(II)V", d, ratio);
    deck_event(env, "onRollFilterActiveChanged", "(IZ)V", d, 1);
}

static void native_stop_roll_filter(JNIEnv *env, jobject thiz, jint d) {
    decks[d].roll_filter_active = 0;
    deck_event(env, "onRollFilterActiveChanged", "(IZ)V", d, 0);
}

static jboolean native_is_roll_filter_active(JNIEnv *env, jobject thiz, jint d) { return decks[d].roll_filter_active; }
static jint native_get_roll_filter_bpm_ratio(JNIEnv *env, jobject thiz, jint d) { return decks[d].roll_filter_bpm_ratio; }

static jintArray matrice_array(JNIEnv *env, int d) {
    jintArray array = (*env)->NewIntArray(env, decks[d].beat_grid_matrice_length);
    (*env)->SetIntArrayRegion(env, array, 0, decks[d].beat_grid_matrice_length, decks[d].beat_grid_matrice);
    return array;
}

static void native_set_beat_grid_matrice(JNIEnv *env, jobject thiz, jint d, jintArray matrice) {
    int n = (*env)->GetArrayLength(env, matrice);
    decks[d].beat_grid_matrice_length = n < MAX_MATRICE ? n : MAX_MATRICE;
    (*env)->GetIntArrayRegion(env, matrice, 0, decks[d].beat_grid_matrice_length, decks[d].beat_grid_matrice);
    deck_event(env, "onBeatGridMatriceDidChanged", "(I[I)V", d, matrice_array(env, d));
}

static jintArray native_get_beat_grid_matrice(JNIEnv *env, jobject thiz, jint d) { return matrice_array(env, d); }

static void native_set_beat_grid_preset(JNIEnv *env, jobject thiz, jint d, jint preset) {
    decks[d].beat_grid_preset = preset;
    deck_event(env, "onBeatGridPresetDidChanged", "(II)V", d, preset);
}

static jint native_get_beat_grid_preset(JNIEnv *env, jobject thiz, jint d) { return decks[d].beat_grid_preset; }

/* Progress through the current bar of four beats, 0..1. */
static jfloat bar_progress(JNIEnv *env, int d) {
    update_position(env, d);
    return (jfloat) (fmod(beats_at(&decks[d], decks[d].position), 4.0) / 4.0);
}

static jfloat native_get_current_beat_grid_progress_ratio(JNIEnv *env, jobject thiz, jint d) { return bar_progress(env, d); }
static jfloat native_get_current_sequence_progress(JNIEnv *env, jobject thiz, jint d) { return bar_progress(env, d); }

/* The double flip alternates on each beat. */
static jint native_get_current_double_flip_index(JNIEnv *env, jobject thiz, jint d) {
    update_position(env, d);
    return decks[d].double_flip_active ? ((long) beats_at(&decks[d], decks[d].position)) % 2 : 0;
}

/* ============================== deck: analysis ============================== */

static jfloat native_get_bpm(JNIEnv *env, jobject thiz, jint d) { return decks[d].bpm; }
static jfloat native_get_loudness(JNIEnv *env, jobject thiz, jint d) { return decks[d].loudness; }
static jint native_get_analyse_version(JNIEnv *env, jobject thiz, jint d) { return decks[d].analyse_version; }
/* Nothing is analysed: the beat and correlation lists are empty. */
static jfloatArray empty_list(JNIEnv *env, jobject thiz, jint d) { return (*env)->NewFloatArray(env, 0); }
static jint empty_length(JNIEnv *env, jobject thiz, jint d) { return 0; }
static jchar native_get_analyse_beat_sequence_offset(JNIEnv *env, jobject thiz, jint d) { return decks[d].beat_sequence_offset; }

static void native_set_analyze_beat_sequence_offset(JNIEnv *env, jobject thiz, jint d, jchar offset) {
    decks[d].beat_sequence_offset = offset;
    deck_event(env, "onAnalyseBeatSequenceOffsetChanged", "(IC)V", d, (int) offset);
}

static void set_bpm(JNIEnv *env, int d, float bpm) {
    decks[d].bpm = bpm;
    deck_event(env, "onComputationStarted", "(I)V", d);
    deck_event(env, "onComputationComplete", "(IF)V", d, (double) bpm);
}

static void tap_failed(JNIEnv *env, int d, int error) {
    decks[d].tap_count = 0;
    deck_event(env, "onManualAnalyzeCorrectorTapFailed", "(II)V", d, error);
}

/* Tap tempo: four taps give the BPM of their mean interval. */
static void native_manual_analyze_correction_tapped(JNIEnv *env, jobject thiz, jint d) {
    Deck *k = &decks[d];
    double now = now_seconds();
    if (k->tap_count > 0 && now - k->last_tap_time > TAP_MAX_INTERVAL) {
        tap_failed(env, d, TAP_ERROR_TOO_LONG);
        return;
    }
    if (k->tap_count == 0) k->first_tap_time = now;
    k->last_tap_time = now;
    if (++k->tap_count < TAP_COUNT) return;
    float bpm = (float) (60.0 * (TAP_COUNT - 1) / (now - k->first_tap_time));
    k->tap_count = 0;
    if (bpm < TAP_MIN_BPM) tap_failed(env, d, TAP_ERROR_TOO_LOW);
    else if (bpm > TAP_MAX_BPM) tap_failed(env, d, TAP_ERROR_TOO_HIGH);
    else set_bpm(env, d, bpm);
}

static void native_on_manual_analyze_correction_division_button_click(JNIEnv *env, jobject thiz, jint d) { set_bpm(env, d, decks[d].bpm / 2); }
static void native_on_manual_analyze_correction_multiplication_button_click(JNIEnv *env, jobject thiz, jint d) { set_bpm(env, d, decks[d].bpm * 2); }

/* ============================== deck: scratch and vinyl ============================== */

/* The app hands the angle of the finger on the platter as the start. */
static void native_set_scratch_start(JNIEnv *env, jobject thiz, jint d, jfloat angle) {
    Deck *k = &decks[d];
    update_position(env, d);
    k->scratch_angle = k->scratch_memory = angle;
    k->slip_position = k->position;
    k->scratch_active = 1;
    deck_event(env, "onScratchActiveChanged", "(IZ)V", d, 1);
}

/* On release the track goes on from under the hand, or in slip mode from where it got meanwhile. */
static void native_set_scratch_end(JNIEnv *env, jobject thiz, jint d) {
    Deck *k = &decks[d];
    update_position(env, d);
    if (k->scratch_active && k->scratch_mode == SCRATCH_MODE_SLIP) k->position = k->slip_position;
    k->scratch_active = 0;
    deck_event(env, "onScratchActiveChanged", "(IZ)V", d, 0);
}

static jboolean native_is_scratch_active(JNIEnv *env, jobject thiz, jint d) { return decks[d].scratch_active; }

static void native_set_scratch_mode(JNIEnv *env, jobject thiz, jint d, jint mode) {
    decks[d].scratch_mode = mode;
    deck_event(env, "onScratchModeChanged", "(II)V", d, mode);
}

static jint native_get_scratch_mode(JNIEnv *env, jobject thiz, jint d) { return decks[d].scratch_mode; }
static void native_set_vinyl_mode(JNIEnv *env, jobject thiz, jint d, jint mode) { decks[d].vinyl_mode = mode; }
static jint native_get_vinyl_mode(JNIEnv *env, jobject thiz, jint d) { return decks[d].vinyl_mode; }
/* A release hands the platter to inertia: with no audio to coast through, the scratch ends at once. */
static void native_set_inertia_active(JNIEnv *env, jobject thiz, jint d, jboolean a) {
    decks[d].inertia_active = a;
    if (!a || !decks[d].scratch_active) return;
    native_set_scratch_end(env, thiz, d);
    deck_event(env, "onEndOfInertia", "(I)V", d);
}
static jboolean native_is_inertia_active(JNIEnv *env, jobject thiz, jint d) { return decks[d].inertia_active; }

/* The vinyl turns at 33 1/3 rpm with the read position; the angle is in radians. */
static jfloat native_get_vinyl_angle(JNIEnv *env, jobject thiz, jint d) {
    update_position(env, d);
    double turns = decks[d].position / decks[d].sample_rate * VINYL_TURNS_PER_SECOND;
    return (jfloat) (fmod(turns, 1.0) * 2 * M_PI);
}

/* ============================== turntable ============================== */

static void tt_set_auto_gain_active(JNIEnv *env, jobject thiz, jboolean a) { tt.auto_gain_active = a; }
static jboolean tt_is_auto_gain_active(JNIEnv *env, jobject thiz) { return tt.auto_gain_active; }
static void tt_set_brake_in_duration(JNIEnv *env, jobject thiz, jfloat v) { tt.brake_in = v; }
static void tt_set_brake_out_duration(JNIEnv *env, jobject thiz, jfloat v) { tt.brake_out = v; }
static void tt_set_power_brake_in_duration(JNIEnv *env, jobject thiz, jfloat v) { tt.power_brake_in = v; }
static void tt_set_power_brake_out_duration(JNIEnv *env, jobject thiz, jfloat v) { tt.power_brake_out = v; }

static void tt_set_crossfader(JNIEnv *env, jobject thiz, jfloat value) {
    tt.crossfader = value;
    turntable_event(env, "onCrossFaderValueChanged", "(F)V", (double) value);
}

static jfloat tt_get_crossfader(JNIEnv *env, jobject thiz) { return tt.crossfader; }

static void tt_set_crossfader_mode(JNIEnv *env, jobject thiz, jint mode) {
    tt.crossfader_mode = mode;
    turntable_event(env, "onCrossFaderModeChanged", "(I)V", mode);
}

static jint tt_get_crossfader_mode(JNIEnv *env, jobject thiz) { return tt.crossfader_mode; }
static void tt_set_crossfader_group_for_deck_id(JNIEnv *env, jobject thiz, jint d, jint group) { tt.crossfader_group_deck[d] = group; }
static void tt_set_crossfader_group_for_sampler_id(JNIEnv *env, jobject thiz, jint s, jint group) { tt.crossfader_group_sampler[s] = group; }

static void tt_set_precueing_rendering_on(JNIEnv *env, jobject thiz, jboolean on) {
    tt.precueing_on = on;
    turntable_event(env, "onPrecueingRenderingStatusChanged", "(Z)V", (int) on);
}

static jboolean tt_is_precueing_rendering_on(JNIEnv *env, jobject thiz) { return tt.precueing_on; }

static void tt_set_precueing_gain(JNIEnv *env, jobject thiz, jfloat gain) {
    tt.precueing_gain = gain;
    turntable_event(env, "onPrecueingGainChanged", "(F)V", (double) gain);
}

static jfloat tt_get_precueing_gain(JNIEnv *env, jobject thiz) { return tt.precueing_gain; }

static void tt_set_precueing_mix(JNIEnv *env, jobject thiz, jfloat mix) {
    tt.precueing_mix = mix;
    turntable_event(env, "onPrecueingMixChanged", "(F)V", (double) mix);
}

static jfloat tt_get_precueing_mix(JNIEnv *env, jobject thiz) { return tt.precueing_mix; }

static void tt_set_precueing_mode(JNIEnv *env, jobject thiz, jint mode) {
    tt.precueing_mode = mode;
    turntable_event(env, "onPrecueingModeChanged", "(I)V", mode);
}

static jint tt_get_precueing_mode(JNIEnv *env, jobject thiz) { return tt.precueing_mode; }

static void tt_set_precueing_on_deck_with_deck_id(JNIEnv *env, jobject thiz, jboolean on, jint d) {
    tt.precueing_deck[d] = on;
    turntable_event(env, "onPrecueingRenderingStatusForDeckChanged", "(ZI)V", (int) on, d);
}

static void tt_set_scratch_crossfader_limit(JNIEnv *env, jobject thiz, jfloat v) { tt.scratch_crossfader_limit = v; }
static jfloat tt_get_scratch_crossfader_limit(JNIEnv *env, jobject thiz) { return tt.scratch_crossfader_limit; }

/* The turntable-wide scratch settings apply to every deck. */
static void tt_set_scratch_smoothness_factor(JNIEnv *env, jobject thiz, jfloat v) {
    for (int d = 0; d < NB_DECKS; d++) native_set_scratch_smoothness_factor(env, thiz, d, v);
}

static void tt_set_inertia_factor(JNIEnv *env, jobject thiz, jfloat v) {
    for (int d = 0; d < NB_DECKS; d++) native_set_inertia_factor(env, thiz, d, v);
}

static void tt_set_quick_start_factor(JNIEnv *env, jobject thiz, jfloat v) {
    for (int d = 0; d < NB_DECKS; d++) native_set_quick_start_factor(env, thiz, d, v);
}

static void tt_set_vinyle_mode(JNIEnv *env, jobject thiz, jint mode) {
    for (int d = 0; d < NB_DECKS; d++) decks[d].vinyl_mode = mode;
}

/* The pitch the slave needs to play at the tempo of the master. */
static float sync_pitch(int master, int slave) {
    return decks[master].bpm * decks[master].pitch / decks[slave].bpm;
}

/* Possible when both decks hold a track with a tempo and the slave's pitch stays within the limit
 * (a fraction of the normal speed). */
static jboolean tt_is_continuous_synchronisation_possible(JNIEnv *env, jobject thiz, jint master, jint slave, jfloat limit) {
    return decks[master].loaded && decks[slave].loaded && decks[master].bpm > 0 && decks[slave].bpm > 0
            && fabsf(sync_pitch(master, slave) - 1.0f) <= limit;
}

static void tt_set_continuous_synchronisation_active(JNIEnv *env, jobject thiz, jboolean active, jint master, jint slave, jfloat limit) {
    if (active && !tt_is_continuous_synchronisation_possible(env, thiz, master, slave, limit)) {
        turntable_event(env, "onContinuousSynchronisationFailedForSlaveId", "(I)V", slave);
        return;
    }
    tt.sync_active = active;
    tt.sync_master = master;
    tt.sync_slave = slave;
    if (active) set_pitch(env, slave, sync_pitch(master, slave));
    turntable_event(env, "onContinuousSynchronisationStatusChanged", "(ZI)V", (int) active, slave);
}

/* ============================== turntable: record ============================== */

static void put_le32(unsigned char *b, uint32_t v) { b[0] = v; b[1] = v >> 8; b[2] = v >> 16; b[3] = v >> 24; }
static void put_le16(unsigned char *b, uint16_t v) { b[0] = v; b[1] = v >> 8; }

/* 16-bit PCM WAV header for data_size bytes. */
static void write_wav_header(FILE *f, uint32_t data_size) {
    unsigned char h[44];
    memcpy(h, "RIFF", 4);
    put_le32(h + 4, 36 + data_size);
    memcpy(h + 8, "WAVEfmt ", 8);
    put_le32(h + 16, 16);
    put_le16(h + 20, 1);
    put_le16(h + 22, RECORD_CHANNELS);
    put_le32(h + 24, engine_sample_rate);
    put_le32(h + 28, engine_sample_rate * RECORD_CHANNELS * 2);
    put_le16(h + 32, RECORD_CHANNELS * 2);
    put_le16(h + 34, 16);
    memcpy(h + 36, "data", 4);
    put_le32(h + 40, data_size);
    fseek(f, 0, SEEK_SET);
    fwrite(h, 1, sizeof(h), f);
}

static void tt_start_record(JNIEnv *env, jobject thiz, jstring jpath) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    tt.record_file = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (tt.record_file == NULL) return;
    write_wav_header(tt.record_file, 0);
    tt.record_start = now_seconds();
}

static jdouble tt_get_current_record_duration(JNIEnv *env, jobject thiz) {
    return tt.record_file != NULL ? now_seconds() - tt.record_start : 0.0;
}

/* The record is the silence of its duration: nothing is rendered. */
static void tt_stop_record(JNIEnv *env, jobject thiz) {
    if (tt.record_file == NULL) return;
    static const unsigned char silence[4096];
    uint32_t size = (uint32_t) (tt_get_current_record_duration(env, thiz) * engine_sample_rate) * RECORD_CHANNELS * 2;
    for (uint32_t left = size; left > 0;) {
        uint32_t n = left < sizeof(silence) ? left : sizeof(silence);
        fwrite(silence, 1, n, tt.record_file);
        left -= n;
    }
    write_wav_header(tt.record_file, size);
    fclose(tt.record_file);
    tt.record_file = NULL;
}

static jboolean tt_is_recording(JNIEnv *env, jobject thiz) { return tt.record_file != NULL; }

/* ============================== samplers ============================== */

/* A sampler is prepared when every sample file can be read. */
static void sampler_prepare(JNIEnv *env, jclass cls, jint s, jobjectArray names, jint count) {
    for (int i = 0; i < count; i++) {
        jstring jname = (*env)->GetObjectArrayElement(env, names, i);
        const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
        FILE *f = fopen(name, "rb");
        (*env)->ReleaseStringUTFChars(env, jname, name);
        if (f == NULL) {
            event(env, sampler_class, "onSamplerPreparationFailed", "(II)V", s, SAMPLER_ERROR_MISSING_FILE);
            return;
        }
        fclose(f);
    }
    samplers[s].nb_samples = count;
    event(env, sampler_class, "onSamplerPreparationSucceeded", "(I)V", s);
}

/* No audio is rendered: a sample play is only counted. */
static void sampler_play(JNIEnv *env, jclass cls, jint s, jint index) {
    if (index >= 0 && index < samplers[s].nb_samples) samplers[s].played++;
}

static void sampler_set_fader(JNIEnv *env, jclass cls, jint s, jfloat fader) {
    samplers[s].fader = fader;
    event(env, sampler_class, "onSamplerFaderChanged", "(IF)V", s, (double) fader);
}

static jfloat sampler_get_fader(JNIEnv *env, jclass cls, jint s) { return samplers[s].fader; }

/* The sources are the files checked by sampler_prepare; a source load is not echoed back. */
static void sampler_load_source(JNIEnv *env, jclass cls, jint s, jint source, jint next) {
}

/* ============================== timecoder ============================== */

/* No USB audio is read: the timecoder only reports success. */
static jboolean timecoder_initialize(JNIEnv *env, jobject thiz, jint vendor, jint product, jint frames) { return JNI_TRUE; }
static void timecoder_terminate(JNIEnv *env, jobject thiz) {}
static jboolean timecoder_start(JNIEnv *env, jobject thiz) { return JNI_TRUE; }
static jboolean timecoder_stop(JNIEnv *env, jobject thiz) { return JNI_TRUE; }

/* ============================== registration ============================== */

#define N(name, sig) {#name, sig, (void *) name}
#define NAS(name, sig, fn) {name, sig, (void *) fn}

static JNINativeMethod deck_methods[] = {
    N(native_load_file, "(ILjava/lang/String;L" PKG "utils/preloaddata/SoundSystemPreloadData;)V"),
    N(native_setup_results_analyse_with_preload_analyse_data, "(IL" PKG "utils/preloaddata/SoundSystemPreloadAnalyseData;)Z"),
    N(native_play, "(I)V"), N(native_pause, "(I)V"), N(native_is_playing, "(I)Z"), N(native_is_loaded, "(I)Z"),
    N(native_is_computation_complete, "(I)Z"), N(native_get_total_number_frames, "(I)I"), N(native_get_sample_rate, "(I)F"),
    N(native_seek_to_frame, "(ID)D"), N(native_set_seek_mode, "(II)V"), N(native_get_seek_mode, "(I)I"),
    N(native_get_read_position_shared_memory, "(I)Ljava/nio/ByteBuffer;"),
    N(native_get_scratch_shared_memory, "(I)Ljava/nio/ByteBuffer;"),
    N(native_set_projection_read_position, "(ID)V"), N(native_set_little_spectrum_size, "(II)V"),
    N(native_get_vu_meter_channel1_value, "(I)F"),
    N(native_set_fader, "(IF)V"), N(native_get_fader, "(I)F"), N(native_get_fader_db, "(I)F"),
    N(native_set_gain, "(IF)V"), N(native_get_gain, "(I)F"), N(native_get_gain_db, "(I)F"),
    N(native_get_gain_db_zero_pos, "(I)F"), N(native_get_gain_min_value, "(I)F"), N(native_get_gain_max_value, "(I)F"),
    N(native_set_eq_low_gain, "(IF)V"), N(native_get_eq_low_gain, "(I)F"), N(native_get_eq_low_gain_db, "(I)F"),
    N(native_set_eq_med_gain, "(IF)V"), N(native_get_eq_med_gain, "(I)F"), N(native_get_eq_med_gain_db, "(I)F"),
    N(native_set_eq_high_gain, "(IF)V"), N(native_get_eq_high_gain, "(I)F"), N(native_get_eq_high_gain_db, "(I)F"),
    NAS("native_get_eq_low_gain_db_min_value", "(I)F", eq_db_min), NAS("native_get_eq_low_gain_db_max_value", "(I)F", eq_db_max),
    NAS("native_get_eq_med_gain_db_min_value", "(I)F", eq_db_min), NAS("native_get_eq_med_gain_db_max_value", "(I)F", eq_db_max),
    NAS("native_get_eq_high_gain_db_min_value", "(I)F", eq_db_min), NAS("native_get_eq_high_gain_db_max_value", "(I)F", eq_db_max),
    N(native_set_pitch, "(IF)V"), N(native_get_pitch, "(I)F"), N(native_set_pitch_mode, "(II)V"), N(native_get_pitch_mode, "(I)I"),
    N(native_set_reverse_active, "(IZ)V"), N(native_is_reverse_active, "(I)Z"),
    N(native_set_cue_point_for_cue_index, "(II)V"), N(native_set_cue_position_for_cue_index, "(IDI)V"),
    N(native_remove_cue_position_for_cue_index, "(II)V"), N(native_get_cue_point_for_cue_index, "(II)D"),
    N(native_set_cue_press, "(IIZ)V"), N(native_is_cue_press_for_cue_index, "(II)Z"),
    N(native_set_cue_mode, "(III)V"), N(native_get_cue_mode_for_cue_index, "(II)I"),
    N(native_set_cue_jump_mode, "(III)V"), N(native_get_cue_jump_mode_for_cue_index, "(II)I"),
    N(native_set_loop_in, "(ID)V"), N(native_set_loop_out, "(ID)V"), N(native_set_loop_in_to_closest_beat, "(ID)V"),
    N(native_set_loop_out_to_closest_beat, "(ID)V"), N(native_unset_loop_in, "(I)V"), N(native_unset_loop_out, "(I)V"),
    N(native_get_loop_in, "(I)D"), N(native_get_loop_out, "(I)D"), N(native_set_loop_active, "(IZ)V"), N(native_is_loop_active, "(I)Z"),
    N(native_set_loop_jump_mode, "(II)V"), N(native_get_loop_jump_mode, "(I)I"),
    N(native_set_loop_from_current_position_with_standard_length, "(II)V"),
    N(native_set_loop_from_closest_beat_with_standard_length, "(II)V"),
    N(native_set_loop_end_with_standard_length, "(II)V"), N(native_set_loop_end_with_twice_loop_length, "(I)V"),
    N(native_set_loop_end_with_half_loop_length, "(I)V"),
    N(native_start_roll_with_bpm_ratio, "(II)V"), N(native_stop_roll, "(I)V"), N(native_is_roll_active, "(I)Z"),
    N(native_get_roll_in, "(I)D"), N(native_get_roll_out, "(I)D"), N(native_get_roll_bpm_ratio, "(I)I"),
    N(native_start_roll_filter_with_bpm_ratio, "(II)V"), N(native_stop_roll_filter, "(I)V"),
    N(native_is_roll_filter_active, "(I)Z"), N(native_get_roll_filter_bpm_ratio, "(I)I"),
    N(native_set_beat_grid_active, "(IZ)V"), N(native_is_beat_grid_active, "(I)Z"),
    N(native_set_beat_grid_matrice, "(I[I)V"), N(native_get_beat_grid_matrice, "(I)[I"),
    N(native_set_beat_grid_preset, "(II)V"), N(native_get_beat_grid_preset, "(I)I"),
    N(native_get_current_beat_grid_progress_ratio, "(I)F"), N(native_get_current_sequence_progress, "(I)F"),
    N(native_set_double_flip_active, "(IZ)V"), N(native_is_double_flip_active, "(I)Z"), N(native_get_current_double_flip_index, "(I)I"),
    N(native_get_bpm, "(I)F"), N(native_get_loudness, "(I)F"), N(native_get_analyse_version, "(I)I"),
    NAS("native_get_beat_list", "(I)[F", empty_list), NAS("native_get_analyse_beat_list", "(I)[F", empty_list),
    NAS("native_get_analyse_xcorr", "(I)[F", empty_list), NAS("native_get_beat_list_length", "(I)I", empty_length),
    NAS("native_get_xcorr_length", "(I)I", empty_length),
    N(native_get_analyse_beat_sequence_offset, "(I)C"), N(native_set_analyze_beat_sequence_offset, "(IC)V"),
    N(native_manual_analyze_correction_tapped, "(I)V"),
    N(native_on_manual_analyze_correction_division_button_click, "(I)V"),
    N(native_on_manual_analyze_correction_multiplication_button_click, "(I)V"),
    N(native_set_scratch_start, "(IF)V"), N(native_set_scratch_end, "(I)V"), N(native_is_scratch_active, "(I)Z"),
    N(native_set_scratch_mode, "(II)V"), N(native_get_scratch_mode, "(I)I"),
    N(native_set_scratch_smoothness_factor, "(IF)V"), N(native_get_scratch_smoothness_factor, "(I)F"),
    N(native_set_vinyl_mode, "(II)V"), N(native_get_vinyl_mode, "(I)I"), N(native_get_vinyl_angle, "(I)F"),
    N(native_set_inertia_active, "(IZ)V"), N(native_is_inertia_active, "(I)Z"),
    N(native_set_inertia_factor, "(IF)V"), N(native_get_inertia_factor, "(I)F"),
    N(native_set_quick_start_factor, "(IF)V"), N(native_get_quick_start_factor, "(I)F"),
    N(native_set_absorb_active, "(IZ)V"), N(native_is_absorb_active, "(I)Z"),
    N(native_set_absorb_auto_sequence_active, "(IZ)V"), N(native_is_absorb_auto_sequence_active, "(I)Z"),
    N(native_set_absorb_lh_freq, "(IF)V"), N(native_get_absorb_lh_freq, "(I)F"),
    N(native_set_bliss_active, "(IZ)V"), N(native_is_bliss_active, "(I)Z"), N(native_set_bliss_frequency, "(IF)V"),
    N(native_get_bliss_frequency, "(I)F"), N(native_set_bliss_gain, "(IF)V"), N(native_get_bliss_gain, "(I)F"),
    N(native_set_bliss_x_and_y, "(IFF)V"), N(native_get_bliss_x, "(I)F"), N(native_get_bliss_y, "(I)F"),
    N(native_set_echo_active, "(IZ)V"), N(native_is_echo_active, "(I)Z"), N(native_set_echo_amount, "(IF)V"),
    N(native_get_echo_amount, "(I)F"), N(native_set_echo_delay_ratio, "(IF)V"), N(native_get_echo_delay_ratio, "(I)F"),
    N(native_set_echo_x_and_y, "(IFF)V"), N(native_get_echo_x, "(I)F"), N(native_get_echo_y, "(I)F"),
    N(native_set_echo_out_active, "(IZ)V"), N(native_is_echo_out_active, "(I)Z"),
    N(native_set_flanger_active, "(IZ)V"), N(native_is_flanger_active, "(I)Z"), N(native_set_flanger_delay, "(IF)V"),
    N(native_get_flanger_delay, "(I)F"), N(native_set_flanger_depth, "(IF)V"), N(native_get_flanger_depth, "(I)F"),
    N(native_set_flanger_dryWet, "(IF)V"), N(native_get_flanger_dryWet, "(I)F"), N(native_set_flanger_speed, "(IF)V"),
    N(native_get_flanger_speed, "(I)F"), N(native_set_flanger_x_and_y, "(IFF)V"), N(native_get_flanger_x, "(I)F"),
    N(native_get_flanger_y, "(I)F"),
    N(native_set_gate_active, "(IZ)V"), N(native_is_gate_active, "(I)Z"), N(native_set_gate_interval_mux, "(IF)V"),
    N(native_get_gate_interval_mux, "(I)F"), N(native_set_gate_low_gain, "(IF)V"), N(native_get_gate_low_gain, "(I)F"),
    N(native_set_gate_x_and_y, "(IFF)V"), N(native_get_gate_x, "(I)F"), N(native_get_gate_y, "(I)F"),
    N(native_set_phaser_active, "(IZ)V"), N(native_is_phaser_active, "(I)Z"), N(native_set_phaser_dry_wet, "(IF)V"),
    N(native_get_phaser_dry_wet, "(I)F"), N(native_set_phaser_frequency, "(IF)V"), N(native_get_phaser_frequency, "(I)F"),
    N(native_set_phaser_x_and_y, "(IFF)V"), N(native_get_phaser_x, "(I)F"), N(native_get_phaser_y, "(I)F"),
    N(native_set_resonator_active, "(IZ)V"), N(native_is_resonator_active, "(I)Z"), N(native_set_resonator_delay_ms, "(IF)V"),
    N(native_get_resonator_delay_ms, "(I)F"), N(native_set_resonator_dry_wet, "(IF)V"), N(native_get_resonator_dry_wet, "(I)F"),
    N(native_set_resonator_x_and_y, "(IFF)V"), N(native_get_resonator_x, "(I)F"), N(native_get_resonator_y, "(I)F"),
    N(native_set_reverb_active, "(IZ)V"), N(native_is_reverb_active, "(I)Z"), N(native_set_reverb_dry_wet, "(IF)V"),
    N(native_get_reverb_dry_wet, "(I)F"), N(native_set_reverb_rvt, "(IF)V"), N(native_get_reverb_rvt, "(I)F"),
    N(native_set_reverb_x_and_y, "(IFF)V"), N(native_get_reverb_x, "(I)F"), N(native_get_reverb_y, "(I)F"),
    N(native_set_cvtk_filter_active, "(IZ)V"), N(native_is_cvtk_filter_active, "(I)Z"),
    N(native_set_cvtk_filter_x_and_y, "(IFF)V"), N(native_get_cvtk_filter_X, "(I)F"), N(native_get_cvtk_filter_Y, "(I)F"),
    N(native_get_cvtk_filter_LF, "(I)F"), N(native_get_cvtk_filter_HF, "(I)F"),
    NAS("native_get_real_cvtk_filter_LF", "(I)F", native_get_cvtk_filter_LF), NAS("native_get_real_cvtk_filter_HF", "(I)F", native_get_cvtk_filter_HF),
    N(native_set_dvtk_filter_active, "(IZ)V"), N(native_is_dvtk_filter_active, "(I)Z"),
    N(native_set_dvtk_filter_x_and_y, "(IFF)V"), N(native_get_dvtk_filter_X, "(I)F"), N(native_get_dvtk_filter_Y, "(I)F"),
    N(native_get_dvtk_filter_LF, "(I)F"), N(native_get_dvtk_filter_HF, "(I)F"),
    NAS("native_get_real_dvtk_filter_LF", "(I)F", native_get_dvtk_filter_LF), NAS("native_get_real_dvtk_filter_HF", "(I)F", native_get_dvtk_filter_HF),
};

static JNINativeMethod turntable_methods[] = {
    NAS("native_set_auto_gain_active", "(Z)V", tt_set_auto_gain_active), NAS("native_is_auto_gain_active", "()Z", tt_is_auto_gain_active),
    NAS("native_set_brake_in_duration", "(F)V", tt_set_brake_in_duration), NAS("native_set_brake_out_duration", "(F)V", tt_set_brake_out_duration),
    NAS("native_set_power_brake_in_duration", "(F)V", tt_set_power_brake_in_duration),
    NAS("native_set_power_brake_out_duration", "(F)V", tt_set_power_brake_out_duration),
    NAS("native_set_crossfader", "(F)V", tt_set_crossfader), NAS("native_get_crossfader", "()F", tt_get_crossfader),
    NAS("native_set_crossfader_mode", "(I)V", tt_set_crossfader_mode), NAS("native_get_crossfader_mode", "()I", tt_get_crossfader_mode),
    NAS("native_set_crossfader_group_for_deck_id", "(II)V", tt_set_crossfader_group_for_deck_id),
    NAS("native_set_crossfader_group_for_sampler_id", "(II)V", tt_set_crossfader_group_for_sampler_id),
    NAS("native_set_precueing_rendering_on", "(Z)V", tt_set_precueing_rendering_on),
    NAS("native_is_precueing_rendering_on", "()Z", tt_is_precueing_rendering_on),
    NAS("native_set_precueing_gain", "(F)V", tt_set_precueing_gain), NAS("native_get_precueing_gain", "()F", tt_get_precueing_gain),
    NAS("native_set_precueing_mix", "(F)V", tt_set_precueing_mix), NAS("native_get_precueing_mix", "()F", tt_get_precueing_mix),
    NAS("native_set_precueing_mode", "(I)V", tt_set_precueing_mode), NAS("native_get_precueing_mode", "()I", tt_get_precueing_mode),
    NAS("native_set_precueing_on_deck_with_deck_id", "(ZI)V", tt_set_precueing_on_deck_with_deck_id),
    NAS("native_set_scratch_crossfader_limit", "(F)V", tt_set_scratch_crossfader_limit),
    NAS("native_get_scratch_crossfader_limit", "()F", tt_get_scratch_crossfader_limit),
    NAS("native_set_scratch_smoothness_factor", "(F)V", tt_set_scratch_smoothness_factor),
    NAS("native_set_inertia_factor", "(F)V", tt_set_inertia_factor),
    NAS("native_set_quick_start_factor", "(F)V", tt_set_quick_start_factor),
    NAS("native_set_vinyle_mode", "(I)V", tt_set_vinyle_mode),
    NAS("native_set_continuous_synchronisation_active", "(ZIIF)V", tt_set_continuous_synchronisation_active),
    NAS("native_is_continuous_synchronisation_possible_on_slave_with_deck_id", "(IIF)Z", tt_is_continuous_synchronisation_possible),
    NAS("native_start_record", "(Ljava/lang/String;)V", tt_start_record), NAS("native_stop_record", "()V", tt_stop_record),
    NAS("native_is_recording", "()Z", tt_is_recording), NAS("native_get_current_record_duration", "()D", tt_get_current_record_duration),
};

static JNINativeMethod soundsystem_methods[] = {
    N(native_init_soundsystem, "(L" PKG "utils/initializer/SoundSystemInitializer;II)V"),
    N(native_stop_soundsystem, "()V"), N(native_resume_soundsystem, "()V"), N(native_pause_soundsystem, "()V"),
    N(native_is_soundsystem_started, "()Z"),
};

static JNINativeMethod sampler_methods[] = {
    NAS("native_prepare_sampler", "(I[Ljava/lang/String;I)V", sampler_prepare), NAS("native_play_sample", "(II)V", sampler_play),
    NAS("native_set_sampler_fader", "(IF)V", sampler_set_fader), NAS("native_get_sampler_fader", "(I)F", sampler_get_fader),
    NAS("native_load_source", "(III)V", sampler_load_source),
};

static JNINativeMethod timecoder_methods[] = {
    NAS("initialize_timecoder", "(III)Z", timecoder_initialize), NAS("terminate_timecoder", "()V", timecoder_terminate),
    NAS("start_timecode_server", "()Z", timecoder_start), NAS("stop_timecode_server", "()Z", timecoder_stop),
};

static JNINativeMethod initializer_methods[] = {
    N(native_get_default_sound_system_initializer, "()L" PKG "utils/initializer/SoundSystemInitializer;"),
};

static JNINativeMethod constants_methods[] = {
    N(getCueRangeMin, "()I"), N(getCueRangeMax, "()I"), N(getFreezeCueRangeMin, "()I"), N(getFreezeCueRangeMax, "()I"),
    N(getSeekBeatScaledCueIndex, "()I"), N(getNbCue, "()I"),
};

/* Registers the methods of a class; returns its global reference, NULL on failure. */
static jclass register_class(JNIEnv *env, const char *name, const JNINativeMethod *methods, int count) {
    jclass cls = (*env)->FindClass(env, name);
    if (cls == NULL || (*env)->RegisterNatives(env, cls, methods, count) != JNI_OK) return NULL;
    return (*env)->NewGlobalRef(env, cls);
}

#define REGISTER(env, name, methods) register_class(env, PKG name, methods, sizeof(methods) / sizeof(methods[0]))

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    deck_class = REGISTER(env, "deck/NativeSSDeck", deck_methods);
    turntable_class = REGISTER(env, "turntable/NativeSSTurntable", turntable_methods);
    sampler_class = REGISTER(env, "sampler/NativeSSSampler", sampler_methods);
    if (deck_class == NULL || turntable_class == NULL || sampler_class == NULL
            || REGISTER(env, "soundsystem/NativeSoundSystem", soundsystem_methods) == NULL
            || REGISTER(env, "usb/timecodeserver/NativeTimecoderImpl", timecoder_methods) == NULL
            || REGISTER(env, "utils/initializer/SoundSystemInitializer", initializer_methods) == NULL
            || REGISTER(env, "utils/initializer/SSConstantsInterface", constants_methods) == NULL) {
        return JNI_ERR;
    }
    read_default_values(env, NULL);
    for (int d = 0; d < NB_DECKS; d++) reset_deck(env, d);
    return JNI_VERSION_1_6;
}
