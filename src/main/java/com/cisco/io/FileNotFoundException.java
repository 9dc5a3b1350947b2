package com.cisco.io;

/**
 * A <code>FileNotFoundException</code> that carries the exception that
 * caused it.
 */
public class FileNotFoundException extends java.io.FileNotFoundException
{

    /**
     * Constructs a <code>FileNotFoundException</code> with the specified
     * detail message and cause.
     *
     * @param message the detail message.
     * @param cause the cause of this exception.
     */
    public FileNotFoundException(String message, Throwable cause)
    {
        super(message);
        initCause(cause);
    }

}
