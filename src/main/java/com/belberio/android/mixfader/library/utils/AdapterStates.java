package com.belberio.android.mixfader.library.utils;

/**
 * Utilities for state control
 */
public final class AdapterStates {

    /**
     * @param state the state to check.
     * @return {@code true} if state is 0 or 1, {@code false} otherwise.
     */
    public static boolean isBasicState(int state) {
        // Only 0 and 1 count as basic; every other value returns false.
        return state == 0 || state == 1;
    }

}
