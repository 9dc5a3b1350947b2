package com.cisco.config;

/**
 * The exception which indicates that an operation upon a configuration
 * object has failed because one or more of the significant fields for
 * the object are missing.
 */
public class ConfigMissingKeyException extends ConfigException {

	/**
	 * Unique serial version identifier.
	 */
	static final long serialVersionUID = -2263635363535322320L;

	/**
	 * Construct a ConfigMissingKeyException with <code>null</code>
	 * as its detailed message.
	 */
	public ConfigMissingKeyException() {
		super();
	}

	/**
	 * Construct a ConfigMissingKeyException with the specified detailed
	 * error message.
	 *
	 * @param m
	 *			   the detailed error message.
         */
	public ConfigMissingKeyException(String m) {
		super(m);
	}

    /**
     * Constructs a <code>ConfigMissingKeyException</code> with the specified 
    	 * detail message and cause.
	 * <p>
	 * Note that the detail message associated with <code>cause</code> * is
	 * <i>not</i> automatically incorporated into this exception's detail * 
	 * message.</p>
	 *
	 * @param message
	 *			   the detail message (which is saved for later retrieval
	 *			   by the #getMessage() method).
        * @param cause
        *               the cause (which is saved for later retrieval by the
        *               Throwable#getCause() method). (A <tt>null</tt> value
        *               is permitted, and indicates that the cause is
        *               nonexistent or unknown.)
        */
    public ConfigMissingKeyException(String message, Throwable cause) {
        super(message, cause);
    }

}
