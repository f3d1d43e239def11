package com.belberio.android.sdk.end.djitads;

/**
 * Static null checks that throw NullPointerException rather than return a result.
 */
final class Preconditions {

	/* Object */

	/**
	 * Checks if object is not null. This is a limited version of {@link Preconditions#checkNotNull(Object, String)}.
	 *
	 * @param object
	 *            An object.
	 * @throws java.lang.NullPointerException
	 *             if the object is null.
	 */
	public static void checkNotNull(Object object) {
		if (object == null) {
			throw new NullPointerException("Object can not be null.");
		}
	}

	/**
	 * Checks if object is not null.
	 *
	 * @param object
	 *            An object.
	 * @param errorMessage
	 *            the exception message to use if the check fails
	 * @throws java.lang.NullPointerException
	 *             Throws if the object is null.
	 */
	public static void checkNotNull(Object object, String errorMessage) {
		// errorMessage is passed to the exception as given.
		if (object == null) {
			throw new NullPointerException(errorMessage);
		}
	}

}
