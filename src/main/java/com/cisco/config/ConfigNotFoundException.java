package com.cisco.config;

/**
 * Indicates that a requested resource was not found.
 *
 */
public class ConfigNotFoundException  extends ConfigException {

    /**
     * A fixed serialVersionUID keeps the serialized form readable across builds. Changing it
     * breaks deserialization of instances written with the old value.
     */
    static final long serialVersionUID = -5673736237237237320L;

    /**
     * Creates a <code>ConfigNotFoundException</code> with a null description
     * message.
     */
    public ConfigNotFoundException() {
        super();
    }

    /**
     * Creates a <code>ConfigNotFoundException</code> with a description
     * message.
     *
     * @param message description of the exception.
     */
    public ConfigNotFoundException(String message) {
        super(message);
    }

    /**
     * Creates an <code>ConfigNotFoundException</code> with a description
     * message and chained exception.
     *
     * @param message description of the exception.
     * @param cause chained exception.
     */
    public ConfigNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
