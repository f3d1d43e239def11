/*
 * Null checks that throw NullPointerException, used by the validator to fail fast when EndManager
 * or the validator itself has not been initialized.
 */
package com.belberio.android.sdk.inappvalidation;

/**
 * Little utils class mimicking Guava Preconditions
 */
final class Preconditions {

    /**
     * Ensures that an object reference passed as a parameter to the
     * calling method is not null.
     *
     * @param reference an object reference
     * @throws NullPointerException if reference is null
     */
    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException("Object can not be null.");
        }
    }

    /**
     * Ensures that an object reference passed as a parameter to the
     * calling method is not null.
     *
     * @param reference    an object reference
     * @param errorMessage the exception message to use if the check fails
     * @throws NullPointerException if reference is null
     */
    public static void checkNotNull(Object reference, final String errorMessage) {
        // The message is passed straight to the exception, so callers name the setup step that was
        // skipped.
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
    }

}
