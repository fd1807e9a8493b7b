/*
 * Reports whether pattern occurs contiguously from the first text character equal to its first
 * character; null input gives false, an empty pattern true.
 */
package com.ralnorio.appforlife.utilities;

public class StringMatcher {

	public static boolean match(String text, String pattern) {
		if (text==null || pattern==null) {
			return false;
		}
		if (pattern.length() > text.length()) {
			return false;
		}

		int i = 0, j = 0;
		while (i < text.length() && j < pattern.length()) {
			if (pattern.charAt(j) == text.charAt(i)) {
				i++;
				j++;
			} else {
				if (j > 0) break;
				i++;
			}
		}

		return j == pattern.length();
	}

}
