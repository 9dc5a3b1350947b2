package com.cisco.config;

/**
 * The exception which indicates that an operation upon a configuration
 * object has failed because the object has been modified.
 * 
 */
public class ConfigModifiedException
	extends ConfigException {

	/**
	 * Unique serial version identifier.
	 */
	static final long serialVersionUID = -4484756383849298287L;

	/**
	 * Constructs a <code>ConfigModifiedException</code> with 
     * <code>null</code> as its error detail message.
	 */
	public ConfigModifiedException() {
		super();
	}

	/**
	 * Constructs a <code>ConfigModifiedException</code> with the 
	 * specified detail message.
	 * 
	 * @param message
	 *               the detail message (which is saved for later retrieval
	 *               by the #getMessage() method).
	 */
	public ConfigModifiedException(String message) {
		super(message);
	}

    /**
     * Constructs a <code>ConfigModifiedException</code> with the specified 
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
    public ConfigModifiedException(String message, Throwable cause) {
        super(message, cause);
    }

}
