/*
 * Forwards encoding start and cancel requests to the native encoder inherited from NativeSSLame.
 * The encoding id passed in is the key under which the completion, progress and failure callbacks
 * come back.
 */
package com.belberio.android.sdk.soundsystem.library.lame;

/**
 * Utils class to encode a wav record to mp3.
 *
 */
class SSLame extends NativeSSLame {

    private static final String TAG = "SSLame";

    static void startEncodingRecord(String inPathFile, String outPathFile,
                                    int numChannels, int sampleRate, int bitRate, int mode, int quality,
                                    long encodingId) {
        NativeSSLame.native_start_encoding_record(
                inPathFile, outPathFile, numChannels, sampleRate, bitRate, mode, quality, encodingId
        );
    }

    static boolean cancelEncodinfRecord(long encodingId) {
        return NativeSSLame.native_cancel_encoding_record(encodingId);
    }
}
