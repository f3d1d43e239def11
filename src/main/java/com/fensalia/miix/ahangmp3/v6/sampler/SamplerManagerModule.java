/*
 * Provides a SamplerManager built from the application context, a pack loader and the pack
 * manager, with no setup beyond construction.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import android.app.Application;

import com.fensalia.miix.ahangmp3.v6.store.SamplePackManager;

public class SamplerManagerModule
{
    public SamplerManager provideSamplerManager(
        Application application, SamplerPackLoader packLoader,
        SamplePackManager samplePackManager)
    {
        return new SamplerManager(application,
            packLoader,
            samplePackManager);
    }
}
