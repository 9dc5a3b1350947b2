package com.cisco.user;

/** Exception thrown by {@link UserManager user manager} due to resource not 
 * 	available. 
 * */
	public class ResourceNotAvailableException extends UserIOException {

	/** Unique identifier for serialization. */	
	static final long serialVersionUID = -2637263736437666666L;
	
    /**
     * Default constructor.
     */
    public ResourceNotAvailableException() {
    }

    /**
     * Constructor that allows a specific error message to be specified.
     *
     * @param message a {@link String} that specifies the detailed message.
     */
    public ResourceNotAvailableException(String message) {
        // Passes the message unchanged to UserIOException, so this exception is caught wherever
        // UserIOException or its supertypes are handled.
        super(message);
    }

    /**
     * Constructor that specifies a plugged-in cause of this exception.
     *
     * @param message a {@link String} that specifies the detailed message.
     * @param cause a {@link Throwable} that specifies the cause of this
     *      exception.
     */
    public ResourceNotAvailableException(String message, Throwable cause) {
        // The cause goes to UserIOException together with the message, so the failure that made
        // the resource unavailable stays attached to this exception.
        super(message, cause);
    }

}
