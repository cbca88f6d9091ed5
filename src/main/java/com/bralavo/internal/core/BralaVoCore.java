/*
 * Holds one process-wide core object through which a component library registers a TimedTask,
 * which the license checks later fetch through getComponent and schedule.
 */
package com.bralavo.internal.core;

/**
 * The BralaVoCore class is the core with which a component library registers its licensed component.
 *
 */
public final class BralaVoCore {
	private static final BralaVoCore instance = new BralaVoCore();

	/**
	 * Null until setComponent is called, and each later call replaces the earlier component.
	 */
	private TimedTask component;

	private BralaVoCore() {
	}

	/**
	 * @return The one core.
	 */
	public static BralaVoCore getInstance() {
		return instance;
	}

	/**
	 * @return The registered component, null if none is registered.
	 */
	public TimedTask getComponent() {
		return component;
	}

	/**
	 * Registers the licensed component.
	 * @param component The component that the license checks schedule.
	 */
	public void setComponent(TimedTask component) {
		this.component = component;
	}
}
