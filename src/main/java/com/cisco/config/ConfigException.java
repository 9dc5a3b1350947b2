package com.cisco.config;

/**
 * The base class of the exceptions raised by the configuration
 * subsystem.
 *
 * @see Config
 */
public class ConfigException extends Exception
{
    /**
     * Constructs a <code>ConfigException</code> with <code>null</code>
     * as its error detail message.
     */
    public ConfigException()
    {
        super();
    }

    /**
     * Constructs a <code>ConfigException</code> with the specified detail
     * message.
     *
     * @param message the detail message.
     */
    public ConfigException(String message)
    {
        super(message);
    }

    /**
     * Constructs a <code>ConfigException</code> with the specified detail
     * message and cause.
     *
     * @param message the detail message.
     * @param cause the cause.
     */
    public ConfigException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
