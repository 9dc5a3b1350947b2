package com.cisco.io;

/**
 * An <code>InvalidObjectException</code> that carries the exception that
 * caused it.
 */
public class InvalidObjectException extends java.io.InvalidObjectException
{

    /**
     * Constructs an <code>InvalidObjectException</code> with the specified
     * detail message and cause.
     *
     * @param message the detail message.
     * @param cause the cause of this exception.
     */
    public InvalidObjectException(String message, Throwable cause)
    {
        super(message);
        initCause(cause);
    }

}
