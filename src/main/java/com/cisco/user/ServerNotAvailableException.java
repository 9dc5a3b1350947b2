package com.cisco.user;

/** Exception thrown due to server not available.
 *  
 */

public class ServerNotAvailableException extends UserIOException {

	/** Unique identifier for serialization. */	
	static final long serialVersionUID = -2637263736437666666L;

	/**
	 * Default constructor.     
	 */
	public ServerNotAvailableException() {
	}

	/**
	 * Constructor that allows a specific error message to be specified.
	 *
	 * @param message a {@link String} that specifies the detailed message.
	 */
	public ServerNotAvailableException(String message) {
		super(message);
	}

	/**
	 * Constructor that specifies a plugged-in cause of this exception.
	 *
	 * @param message a {@link String} that specifies the detailed message.
	 * @param cause a {@link Throwable} that specifies the cause of this
	 *      exception.
	 */
	public ServerNotAvailableException(String message, Throwable cause) {
		// The message and cause both go to UserIOException, so callers that handle UserIOException
		// also receive server outages, with the underlying failure kept as cause.
		super(message, cause);
	}

}
