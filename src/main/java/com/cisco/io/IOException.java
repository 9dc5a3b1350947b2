package com.cisco.io;

/**
 * An <code>IOException</code> that carries the exception that caused it.
 */
public class IOException extends java.io.IOException
{

    /**
     * Constructs an <code>IOException</code> with the specified detail
     * message and cause.
     *
     * @param message the detail message.
     * @param cause the cause of this exception.
     */
    public IOException(String message, Throwable cause)
    {
        super(message, cause);
    }

}
