/*
 * Stores string preferences in Android SharedPreferences with both keys and values encrypted under
 * an AES key made by hashing the password with SHA-256. The constructor builds three ciphers on
 * that one key: two CBC ciphers for values, sharing an IV cut from ivSource, and an ECB cipher for
 * key names. put and get both pass the caller's key through encryptKey, and because that mapping
 * gives the same output for the same input, get finds the entry put wrote. Cipher and charset
 * failures reach callers as the unchecked CryptoException.
 */
package com.bralavo.internal.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The EncryptedPreferences class provides access to encrypted preferences variables.
 *
 */
public final class EncryptedPreferences {
	/**
	 * Only the first block-size bytes (16 for AES) of this string's default-charset encoding
	 * become the IV, so it must encode to at least that many bytes or the arraycopy in the
	 * constructor throws.
	 */
	private static final String ivSource = StringCodec.decode(new long [] { 4832036387732877540L, 
		-30977051589874558L, 1742079746753710926L, -2273089780560204646L, 
		-7343358447792420863L, 4658942550785825294L 
		});
	/**
	 * Assigned only as the constructor's last step; encryptKey passes key names through
	 * unencrypted while it is false.
	 */
	private final boolean initialized;
	private final Cipher encryptCipher;
	private final Cipher decryptCipher;
	/**
	 * ECB takes no IV, so encrypting the same key name always gives the same ciphertext, and get
	 * depends on that to look up what put stored.
	 */
	private final Cipher keyCipher;
	private final SharedPreferences prefs;

	/**
	 * This exception indicates that something went wrong during an encryption/decryption attempt.
	 */
	public static final class CryptoException extends RuntimeException {
		public CryptoException(Throwable cause) {
			super(cause);
		}
	}

	/**
	 * The constructor.
	 * @param context The context in which these preferences are created.
	 * @param preferencesName The name of the preferences.
	 * @param password The password used to encrypt and decrypt the entries.
	 */
	public EncryptedPreferences(Context context, String preferencesName, String password) throws CryptoException {
		try {
			encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

			// Sized to the cipher block, 16 bytes for AES, which is the IV length CBC requires.
			final byte[] ivBytes = new byte[encryptCipher.getBlockSize()];
			
			System.arraycopy(ivSource.getBytes(), 0, ivBytes, 0, encryptCipher.getBlockSize());
			
			final IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);			

			final MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.reset();
			// SHA-256 always gives 32 bytes whatever the password length, so the result is a
			// 256-bit AES key.
			final byte[] keyBytes = md.digest(password.getBytes("UTF-8"));
			final SecretKeySpec key = new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");

			// The decrypt cipher must get the same key and IV as the encrypt cipher, or the first
			// block of each stored value would decrypt wrongly.
			encryptCipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
			decryptCipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
			keyCipher.init(Cipher.ENCRYPT_MODE, key);

			// MODE_PRIVATE keeps the file readable only by this application.
			prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

			initialized = true;
		}catch(GeneralSecurityException e) {
			throw new CryptoException(e);
		}catch(UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}
	}

	/**
	 * Stores a value.
	 * @param key The key of the value to be stored.
	 * @param value The value to be stored.
	 */
	public final void put(String key, String value) {
		// A null value deletes the entry, so a later get for that key returns null rather than an
		// empty string.
		if(value == null) {
			prefs.edit().remove(encryptKey(key)).commit();
		}else {
			// commit writes synchronously, so the value is on disk when put returns.
			prefs.edit().putString(encryptKey(key), encrypt(value, encryptCipher)).commit();
		}
	}

	/**
	 * Retrieves a value.
	 * @param key The key of the value to be retrieved.
	 * @return The value of the given key, null if no such value exists.
	 */
	public final String get(String key) throws CryptoException {
		// encryptKey runs twice here, and both calls give the same name because keyCipher is
		// deterministic; since contains has already matched, the "" default passed to getString is
		// not used.
		if(prefs.contains(encryptKey(key))) {
			return decrypt(prefs.getString(encryptKey(key), ""));
		}else {
			return null;
		}
	}

	private String encryptKey(String key) {
		if(initialized) {
			return encrypt(key, keyCipher);
		}else {
			return key;
		}
	}

	/**
	 * NO_WRAP keeps the Base64 output on one line so it can serve as a preference name; for
	 * example a 5-byte UTF-8 value pads to one 16-byte block, which encodes as 24 characters.
	 */
	private static String encrypt(String plaintext, Cipher cipher) throws CryptoException {
		try {
			return Base64.encodeToString(doCipher(cipher, plaintext.getBytes("UTF-8")), Base64.NO_WRAP);
		}catch(UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}
	}

	/**
	 * A stored value that fails the padding check, which is what typically happens when it was
	 * written under a different password, reaches the caller as CryptoException through doCipher.
	 */
	private String decrypt(String ciphertext) {
		final byte[] ciphertextBytes = Base64.decode(ciphertext, Base64.NO_WRAP);
		final byte[] plaintextBytes = doCipher(decryptCipher, ciphertextBytes);

		try {
			return new String(plaintextBytes, "UTF-8");
		}catch(UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}
	}

	/**
	 * doFinal resets the cipher to its initialized state, which lets the same Cipher instance be
	 * reused on every put and get call.
	 */
	private static byte[] doCipher(Cipher cipher, byte[] bytes) throws CryptoException {
		try {
			return cipher.doFinal(bytes);
		}catch(Exception e) {
			throw new CryptoException(e);
		}
	}
}
