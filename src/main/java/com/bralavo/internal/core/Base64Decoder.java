/*
 * Decodes Base64 bytes from a start offset using the Android Base64 utility, choosing the URL-safe
 * or default alphabet.
 */
package com.bralavo.internal.core;

import android.util.Base64;

/**
 * The Base64Decoder class decodes Base64 data.
 *
 */
public final class Base64Decoder {
	private Base64Decoder() {
	}

	/**
	 * Decodes Base64 data.
	 * @param input The Base64 data.
	 * @param offset The position in input where decoding starts.
	 * @param urlSafe Whether input uses the URL safe alphabet.
	 * @return The decoded bytes.
	 */
	public static byte[] decode(byte[] input, int offset, boolean urlSafe) {
		// The length is input.length minus offset, so decoding always runs to the array's end.
		return Base64.decode(input, offset, input.length - offset, urlSafe ? Base64.URL_SAFE : Base64.DEFAULT);
	}
}
