/*
 * Checked exception type that can carry a message or none.
 */
package com.md.android.ads.internal;

public class ParcelException extends Exception {
    public ParcelException(String message) {
        super(message);
    }

    public ParcelException() {
    }
}
