package com.belberio.android.mixfader.library.utils;

/**
 * Utility class - Used to perform quick {@code null} check to avoid pollution of traditional java null
 * checks (if(references != null).
 */
public final class Preconditions {

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.<br>
     * If it get a {@code null} as parameter, will throw a {@code java.lang.NullPointerException}.
     * @param reference an object reference
     * @throws NullPointerException if {@code reference} is a {@code null}
     */
    public static void checkNotNull(Object reference){
        // Uses a generic message, so the exception does not name the argument that was null.
        checkNotNull(reference, "Object can not be null.");
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.<br>
     * If it get a {@code null} as parameter, will throw a {@code java.lang.NullPointerException}.
     * @param reference an object reference
     * @param errorMessage the associate error message
     * @throws NullPointerException if {@code reference} is a {@code null}
     */
    private static void checkNotNull(Object reference, String errorMessage){
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
    }

}
