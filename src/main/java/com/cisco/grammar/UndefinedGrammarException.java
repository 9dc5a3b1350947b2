package com.cisco.grammar;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Undefined grammar exception.
 * <p>
 * Undefined grammar exception is encountered when a grammar has not been defined.
 *
 */
public class UndefinedGrammarException 
        extends GrammarException
        implements WFNonDisplayableException
{
    /**
     * Construct.
     */
    public UndefinedGrammarException()
    {
    }

    /**
     * Construct with a message.
     *
     * @param message message associated with the exception
     */
    public UndefinedGrammarException(String message)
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
    public UndefinedGrammarException(String message, Throwable cause)
    {
        // Both arguments are handed straight to GrammarException, and neither is checked here.
        super(message, cause);
    }
}
