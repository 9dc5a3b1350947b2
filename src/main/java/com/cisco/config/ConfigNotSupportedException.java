package com.cisco.config;

/**
 * Indicates that the request is not supported by the current
 * implementation.
 *
 */
public class ConfigNotSupportedException  extends ConfigException {

    /**
     * A fixed serialVersionUID keeps the serialized form readable across builds. Changing it makes
     * previously serialized instances of this exception fail to deserialize.
     */
    static final long serialVersionUID = -4232832339111111110L;

    /**
     * Creates a <code>ConfigNotSupportedException</code> with null
     * description message.
     */
    public ConfigNotSupportedException() {
        super();
    }

    /**
     * Creates a <code>ConfigNotSupportedException</code> with a
     * description message.
     *
     * @param message description of the exception.
     */
    public ConfigNotSupportedException(String message) {
        super(message);
    }

    /**
     * Creates an <code>ConfigNotSupportedException</code> with a
     * description message and chained exception.
     *
     * @param message description of the exception.
     * @param cause chained exception.
     */
    public ConfigNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}
