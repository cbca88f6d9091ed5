/*
 * Converts a byte array into lowercase hexadecimal text through a digit lookup table.
 */
package com.bralavo.internal.core;

/**
 * The HexEncoder class turns bytes into hexadecimal text.
 *
 */
public final class HexEncoder {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	private HexEncoder() {
	}

	/**
	 * Encodes bytes as hexadecimal text.
	 * @param bytes The bytes to be encoded.
	 * @return Two lowercase hexadecimal digits per byte.
	 */
	public static String encode(byte[] bytes) {
		final StringBuilder res = new StringBuilder(bytes.length * 2);
		for(byte b : bytes) {
			// The masks undo sign extension: for byte -1 (0xFF), b >> 4 is -1, masked to 15, so
			// the output is "ff".
			res.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
		}
		return res.toString();
	}
}
