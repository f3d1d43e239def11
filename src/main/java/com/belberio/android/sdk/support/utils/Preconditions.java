package com.belberio.android.sdk.support.utils;

/**
 * Null checks of the support library.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException("Object can not be null.");
        }
    }
}
