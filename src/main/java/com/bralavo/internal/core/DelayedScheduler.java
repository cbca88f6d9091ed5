package com.bralavo.internal.core;

/**
 * The DelayedScheduler interface is a licensed component whose scheduling depends on the mode.
 *
 */
public interface DelayedScheduler extends TimedTask {
	/**
	 * Schedules the component for the given mode.
	 * @param magic LicenseGuard.LM_2 or LicenseGuard.LM_3.
	 */
	void scheduleFor(int magic);
}
