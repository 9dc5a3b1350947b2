package com.cisco.user;

/** Exception thrown by {@link UserManager user manager} due to time out. 
 * */
public class TimeoutException extends UserIOException {

	/** Unique identifier for serialization. */	
	static final long serialVersionUID = -2637263736437666666L;
	
    /**
     * Default constructor.
     */
    public TimeoutException() {
    }

    /**
     * Constructor that allows a specific error message to be specified.
     *
     * @param message a {@link String} that specifies the detailed message.
     */
    public TimeoutException(String message) {
        // Passes the message unchanged to UserIOException, so a manager timeout is handled on the
        // same path as other user I/O failures.
        super(message);
    }

    /**
     * Constructor that specifies a plugged-in cause of this exception.
     *
     * @param message a {@link String} that specifies the detailed message.
     * @param cause a {@link Throwable} that specifies the cause of this
     *      exception.
     */
    public TimeoutException(String message, Throwable cause) {
        // The cause goes to UserIOException together with the message, so the operation that timed
        // out stays attached to this exception.
        super(message, cause);
    }

}
