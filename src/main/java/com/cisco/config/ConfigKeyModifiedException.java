package com.cisco.config;

/**
 * The exception which indicates that an operation upon a configuration
 * object has failed because one of its significant fields has been 
 * changed. 
 */
public class ConfigKeyModifiedException
	extends ConfigException {

	/**
	 * Unique serial version identifier.
	 */
	static final long serialVersionUID = -1010101010102982873L;

	/**
	 * Constructs a <code>ConfigKeyModifiedException</code> with 
     * <code>null</code> as its error detail message.
	 */
	public ConfigKeyModifiedException() {
		super();
	}

	/**
	 * Constructs a <code>ConfigKeyModifiedException</code> with the 
	 * specified detail message.
	 * 
	 * @param message
	 *               the detail message (which is saved for later retrieval
	 *               by the #getMessage() method).
	 */
	public ConfigKeyModifiedException(String message) {
		super(message);
	}

    /**
     * Constructs a <code>ConfigKeyModifiedException</code> with the specified 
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
    public ConfigKeyModifiedException(String message, Throwable cause) {
        super(message, cause);
    }

}
