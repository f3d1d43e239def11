package com.belberio.android.sdk.end.networkstatus;

/**
 * Same check as the copy in the event types package, kept separate because that class is
 * package-private.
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
