/*
 * Immutable error value holding a code, a message, a notify flag and an integer extra. The shorter
 * package-private constructors fill in defaults, and the extra is readable only through toString.
 */
package com.belberio.android.sdk.end.djitads;

public class AdError {

	private final String code;
	private final String message;
	private final boolean notifyError;
	private final int extra;

	/**
	 * Defaults notifyError to true and extra to 0, so AdError(c, m) matches AdError(c, m, true,
	 * 0).
	 */
	AdError(String code, String message) {
		this(code, message, true, 0);
	}

	/**
	 * Keeps extra at 0; only the notify flag is chosen by the caller.
	 */
	AdError(String code, String message, boolean notifyError) {
		this(code, message, notifyError, 0);
	}

	AdError(String code, String message, int extra) {
		this(code, message, true, extra);
	}

	AdError(String code, String message, boolean notifyError, int extra) {
		this.code = code;
		this.message = message;
		this.notifyError = notifyError;
		this.extra = extra;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public boolean isNotifyError() {
		return notifyError;
	}

	@Override
	public String toString() {
		return "AdError{" +
				"mErrorCode=" + code +
				", mErrorMessage='" + message + '\'' +
				", mNotifyError=" + notifyError +
				", mExtra=" + extra +
				'}';
	}
}
