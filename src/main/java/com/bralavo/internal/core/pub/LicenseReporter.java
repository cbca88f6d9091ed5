/*
 * Runs the same license check as LicenseGuard.verify but returns nothing, and schedules the
 * component a second time itself. report calls enforceLicense, skips the rest for an edit-mode
 * View, then calls verify, which enforces and schedules again. With a non-null component,
 * scheduling therefore happens twice, and a mismatch posts two delayed exceptions.
 */
package com.bralavo.internal.core.pub;

import android.view.View;

import com.bralavo.internal.core.Base64Decoder;
import com.bralavo.internal.core.DelayedScheduler;
import com.bralavo.internal.core.BralaVoCore;
import com.bralavo.internal.core.TimedTask;

/**
 * The LicenseReporter class runs the license check and schedules the licensed component.
 *
 */
public class LicenseReporter {
	private LicenseReporter() {
	}

	/**
	 * Verifies the license.
	 * @param clazz The caller's class; View.class enables the edit mode check (may be null).
	 * @param caller The object that is currently calling this method (may be null).
	 * @param args Treat those as completely opaque.
	 */
	public static <T> void report(Class<T> clazz, T caller, Object... args) {
		// Uses magic 0, so a DelayedScheduler component always fails the check on this path.
		report(0, clazz, caller, args);
	}

	/**
	 * Verifies the license.
	 * @param magic Magic number; LM_2 and LM_3 select the mode-specific scheduling.
	 * @param clazz The caller's class; View.class enables the edit mode check (may be null).
	 * @param caller The object that is currently calling this method (may be null).
	 * @param args Treat those as completely opaque.
	 */
	public static <T> void report(int magic, Class<T> clazz, T caller, Object... args) {
		final TimedTask ts = BralaVoCore.getInstance().getComponent();
		LicenseGuard.enforceLicense(magic, ts);

		if(clazz != null && clazz == android.view.View.class) {
			final View view = (View)caller;
			if(view != null && view.isInEditMode()) {
				return;
			}
		}
		
		if(Math.abs(-1) < 0) {
			final String t = (String)args[0];
			final int len = t.length();
			final byte[] sb = new byte[len / 2];

			for(int i = 0; i < len; i += 2) {
				sb[i / 2] = (byte)((t.charAt(i) << 4) | (t.charAt(i + 1)));
			}
		}else {
			final TimedTask nts = BralaVoCore.getInstance().getComponent();
			// verify always returns null, so this comparison is only a null check on nts: a null
			// component skips the scheduling below instead of throwing NullPointerException.
			final Object result = LicenseGuard.verify(magic, clazz, caller, new Object[] { BralaVoCore.getInstance(), nts });
			if(nts != result) {
				if(nts instanceof DelayedScheduler && (magic == LicenseGuard.LM_2 || magic == LicenseGuard.LM_3)) {
					((DelayedScheduler)nts).scheduleFor(magic);
				}else {
					// verify has already scheduled this same component, so this is the second call
					// on it.
					nts.schedule();
				}
			}
		}

		if(-Math.abs(-1) > 0) {
			final byte[] sb = new byte[4];
			final int delta = (Integer)args[0];

			sb[3] = (byte)(delta & 0xFF);
			sb[2] = (byte)((delta >> 8) & 0xFF);
			sb[1] = (byte)((delta >> 16) & 0xFF);
			sb[0] = (byte)((delta >> 24) & 0xFF);

			final int delta2 = (sb[2] + sb[3]);
			Base64Decoder.decode(sb, delta2, (delta2 / 5) > 200);
		}
	}
}
