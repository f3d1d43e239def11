/*
 * Keeps the PromoView given at construction, returns it on request and builds a new PromoPresenter
 * from a StoreManager, a repository and a view. PromoViewFactory and PromoPresenterFactory call
 * these methods.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import com.fensalia.miix.ahangmp3.promocode.PromoCodeRepository;

class PromoModule {

    private PromoView view;

    PromoModule(PromoView view) {
        this.view = view;
    }

    PromoView provideView() {
        return view;
    }

    PromoPresenter providePresenter(StoreManager manager, PromoCodeRepository repository, PromoView view) {
        return new PromoPresenter(manager, repository, view);
    }

}
