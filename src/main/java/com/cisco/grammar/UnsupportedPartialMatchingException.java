package com.cisco.grammar;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Unsupported partial matching exception.
 * <p>
 * Unsupported partial matching is encountered when a request is made to perform partial matching and it cannot be
 * supported.
 *
 */
public class UnsupportedPartialMatchingException
        extends GrammarException
        implements WFNonDisplayableException
{
    /**
     * Construct.
     */
    public UnsupportedPartialMatchingException()
    {
    }

    /**
     * Construct with a message.
     *
     * @param message message associated with the exception
     */
    public UnsupportedPartialMatchingException(String message)
    {
        // The message goes unchanged to the GrammarException constructor. This class adds no state
        // of its own.
        super(message);
    }

    /**
     * Construct with a message and a nested throwable.
     *
     * @param message message associated with the exception
     * @param cause   throwable causing the exception
     */
    public UnsupportedPartialMatchingException(String message, Throwable cause)
    {
        // Both arguments are handed straight to GrammarException, and neither is checked here,
        // including a null message or cause.
        super(message, cause);
    }
}
