package com.belberio.android.sdk.end.events;

/**
 * Define basic test of arguments.
 */
final class Preconditions {

    /**
     * Check if the given reference is not null
     *
     * @param reference the reference to test
     */
    public static void checkNotNull(Object reference) {
        // A null reference throws NullPointerException; any non-null value passes.
        if (reference == null)
            throw new NullPointerException("Object can not be null.");
    }
}
