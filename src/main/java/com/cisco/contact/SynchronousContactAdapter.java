package com.cisco.contact;

/**
 * A contact adapter for synchronous contact listeners.
 *
 * @see com.cisco.contact.ContactListener
 */
public abstract class SynchronousContactAdapter 
extends ContactAdapter 
implements SynchronousContactListener {
  /**
   * always returns <tt>true</tt>, delaying the final contact event.
   */
	@Override
	public boolean delayFinalEvent() { 
		// Every subclass delays the final contact event unless it overrides this.
		return true; 
	}
}
