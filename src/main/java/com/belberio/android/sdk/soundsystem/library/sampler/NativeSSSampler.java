/*
 * Holds the native entry points of the sampler and one static listener for the native callbacks.
 * Requests go out through the protected native methods. Results come back through the private
 * static callback methods, which forward to the listener set with setNativeListener and are
 * dropped while none is set.
 */
package com.belberio.android.sdk.soundsystem.library.sampler;

class NativeSSSampler {

    private static final String TAG = "NativeSSSampler";

    /**
     * Only one listener is kept: each setNativeListener call replaces the previous one, and
     * passing null turns every callback into a no-op.
     */
    private static NativeSSSamplerListener mNativeListener = null;

    static void setNativeListener(final NativeSSSamplerListener l)
    {
        mNativeListener = l;
    }    

	/* ###########################
     *          NATIVES
     * ###########################
	 */

    protected static native void native_prepare_sampler(int samplerId, String[] sampleNameList, int nbSamples);

    protected static native void native_play_sample(int samplerIdentifier, int sampleIndex);

    protected static native void native_set_sampler_fader(int samplerIdentifier, float fader);

    protected static native float native_get_sampler_fader(int samplerIdentifier);

    /**
     * @param samplerIdentifier sampler id to add extractor to
     * @param extractorIndex index of the track extractors
     * @param nextSamplerExtractorIndex next index of the samplers to add extractor to
     */
    protected static native void native_load_source(int samplerIdentifier, int extractorIndex, int nextSamplerExtractorIndex);

    /* ###########################
     *        CALLBACKS
     * ###########################
     */

    private static void onSamplerPreparationSucceeded(int samplerIdentifier)
    {
        // Each callback checks for null because native code may report before any listener has
        // been registered.
        if (mNativeListener != null)
            mNativeListener.onSamplerPreparationSucceeded(samplerIdentifier);
    }

    private static void onSamplerPreparationFailed(int samplerIdentifier, int error)
    {
        if (mNativeListener != null)
            mNativeListener.onSamplerPreparationFailed(samplerIdentifier, error);
    }

    private static void onSamplerFaderChanged(int samplerIdentifier, float fader)
    {
        if (mNativeListener != null)
            mNativeListener.onSamplerFaderChanged(samplerIdentifier, fader);
    }

    private static void onSamplerLoaderSourceLoaded(int samplerIdentifier, int extractorIndex, int nextSamplerExtractorIndex) {
        if (mNativeListener != null)
            mNativeListener.onSamplerLoaderSourceLoaded(samplerIdentifier, extractorIndex, nextSamplerExtractorIndex);
    }
}
