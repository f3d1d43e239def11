/*
 * Null checks that throw NullPointerException, either with a fixed message or with the caller's
 * own message.
 */
package com.belberio.android.sdk.end;

final class Preconditions {
    public static void requireNonNull(Object object) {
        if (object == null) {
            throw new NullPointerException("Object can not be null.");
        }
    }

    public static void requireNonNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
