package com.renvoza.core.share;

public class StringUtils {
	/**
	 * Gives the first string unless its first character is the NUL character,
	 * in which case it gives the second string.
	 * 
	 * @return The first string if it does not start with NUL, else the second string
	 */
	public static String firstNonEmpty(String s1, String s2) {
		// s1 must be non-null and at least one character long, because charAt(0) is read
		// unconditionally.
		if (s1.charAt(0) != 0) {
			return s1;
		}
		return s2;
	}

}
