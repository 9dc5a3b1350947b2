package com.cisco.user;

/**
 * Signals an authentication failure.
 *
 */
public class AuthenticationFailedException extends UserIOException {

    /**
     * Constructs an <code>AuthenicationFailedException</code> with no specified detail message.
     */
    public AuthenticationFailedException()
    {
    }

    /**
     * Constructs an <code>AuthenicationFailedException</code> with the specified detail message.
     *
     * @param message the detail message pertaining to this exception.
     */
    public AuthenticationFailedException(String message)
    {
        // Inherits checked-exception status from UserIOException, so callers must handle or
        // declare it.
        super(message);
    }

    /**
     * Constructs an <code>AuthenicationFailedException</code> with the specified detail message and cause.
     *
     * @param message the detail message pertaining to this exception.
     * @param cause the cause.
     */
    public AuthenticationFailedException(String message, Throwable cause)
    {
        // Keeps the cause available for chained stack traces.
        super(message, cause);
    }

    /**
     * Fixed so serialized instances stay readable across recompiles. Changing it breaks
     * deserialization of existing data.
     */
    static final long serialVersionUID = -2637263736437666666L;

}
