/*
 * Carries the view and sampler id for one container, and builds its presenter from the seven
 * dependencies the component supplies.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import com.fensalia.miix.ahangmp3.v6.store.SamplePackFileManager;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackManager;

class SamplerContainerPresenterModule {

    private int samplerId;
    private SamplerContainerView view;

    SamplerContainerPresenterModule(SamplerContainerView view, int samplerId) {
        this.samplerId = samplerId;
        this.view = view;
    }

    SamplerContainerView getView() {
        return view;
    }

    int getSamplerId() {
        return samplerId;
    }

    /**
     * Passes every argument straight to SamplerPresenter in order. The view and id arrive through
     * factories that read this module's own getters, so they equal the fields.
     */
    SamplerPresenter createPresenter(SamplerManager sampleStore, SamplePackFileManager samplerConfig,
                                     SamplerPackListManager positionStore, SamplePackManager packCatalogSource,
                                     SamplerPackLoader packStore, SamplerContainerView view, int samplerId) {
        return new SamplerPresenter(sampleStore, samplerConfig, positionStore, packCatalogSource,
                packStore, view, samplerId);
    }
}
