package com.belberio.android.sdk.end.djitads;

/**
 * Abstracts audio focus so video ads can request it and release it again.
 */
interface AudioFocusHandler {

    /**
     * Requests the audio focus.
     *
     * @return Returns {@code true} if the request was successful, false otherwise.
     */
    boolean requestFocus();

    /**
     * Abandons the audio focus.
     *
     * @return Returns {@code true} if the operation was successful, false otherwise.
     */
    boolean abandonFocus();
}
