package com.renvoza.core.share;

public class StringUtils {
	/**
	 * Gives the first string unless it is empty or its first character is the NUL character,
	 * in which case it gives the second string.
	 * 
	 * @return The first string if it is not empty and does not start with NUL, else the second string
	 */
	public static String firstNonEmpty(String s1, String s2) {
		// s1 must be non-null.
		if (s1.length() > 0 && s1.charAt(0) != 0) {
			return s1;
		}
		return s2;
	}

}
