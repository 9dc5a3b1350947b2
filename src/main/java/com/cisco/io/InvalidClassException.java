package com.cisco.io;

/**
 * An <code>InvalidClassException</code> that carries the exception that
 * caused it.
 */
public class InvalidClassException extends java.io.InvalidClassException
{

    /**
     * Constructs an <code>InvalidClassException</code> for the named class
     * with the specified reason and cause.
     *
     * @param cname the name of the invalid class.
     * @param reason the reason the class is invalid.
     * @param cause the cause of this exception.
     */
    public InvalidClassException(String cname, String reason, Throwable cause)
    {
        super(cname, reason);
        initCause(cause);
    }

}
