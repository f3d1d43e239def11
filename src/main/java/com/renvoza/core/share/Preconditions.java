/*
 * Throws NullPointerException with a fixed message when the given reference is null; otherwise it
 * does nothing.
 */
package com.renvoza.core.share;

public final class Preconditions {

    public static void checkNotNull(Object objectReference) {
        checkNotNull(objectReference, "Object can not be null.");
    }

    private static void checkNotNull(Object objectReference, String message) {
        if (objectReference == null) {
            throw new NullPointerException(message);
        }
    }
}
