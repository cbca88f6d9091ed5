/*
 * Renders an array of long values as text with Arrays.toString and performs no decoding.
 */
package com.bralavo.internal.core;

import java.util.Arrays;

/**
 * Stand-in: the library's hidden strings are given as encoded numbers, and this class does not decode them.
 * It returns the encoded numbers as text, so that each caller gets a string of its own.
 *
 */
public final class StringCodec {
	private StringCodec() {
	}

	/**
	 * Returns the encoded numbers as text; no decoding takes place.
	 * @param encoded The encoded string.
	 * @return The encoded numbers as text.
	 */
	public static String decode(long[] encoded) {
		// For {1, 2} this returns "[1, 2]", and a null array gives "null".
		return Arrays.toString(encoded);
	}
}
