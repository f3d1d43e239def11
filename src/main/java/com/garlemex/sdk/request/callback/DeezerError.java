package com.garlemex.sdk.request.callback;

/**
 * An enumeration holding the errors a request execution can produce.
 * 
 */
public enum DeezerError {
    /** Error code when the response from the server cannot be parsed to a known object. */
    PARSING_RESPONSE_FAILURE(4000, "Unable to parse the request response to a known object"),

    /** Error code when the current user id cannot be retrieved. */
    USER_ID_NOT_FOUND(4001, "Unable to get the current user id"),

    /** Error code when a message request has failed. */
    REQUEST_FAILURE(4002, "Message request failed"),

    /** Error code for unidentified returned result by server. */
    UNEXPECTED_RESULT(4003, "Unexpected result for request"),

    /** Error code when the access token cannot be received. */
    ACCESS_TOKEN_RETRIEVAL_FAILURE(4004, "Failed to receive access token"),

    /** Error code when the OAuth authentication has failed. */
    OAUTH_FAILURE(4005, "Your access token is not valid anymore, or the user's credentials are invalid"),

    /** Error code when a permission is missing. */
    MISSING_PERMISSION(4006, "Permission is missing"),

    /** Error code when the server cannot be reached due to network conditions. */
    NO_CONNECTION_FOR_REQUEST(4007, "Connection to server impossible due to network conditions"),

    /** Error code when the failure is of unknown origin. */
    UNKNOWN_FAILURE(-1, "Unknown failure");

    /**
     * The error code.
     */
    public final int code;

    /**
     * The error message.
     */
    public final String message;

    /**
     * Creates a new instance of {@link DeezerError}.
     * 
     * @param code
     *            the error code.
     * @param message
     *            the error message.
     */
    private DeezerError(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Creates a Deezer Error with the message code and a <code>null</code> source exception.
     * 
     * @return the generated {@link DeezerException}.
     */
    public DeezerException toError() {
        // The cast picks the Exception overload; a bare null would make the call ambiguous with
        // withMessage.
        return toError((Exception) null);
    }

    /**
     * Creates a Deezer Error with the message code and the given message.
     * 
     * @param message
     *            the message to use with the exception.
     * @return the generated {@link DeezerException}.
     */
    public DeezerException withMessage(final String message) {
        // The given message replaces this error's default message; the code is kept and the type
        // is always "".
        return new DeezerException(message, "", code);
    }

    /**
     * Creates a Deezer Error with the message code and the given message and exception.
     * 
     * @param e
     *            source exception.
     * @return the generated {@link DeezerException}.
     */
    public DeezerException toError(final Exception e) {
        // The cause is kept only through the Throwable chain, so it is not part of DeezerException
        // equality.
        return new DeezerException(message, "", code, e);
    }
}
