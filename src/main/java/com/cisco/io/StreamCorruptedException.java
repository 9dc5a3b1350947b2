package com.cisco.io;

/**
 * A <code>StreamCorruptedException</code> that carries the exception that
 * caused it.
 */
public class StreamCorruptedException extends java.io.StreamCorruptedException
{

    /**
     * Constructs a <code>StreamCorruptedException</code> with the specified
     * detail message and cause.
     *
     * @param message the detail message.
     * @param cause the cause of this exception.
     */
    public StreamCorruptedException(String message, Throwable cause)
    {
        super(message);
        initCause(cause);
    }

}
