package com.cisco.lang;

/**
 * Thrown when a security check fails; it keeps the exception that led to it as the cause.
 */
public class SecurityException extends java.lang.SecurityException
{
    /**
     * Constructs a <code>SecurityException</code> with no detail message.
     */
    public SecurityException()
    {
        super();
    }

    /**
     * Constructs a <code>SecurityException</code> with the specified detail message.
     *
     * @param s the detail message
     */
    public SecurityException(String s)
    {
        super(s);
    }

    /**
     * Constructs a <code>SecurityException</code> with the specified detail message and
     * cause.
     *
     * @param s the detail message
     * @param cause the cause
     */
    public SecurityException(String s, Throwable cause)
    {
        super(s, cause);
    }
}
