package com.cisco.app;

/**
 * Defines resource interrupt event.
 *
 */
public abstract class ResourceInterruption extends ApplicationInterruption {
	/**
	 * A fixed serial version keeps the serialized form of subclasses stable.
	 */
	private static final long serialVersionUID = -502008215056630496L;

	/**
	 * Returns the user identifier associated with this interruption.
	 */
	public abstract String getUserId();
}
