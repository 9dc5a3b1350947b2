package com.cisco.user;

/** Exception thrown due to service not available.
 *  
 */

public class ServiceNotAvailableException extends UserIOException {
	
	/** Unique identifier for serialization. */	
	static final long serialVersionUID = -2637263736437666666L;

	/**
	 * Default constructor.     
	 */
	public ServiceNotAvailableException() {
	}

	/**
	 * Constructor that allows a specific error message to be specified.
	 *
	 * @param message a {@link String} that specifies the detailed message.
	 */
	public ServiceNotAvailableException(String message) {
		super(message);
	}

	/**
	 * Constructor that specifies a plugged-in cause of this exception.
	 *
	 * @param message a {@link String} that specifies the detailed message.
	 * @param cause a {@link Throwable} that specifies the cause of this
	 *      exception.
	 */
	public ServiceNotAvailableException(String message, Throwable cause) {

		// The message and cause both go to UserIOException, so a temporarily unavailable service
		// is handled on the same path as other user I/O errors.
		super(message, cause);
	}

}
