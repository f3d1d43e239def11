/*
 * Public entry point for purchase validation. Callers get the single instance, call initialize
 * once EndManager is ready, register listeners, then pass each completed purchase to validate.
 * Results arrive through Listener callbacks rather than return values, and a purchase may be
 * reported as validated before the server has answered.
 */
package com.belberio.android.sdk.inappvalidation;

import com.belberio.android.sdk.inappvalidation.model.InAppPurchase;

public abstract class InAppValidator {

    private static InAppValidatorImpl instance;

    /**
     * Retrieve the same instance of the manager, or create one if it hasn't been initialized before
     */
    public static InAppValidator getInstance() {
        // Created lazily on the first call; every later call returns the same object, and the
        // field is never reset.
        if (instance == null) {
            instance = new InAppValidatorImpl();
        }
        return instance;
    }

    /**
     * Initialize the manager. Don't forget to call this method at the beginning of you process by calling {@link InAppValidator#getInstance()} and this method.
     * IMPORTANT : You will need to initialize the {@link EndManager} first !
     */
    public abstract void initialize();

    /**
     * Mark the given {@link com.belberio.android.sdk.inappvalidation.model.InAppPurchase} for validation. The manager then will use the registered {@link Listener}'s methods to notify validation/invalidation.
     * IMPORTANT : You should mark an {@link com.belberio.android.sdk.inappvalidation.model.InAppPurchase} for {@code validation} once the user has completed a purchase.
     */
    public abstract boolean validate(InAppPurchase inAppPurchase, String sku, String source, boolean isSubscription);

    /**
     * Register a listener on this manager.
     */
    public abstract boolean addListener(Listener listener);





    /**
     * The same purchase can reach onValidated more than once, for example when it is queued
     * offline and later confirmed by the server.
     */
    public interface Listener {

        /**
         * Callback method, called when an in-app has been validated
         */
        void onValidated(InAppPurchase inAppPurchase, boolean isSubscription);

        /**
         * Callback method, called when an in-app has been rejected
         */
        void onRejected(InAppPurchase inAppPurchase, boolean isSubscription);

    }

}
