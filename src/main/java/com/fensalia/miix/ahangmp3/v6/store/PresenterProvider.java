/*
 * Supplies the PromoPresenter that PromotionFragment obtains after building its component.
 */
package com.fensalia.miix.ahangmp3.v6.store;

interface PresenterProvider {
    PromoPresenter getPresenter();
}
