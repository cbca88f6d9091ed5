/*
 * Encrypts strings with a password-based cipher and hex-encodes the result, and separately
 * hex-encodes a message digest of a string. The constructor derives a key from the password
 * through the key factory named by keyFactoryAlgorithm, using an 8-byte salt and 19 iterations. It
 * then initializes matching encrypt and decrypt ciphers with the same salt and count. If any of
 * those steps throws, the constructor still returns normally with the ciphers left null, and a
 * later encrypt call then fails with NullPointerException. digestHex is static and needs no
 * instance.
 */
package com.bralavo.internal.core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public final class PasswordCipher {
	private static final String keyFactoryAlgorithm = StringCodec.decode(new long []{ -3229183469897401747L, 
		-2866088528533393614L, 4549907544881523961L });
	private static final String charsetName = StringCodec.decode(new long []{ -4802954658777368397L, 
		-4342208812390812770L });
	private static final String digestAlgorithm = StringCodec.decode(new long []{ -8893546805197100709L, 
		6778440405052359249L });

	private Cipher encryptCipher;
	private Cipher decryptCipher;

	public PasswordCipher(String password) {
		// placeholder salt
		byte[] salt = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

		try {
			// The salt and the iteration count of 19 must match those in paramSpec below, because
			// the ciphers are initialized with that spec.
			PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 19);
			SecretKey secretKey = SecretKeyFactory.getInstance(keyFactoryAlgorithm).generateSecret(keySpec);
			// Taking the transformation from the generated key makes the cipher's algorithm match
			// the one the key factory produced.
			encryptCipher = Cipher.getInstance(secretKey.getAlgorithm());
			decryptCipher = Cipher.getInstance(secretKey.getAlgorithm());
			PBEParameterSpec paramSpec = new PBEParameterSpec(salt, 19);
			encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
			decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
		} catch (InvalidAlgorithmParameterException e) {
		} catch (InvalidKeySpecException e) {
		} catch (NoSuchPaddingException e){ 
		} catch (NoSuchAlgorithmException e) {
		} catch (InvalidKeyException e) {
		} 
	}

	/**
	 * Returns null when encoding or the cipher step throws one of the caught exceptions, so
	 * callers must treat null as failure.
	 */
	public final String encrypt(String value) {
		try {
			byte[] utf8 = value.getBytes(charsetName);
			utf8 = encryptCipher.doFinal(utf8);
			return HexEncoder.encode(utf8);
		} catch (BadPaddingException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (UnsupportedEncodingException e) {
		} catch(IOException e) {
		}

		return null;
	}

	/**
	 * Returns null if the digest algorithm is unavailable. If the charset is unsupported, the
	 * update is skipped and the digest of empty input is returned.
	 */
	public static String digestHex(String value) {
		try {
			MessageDigest md = MessageDigest.getInstance(digestAlgorithm);

			try {
				md.update(value.getBytes(charsetName));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return HexEncoder.encode(md.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return null;
	}
}
