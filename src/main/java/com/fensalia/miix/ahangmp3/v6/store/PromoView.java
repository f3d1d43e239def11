/*
 * The callbacks PromoPresenter uses to tell the screen whether a submitted code was accepted.
 */
package com.fensalia.miix.ahangmp3.v6.store;

interface PromoView {
    void showSuccess();
    void showInvalidCode();
}
