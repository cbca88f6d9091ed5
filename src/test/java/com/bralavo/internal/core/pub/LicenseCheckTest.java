/*
 * Tests how LicenseGuard and LicenseReporter schedule the component held by BralaVoCore. Component
 * counts schedule calls, and ModeComponent records the mode passed to scheduleFor. Most checks
 * post their work to the main looper, so tests advance it before asserting.
 */
package com.bralavo.internal.core.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.View;

import com.bralavo.internal.core.BralaVoCore;
import com.bralavo.internal.core.DelayedScheduler;
import com.bralavo.internal.core.TimedTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {
	private static class Component implements TimedTask {
		int scheduled;

		@Override
		public void schedule() {
			scheduled++;
		}
	}

	private static class ModeComponent extends Component implements DelayedScheduler {
		int mode;

		@Override
		public void scheduleFor(int magic) {
			mode = magic;
		}
	}

	private static <T extends TimedTask> T register(T component) {
		BralaVoCore.getInstance().setComponent(component);
		return component;
	}

	private static void runLooperPastCheck() {
		// Advances the Robolectric main looper by 600 ms, which runs every task posted with a
		// delay up to then.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
	}

	@Test
	public void verifySchedulesPlainComponentOnce() {
		final Component component = register(new Component());
		LicenseGuard.verify(null, null);
		runLooperPastCheck();
		assertEquals(1, component.scheduled);
	}

	@Test
	public void verifySchedulesModeComponentForItsMode() {
		final ModeComponent component = register(new ModeComponent());
		LicenseGuard.verify(LicenseGuard.LM_2, null, null);
		runLooperPastCheck();
		assertEquals(LicenseGuard.LM_2, component.mode);
		// A mode component is reached only through scheduleFor, so its schedule count stays 0.
		assertEquals(0, component.scheduled);
	}

	@Test
	public void verifyRejectsComponentOfWrongTypeForMagic() {
		register(new Component());
		LicenseGuard.verify(LicenseGuard.LM_3, null, null);
		// The failure comes from the posted task, so it is thrown when the looper runs, not by
		// verify.
		assertThrows(IllegalStateException.class, LicenseCheckTest::runLooperPastCheck);

		register(new ModeComponent());
		LicenseGuard.verify(0, null, null);
		assertThrows(IllegalStateException.class, LicenseCheckTest::runLooperPastCheck);
	}

	@Test
	public void verifySchedulesForViewNotInEditMode() {
		final Component component = register(new Component());
		LicenseGuard.verify(View.class, new View(RuntimeEnvironment.getApplication()));
		// No looper run is needed, because for a View not in edit mode, scheduling has already
		// happened by the time verify returns.
		assertEquals(1, component.scheduled);
	}

	@Test
	public void reportSchedulesRegisteredComponent() {
		final Component component = register(new Component());
		LicenseReporter.report(null, null);
		runLooperPastCheck();
		// A count of 2 shows that one report call schedules the component twice.
		assertEquals(2, component.scheduled);
	}
}
