package com.bralavo.internal.core;

/**
 * The TimedTask interface is the licensed component that each license check schedules.
 * A component library implements it and registers it with {@link BralaVoCore#setComponent(TimedTask)}.
 *
 */
public interface TimedTask {
	/**
	 * Schedules the component.
	 */
	void schedule();
}
