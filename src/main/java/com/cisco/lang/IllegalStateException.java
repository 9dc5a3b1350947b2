package com.cisco.lang;

/**
 * Thrown when a method is called at an illegal time or in an illegal state; it keeps the exception that led to it as the cause.
 */
public class IllegalStateException extends java.lang.IllegalStateException
{
    /**
     * Constructs a <code>IllegalStateException</code> with no detail message.
     */
    public IllegalStateException()
    {
        super();
    }

    /**
     * Constructs a <code>IllegalStateException</code> with the specified detail message.
     *
     * @param s the detail message
     */
    public IllegalStateException(String s)
    {
        super(s);
    }

    /**
     * Constructs a <code>IllegalStateException</code> with the specified detail message and
     * cause.
     *
     * @param s the detail message
     * @param cause the cause
     */
    public IllegalStateException(String s, Throwable cause)
    {
        super(s, cause);
    }
}
