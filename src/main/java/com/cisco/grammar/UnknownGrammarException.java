package com.cisco.grammar;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Unknown grammar exception.
 * <p>
 * Unknown grammar exception is encountered when a referenced grammar is not known.
 *
 */
public class UnknownGrammarException 
        extends GrammarException
        implements WFNonDisplayableException
{
    /**
     * Construct.
     */
    public UnknownGrammarException()
    {
    }

    /**
     * Construct with a message.
     *
     * @param message message associated with the exception
     */
    public UnknownGrammarException(String message)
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
    public UnknownGrammarException(String message, Throwable cause)
    {
        // Both arguments are handed straight to GrammarException, and neither is checked here.
        super(message, cause);
    }
}
