package com.belberio.android.sdk.end.events.eventtypes;

/**
 * A private copy for this package; it throws NullPointerException with a fixed message that does
 * not name the argument.
 */
final class NullChecks {

    /**
     * Throws a {@link NullPointerException} if the argument is null.
     * Otherwise does nothing.
     *
     * @param object the object to check
     *
     * @throws NullPointerException
     */
    public static void checkNotNull(final Object object) {
        if (object == null) {
            throw new NullPointerException("Object can not be null.");
        }
    }
}
