package com.belberio.android.sdk.soundsystem.library.sampler;

/**
 * Callbacks from native code, which may arrive off the main thread.
 */
interface NativeSSSamplerListener{

	/**
	 * Callback launched when samplers are prepared.
	 * @param samplerIdentifier sampler that has been prepared
	 */
	public void onSamplerPreparationSucceeded(int samplerIdentifier);

	/**
	 * @param samplerIdentifier sampler that produced the error
	 * @param errorCode error code
	 */
	public void onSamplerPreparationFailed(int samplerIdentifier, int errorCode);

	/**
	 * Callback when a fader is changed (from native or another interface)
	 * @param samplerIdentifier id of the sampler
	 * @param fader fader value
	 */
	public void onSamplerFaderChanged(int samplerIdentifier, float fader);

	/**
	 * Callback when a source is loaded
	 * @param samplerIdentifier id of the sampler
	 */
	public void onSamplerLoaderSourceLoaded(int samplerIdentifier, int sourceIndex, int nextSourceIndex);
	
}
