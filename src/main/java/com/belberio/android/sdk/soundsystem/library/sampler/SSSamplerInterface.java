package com.belberio.android.sdk.soundsystem.library.sampler;

/**
 * Commands of one sampler: play a prepared sample and set the sampler fader.
 */
public interface SSSamplerInterface {

    /**
     * @param sampleIndex index in the sample list given to SSSampler.prepareSampler
     */
    void playSample(int sampleIndex);

    void setSamplerFader(float fader);

    float getSamplerFader();
}
