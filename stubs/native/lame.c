/*
 * Stand-in for the LAME MP3 encoder library ("lame") of the sound system: the JNI side of
 * NativeSSLame.
 *
 * It encodes no sound. From a 16-bit PCM WAV record it writes an MP3 file of the requested name
 * with as many MPEG-1 layer III frames as the record lasts, each a frame of silence, at the
 * requested bit rate, sample rate and channel mode. The encoding runs on the calling thread and
 * reports its progress, then its end (or its failure), before the native method returns.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>

#define ERROR_INPUT 1           /* the record cannot be read as a WAV file */
#define ERROR_OUTPUT 3          /* the MP3 file cannot be written */
#define SAMPLES_PER_FRAME 1152
#define MONO_MODE 3             /* LAME modes 0-3 (stereo, joint stereo, dual channel, mono) are the header's */
#define DEFAULT_SAMPLE_RATE 44100
#define DEFAULT_BITRATE 128
#define PROGRESS_STEPS 10

static jclass lame_class;

static const int bitrates[] = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
static const int sample_rates[] = {44100, 48000, 32000};

static void event(JNIEnv *env, const char *name, const char *sig, ...) {
    if ((*env)->ExceptionCheck(env)) return;
    jmethodID method = (*env)->GetStaticMethodID(env, lame_class, name, sig);
    if (method == NULL) return;
    va_list args;
    va_start(args, sig);
    (*env)->CallStaticVoidMethodV(env, lame_class, method, args);
    va_end(args);
}

static int index_of(const int *values, int count, int value) {
    for (int i = 0; i < count; i++) {
        if (values[i] == value) return i;
    }
    return -1;
}

static uint32_t le32(const unsigned char *b) { return b[0] | b[1] << 8 | b[2] << 16 | (uint32_t) b[3] << 24; }

/* Frames and sample rate of a WAV file; 0 if it is not one. */
static int read_wav(FILE *f, uint32_t *frames, uint32_t *rate) {
    unsigned char h[12], c[8], fmt[16];
    uint32_t block_align = 0;
    if (fread(h, 1, 12, f) != 12 || memcmp(h, "RIFF", 4) || memcmp(h + 8, "WAVE", 4)) return 0;
    while (fread(c, 1, 8, f) == 8) {
        uint32_t size = le32(c + 4);
        if (!memcmp(c, "fmt ", 4) && size >= 16 && fread(fmt, 1, 16, f) == 16) {
            *rate = le32(fmt + 4);
            block_align = fmt[12] | fmt[13] << 8;
            size -= 16;
        } else if (!memcmp(c, "data", 4)) {
            *frames = block_align ? size / block_align : 0;
            return *rate > 0;
        }
        fseek(f, size + (size & 1), SEEK_CUR);
    }
    return 0;
}

static void native_start_encoding_record(JNIEnv *env, jclass cls, jstring jin, jstring jout, jint channels,
                                         jint sample_rate, jint bitrate, jint mode, jint quality, jlong id) {
    uint32_t in_frames = 0, in_rate = 0;
    const char *in_path = (*env)->GetStringUTFChars(env, jin, NULL);
    FILE *in = fopen(in_path, "rb");
    (*env)->ReleaseStringUTFChars(env, jin, in_path);
    int readable = in != NULL && read_wav(in, &in_frames, &in_rate);
    if (in != NULL) fclose(in);
    if (!readable) {
        event(env, "onEncodingFailed", "(JI)V", id, ERROR_INPUT);
        return;
    }
    const char *out_path = (*env)->GetStringUTFChars(env, jout, NULL);
    FILE *out = fopen(out_path, "wb");
    (*env)->ReleaseStringUTFChars(env, jout, out_path);
    if (out == NULL) {
        event(env, "onEncodingFailed", "(JI)V", id, ERROR_OUTPUT);
        return;
    }

    int rate_index = index_of(sample_rates, 3, sample_rate);
    if (rate_index < 0) rate_index = index_of(sample_rates, 3, DEFAULT_SAMPLE_RATE);
    int bitrate_index = index_of(bitrates, 15, bitrate);
    if (bitrate_index <= 0) bitrate_index = index_of(bitrates, 15, DEFAULT_BITRATE);
    int rate = sample_rates[rate_index], bits_per_second = bitrates[bitrate_index] * 1000;
    int channel_mode = channels == 1 ? MONO_MODE : (mode & 3);

    /* Header: sync, MPEG-1, layer III, no CRC; bit rate, sample rate, padding; mode; the rest of a
     * frame (side info with no granule data, then nothing) is zeros: a frame of silence. */
    unsigned char frame[1441];            /* 320 kbit/s at 32 kHz, padded */
    uint64_t frame_count = ((uint64_t) in_frames * rate / in_rate + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
    int frame_bytes = 144 * bits_per_second / rate, remainder = 144 * bits_per_second % rate, slots = 0;
    for (uint64_t i = 0; i < frame_count; i++) {
        int padding = 0;
        slots += remainder;
        if (slots >= rate) {
            padding = 1;
            slots -= rate;
        }
        memset(frame, 0, frame_bytes + padding);
        frame[0] = 0xff;
        frame[1] = 0xfb;
        frame[2] = bitrate_index << 4 | rate_index << 2 | padding << 1;
        frame[3] = channel_mode << 6;
        if (fwrite(frame, 1, frame_bytes + padding, out) != (size_t) (frame_bytes + padding)) {
            fclose(out);
            event(env, "onEncodingFailed", "(JI)V", id, ERROR_OUTPUT);
            return;
        }
        if (frame_count >= PROGRESS_STEPS && (i + 1) % (frame_count / PROGRESS_STEPS) == 0 && i + 1 < frame_count) {
            event(env, "onEncodingProgressChanged", "(JF)V", id, (double) (i + 1) / frame_count);
        }
    }
    fclose(out);
    event(env, "onEncodingProgressChanged", "(JF)V", id, 1.0);
    event(env, "onEncodingCompleted", "(J)V", id);
}

/* Encodings end before native_start_encoding_record returns: none is left to cancel. */
static jboolean native_cancel_encoding_record(JNIEnv *env, jclass cls, jlong id) {
    return JNI_FALSE;
}

static JNINativeMethod methods[] = {
    {"native_start_encoding_record", "(Ljava/lang/String;Ljava/lang/String;IIIIIJ)V", (void *) native_start_encoding_record},
    {"native_cancel_encoding_record", "(J)Z", (void *) native_cancel_encoding_record},
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass cls = (*env)->FindClass(env, "com/belberio/android/sdk/soundsystem/library/lame/NativeSSLame");
    if (cls == NULL || (*env)->RegisterNatives(env, cls, methods, sizeof(methods) / sizeof(methods[0])) != JNI_OK) return JNI_ERR;
    lame_class = (*env)->NewGlobalRef(env, cls);
    return JNI_VERSION_1_6;
}
