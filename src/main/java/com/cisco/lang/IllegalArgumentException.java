package com.cisco.lang;

/**
 * Thrown when a method is passed an illegal argument; it keeps the exception that led to it as the cause.
 */
public class IllegalArgumentException extends java.lang.IllegalArgumentException
{
    /**
     * Constructs a <code>IllegalArgumentException</code> with no detail message.
     */
    public IllegalArgumentException()
    {
        super();
    }

    /**
     * Constructs a <code>IllegalArgumentException</code> with the specified detail message.
     *
     * @param s the detail message
     */
    public IllegalArgumentException(String s)
    {
        super(s);
    }

    /**
     * Constructs a <code>IllegalArgumentException</code> with the specified detail message and
     * cause.
     *
     * @param s the detail message
     * @param cause the cause
     */
    public IllegalArgumentException(String s, Throwable cause)
    {
        super(s, cause);
    }
}
