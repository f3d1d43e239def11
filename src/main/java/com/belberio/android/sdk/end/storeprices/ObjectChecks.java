package com.belberio.android.sdk.end.storeprices;

/**
 * Helpers to check objects.
 */
final class ObjectChecks {

    /**
     * Checks if the object is not null.
     *
     * @param object the object to check.
     */
    public static void checkNotNull(Object object) {
        // Throws before any use of the argument, so callers fail at the check rather than at a
        // later dereference.
        if (object == null) {
            throw new NullPointerException("Object can not be null.");
        }
    }

    /**
     * Checks if the object is not null.
     *
     * @param object the object to check.
     * @param errorMessage the error message to throw if the object is null.
     */
    public static void checkNotNull(Object object, String errorMessage) {
        // Same check with a caller-chosen message; a null message still throws, just without text.
        if (object == null) {
            throw new NullPointerException(errorMessage);
        }
    }
}
