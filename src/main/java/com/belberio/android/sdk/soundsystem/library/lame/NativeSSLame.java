package com.belberio.android.sdk.soundsystem.library.lame;

/**
 * Native class used to register a lame callback to get recorded file.
 *
 */
class NativeSSLame {
    /**
     * Callback called when the encoding has ended.
     *
     * @param encodingId id of the encoding process
     */
    @SuppressWarnings("unused")
    public static void onEncodingCompleted(long encodingId) {
        // Invoked from native code, so the method name and signature must stay as they are for the
        // native side to find it.
        SSEncodingUtils.onEncodingCompleted(encodingId);
    }

    /**
     * Callback called during the encoding progress to get a completion percentage.
     *
     * @param encodingId       id of the encoding process
     * @param progressionValue completion percentage
     */
    @SuppressWarnings("unused")
    public static void onEncodingProgressChanged(long encodingId, float progressionValue) {
        // Invoked from native code for each progress step; it forwards the value without change.
        SSEncodingUtils.onEncodingProgressChanged(encodingId, progressionValue);
    }

    /**
     * Callback called if the encoding fails.
     *
     * @param encodingId id of the encoding process
     * @param errorCode  error code
     */
    @SuppressWarnings("unused")
    public static void onEncodingFailed(long encodingId, int errorCode) {
        // Invoked from native code; SSEncodingUtils drops the listener and destination for this id
        // before notifying it.
        SSEncodingUtils.onEncodingFailed(encodingId, errorCode);
    }

    /* ######## Native ######## */

    protected static native void native_start_encoding_record(String inPathFile, String outPathFile,
                                                              int numChannels, int sampleRate,
                                                              int bitRate, int mode, int quality,
                                                              long encodingId);

    /**
     * Returns the native result; SSEncodingUtils calls it only for ids that still have a listener
     * registered.
     */
    protected static native boolean native_cancel_encoding_record(long encodingId);


}
