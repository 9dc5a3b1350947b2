package com.cisco.config;

/**
 * The exception which indicates that an error occurred during the
 * merge phase of a configuration exchange operation.
 */
public class ConfigMergeException
	extends ConfigException {

	/**
	 * Unique serial version identifier.
	 */
	static final long serialVersionUID = -1019283763637362322L;

	private Config cfg = null;

	/**
	 * Constructs a <code>ConfigMergeException</code> with <code>
	 * null</code> as its error detail message.
	 */
	public ConfigMergeException() {
		super();
	}

	/**
	 * Constructs a <code>ConfigMergeException</code> with the
	 * specified detail message.
	 *
	 * @param message
	 *			   the detail message (which is saved for later retrieval
	 *			   by the #getMessage() method).
	 */
	public ConfigMergeException(String message) {
		super(message);
	}

    /**
     * Constructs a <code>ConfigMergeException</code> with the specified 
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
    public ConfigMergeException(String message, Throwable cause) {
        super(message, cause);
    }

	/**
	 * Sets the Config information of this exception.
         *
         * @param cfg
         *		  the config. 
	 */
	public void setConfig(Config cfg) {
		this.cfg = cfg;
	}

	/**
	 * Method to return Config information.
	 *
	 * @return 
	 *		   Config object.
	 */
	public Config getConfig() {
		return cfg;
	}

}
