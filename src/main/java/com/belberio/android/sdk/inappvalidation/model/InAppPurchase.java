package com.belberio.android.sdk.inappvalidation.model;

/**
 * A purchase the in-app validator checks: its product, its store token and its type ("inapp" or
 * "subs").
 */
public interface InAppPurchase {

    String getSku();

    String getToken();

    String getType();
}
