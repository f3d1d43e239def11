package com.garlemex.sdk.session.error;

/**
 * Exception class to notify Session errors
 *
 */
public final class SessionException extends Exception {

    /**
     * Reason code from the server
     * @see SessionException#SessionException(String, int, String)
     */
    private final int errorCode;

    /**
     * Reason from the server
     * @see SessionException#SessionException(String, int, String)
     */
    private final String errorType;

    /**
     * Create a new {@code SessionException} with an error message, a reason code and a reason.
     * <p>
     *     The message should provide specific information about this exception to help developer to understand.
     * </p>
     * <p>
     * The {@code errorType} and {@code errorCode} allows discrimination between several type of Deezer services (see API
     * and SDK error codes).
     * </p>
     * @param message Message for developer
     * @param errorCode Reason code from the server
     * @param errorType Reason from the server
     */
    public SessionException(final String message, final int errorCode, final String errorType) {
        // Both values are stored as given, with no check.
        super(message);
        // The code and type come from the server and let callers tell the Deezer services apart.
        this.errorCode = errorCode;
        this.errorType = errorType;
    }

}
