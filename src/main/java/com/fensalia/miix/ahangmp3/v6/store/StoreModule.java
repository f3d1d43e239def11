/*
 * Plain factory methods for the sampler and the sample pack manager, called by SamplerFactory and
 * SamplePackManagerFactory. Each call builds a new object, and the manager is always created with
 * its debug flag off.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Application;

import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackListManager;

public class StoreModule {

    SamplerPackListManager createSampler(Application application) {
        return new SamplerPackListManager(application);
    }

    public SamplePackManager createSamplePackManager(Application application,
                                                     SamplePackFileManager licenseChecker,
                                                     SamplerPackListManager sampler) {
        return new SamplePackManager(application, licenseChecker, sampler, false);
    }

}
