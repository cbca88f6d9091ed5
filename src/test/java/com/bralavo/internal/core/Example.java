/*
 * Shows how a component library uses the core under Robolectric. It registers a TimedTask that
 * prints a message, then runs LicenseGuard.verify for a plain View and LicenseReporter.report with
 * null arguments. Finally it stores, reads and removes values in EncryptedPreferences and prints
 * each result.
 */
package com.bralavo.internal.core;

import android.content.Context;
import android.view.View;

import com.bralavo.internal.core.pub.LicenseGuard;
import com.bralavo.internal.core.pub.LicenseReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a component library does with the core; run it with `mvn -B -q test -Dtest=Example`.
 *
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() {
		final Context context = RuntimeEnvironment.getApplication();

		// Registration has to come before verify and report, because those checks schedule
		// whatever component the core holds.
		BralaVoCore.getInstance().setComponent(new TimedTask() {
			@Override
			public void schedule() {
				System.out.println("component scheduled");
			}
		});
		System.out.println("LicenseGuard.verify for a view:");
		LicenseGuard.verify(View.class, new View(context));
		System.out.println("LicenseReporter.report:");
		LicenseReporter.report(null, null);

		final EncryptedPreferences prefs = new EncryptedPreferences(context, "example", "password");
		prefs.put("user", "alice");
		prefs.put("token", "12345");
		System.out.println("user = " + prefs.get("user") + ", token = " + prefs.get("token"));
		prefs.put("user", null);
		System.out.println("after removing user: user = " + prefs.get("user"));
	}
}
