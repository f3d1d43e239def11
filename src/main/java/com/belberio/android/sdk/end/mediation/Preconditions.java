/*
 * Null checks that throw NullPointerException with a fixed or caller-supplied message, used to
 * stop setup and loading before required state exists.
 */
package com.belberio.android.sdk.end.mediation;

/**
 * An helper utility to perform checks on parameters.
 */
final class Preconditions {

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException("Object can not be null.");
        }
    }

    public static void checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }
}
