package com.garlemex.sdk.request.callback;

/**
 * Exception returned by a request execution.
 * 
 */
@SuppressWarnings("serial")
public class DeezerException extends Exception {

    // Fields

    /**
     * The Error type.
     */
    private final String type;

    /**
     * The Error code.
     */
    private final int code;

    // Constructors

    /**
     * Creates a new instance of {@link DeezerException}.
     * 
     * @param message
     *          the error message.
     * @param type
     *            the type of the error.
     * @param code
     *            the error code.
     */
    public DeezerException(final String message, final String type, final int code) {
        this(message, type, code, null);
    }

    /**
     * Creates a new instance of {@link DeezerException}.
     * 
     * @param message
     *            the error message.
     * @param type
     *            the type of the error.
     * @param code
     *            the error code.
     * @param cause source exception.
     */
    public DeezerException(final String message, final String type, final int code, final Throwable cause) {
        // Message and cause are stored by Exception; only type and code are held here.
        super(message, cause);
        this.type = type;
        this.code = code;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            final DeezerException other = (DeezerException) obj;
            // The cause is ignored, so two exceptions with the same code, type and message are
            // equal even with different causes.
            if (code != other.code) {
                return false;
            } else if (!type.equals(other.type)) {
                return false;
            } else if (!getMessage().equals(other.getMessage())) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = 31 + code;
        // type is dereferenced without a null check, so a null type throws here and in equals.
        result = result * 31 + type.hashCode();
        result = result * 31 + (getMessage() == null ? 0 : getMessage().hashCode());
        return result;
    }

    /**
     * Represents the current exception
     * 
     * @return a string that contains the name and all fields.
     */
    @Override
    public String toString() {
        return getClass().getName() + ": msg=" + getMessage() + ", type=" + type + ", code=" + code;
    }

}
