/*
 * Sends a promo code to PromoCodeRepository and reports the result to PromoView. The answer
 * arrives through a Retrofit callback rather than as a return value, so submitPromoCode returns
 * before the outcome is known. On success, StoreManager unlocks the returned key. A network
 * failure, a null response and a response without a key all lead to showInvalidCode().
 */
package com.fensalia.miix.ahangmp3.v6.store;

import com.fensalia.miix.ahangmp3.promocode.PromoCodeRepository;
import com.fensalia.miix.ahangmp3.promocode.api.model.PromoCodeResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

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
        repository.usePromoCode(code, new Callback<PromoCodeResponse>() {
            @Override
            public void success(PromoCodeResponse result, Response response) {

                // The key in the response, not the typed code, is what gets unlocked. For example,
                // a code that maps to a feature key unlocks that key.
                if (result != null && result.getKey() != null) {
                    String promoCode = result.getKey();

                    // Only a key equal to the store SKU for "fullversion" also records the promo
                    // as applied, using the StoreManager's context. Any other key is unlocked
                    // without setting that flag.
                    if (promoCode.equals(userPreferences.toStoreSku("fullversion"))) {
                        PromoCodeRepository.setPromoCodeApplied(userPreferences.getContext(), true);
                    }
                    userPreferences.unlock(promoCode);
                    view.showSuccess();
                } else {
                    view.showInvalidCode();
                }
            }

            @Override
            public void failure(RetrofitError exception) {
                view.showInvalidCode();
            }
        });
    }

}
