package com.cisco.config;

/**
 * Threw when a schema could not be found for requested class and optionally
 * configuration object.
 */
public class ConfigSchemaNotFoundException extends ConfigException
{
    /**
     * Fixed so serialized instances stay readable; changing it makes previously written streams
     * fail to deserialize with InvalidClassException.
     */
    static final long serialVersionUID= -3940494847482729323L;

    public ConfigSchemaNotFoundException()
    {
        super();
    }

    /**
     * @param msg the error message
     */
    public ConfigSchemaNotFoundException(String msg)
    {
        super(msg);
    }

    /**
     * @param msg the error message
     * @param th the cause
     */
    public ConfigSchemaNotFoundException(String msg, Throwable th)
    {
        super(msg, th);
    }
}
