/*
 * Checks that the core's current component fits the caller's magic number and then schedules that
 * component. verify fetches the TimedTask from the BralaVoCore singleton and passes it to
 * enforceLicense first, so a mismatch is flagged even for views in edit mode. Only after that does
 * it return early for an edit-mode View. Otherwise it calls scheduleFor(magic) when the component
 * is a DelayedScheduler and the magic is LM_2 or LM_3, and schedule() in every other case. verify
 * always returns null.
 */
package com.bralavo.internal.core.pub;

import android.os.Handler;
import android.view.View;

import com.bralavo.internal.core.DelayedScheduler;
import com.bralavo.internal.core.BralaVoCore;
import com.bralavo.internal.core.StringCodec;
import com.bralavo.internal.core.TimedTask;
import com.bralavo.internal.core.Base64Decoder;

/**
 * The LicenseGuard class manages the license checking process.
 *
 */
public class LicenseGuard {
	/**
	 * Only LM_2 and LM_3 have special handling in this code; LM_1 is treated the same as 0.
	 */
	public static final int LM_1 = 10012013;
	public static final int LM_2 = 10012014;
	public static final int LM_3 = 10012015;

	private static final String INCOMPATIBLE_LICENSE = StringCodec.decode(new long []{ -6507663660668107805L, 
		-1915012512904570095L, 2025115050812647755L, -2419331729798817717L, 
		1957701269758270153L, -1371035428550182870L, 7826464783437755937L, 
		3361820768689223242L, 1974823935680372483L, 861336842806623947L, 
		-3373787964727414874L, -3719136047846571842L });

	private LicenseGuard() {
	}

	/**
	 * Verifies the license.
	 * @param clazz The caller's class; View.class enables the edit mode check (may be null).
	 * @param caller The object that is currently calling this method (may be null).
	 * @param args Treat those as completely opaque.
	 * @return Always null.
	 */
	public static <T> Object verify(Class<T> clazz, T caller, Object... args) {
		// Magic 0 is none of LM_2 or LM_3, so a DelayedScheduler component fails enforceLicense on
		// this path.
		return verify(0, clazz, caller, args);
	}

	/**
	 * Verifies the license.
	 * @param magic Magic number; LM_2 and LM_3 select the mode-specific scheduling.
	 * @param clazz The caller's class; View.class enables the edit mode check (may be null).
	 * @param caller The object that is currently calling this method (may be null).
	 * @param args Treat those as completely opaque.
	 * @return Always null.
	 */
	public static <T> Object verify(int magic, Class<T> clazz, T caller, Object... args) {
		// May be null; enforceLicense treats null as a non-DelayedScheduler, and scheduling is
		// skipped.
		final TimedTask ts = BralaVoCore.getInstance().getComponent();

		enforceLicense(magic, ts);

		// The cast below assumes that a caller passing View.class also passes a View or null; any
		// other object throws ClassCastException.
		if(clazz != null && clazz == android.view.View.class) {
			final View view = (View)caller;
			if(view != null && view.isInEditMode()) {
				return null;
			}
		}

		if(Math.abs(-1) < 0) {
			final String t = (String)args[0];
			final int len = t.length();
			final byte[] sb = new byte[len / 2];

			for(int i = 0; i < len; i += 2) {
				sb[i / 2] = (byte)((t.charAt(i) << 4) | (t.charAt(i + 1)));
			}
		}else if(ts != null) {
			if(ts instanceof DelayedScheduler && (magic == LM_2 || magic == LM_3)) {
				((DelayedScheduler)ts).scheduleFor(magic);
			}else {
				ts.schedule();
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

		return null;
	}

	// Throws shortly afterwards on the current looper when the component type does not match the magic number.
	static void enforceLicense(int magic, final TimedTask ts) {
		final boolean a = !(ts instanceof DelayedScheduler);
		final boolean b = ts instanceof DelayedScheduler && (magic == LM_2 || magic == LM_3);
		if(b) {
			return;
		}
		if(!a || magic == LM_2 || magic == LM_3) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					throw new IllegalStateException(INCOMPATIBLE_LICENSE);
				}
			}, 500);
		}
	}
}
