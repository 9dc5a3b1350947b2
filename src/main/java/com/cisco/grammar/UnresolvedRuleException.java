package com.cisco.grammar;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Unresolved rule exception.
 * <p>
 * Unresolved rule is encountered when a referenced rule cannot be resolved.
 *
 */
public class UnresolvedRuleException 
        extends GrammarException
        implements WFNonDisplayableException
{
    /**
     * Construct.
     */
    public UnresolvedRuleException()
    {
    }

    /**
     * Construct with a message.
     *
     * @param message message associated with the exception
     */
    public UnresolvedRuleException(String message)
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
    public UnresolvedRuleException(String message, Throwable cause)
    {
        // Both arguments are handed straight to GrammarException, and neither is checked here.
        super(message, cause);
    }
}
