package com.fensalia.miix.ahangmp3.v6.store;

import com.fensalia.miix.ahangmp3.promocode.PromoCodeRepository;
import com.fensalia.miix.ahangmp3.promocode.api.model.PromoCodeResponse;

class PromoPresenter {

    private final StoreManager userPreferences;
    private final PromoCodeRepository repository;
    private final PromoView view;

    PromoPresenter(StoreManager manager, PromoCodeRepository repository, PromoView view) {
        this.userPreferences = manager;
        this.repository = repository;
        this.view = view;
    }

    void submitPromoCode(String code) {
        repository.checkPromoCode(code, new com.twitter.sdk.android.core.e_2<PromoCodeResponse>() {
            @Override
            public void a(com.twitter.sdk.android.core.k<PromoCodeResponse> result) {

                if (result.a != null) {
                    String promoCode = result.a.getSku();

                    if (promoCode.equals(userPreferences.getSku("fullversion"))) {
                        PromoCodeRepository.setFullVersionUnlocked(userPreferences.getContext(), true);
                    }
                    userPreferences.unlock(promoCode);
                    view.showSuccess();
                } else {
                    view.showInvalidCode();
                }
            }

            @Override
            public void a(com.twitter.sdk.android.core.r exception) {
                view.showInvalidCode();
            }
        });
    }

}
