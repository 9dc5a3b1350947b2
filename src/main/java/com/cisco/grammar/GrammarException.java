package com.cisco.grammar;

import com.cisco.wfapi.WFExecutionException;

/**
 * Base class of the exceptions thrown when a grammar cannot be built,
 * converted or resolved.
 */
public class GrammarException extends WFExecutionException
{
    /**
     * Constructs a GrammarException.
     */
    public GrammarException()
    {
    }

    /**
     * Constructs a GrammarException with a message.
     *
     * @param message detail message
     */
    public GrammarException(String message)
    {
        super(message);
    }

    /**
     * Constructs a GrammarException with a message and a nested exception.
     *
     * @param message detail message
     * @param cause the nested exception
     */
    public GrammarException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
