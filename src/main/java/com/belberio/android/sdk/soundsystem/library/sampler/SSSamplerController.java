/*
 * Per-sampler handle that stores a sampler id and its own callback manager, and forwards play and
 * fader calls tagged with that id to the SSSampler it is linked to. The link is set by
 * SSSampler.suscribeController and cleared on unsubscribe, so these calls need an active
 * subscription.
 */
package com.belberio.android.sdk.soundsystem.library.sampler;

import android.content.Context;

@SuppressWarnings({"UnusedParameters", "WeakerAccess"})
public class SSSamplerController implements SSSamplerInterface {

    private int mSamplerId;
    private SSSamplerControllerCallbackManager mSSSamplerControllerCallbackManager;

    private SSSampler mSSSampler = null;

    public SSSamplerController(Context context, int samplerId) {
        mSamplerId = samplerId;
        mSSSamplerControllerCallbackManager = new SSSamplerControllerCallbackManager(context);
    }

    void setInterface(SSSampler sampler) {
        mSSSampler = sampler;
    }

    public int getSamplerId() {
        return mSamplerId;
    }
	
	/* ### Player #### */

    @Override
    public void playSample(int sampleIndex) {
        mSSSampler.playSample(mSamplerId, sampleIndex);
    }

    @Override
    public void setSamplerFader(float fader) {
        mSSSampler.setSamplerFader(mSamplerId, fader);
    }

    @Override
    public float getSamplerFader() {
        return mSSSampler.getSamplerFader(mSamplerId);
    }

    public SSSamplerControllerCallbackManager getSSSamplerControllerCallbackManager() {
        return mSSSamplerControllerCallbackManager;
    }
}
