package com.cisco.wfapi;

/**
 * Unchecked exception for severe errors raised while a workflow runs.
 */
public class WFRuntimeException extends RuntimeException
{
    /**
     * Constructs a <code>WFRuntimeException</code> with no detail message.
     */
    public WFRuntimeException()
    {
        super();
    }

    /**
     * Constructs a <code>WFRuntimeException</code> with the specified detail message.
     *
     * @param s the detail message
     */
    public WFRuntimeException(String s)
    {
        super(s);
    }

    /**
     * Constructs a <code>WFRuntimeException</code> with the specified detail
     * message and cause.
     *
     * @param s the detail message
     * @param cause the cause
     */
    public WFRuntimeException(String s, Throwable cause)
    {
        super(s, cause);
    }
}
