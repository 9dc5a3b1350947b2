package com.cisco.config;

/**
 * The <code>ConfigAlreadyExistException</code> exception signals
 * to the caller that an operation that does not expect a configuration
 * object to already be in existence, has found a matching key.
 *
 * @see	Config
 */
public class ConfigAlreadyExistException
        extends com.cisco.config.ConfigException {
    /**
     *    serialVersionUID.
     */
    static final long                 serialVersionUID = -3626372338384848422L;

    /**
     * Constructs an instance of <code>ConfigAlreadyExistException</code>
     * with no detail message.
     */
    public ConfigAlreadyExistException() {
        // This is also a ConfigException, so a catch of ConfigException placed before a catch of
        // this type takes this case too.
        super();
    }


    /**
     * Constructs an instance of <code>ConfigAlreadyExistException</code>
     * with the specified detail message.
     * @param message the detail message.
     */
    public ConfigAlreadyExistException(String message) {
        super(message);
    }


    /**
     * Constructs an instance of <code>ConfigAlreadyExistException</code>
     * with the specified detail message and causing exception.
     * @param message the detail message.
     * @param cause the causing exception.
     */
    public ConfigAlreadyExistException(String message, Throwable cause) {
        // Pass the lower-level failure as the cause so its stack trace travels with the
        // duplicate-key error.
        super(message, cause);
    }
}
