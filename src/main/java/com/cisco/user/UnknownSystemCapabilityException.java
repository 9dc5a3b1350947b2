package com.cisco.user;

import com.cisco.wfapi.WFNonDisplayableException;

/** Exception thrown by {@link Capability capability} when capability is not 
 * found
 */

public class UnknownSystemCapabilityException 
    extends UserException implements WFNonDisplayableException {
    
    /** Unique identifier for serialization. */ 
	static final long serialVersionUID = -2353646372520987632L;

	/**
	 * Default constructor.
	 */
	public UnknownSystemCapabilityException() {
	}

	/**
	 * Constructor that allows a specific error message to be specified.
	 *
	 * @param message a {@link String} that specifies the detailed message.
	 */
	public UnknownSystemCapabilityException(String message) {
		// This extends UserException directly rather than UserIOException. User.createUser catches
		// it and then creates the user without an authentication capability.
		super(message);
	}

	/**
	 * Constructor that specifies a plugged-in cause of this exception. 
	 * 
	 * @param message a {@link String} that specifies the detailed message
	 * 
	 * @param cause a Throwable that specifies the cause of this
	 * exception
	 */
	public UnknownSystemCapabilityException(String message, Throwable cause) {
		// The message and cause both go to UserException. The class also implements
		// WFNonDisplayableException, so instances are treated as that marker type.
		super(message, cause);
	}
	
}
