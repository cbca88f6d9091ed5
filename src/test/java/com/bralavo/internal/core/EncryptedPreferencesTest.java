/*
 * Tests EncryptedPreferences under Robolectric against the "test" SharedPreferences file. Values
 * written by one instance are read by another with the same password, and no raw stored key or
 * value contains a plain name or value. Putting null removes only that entry, and a different
 * password reads null. An overwritten stored value makes get throw CryptoException.
 */
package com.bralavo.internal.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EncryptedPreferencesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private EncryptedPreferences open(String password) {
		return new EncryptedPreferences(context, "test", password);
	}

	@Test
	public void storesReadsAndRemovesValuesWithoutPlainText() {
		final EncryptedPreferences prefs = open("secret");
		prefs.put("user", "alice");
		prefs.put("token", "12345");

		// A fresh instance with the same password reads the value, so reading does not rely on
		// state kept in the first instance.
		assertEquals("alice", open("secret").get("user"));
		assertEquals("12345", prefs.get("token"));
		// Each raw key is joined with its value, so a plain name or value in either one fails the
		// test.
		for(Map.Entry<String, ?> entry : context.getSharedPreferences("test", Context.MODE_PRIVATE).getAll().entrySet()) {
			final String stored = entry.getKey() + entry.getValue();
			assertFalse(stored, stored.contains("user") || stored.contains("alice") || stored.contains("token") || stored.contains("12345"));
		}

		prefs.put("user", null);
		assertNull(prefs.get("user"));
		assertEquals("12345", prefs.get("token"));
	}

	@Test
	public void anotherPasswordReadsNothing() {
		open("secret").put("user", "alice");
		assertNull(open("other").get("user"));
	}

	@Test
	public void corruptedValueThrowsCryptoException() {
		final EncryptedPreferences prefs = open("secret");
		prefs.put("user", "alice");
		final SharedPreferences raw = context.getSharedPreferences("test", Context.MODE_PRIVATE);
		final String storedKey = raw.getAll().keySet().iterator().next();
		// After a single put only one entry exists, so the first raw key belongs to "user".
		// Writing "AAAA" replaces its stored value.
		raw.edit().putString(storedKey, "AAAA").commit();

		assertThrows(EncryptedPreferences.CryptoException.class, () -> prefs.get("user"));
	}
}
