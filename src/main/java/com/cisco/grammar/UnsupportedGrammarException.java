package com.cisco.grammar;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Unsupported grammar exception.
 * <p>
 * Unsupported grammar is encountered when a grammar is not usable by the implementation.
 *
 */
public class UnsupportedGrammarException 
        extends GrammarException
        implements WFNonDisplayableException
{
    /**
     * Construct.
     */
    public UnsupportedGrammarException()
    {
    }

    /**
     * Construct with a message.
     *
     * @param message message associated with the exception
     */
    public UnsupportedGrammarException(String message)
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
    public UnsupportedGrammarException(String message, Throwable cause)
    {
        // Both arguments are handed straight to GrammarException, and neither is checked here,
        // including a null cause.
        super(message, cause);
    }
}
