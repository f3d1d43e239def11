package com.belberio.android.sdk.end.push;

/**
 * Argument checks used by the push package, which fail fast with an exception rather than
 * returning a flag.
 */
final class Preconditions {

    /* Public API ------------------------------------------------------------------------------ */

    /**
     * Throws an exception if the object reference is null.
     *
     * @param o the object to examine.
     * @throws NullPointerException if <code>o</code> is null.
     */
    public static void checkNotNull(Object o) {
        // Only null is rejected; empty strings and other values pass.
        if (o == null) {
            throw new NullPointerException("Object can not be null.");
        }
    }
}
