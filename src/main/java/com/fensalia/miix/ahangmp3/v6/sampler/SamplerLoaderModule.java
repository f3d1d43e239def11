/*
 * A plain provider that builds a SamplerPackLoader from the application and the pack file manager.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import android.app.Application;

import com.fensalia.miix.ahangmp3.v6.store.SamplePackFileManager;

public class SamplerLoaderModule
{
    SamplerPackLoader provideSamplerPackLoader(Application application,
        SamplePackFileManager samplePackFileManager)
    {
        return new SamplerPackLoader(application, samplePackFileManager);
    }
}
