package com.cisco.config;

/**
 * Indicates that a operation request a configuration object
 * such as system ID, channel ID is not unique.
 *
 */
public class ConfigObjectNotUniqueException extends ConfigException {

    /**
     * A fixed serialVersionUID keeps the serialized form readable across builds. Changing it makes
     * previously serialized instances of this exception fail to deserialize.
     */
    static final long serialVersionUID = -5059584873738373731L;

    /**
     * Creates an <code>ConfigObjectNotUniqueException</code> with a
     * null description message.
     */
    public ConfigObjectNotUniqueException() {
        super();
    }

    /**
     * Creates an <code>ConfigObjectNotUniqueException</code> with a
     * description message.
     *
     * @param message description of the exception.
     */
    public ConfigObjectNotUniqueException(String message) {
        super(message);
    }

    /**
     * Creates an <code>ConfigObjectNotUniqueException</code> with a
     * description message and chained exception.
     *
     * @param message description of the exception.
     * @param cause chained exception.
     */
    public ConfigObjectNotUniqueException(String message, Throwable cause) {
        super(message, cause);
    }
}
